/* Stand-in for xUtils 2's BitmapLoadCallBack: BitmapUtils.display calls it on the main thread. */
package com.lidroid.xutils.bitmap.callback;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

public abstract class BitmapLoadCallBack<T extends View> {

	/** Before the image is fetched. */
	public void onLoadStarted(T container, String uri, BitmapDisplayConfig config) {
	}

	/** The image was fetched and decoded; the callback puts it on the container. */
	public abstract void onLoadCompleted(T container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
			BitmapLoadFrom from);

	/** The uri was empty, could not be fetched or did not decode; drawable is null. */
	public abstract void onLoadFailed(T container, String uri, Drawable drawable);
}
