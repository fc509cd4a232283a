/* Stand-in for xUtils 2's BitmapDisplayConfig: how BitmapUtils decodes an image (pixel format, largest size). */
package com.lidroid.xutils.bitmap;

import android.graphics.Bitmap;

import com.lidroid.xutils.bitmap.core.BitmapSize;

public class BitmapDisplayConfig {
	private BitmapSize bitmapMaxSize;
	private Bitmap.Config bitmapConfig;

	public BitmapSize getBitmapMaxSize() {
		return bitmapMaxSize;
	}

	/** The image is downsampled (by powers of two) until it fits in this size. */
	public void setBitmapMaxSize(BitmapSize bitmapMaxSize) {
		this.bitmapMaxSize = bitmapMaxSize;
	}

	public Bitmap.Config getBitmapConfig() {
		return bitmapConfig;
	}

	public void setBitmapConfig(Bitmap.Config bitmapConfig) {
		this.bitmapConfig = bitmapConfig;
	}
}
