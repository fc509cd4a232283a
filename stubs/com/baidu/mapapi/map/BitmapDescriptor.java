/* Stand-in for the Baidu map SDK's BitmapDescriptor: an icon for markers and info windows, either a drawable
 * resource (decoded when drawn) or a picture of a view. */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.baidu.mapapi.SDKInitializer;

public final class BitmapDescriptor {

	private final int resourceId;
	private Bitmap bitmap;
	private boolean recycled;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}

	BitmapDescriptor(Bitmap bitmap) {
		this.resourceId = 0;
		this.bitmap = bitmap;
	}

	/** The drawable resource this icon was made from, or 0 when it was made from a view. */
	public int getResourceId() {
		return resourceId;
	}

	/** The picture, or null when it cannot be had (recycled, or a resource with no context to decode it). */
	public Bitmap getBitmap() {
		return getBitmap(SDKInitializer.getContext());
	}

	synchronized Bitmap getBitmap(Context context) {
		if (recycled) {
			return null;
		}
		if (bitmap == null && resourceId != 0 && context != null) {
			try {
				bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId);
				if (bitmap == null) {
					bitmap = drawDrawable(context.getResources().getDrawable(resourceId, null));
				}
			} catch (RuntimeException e) {
				bitmap = null;
			}
		}
		return bitmap;
	}

	/** A drawable that is not a plain picture (an XML shape...) drawn at its own size (or 32 x 32). */
	private static Bitmap drawDrawable(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 32;
		int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 32;
		Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(new Canvas(picture));
		return picture;
	}

	/** Frees the picture; the descriptor must not be used afterwards. */
	public synchronized void recycle() {
		recycled = true;
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		bitmap = null;
	}

	public synchronized boolean isRecycled() {
		return recycled;
	}
}
