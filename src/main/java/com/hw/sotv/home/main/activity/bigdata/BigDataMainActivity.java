/*
 * Shows a big-data screen made of an auto-scrolling ad banner, three stacked category images, a
 * period selector and a paged pull-to-refresh list. At start it sizes the views in proportion to
 * the screen and launches two web-service tasks: one for the ads and one for the period list. When
 * the period list arrives, its first entry goes into time_textview and onRefresh loads page 0 for
 * the category whose image sits in the top slot. Clicking the second or third slot slides it up,
 * swaps the images between the slot containers and reloads the list. The tasks and handlers share
 * listData, pageNo, type, serialnoList and a single loadingDialog.
 */
package com.hw.sotv.home.main.activity.bigdata;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hw.common.parser.json.JsonUtils;
import com.hw.common.utils.ListUtils;
import com.hw.common.utils.LocalUtils;
import com.hw.common.utils.LogUtils;
import com.hw.common.utils.StringUtils;
import com.hw.common.utils.TextStyleUtils;
import com.hw.common.utils.ToastUtils;
import com.hw.common.view.viewpage.AutoScrollViewPager;
import com.hw.common.view.widget.LoadingDialog;
import com.hw.common.view.xlistview.XListView;
import com.hw.common.webservice.WebServiceUtil;
import com.hw.sotv.R;
import com.hw.sotv.base.BaseBackActivity;
import com.hw.sotv.home.bean.EsbBean;
import com.hw.sotv.home.bean.RootBean;
import com.hw.sotv.home.bean.RouteBean;
import com.hw.sotv.home.main.adapter.other.ImagePagerAdapter;
import com.hw.sotv.home.main.task.AutoScrollTimeTask;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

/**
 * 大数据主界面
 */
public class BigDataMainActivity extends BaseBackActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, View.OnTouchListener,
		XListView.IXListViewListener {
	/**
	 * The injected fields stay null until ViewUtils.inject runs in initView, so nothing may touch
	 * them before that call.
	 */
	@ViewInject(R.id.back_imageview)
	private ImageView back_imageview;

	@ViewInject(R.id.secretary_view)
	private View secretary_view;

	@ViewInject(R.id.traffic_view)
	private View traffic_view;

	@ViewInject(R.id.carlife_view)
	private View carlife_view;

	@ViewInject(R.id.thisweek_data_textview)
	private TextView thisweek_data_textview;

	@ViewInject(R.id.ranking_list_textview)
	private TextView ranking_list_textview;

	@ViewInject(R.id.time_textview)
	private TextView time_textview;

	/** 广告栏 */
	@ViewInject(R.id.advertisement_viewpager)
	private AutoScrollViewPager advertisement_viewpager;

	/** 大数据布局 */
	@ViewInject(R.id.big_data_linearlayout)
	private LinearLayout big_data_linearlayout;

	/** 大数据布局图一布局 */
	@ViewInject(R.id.bd0_linearlayout)
	private LinearLayout bd0_linearlayout;

	/** 大数据布局图二布局 */
	@ViewInject(R.id.bd1_linearlayout)
	private LinearLayout bd1_linearlayout;

	/** 大数据布局图三布局 */
	@ViewInject(R.id.bd2_linearlayout)
	private LinearLayout bd2_linearlayout;

	/** 大数据图一 */
	@ViewInject(R.id.bd0_imageview)
	private ImageView bd1_imageview;

	/** 大数据图二 */
	@ViewInject(R.id.bd1_imageview)
	private ImageView bd2_imageview;

	/** 大数据图三 */
	@ViewInject(R.id.bd2_imageview)
	private ImageView bd3_imageview;

	/** 大数据listview */
	@ViewInject(R.id.big_data_listview)
	private XListView big_data_listview;

	/**
	 * Touches on this layout are consumed in onTouch, so they never reach the views behind it.
	 */
	@ViewInject(R.id.bottom_linearlayout)
	private LinearLayout bottom_linearlayout;

	/** popupwindow */
	private PopupWindow popupWindow;

	/** 适配器 */
	private BigDataMainAdapter bigDataMainAdapter;
	/**
	 * Wraps serialnoList itself rather than a copy, so edits to that list followed by
	 * notifyDataSetChanged update the popup.
	 */
	private ArrayAdapter<String> serialNoAdapter;

	/** listView数据 */
	private List<Map<String, Object>> listData;

	/** 数据 */
	private List<Map<String, Object>> listNet = null;

	/** 广告栏适配器 */
	private ImagePagerAdapter imagePagerAdapter;

	/** 广告栏数据 */
	private List<Map<String, Object>> imageIdList;

	/**
	 * These are only paused, resumed and cancelled in this class, each behind a null check.
	 */
	private Timer adTimer;
	private AutoScrollTimeTask autoScrollTimeTask;

	/** 大数据类型，取自当前首位图片的tag */
	private int type;
	/** 当前期数 */
	private String currentSerialNo;
	/** 期数集合 */
	private ArrayList<String> serialnoList;

	/** 当前页 */
	private int pageNo = 0;
	/** 一页最大数 */
	private int amountOfOnePage = 10;
	/** 加载对话框 */
	private LoadingDialog loadingDialog;
	/** imageview集合 */
	ImageView[] imgs;
	/**
	 * Length in milliseconds of the slide animations in slideview1 and slideview2.
	 */
	int duration = 50;

	/**
	 * 初始化并设置监听
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, which happens inside initView;
		// calling it afterwards makes Android throw.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The order matters: initView injects the views, initData and initListener use them, and
		// the data tasks need the adapter that initData sets.
		initView();
		initData();
		initListener();
	}

	/**
	 * 暂停
	 */
	@Override
	public void onPause() {
		super.onPause();
		// Stops banner auto-scrolling while the screen is hidden; onResume restarts it.
		if (autoScrollTimeTask != null)
			autoScrollTimeTask.setScrolling(false);
		if (advertisement_viewpager != null)
			advertisement_viewpager.stopAutoScroll();
	}

	/**
	 * 继续
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (autoScrollTimeTask != null)
			autoScrollTimeTask.setScrolling(true);
		if (advertisement_viewpager != null)
			advertisement_viewpager.startAutoScroll();
	}

	/**
	 * @注意定时器关闭
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels the scroll task before its timer and closes the loading dialog, so nothing keeps
		// running or holds a window after the activity is gone.
		if (autoScrollTimeTask != null) {
			autoScrollTimeTask.setScrolling(false);
			autoScrollTimeTask.cancel();
		}
		if (adTimer != null)
			adTimer.cancel();
		if (loadingDialog != null) {
			loadingDialog.cancel();
		}
	}

	/**
	 * 初始化View
	 */
	@Override
	public void initView() {

		// The layout is inflated without a parent and then becomes the whole content view.
		rootView = getLayoutInflater().inflate(
				R.layout.activity_big_data_main, null);
		setContentView(rootView);

		// 初始化注解
		ViewUtils.inject(this);
		// Has to follow inject, because it reads and rewrites the layout params of the injected
		// views.
		initAllViewLocation();
		// The top slot holds the selected category, so it is disabled; only the second and third
		// slots trigger changeLoc.
		bd0_linearlayout.setEnabled(false);
	}

	/**
	 * 设置文本控件的宽度、外边距和字号
	 */
	public void setWidth(TextView textview, float w, int size, int left,
			int top, int right, int bottom) {
		// The cast needs the TextView to sit inside a LinearLayout, otherwise a ClassCastException
		// is thrown. The size is applied with setTextSize(int), which uses scaled pixels.
		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) textview
				.getLayoutParams();
		linearParams.width = (int) (w);
		linearParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		linearParams.setMargins(left, top, right, bottom);// (int left, int
															// top, int right,
															// int bottom)
		// 控件的大小
		textview.setLayoutParams(linearParams);
		textview.setTextSize(size);
	}

	/**
	 * 按屏幕尺寸比例设置各控件的位置和大小
	 */
	private void initAllViewLocation() {
		// Index 0 of the returned array is read as the screen width and index 1 as the height.
		int screenWidth = LocalUtils.getScreen(this)[0];
		int screenHeight = LocalUtils.getScreen(this)[1];

		/********** 广告栏 ***********/
		float totalH1 = 1240;

		float fscreenHeight = Float.valueOf(screenHeight);

		// The banner takes 350 of 1240 design units of screen height; for example, a 1920 px tall
		// screen gives 350/1240 × 1920 ≈ 541 px.
		float h1 = Float.valueOf(350) / totalH1 * fscreenHeight;

		RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) advertisement_viewpager
				.getLayoutParams();
		relativeParams.width = screenWidth;
		relativeParams.height = (int) h1;

		advertisement_viewpager.setLayoutParams(relativeParams);

		/********** 今日数据、本周排行、时间 ***********/
		float total = 720;
		float fScreenWidth = Float.valueOf(screenWidth);
		// Widths are fractions of a 720-unit design width; on a 1080 px wide screen w1 = 445.5, w2
		// = 142.5 and w3 = 277.5 px.
		float w1 = Float.valueOf(297) / total * fScreenWidth;
		float w2 = Float.valueOf(95) / total * fScreenWidth;
		float w3 = Float.valueOf(185) / total * fScreenWidth;

		// 宽度转成dp后按比例得到字号
		int s1 = (int) (TextStyleUtils
				.px2dip(this, (int) w1) / (float) 6);
		// Each font size is the view's width in dp divided by a fixed count: if px2dip returns 148
		// for w1, s1 becomes 24.
		int s2 = (int) (TextStyleUtils
				.px2dip(this, (int) w2) / (float) 4);
		int s3 = (int) (TextStyleUtils
				.px2dip(this, (int) w3) / (float) 7);

		// Horizontal margins use the same 720-unit scale; on 1080 px, m1 = 46, m2 = 24, m3 = 112
		// and m4 = 31.
		int m1 = (int) (Float.valueOf(31) / total * fScreenWidth);
		int m2 = (int) (Float.valueOf(16) / total * fScreenWidth);
		int m3 = (int) (Float.valueOf(75) / total * fScreenWidth);
		int m4 = (int) (Float.valueOf(21) / total * fScreenWidth);

		setWidth(thisweek_data_textview, w1, s1, m1, 0, 0, 0);
		setWidth(ranking_list_textview, w2, s2, m2, 0, m3, 0);
		setWidth(time_textview, w3, s3, 0, 0, m4, 0);

		/********** 大数据 ***********/
		float h = 1240;
		float fScreenHeight = Float.valueOf(screenHeight);
		// The big-data block takes 642 of 1240 units of screen height; on a 1240 px screen that is
		// exactly 642 px.
		float totalH = Float.valueOf(642) / h * fScreenHeight;

		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) big_data_linearlayout
				.getLayoutParams();
		lp.width = LinearLayout.LayoutParams.WRAP_CONTENT;
		lp.height = (int) totalH;
		big_data_linearlayout.setLayoutParams(lp);

		// 将totalH分割成所需高度
		float total3 = 642;
		// The 642-unit block is split into 135-unit category images, 78-unit traffic and car-life
		// views and a 216-unit secretary view; a 1240 px screen gives 135, 78 and 216 px.
		float imgH = Float.valueOf(135) / total3 * totalH;// 大数据图片
		float dH = Float.valueOf(78) / total3 * totalH;// 路况、车生活图片
		float ldH = Float.valueOf(216) / total3 * totalH;// 生活秘书图片

		setHeight(this.bd1_imageview, imgH);
		setHeight(this.bd2_imageview, imgH);
		setHeight(this.bd3_imageview, imgH);

		setHeight(traffic_view, dH);
		setHeight(carlife_view, dH);
		setHeight(this.secretary_view, ldH);

	}

	/**
	 * 设置控件高度，图片控件宽高相同
	 */
	public void setHeight(View view, float h) {
		// ImageViews are made square and must sit in a LinearLayout; any other view must sit in a
		// RelativeLayout and only its height changes. A different parent type causes a
		// ClassCastException.
		if (view instanceof ImageView) {
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view
					.getLayoutParams();
			lp.height = (int) h;
			lp.width = (int) h;
			view.setLayoutParams(lp);
		} else {
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view
					.getLayoutParams();
			lp.height = (int) h;
			view.setLayoutParams(lp);
		}
	}

	/***
	 * 初始化数据
	 */
	@Override
	public void initData() {
		// The adapter is given this same listData instance, so the tasks can append rows and call
		// notifyDataSetChanged without passing the list again.
		listData = new ArrayList<Map<String, Object>>();
		bigDataMainAdapter = new BigDataMainAdapter(this);
		bigDataMainAdapter.init(listData);
		big_data_listview.setAdapter(bigDataMainAdapter);

		// 给布局图一布局区分
		bd1_imageview.setTag(1);
		// Each image carries its category number (1, 2 or 3) as its tag; the value read from the
		// top image becomes the type sent to the service.
		bd2_imageview.setTag(2);
		bd3_imageview.setTag(3);

		// Focusable in touch mode lets requestFocus and clearFocus mark the selected image even on
		// a touch screen.
		bd1_imageview.setFocusable(true);
		bd1_imageview.setFocusableInTouchMode(true);
		bd2_imageview.setFocusable(true);
		bd2_imageview.setFocusableInTouchMode(true);
		bd3_imageview.setFocusable(true);
		bd3_imageview.setFocusableInTouchMode(true);

		// Each slot container's tag holds the ImageView it currently shows; the slide handlers
		// rewrite these tags when images change slots.
		bd0_linearlayout.setTag(bd1_imageview);
		bd1_linearlayout.setTag(bd2_imageview);
		bd2_linearlayout.setTag(bd3_imageview);

		((ImageView) bd0_linearlayout.getTag()).requestFocus();
		((ImageView) bd1_linearlayout.getTag()).clearFocus();
		((ImageView) bd2_linearlayout.getTag()).clearFocus();
		// 1、获取广告栏数据
		imageIdList = new ArrayList<Map<String, Object>>();
		// The ad request runs on its own; its result only fills the banner.
		new GetAdvertisementList().execute((Void) null);

		// 2、获取期数列表
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		// Today's date, as yyyy-MM-dd, is sent as the starting period; the period the screen shows
		// comes later from the response.
		currentSerialNo = dateFormat.format(new Date());
		new GetPeriodListTask(currentSerialNo).execute((Void) null);
	}

	/*************************************************
	 * 初始化事件监听
	 ************************************************/
	@Override
	public void initListener() {
		big_data_listview.setOnItemClickListener(this);
		advertisement_viewpager.setOnTouchListener(this);
		bottom_linearlayout.setOnTouchListener(this);
		big_data_listview.setXListViewListener(this);
		// Load-more starts disabled and is only turned on once a full page arrives.
		big_data_listview.setPullLoadEnable(false);
		big_data_listview.setPullRefreshEnable(true);
	}

	/**
	 * 变化布局
	 */
	public void changeLoc(int type) {
		// Only the top slot's coordinates and the clicked slot's y value feed the animation; the
		// other values are logged.
		int[] location1 = new int[2];
		bd0_linearlayout.getLocationOnScreen(location1);

		int x1 = location1[0];
		int y1 = location1[1];
		System.out.println("x1:" + x1 + "y1:" + y1);

		int[] location2 = new int[2];
		bd1_linearlayout.getLocationOnScreen(location2);

		int x2 = location2[0];
		int y2 = location2[1];
		System.out.println("x2:" + x2 + "y2:" + y2);

		int[] location3 = new int[2];
		bd2_linearlayout.getLocationOnScreen(location3);

		int x3 = location3[0];
		int y3 = location3[1];
		System.out.println("x3:" + x3 + "y3:" + y3);

		// Takes a snapshot of the images in slot order; the animation callbacks read this array
		// after the slots have moved.
		imgs = new ImageView[3];
		imgs[0] = (ImageView) bd0_linearlayout.getTag();
		imgs[1] = (ImageView) bd1_linearlayout.getTag();
		imgs[2] = (ImageView) bd2_linearlayout.getTag();

		// Type 2 moves the second slot and type 3 the third; any other value starts no animation.
		switch (type) {
		case 2:
			slideview1(location1[0], location1[0], location1[1], location2[1]);
			break;
		case 3:
			slideview2(location1[0], location1[0], location1[1], location3[1]);
			break;
		}
	}

	public void slideview1(int x1, int x2, int y1, int y2) {
		AnimationSet as = new AnimationSet(true);
		// The slot slides vertically by y1 − y2, which is negative; with the top slot at y 600 and
		// the second at 735 it moves −135 px, onto the top slot.
		TranslateAnimation au = new TranslateAnimation(0, 0, 0, y1 - y2);
		as.addAnimation(au);

		au.setInterpolator(new LinearInterpolator());
		au.setDuration(duration);
		au.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				imgs[1].requestFocus();
				imgs[0].clearFocus();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The translation is not kept after it ends, so the container returns to its
				// place; the images are then swapped between the first two containers, and the
				// third is left as it was.
				bd0_linearlayout.removeAllViews();
				bd1_linearlayout.removeAllViews();
				// Both containers are emptied before the swap because an ImageView that still has
				// a parent cannot be added to another container.
				bd0_linearlayout.setTag(imgs[1]);
				bd1_linearlayout.setTag(imgs[0]);
				// 加到容器里面去
				bd0_linearlayout.addView((ImageView) bd0_linearlayout.getTag());
				bd1_linearlayout.addView((ImageView) bd1_linearlayout.getTag());

				((ImageView) bd1_linearlayout.getTag()).clearFocus();
				((ImageView) bd2_linearlayout.getTag()).clearFocus();
				((ImageView) bd0_linearlayout.getTag()).requestFocus();
				// The new category is read from the image now in the top slot, then the list is
				// cleared and page 0 of the shown period is requested.
				type = (Integer) ((ImageView) bd0_linearlayout.getTag())
						.getTag();
				if (listData != null)
					listData.clear();
				pageNo = 0;
				new GetFirstBigdataListTask(
						time_textview.getText().toString(), type, pageNo,
						amountOfOnePage).execute((Void) null);
				// Re-enables both lower slots, including the one onClick disabled to block a
				// second swap during the animation.
				bd1_linearlayout.setEnabled(true);
				bd2_linearlayout.setEnabled(true);
			}
		});
		bd1_linearlayout.startAnimation(au);
	}

	public void slideview2(int x1, int x2, int y1, int y2) {
		AnimationSet as = new AnimationSet(true);

		TranslateAnimation au = new TranslateAnimation(0, 0, 0, y1 - y2);
		as.addAnimation(au);

		au.setInterpolator(new LinearInterpolator());
		au.setDuration(duration);
		au.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				imgs[2].requestFocus();
				imgs[0].clearFocus();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// All three containers are emptied first so each image is free to be added
				// elsewhere; the images then rotate, with the third going to the top, the top to
				// the second and the second to the third.
				bd0_linearlayout.removeAllViews();
				bd1_linearlayout.removeAllViews();
				bd2_linearlayout.removeAllViews();
				bd0_linearlayout.setTag(imgs[2]);
				bd1_linearlayout.setTag(imgs[0]);
				bd2_linearlayout.setTag(imgs[1]);
				// 加到容器里面去
				bd2_linearlayout.addView((ImageView) bd2_linearlayout.getTag());
				bd0_linearlayout.addView((ImageView) bd0_linearlayout.getTag());
				bd1_linearlayout.addView((ImageView) bd1_linearlayout.getTag());
				((ImageView) bd1_linearlayout.getTag()).clearFocus();
				((ImageView) bd2_linearlayout.getTag()).clearFocus();
				((ImageView) bd0_linearlayout.getTag()).requestFocus();
				// The reload here works the same way as in slideview1.
				type = (Integer) ((ImageView) bd0_linearlayout.getTag())
						.getTag();
				if (listData != null)
					listData.clear();
				pageNo = 0;
				new GetFirstBigdataListTask(
						time_textview.getText().toString(), type, pageNo,
						amountOfOnePage).execute((Void) null);
				bd1_linearlayout.setEnabled(true);
				bd2_linearlayout.setEnabled(true);
			}
		});
		bd2_linearlayout.startAnimation(au);

	}

	/**
	 * Builds the request on the UI thread in onPreExecute and sends it in doInBackground. The
	 * success string acts as a marker that onPostExecute compares against; any other returned text
	 * is shown as a toast.
	 */
	private class GetPeriodListTask extends AsyncTask<Void, Void, String> {
		private String currentSerialNo;
		private String requestString;

		public GetPeriodListTask(String currentSerialNo) {
			this.currentSerialNo = currentSerialNo;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				RouteBean routeBean = new RouteBean();
				RootBean rootBean = new RootBean("BUSIINOSERVICE",
						"BIGDATAPERIOD");
				rootBean.setDATE(currentSerialNo);
				EsbBean baseBean = new EsbBean(routeBean, rootBean);
				requestString = JsonUtils.createJsonString(baseBean);
				LogUtils.print(1, requestString);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		protected String doInBackground(Void... params) {
			String tempsString = null;
			Map<String, String> inMap = new HashMap<String, String>();
			inMap.put("in0", requestString);
			WebServiceUtil util = new WebServiceUtil();
			try {
				tempsString = util
						.GetString(
								"http://203.0.113.10:8080/csp/services/pics/hn12580webservice",
								"http://service.server.wap.customization.csp.example",
								"execute", inMap);
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				if (!WebServiceUtil.isExceptionGoingOn(
						BigDataMainActivity.this, tempsString)) {
					Map<String, Object> tempsMapsTemp = JsonUtils
							.getMapObj(tempsString);
					// 得到information
					Map<String, Object> infomationMap = JsonUtils
							.getMapObj(tempsMapsTemp.get("RESULT").toString());
					String resultcode = infomationMap.get("RESULT_CODE")
							.toString();
					String resultDesc = infomationMap.get("RESULT_DESC")
							.toString();
					// A RESULT_CODE other than "0" returns the server's RESULT_DESC, and
					// serialnoList is left as it was.
					if (!StringUtils.isEquals(resultcode, "0")) {
						return resultDesc;
					}

					if (tempsMapsTemp.get("ROOT") != null) {
						Map<String, Object> dataMap = JsonUtils
								.getMapObj(tempsMapsTemp.get("ROOT")
										.toString());
						// SERIALNOLIST is split on semicolons, so "a;b;c" gives three periods. A
						// missing key throws, and the catch turns that into the network-error
						// message.
						String[] serialnoArr = dataMap.get("SERIALNOLIST")
								.toString().split(";");
						serialnoList = new ArrayList<String>();
						for (int i = 0; i < serialnoArr.length; i++) {
							serialnoList.add(serialnoArr[i]);
						}
					}
					LogUtils.print(1, tempsMapsTemp.toString());
				}
				// When isExceptionGoingOn reports a problem, parsing is skipped but this success
				// marker is still returned.
				return "获取信息成功";
			} catch (Exception e) {
				e.printStackTrace();
				return "当前网络异常";
			}
		}

		@Override
		protected void onPostExecute(String result) {
			if (!StringUtils.isEquals(result, "获取信息成功")) {
				ToastUtils.showShortToast(BigDataMainActivity.this, result);
			} else {// 获取信息成功
				// The first period is shown and removed from the list, so the popup offers only
				// the periods that are not on screen; onRefresh then loads it.
				if (serialnoList != null && serialnoList.size() > 0) {
					time_textview.setText(serialnoList.get(0));
					serialnoList.remove(serialnoList.get(0));
					onRefresh();
				}
			}
		}
	}

	@Override
	@OnClick(value = { R.id.time_textview, R.id.bd1_linearlayout,
			R.id.bd2_linearlayout, R.id.back_imageview, R.id.advertisement_viewpager })
	public void onClick(View v) {
		// 动画效果
		switch (v.getId()) {
		// These cases are bound through the @OnClick annotation that ViewUtils.inject processes.
		case R.id.time_textview:
			initPopWindow();
			break;
		case R.id.bd1_linearlayout:
			// The other lower slot is disabled so a second swap cannot start mid-animation; the
			// animation's end handler re-enables it.
			bd2_linearlayout.setEnabled(false);
			changeLoc(2);
			// 得到imageview的位置、
			break;

		case R.id.bd2_linearlayout:
			bd1_linearlayout.setEnabled(false);
			changeLoc(3);
			break;
		case R.id.back_imageview:
			finish();
		default:
			break;
		}
	}

	/**
	 * 初始化popupwindow
	 */
	private void initPopWindow() {
		// A new popup and list are built on every click of time_textview.
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View popLayout = inflater.inflate(
				R.layout.big_data_popupwindow, null);

		ListView time_listview = (ListView) popLayout
				.findViewById(R.id.time_listview);

		// 创建popupwindow
		popupWindow = new PopupWindow(popLayout);

		popupWindow.setFocusable(true);

		// Without a period list the popup's list gets no adapter, and the height below is left
		// unset.
		if (serialnoList != null) {
			serialNoAdapter = new ArrayAdapter<String>(BigDataMainActivity.this,
					R.layout.item_big_data_popupwindow_listview,
					R.id.time_item_textview, serialnoList);

			time_listview.setAdapter(serialNoAdapter);
		}

		time_listview
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The chosen period swaps with the shown one: with A shown and the list
						// [B, C], picking C shows C and leaves [B, A]. The list always holds every
						// period except the one displayed.
						Toast.makeText(BigDataMainActivity.this,
								serialnoList.get(position), Toast.LENGTH_SHORT)
								.show();

						type = (Integer) ((ImageView) bd0_linearlayout.getTag())
								.getTag();
						listData.clear();
						String checked = serialnoList.get(position);
						serialnoList.remove(checked);
						serialnoList.add(time_textview.getText().toString());
						time_textview.setText(checked);
						serialNoAdapter.notifyDataSetChanged();

						pageNo = 0;
						// Page 0 of the newly chosen period is loaded for the current top
						// category.
						new GetFirstBigdataListTask(time_textview.getText()
								.toString(), type, 0, amountOfOnePage)
								.execute((Void) null);

						if (popupWindow.isShowing()) {
							popupWindow.dismiss();// 关闭

						} else {
							popupWindow.showAsDropDown(time_textview);

						}

					}
				});

		// 测量listview设置高度使用父布局为其计算高度
		time_listview.measure(View.MeasureSpec.UNSPECIFIED,
				View.MeasureSpec.UNSPECIFIED);
		popupWindow.setWidth(time_textview.getMeasuredWidth());
		if (serialnoList != null)
			popupWindow.setHeight(time_listview.getMeasuredHeight()
					* serialnoList.size());
		// A background drawable is set together with outside touch, so touching outside the popup
		// dismisses it.
		popupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.bg_popupwindow));
		popupWindow.setOutsideTouchable(true);
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();// 关闭

		} else {
			popupWindow.showAsDropDown(time_textview);

		}
	}

	/**
	 * 大数据listview的点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Categories 1 and 2 open the list screen and 3 opens the detail screen; any other type
		// does nothing.
		switch (type) {
		case 1:
			startActivity(BigDataListActivity.class, position);
			break;
		case 2:
			startActivity(BigDataListActivity.class, position);
			break;
		case 3:
			startActivity(BigDataDetailActivity.class, position);
			break;
		}
	}

	/**
	 * listview点击事件
	 */
	private void startActivity(Class<?> cls, int position) {
		// The list's positions run one ahead of listData, so row position 1 reads listData index
		// 0.
		Intent intent = new Intent(BigDataMainActivity.this, cls);
		intent.putExtra("name", listData.get(position - 1).get("NAME")
				.toString());
		intent.putExtra("type", type);
		intent.putExtra("ID", listData.get(position - 1).get("ID").toString());
		startActivity(intent);
	}

	/**
	 * listview刷新
	 */
	@Override
	public void onRefresh() {
		// Clears the rows and resets to page 0 before the request, because the task only appends
		// what it receives.
		listData.clear();
		pageNo = 0;
		type = (Integer) ((ImageView) bd0_linearlayout.getTag()).getTag();
		if (time_textview.getText() != null)
			new GetFirstBigdataListTask(time_textview.getText().toString(),
					type, pageNo, amountOfOnePage).execute((Void) null);
	}

	@Override
	public void onLoadMore() {
		// Increments the page before requesting, so the next page's rows are appended after those
		// already shown.
		pageNo++;
		type = (Integer) ((ImageView) bd0_linearlayout.getTag()).getTag();
		if (time_textview.getText() != null)
			new GetFirstBigdataListTask(time_textview.getText().toString(),
					type, pageNo, amountOfOnePage).execute((Void) null);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The ad pager's touch returns false so the pager still handles its own swipes; the bottom
		// layout returns true and consumes the touch. Other views fall back to the activity's
		// onTouchEvent.
		switch (v.getId()) {

		case R.id.advertisement_viewpager:
			isAD = true;
			break;
		case R.id.bottom_linearlayout:
			isAD = false;
			return true;
		default:
			return super.onTouchEvent(event);// 其他操作交给系统处理
		}

		return false;
	}

	/**
	 * Requests ad entries with the same envelope and response checks as the period task; the
	 * ADINFO list replaces imageIdList.
	 */
	class GetAdvertisementList extends AsyncTask<Void, Void, String> {

		private String requestString;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				RouteBean routeBean = new RouteBean();
				RootBean rootBean = new RootBean("BUSIINOSERVICE",
						"GETADINFO");
				EsbBean baseBean = new EsbBean(routeBean, rootBean);
				requestString = JsonUtils.createJsonString(baseBean);
				LogUtils.print(1, requestString);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		protected String doInBackground(Void... params) {
			String tempsString = null;
			Map<String, String> inMap = new HashMap<String, String>();
			inMap.put("in0", requestString);

			WebServiceUtil util = new WebServiceUtil();
			try {
				tempsString = util
						.GetString(
								"http://203.0.113.10:8080/csp/services/pics/hn12580webservice",
								"http://service.server.wap.customization.csp.example",
								"execute", inMap);
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				if (!WebServiceUtil.isExceptionGoingOn(
						BigDataMainActivity.this, tempsString)) {
					Map<String, Object> tempsMapsTemp = JsonUtils
							.getMapObj(tempsString);
					
					// 得到information
					Map<String, Object> infomationMap = JsonUtils
							.getMapObj(tempsMapsTemp.get("RESULT").toString());

					String resultcode = infomationMap.get("RESULT_CODE")
							.toString();

					String resultDesc = infomationMap.get("RESULT_DESC")
							.toString();

					if (!StringUtils.isEquals(resultcode, "0")) {
						return resultDesc;
					}
					if (tempsMapsTemp.get("ROOT") != null) {
						Map<String, Object> dataMap = JsonUtils
								.getMapObj(tempsMapsTemp.get("ROOT")
										.toString());
					
						imageIdList = JsonUtils.getListMap(dataMap.get(
								"ADINFO").toString());
					}
					LogUtils.print(1, tempsMapsTemp.toString());
				}
				return "获取信息成功";
			} catch (Exception e) {
				e.printStackTrace();
				return "当前网络异常";
			}

		}

		@Override
		protected void onPostExecute(String result) {
			if (!StringUtils.isEquals(result, "获取信息成功")) {
				ToastUtils.showShortToast(BigDataMainActivity.this, result);
			} else {// 获取信息成功
				// The size check also keeps the modulo below from dividing by zero.
				if (imageIdList != null && imageIdList.size() > 0) {// 有广告数据才去添加
					imagePagerAdapter = new ImagePagerAdapter(
							BigDataMainActivity.this, imageIdList, options)
							.setInfiniteLoop(true);
					// The adapter is set first: the pager ignores a current item set before it has one; it
					// then jumps there without scrolling.
					advertisement_viewpager.setAdapter(imagePagerAdapter);
					// Advances the banner every 6000 ms, with each page scroll stretched three
					// times.
					advertisement_viewpager.setInterval(6000);
					advertisement_viewpager.setScrollDurationFactor(3);
					// 开始滚动
					advertisement_viewpager.startAutoScroll();
					// Starts near the middle of a virtual range at an index that is a multiple of
					// the ad count, so it shows the first ad and can scroll both ways.
					// Integer.MAX_VALUE/2 is 1073741823; with 4 ads the remainder is 3, giving
					// 1073741820.
					advertisement_viewpager
							.setCurrentItem(Integer.MAX_VALUE
									/ 2
									- Integer.MAX_VALUE
									/ 2
									% ListUtils
											.getSize(imageIdList), false);
				}
			}
		}

	}

	/**
	 * Stores serialNo, type, pageNo and page size when it is constructed, so later changes to the
	 * activity's fields do not alter a request already running. Its own amountOfOnePage decides
	 * whether load-more stays enabled.
	 */
	private class GetFirstBigdataListTask extends AsyncTask<Void, Void, String> {
		private String serialNo;
		private int type;
		private int pageNo;
		private int amountOfOnePage;
		private String requestString;

		public GetFirstBigdataListTask(String serialNo, int type, int pageNo,
				int amountOfOnePage) {
			super();
			this.serialNo = serialNo;
			this.type = type;
			this.pageNo = pageNo;
			this.amountOfOnePage = amountOfOnePage;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				// One non-cancelable dialog is created on first use and reused by later loads,
				// with only its message reset.
				if (null == loadingDialog) {
					loadingDialog = new LoadingDialog(
							BigDataMainActivity.this, "正在加载，请稍后……");
					loadingDialog.setCancelable(false);
				} else {
					loadingDialog.setMessage("正在加载，请稍后……");
				}
				loadingDialog.show();
				
				RouteBean routeBean = new RouteBean();
				RootBean rootBean = new RootBean("BUSIINOSERVICE",
						"FIRSTBIGDATALIST");

				rootBean.setSERIALNO(serialNo);
				rootBean.setTYPE(String.valueOf(type));
				rootBean.setPAGENO(String.valueOf(pageNo));
				rootBean.setAMOUNTOFONEPAGE(String.valueOf(amountOfOnePage));

				EsbBean baseBean = new EsbBean(routeBean, rootBean);
				requestString = JsonUtils.createJsonString(baseBean);
				LogUtils.print(1, requestString);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		protected String doInBackground(Void... params) {
			String tempsString = null;
			// listNet is cleared at the start of each run so a failed request does not append the
			// previous page again.
			listNet = null;
			Map<String, String> inMap = new HashMap<String, String>();
			inMap.put("in0", requestString);

			WebServiceUtil util = new WebServiceUtil();
			try {
				tempsString = util
						.GetString(
								"http://203.0.113.10:8080/csp/services/pics/hn12580webservice",
								"http://service.server.wap.customization.csp.example",
								"execute", inMap);
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				if (!WebServiceUtil.isExceptionGoingOn(
						BigDataMainActivity.this, tempsString)) {
					Map<String, Object> tempsMapsTemp = JsonUtils
							.getMapObj(tempsString);
					// 得到information
					Map<String, Object> infomationMap = JsonUtils
							.getMapObj(tempsMapsTemp.get("RESULT").toString());

					String resultcode = infomationMap.get("RESULT_CODE")
							.toString();

					String resultDesc = infomationMap.get("RESULT_DESC")
							.toString();

					if (!StringUtils.isEquals(resultcode, "0")) {
						return resultDesc;
					}
					// FIRSTBIGDATAS is parsed into a list of row maps; a missing key throws and
					// yields the network-error message.
					if (tempsMapsTemp.get("ROOT") != null) {
						Map<String, Object> dataMap = JsonUtils
								.getMapObj(tempsMapsTemp.get("ROOT")
										.toString());
						listNet = JsonUtils.getListMap(dataMap
								.get("FIRSTBIGDATAS").toString());
					}
					LogUtils.print(1, tempsMapsTemp.toString());
				}
				return "获取信息成功";
			} catch (Exception e) {
				e.printStackTrace();
				return "当前网络异常";
			}
		}

		@Override
		protected void onPostExecute(String result) {
			loadingDialog.cancel();
			if (!StringUtils.isEquals(result, "获取信息成功")) {
				loadingDialog.setMessage("加载失败！");
				// On failure both pull actions are disabled, leaving the list at its current rows.
				big_data_listview.setPullLoadEnable(false);
				big_data_listview.setPullRefreshEnable(false);
				ToastUtils.showShortToast(BigDataMainActivity.this, result);
			} else {// 获取信息成功
				loadingDialog.setMessage("加载成功！");

				if (listNet != null && listNet.size() > 0) {
					listData.addAll(listNet);
					// A full page suggests more rows may exist: with 10 per page, 10 rows enable
					// load-more and 7 rows disable it.
					if (listNet.size() == amountOfOnePage) {
						big_data_listview.setPullLoadEnable(true);
					} else {
						big_data_listview.setPullLoadEnable(false);
					}
				} else {
					big_data_listview.setPullLoadEnable(false);
					ToastUtils.showShortToast(BigDataMainActivity.this, "已经没有数据了");
				}
			}
			// Runs for both success and failure, so the list redraws and both pull indicators are
			// reset whatever the outcome.
			bigDataMainAdapter.notifyDataSetChanged();
			big_data_listview.stopLoadMore();
			big_data_listview.stopRefresh();
		}
	}
}
