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

	/** 向右滑动的最小距离（屏幕宽度的比例） */
	private static final float FLING_MIN_DISTANCE_RATIO = 0.25f;
	/** 向右滑动的最小速度（像素/秒） */
	private static final float FLING_MIN_VELOCITY = 500f;

	private GestureDetector gestureDetector;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				if (e1 == null || e2 == null) {
					return false;
				}
				float dx = e2.getX() - e1.getX();
				float dy = Math.abs(e2.getY() - e1.getY());
				float minDistance = getResources().getDisplayMetrics().widthPixels * FLING_MIN_DISTANCE_RATIO;
				if (dx > minDistance && dx > dy * 2 && velocityX > FLING_MIN_VELOCITY) {
					finish();
					return true;
				}
				return false;
			}
		});
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = super.dispatchTouchEvent(ev);
		if (gestureDetector != null) {
			gestureDetector.onTouchEvent(ev);
		}
		return handled;
	}
}
