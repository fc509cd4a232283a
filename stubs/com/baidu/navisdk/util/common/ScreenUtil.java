/* Stand-in for the Baidu navigation SDK's ScreenUtil: dp to pixels. */
package com.baidu.navisdk.util.common;

import android.content.Context;

public class ScreenUtil {

	private ScreenUtil() {
	}

	public static int dip2px(Context context, int dip) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dip * density + 0.5f);
	}
}
