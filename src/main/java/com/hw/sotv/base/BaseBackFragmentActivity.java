/*
 * Gives FragmentActivity screens the same right-swipe close as BaseBackActivity, using its
 * isBackFling check but without the isAD and onFling flags, so a swipe that starts on a pager can
 * still close the screen.
 */
package com.hw.sotv.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 含Fragment的可返回界面基类：向右快速滑动关闭界面。
 * 子类自己设置布局、初始化，并自己加入和移出BaseActivity.activityList
 */
public abstract class BaseBackFragmentActivity extends FragmentActivity {

	private GestureDetector gestureDetector;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				if (BaseBackActivity.isBackFling(BaseBackFragmentActivity.this, e1, e2, velocityX)) {
					finish();
					return true;
				}
				return false;
			}
		});
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The views get each event first; the detector only watches the events and never consumes
		// them.
		boolean handled = super.dispatchTouchEvent(ev);
		if (gestureDetector != null) {
			gestureDetector.onTouchEvent(ev);
		}
		return handled;
	}
}
