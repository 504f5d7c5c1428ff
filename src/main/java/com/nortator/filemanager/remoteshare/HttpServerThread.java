/*
 * Runs a small embedded HTTP server on a background thread. run binds a server socket to the given
 * port on first use and builds an HttpCore HttpService whose one handler, CommonRequestHandler, is
 * registered for every path. It then accepts connections in a loop and serves each on its own
 * daemon HttpConnectionWorker thread. stopServer ends the loop from another thread by clearing the
 * running flag, interrupting the thread and closing the socket.
 */
package com.nortator.filemanager.remoteshare;

import com.nortator.filemanager.TVFileApplication;
import com.nortator.filemanager.util.AppLog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.apache.http.impl.DefaultConnectionReuseStrategy;
import org.apache.http.impl.DefaultHttpResponseFactory;
import org.apache.http.impl.DefaultHttpServerConnection;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpProcessor;
import org.apache.http.protocol.HttpRequestHandlerRegistry;
import org.apache.http.protocol.HttpService;
import org.apache.http.protocol.ResponseConnControl;
import org.apache.http.protocol.ResponseContent;
import org.apache.http.protocol.ResponseDate;
import org.apache.http.protocol.ResponseServer;

/**
 * 
 *http服务器线程，用于判断是否有socket连接
 */
public class HttpServerThread extends Thread {

	//服务端口
	private int port = 0;
	//文件存放路径
	private String rootPath;
	//服务线程运行状态
	private boolean running = false;
	//Socket服务
	private ServerSocket serverSocket=null;
	//地址
	private InetSocketAddress socketAddress=null;
	
	/**
	 * 参数为服务端口号和本地文件存放路径
	 * @param port
	 * @param rootPath
	 */
	public HttpServerThread(int port, String rootPath) {
		super();
		this.port = port;
		this.rootPath = rootPath;
	}
	 
	public void run() {
		
		try {
			
			if(socketAddress==null){
				socketAddress=new InetSocketAddress(port);
				
			}
			
			if(serverSocket==null){
				  serverSocket = new ServerSocket();
				  AppLog.log("ReuseAddress", "ReuseAddress:"+serverSocket.getReuseAddress());
				  // Address reuse must be enabled before bind to take effect. It lets a restarted
				  // server bind the port while an old connection is still in TIME_WAIT.
				  if(!serverSocket.getReuseAddress()){
					  serverSocket.setReuseAddress(true);
				  }
				  if(!serverSocket.isBound()){
				      serverSocket.bind(socketAddress);
				  }
			}
			

			BasicHttpProcessor httpproc = new BasicHttpProcessor();

			httpproc.addInterceptor(new ResponseDate());
			httpproc.addInterceptor(new ResponseServer());
			httpproc.addInterceptor(new ResponseContent());
			httpproc.addInterceptor(new ResponseConnControl());

			HttpService httpService = new HttpService(httpproc,
					new DefaultConnectionReuseStrategy(),
					new DefaultHttpResponseFactory());

			HttpParams params = new BasicHttpParams();
			// These params go to each accepted connection: a 5-second read timeout, 8 KB socket
			// buffers, Nagle disabled, and the server name that ResponseServer writes into the
			// Server header.
			params.setIntParameter(CoreConnectionPNames.SO_TIMEOUT, 5000)
					.setIntParameter(CoreConnectionPNames.SOCKET_BUFFER_SIZE,
							8 * 1024)
					.setBooleanParameter(
							CoreConnectionPNames.STALE_CONNECTION_CHECK, false)
					.setBooleanParameter(CoreConnectionPNames.TCP_NODELAY, true)
					.setParameter(CoreProtocolPNames.ORIGIN_SERVER,
							"WebServer/1.1");

			// Set the HTTP parameters
			httpService.setParams(params);

			// Set up the HTTP request handler
			HttpRequestHandlerRegistry registry = new HttpRequestHandlerRegistry();
			// The "*" pattern sends every request URI to CommonRequestHandler.
			registry.register("*", new CommonRequestHandler(TVFileApplication.context));

			// Set the request handler registry
			httpService.setHandlerResolver(registry);

			 running = true;
			while (running && !Thread.interrupted()) {
				
				if(serverSocket!=null && serverSocket.isBound() && !serverSocket.isClosed()){
					
					// accept blocks until a client connects. When stopServer closes the socket,
					// accept throws and the catch below ends the loop.
					Socket socket= serverSocket.accept();
					DefaultHttpServerConnection serverConnection = new DefaultHttpServerConnection();
					serverConnection.bind(socket, params);
					// Each connection gets its own worker, so a slow client does not hold up
					// accept. Daemon threads do not keep the process alive.
					Thread t=new HttpConnectionWorker(httpService, serverConnection);
					t.setDaemon(true);
					t.start();
				
				}
				

			}
		} catch (IOException e) {
			// Any failure, including the socket being closed by stopServer, ends the server and
			// leaves running false.
			AppLog.log("Exception", "IOException");
			running = false;
		}  catch (Exception ex) {
			AppLog.log("Exception", "Exception");
			running = false;
		}
	}
	
	/**
	 * 关闭服务线程
	 */
	public void stopServer(){
		running=false;
		// Interrupting alone does not wake a blocked accept, so the socket is closed as well.
		this.interrupt();
		closeServerSocket();
	}
	
	/**
	 * 关闭Socket服务
	 */
	private void closeServerSocket(){
		
		try {
			
			if(serverSocket!=null && !serverSocket.isClosed()){
				
				serverSocket.close();
				AppLog.log("ServerSocket", "ServerSocket is Closed!");
			}
			
			serverSocket=null;
		} catch (IOException e) {
			e.printStackTrace();
		}	
	}
	
}
