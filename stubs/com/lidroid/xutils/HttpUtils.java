/*
 * Stand-in for xUtils 2's HttpUtils: sends a request on HttpURLConnection in a background thread
 * (so the JVM proxy settings apply) and calls the RequestCallBack on the main thread. The body is
 * read as UTF-8 text.
 */
package com.lidroid.xutils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class HttpUtils {

	private final int connTimeout;

	/**
	 * @param connTimeout connect and read timeout in milliseconds
	 */
	public HttpUtils(int connTimeout) {
		this.connTimeout = connTimeout;
	}

	/**
	 * May be called from any thread; onStart, then onSuccess or onFailure, run on the main
	 * thread. A status of 300 or more is a failure.
	 */
	public <T> void send(final HttpRequest.HttpMethod method, final String url, final RequestCallBack<T> callBack) {
		final Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onStart();
			}
		});
		AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				try {
					final String body = request(method, url);
					handler.post(new Runnable() {
						@SuppressWarnings("unchecked")
						@Override
						public void run() {
							callBack.onSuccess(new ResponseInfo<T>((T) body));
						}
					});
				} catch (final HttpException e) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onFailure(e, e.getMessage());
						}
					});
				}
			}
		});
	}

	private String request(HttpRequest.HttpMethod method, String url) throws HttpException {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(connTimeout);
			connection.setReadTimeout(connTimeout);
			connection.setRequestMethod(method.name());
			int status = connection.getResponseCode();
			if (status >= 300) {
				throw new HttpException(status + " " + connection.getResponseMessage());
			}
			InputStream in = connection.getInputStream();
			try {
				return new String(in.readAllBytes(), "UTF-8");
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new HttpException(e);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
