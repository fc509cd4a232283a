/*
 * Stand-in for xUtils 2's BitmapUtils: fetches an image URL on HttpURLConnection in a background
 * thread (so the JVM proxy settings apply), decodes it with BitmapFactory as the
 * BitmapDisplayConfig says, and hands it to the callback on the main thread. Nothing is cached.
 */
package com.lidroid.xutils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.core.BitmapSize;

public class BitmapUtils {

	private static final int TIMEOUT = 15 * 1000;

	/** The context is not needed: nothing is cached. */
	public BitmapUtils(Context context) {
	}

	/**
	 * Loads uri into container. On the main thread the callback gets onLoadStarted, then
	 * onLoadCompleted with the bitmap, or onLoadFailed (empty uri, fetch error, status of 300
	 * or more, undecodable data).
	 */
	public <T extends View> void display(final T container, final String uri, final BitmapDisplayConfig config,
			final BitmapLoadCallBack<T> callBack) {
		final Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onLoadStarted(container, uri, config);
			}
		});
		if (TextUtils.isEmpty(uri)) {
			postResult(handler, container, uri, config, callBack, null);
			return;
		}
		AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					bitmap = decode(fetch(uri), config);
				} catch (IOException e) {
					e.printStackTrace();
				}
				postResult(handler, container, uri, config, callBack, bitmap);
			}
		});
	}

	private static <T extends View> void postResult(Handler handler, final T container, final String uri,
			final BitmapDisplayConfig config, final BitmapLoadCallBack<T> callBack, final Bitmap bitmap) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (bitmap != null) {
					callBack.onLoadCompleted(container, uri, bitmap, config, BitmapLoadFrom.URI);
				} else {
					callBack.onLoadFailed(container, uri, null);
				}
			}
		});
	}

	private static byte[] fetch(String uri) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(uri).openConnection();
		try {
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			int status = connection.getResponseCode();
			if (status >= 300) {
				throw new IOException(status + " " + connection.getResponseMessage() + ": " + uri);
			}
			InputStream in = connection.getInputStream();
			try {
				return in.readAllBytes();
			} finally {
				in.close();
			}
		} finally {
			connection.disconnect();
		}
	}

	/** Decodes with the config's pixel format, downsampled by powers of two to fit its largest size. */
	private static Bitmap decode(byte[] data, BitmapDisplayConfig config) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		BitmapSize maxSize = config.getBitmapMaxSize();
		if (maxSize != null) {
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, options);
			int sampleSize = 1;
			while (options.outWidth / sampleSize > maxSize.getWidth()
					|| options.outHeight / sampleSize > maxSize.getHeight()) {
				sampleSize *= 2;
			}
			options.inJustDecodeBounds = false;
			options.inSampleSize = sampleSize;
		}
		options.inPreferredConfig = config.getBitmapConfig();
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}
}
