/* Stand-in for Umeng share's UMImage: the picture of a share, a drawable resource (not loaded: nothing is
 * posted). */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

	public UMImage(Context context, int resourceId) {
	}
}
