/*
 * Receives image loader callbacks for one display request. It shows an optional progress bar while
 * the image loads and hides it on failure, cancellation or success. It fades the image in over 500
 * ms when the caller has marked this as the first display.
 */
package com.hw.sotv.base;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 图片加载监听：视图首次显示图片时淡入；有进度条时加载中显示、结束后隐藏
 */
public class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

	private static final int FADE_IN_DURATION = 500;

	private ProgressBar progressBar;
	private boolean firstDisplay;

	/**
	 * @param firstDisplay 是否为首次显示（首次显示才淡入）
	 */
	public AnimateFirstDisplayListener(boolean firstDisplay) {
		this(null, firstDisplay);
	}

	/**
	 * @param progressBar  加载中显示的进度条，可为null
	 * @param firstDisplay 是否为首次显示（首次显示才淡入）
	 */
	public AnimateFirstDisplayListener(ProgressBar progressBar, boolean firstDisplay) {
		this.progressBar = progressBar;
		this.firstDisplay = firstDisplay;
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
		// With a null progress bar, the start, failure and cancel callbacks do nothing.
		if (progressBar != null) {
			progressBar.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		hideProgressBar();
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
		hideProgressBar();
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		hideProgressBar();
		// The fade runs only when a bitmap arrived and the target view is an ImageView.
		if (firstDisplay && loadedImage != null && view instanceof ImageView) {
			FadeInBitmapDisplayer.animate(view, FADE_IN_DURATION);
		}
	}

	private void hideProgressBar() {
		if (progressBar != null) {
			progressBar.setVisibility(View.GONE);
		}
	}
}
