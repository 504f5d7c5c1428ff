/*
 * Serves one client connection on its own thread, handing each incoming request on that connection
 * to the shared HttpService until the thread is interrupted or the connection closes. Every exit
 * path, including protocol and I/O errors, shuts the connection down.
 */
package com.nortator.filemanager.remoteshare;

import java.io.IOException;

import org.apache.http.ConnectionClosedException;
import org.apache.http.HttpException;
import org.apache.http.HttpServerConnection;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpService;

/**
 * HTTP服务工作线程，用来接收和处理客户网络请求
 * 
 */
public class HttpConnectionWorker extends Thread {
	private final HttpService service;
	private final HttpServerConnection connection;

	public HttpConnectionWorker(final HttpService service,
			final HttpServerConnection connection) {
		super();
		this.service = service;
		this.connection = connection;
	}

	public void run() {

		// One context is created per connection and reused for every request on it, so attributes
		// set while handling one request stay visible to later ones.
		HttpContext context = new BasicHttpContext();

		try {
			// 只要当前线程是活动的 && 当前连接处于活动状态
			while (!Thread.interrupted() && this.connection.isOpen()) {
				this.service.handleRequest(this.connection, context);
			}
		} catch (ConnectionClosedException ex) {
			System.err.println("Client closed connection");
		} catch (IOException ex) {
			System.err.println("I/O error: " + ex.getMessage());
		} catch (HttpException ex) {
			System.err.println("Unrecoverable HTTP protocol violation: "
					+ ex.getMessage());
		} finally {
			try {
				this.connection.shutdown();
			} catch (IOException ignore) {
			}
		}
	}

}
