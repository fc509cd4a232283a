/*
 * Gives every screen shared setup and a static registry of open activities. onCreate records the
 * activity in activityList and as the current context, then fills the login cache, the local
 * database and the default image options. onResume updates the current context, onDestroy removes
 * the activity from the list, and exit finishes each activity still listed.
 */
package com.hw.sotv.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.hw.common.constants.CacheBean;
import com.hw.sotv.R;
import com.lidroid.xutils.DbUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

/**
 * 界面基类。onCreate只准备共用的数据，不设置布局；子类在super.onCreate之后
 * 自己设置布局并按需要的顺序调用initView、initData、initListener
 */
public abstract class BaseActivity extends Activity {

	/** 所有打开着的界面，exit()时逐个关闭 */
	public static List<Activity> activityList = new ArrayList<Activity>();
	/** 当前（最近创建或回到前台的）界面 */
	public static Context context;
	/** 应用的Context */
	public static Context application;

	/** 界面的根视图，由子类在initView中设置 */
	protected View rootView;
	/** 登录状态缓存 */
	protected CacheBean cacheBean;
	/** 本地数据库 */
	protected DbUtils dbUtils;
	/** 默认的图片显示配置 */
	protected DisplayImageOptions options;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// context and application are static, so they keep pointing at the latest activity to be
		// created or resumed until another one replaces it.
		context = this;
		application = getApplication();
		activityList.add(this);
		cacheBean = CacheBean.getInstance(application);
		dbUtils = DbUtils.create(application, IApplication.DB_NAME);
		// Every loading, empty-URI or failed image shows the default picture; RGB_565 uses 2 bytes
		// per pixel instead of 4 and has no alpha.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.imv_default_image)
				.showImageForEmptyUri(R.drawable.imv_default_image)
				.showImageOnFail(R.drawable.imv_default_image)
				.cacheInMemory(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.considerExifParams(true)
				.build();
	}

	@Override
	protected void onResume() {
		super.onResume();
		context = this;
	}

	@Override
	protected void onDestroy() {
		activityList.remove(this);
		super.onDestroy();
	}

	/** 初始化视图 */
	public abstract void initView();

	/** 初始化数据 */
	public abstract void initData();

	/** 设置监听 */
	public abstract void initListener();

	/**
	 * 关闭所有打开着的界面（退出应用）
	 */
	public static void exit() {
		// A copy is walked so that removals made by onDestroy cannot change the list during the
		// loop; activities that are already finishing are skipped.
		List<Activity> activities = new ArrayList<Activity>(activityList);
		for (Activity activity : activities) {
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
		}
		activityList.clear();
	}
}
