/*
 * Converts between dp and px using the screen density.
 */
package com.hw.common.utils;

import android.content.Context;

/**
 * 尺寸换算工具
 */
public class TextStyleUtils {

	/**
	 * dp转px
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest value: at density 2.0, 3.3 dp gives
		// 6.6 + 0.5 = 7.1, which becomes 7 px.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * px转dp
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}
}
