package com.nortator.filemanager.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one file over HTTP on its own thread into a folder, under the last segment of its
 * URL, and reports each step to a listener (on that thread).
 */
public class FileDownloader {
	public interface DownloadListener {
		void onDownloadStart();

		void onLengthKnown(long length);

		void onProgress(long progress);

		void onComplete(String localFilename);

		/** The local file path, so the partial file can be deleted. */
		void onFailure(String localFilename);
	}

	private final DownloadListener listener;

	public FileDownloader(DownloadListener listener) {
		this.listener = listener;
	}

	public void startDownload(final String url, final String dirPath) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				download(url, dirPath);
			}
		}).start();
	}

	private void download(String url, String dirPath) {
		File dir = new File(dirPath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File file = new File(dir, url.substring(url.lastIndexOf('/') + 1));
		listener.onDownloadStart();
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			long length = conn.getContentLength();
			if (length > 0) {
				listener.onLengthKnown(length);
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				long done = 0;
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					done += n;
					listener.onProgress(done);
				}
			} finally {
				out.close();
				in.close();
			}
			listener.onComplete(file.getPath());
		} catch (IOException e) {
			e.printStackTrace();
			listener.onFailure(file.getPath());
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
