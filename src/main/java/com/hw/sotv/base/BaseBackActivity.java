/*
 * Adds a close-on-right-swipe gesture to BaseActivity. dispatchTouchEvent first lets the views
 * handle each event, where subclass listeners may set isAD. It then feeds the same event to a
 * GestureDetector, whose onFling finishes the activity when isBackFling accepts the swipe and isAD
 * is false. The other gesture callbacks do nothing, and showNoDevTip and nullifyLogin are helpers
 * for subclasses.
 */
package com.hw.sotv.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.hw.common.constants.CacheBean;
import com.hw.common.utils.LocalUtils;
import com.hw.common.utils.ToastUtils;

/**
 * 可返回的界面基类：向右快速滑动关闭界面。
 * 触摸从广告或表情翻页上开始时（子类置isAD为true）不关闭，以免与翻页冲突
 */
public abstract class BaseBackActivity extends BaseActivity implements GestureDetector.OnGestureListener {

	/** 向右滑动的最小距离（屏幕宽度的比例） */
	private static final float FLING_MIN_DISTANCE_RATIO = 0.25f;
	/** 向右滑动的最小速度（像素/秒） */
	private static final float FLING_MIN_VELOCITY = 500f;

	private GestureDetector gestureDetector;

	/** 触摸是否从广告（或表情）翻页上开始，由子类的触摸监听设置 */
	protected boolean isAD = false;
	/** 这次触摸是否已作为关闭界面的滑动处理，为true时子类不再响应点击 */
	protected boolean onFling = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gestureDetector = new GestureDetector(this, this);
	}

	/**
	 * 先交给界面处理（子类的触摸监听可能设置isAD），再交给手势识别
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// Both flags are reset at the start of each touch, before the views see it, so a value
			// from the previous gesture never carries over.
			isAD = false;
			onFling = false;
		}
		boolean handled = super.dispatchTouchEvent(ev);
		if (gestureDetector != null) {
			gestureDetector.onTouchEvent(ev);
		}
		// The detector's result is ignored, so the views still receive every event even when a
		// swipe closes the screen.
		return handled;
	}

	/**
	 * 向右快速滑动时关闭界面（触摸从翻页上开始时除外）
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (isAD || !isBackFling(this, e1, e2, velocityX)) {
			return false;
		}
		onFling = true;
		finish();
		return true;
	}

	/**
	 * 是否为关闭界面的向右快速滑动：水平距离超过屏幕宽度的1/4、超过竖直距离的2倍且够快（BaseBackFragmentActivity也用）
	 */
	static boolean isBackFling(Activity activity, MotionEvent e1, MotionEvent e2, float velocityX) {
		if (e1 == null || e2 == null) {
			return false;
		}
		float dx = e2.getX() - e1.getX();
		float dy = Math.abs(e2.getY() - e1.getY());
		float minDistance = LocalUtils.getScreen(activity)[0] * FLING_MIN_DISTANCE_RATIO;
		// Example: if the first value from getScreen is 1080, the minimum distance is 270 px. A
		// swipe with dx 300, dy 100 and a speed of 800 px/s passes, since 300 > 270, 300 > 200 and
		// 800 > 500.
		return dx > minDistance && dx > dy * 2 && velocityX > FLING_MIN_VELOCITY;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	/**
	 * 提示功能尚未开放
	 */
	public void showNoDevTip() {
		ToastUtils.showShortToast(this, "该功能正在开发中，敬请期待");
	}

	/**
	 * 使登录失效（如修改密码后需重新登录）：清空缓存和首选项中的登录信息
	 */
	public void nullifyLogin() {
		CacheBean.getInstance(application).clear();
	}
}
