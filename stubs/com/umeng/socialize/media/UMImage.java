/* Stand-in for Umeng share's UMImage: the picture of a share, a drawable resource or a URL (kept, not loaded). */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

	private final int resourceId;
	private final String url;

	public UMImage(Context context, int resourceId) {
		this.resourceId = resourceId;
		this.url = null;
	}

	public UMImage(Context context, String url) {
		this.resourceId = 0;
		this.url = url;
	}

	/** The drawable resource, or 0. */
	public int getResourceId() {
		return resourceId;
	}

	/** The URL, or null. */
	public String getUrl() {
		return url;
	}
}
