/* Stand-in for the Baidu map SDK's BitmapDescriptor: an icon for markers and info windows, either a drawable
 * resource (decoded when first drawn) or a picture of a view. */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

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

	/** The drawable resource this icon was made from, or 0 when it was made from a view (read by tests). */
	public int getResourceId() {
		return resourceId;
	}

	/** The picture, or null once recycled. */
	Bitmap getBitmap(Context context) {
		if (bitmap == null && !recycled && resourceId != 0) {
			bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId);
		}
		return bitmap;
	}

	/** Frees the picture; the descriptor must not be used afterwards. */
	public void recycle() {
		recycled = true;
		if (bitmap != null) {
			bitmap.recycle();
		}
		bitmap = null;
	}
}
