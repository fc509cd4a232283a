/*
 * Shows traffic-violation query results for either a vehicle or a driving licence, and lets the
 * user switch between the two, pull to refresh, or move on to the login, VIP, rebinding and query
 * screens. onCreate injects the views, then initData reads the "WHICH_SHOW" bundle or, without
 * one, the logged-in user's cached vehicle binding, and starts one of two AsyncTasks. Each task
 * builds a JSON request on the UI thread, calls the web service in the background and fills shared
 * fields (list, licenceCreditString) that its onPostExecute puts on screen. resultType (-1
 * vehicle, 1 licence) is the shared mode flag, and changeLayoutView must follow every change to it
 * so that the title text, which the refresh runnable reads, stays in step. Screens launched from
 * here report back through onActivityResult by request code.
 */
package com.hw.sotv.home.main.activity.violated;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hw.common.constants.CacheBean;
import com.hw.common.parser.json.JsonUtils;
import com.hw.common.utils.GuidHandTool;
import com.hw.common.utils.LogUtils;
import com.hw.common.utils.StringUtils;
import com.hw.common.utils.ToastUtils;
import com.hw.common.view.sticklistheaders.StickyListHeadersListView;
import com.hw.common.view.widget.LoadingDialog;
import com.hw.common.webservice.WebServiceUtil;
import com.hw.sotv.R;
import com.hw.sotv.base.BaseActivity;
import com.hw.sotv.base.BaseBackActivity;
import com.hw.sotv.home.bean.EsbBean;
import com.hw.sotv.home.bean.RootBean;
import com.hw.sotv.home.bean.RouteBean;
import com.hw.sotv.home.login.activity.LoginActivity2;
import com.hw.sotv.home.main.activity.updatevip.JoinVipActivity;
import com.hw.sotv.home.main.activity.vipcall.VipChangeBindingInfoActivity;
import com.hw.sotv.home.main.adapter.violated.ResultViolatedListAdapter;
import com.hw.sotv.home.main.entity.LicenceBindingCacheEntity;
import com.hw.sotv.home.main.entity.NormalCarBindingInfoCacheEntity;
import com.hw.sotv.home.main.entity.ViolatedCacheEntity;
import com.hw.sotv.home.main.entity.VipCarBindingInfoCacheEntity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 违章查询结果界面
 * 
 */
public class ResultViolatedActivity extends BaseBackActivity implements SwipeRefreshLayout.OnRefreshListener {
	/**
	 * Sticky-header list that gets one row per parsed vehicle violation; it receives an adapter
	 * only after a successful vehicle query, and only while it reports VISIBLE.
	 */
	@ViewInject(R.id.sticky_list_headers_listview)
	private StickyListHeadersListView sticky_list_headers_listview;

	/**
	 * Tapping it makes queryOnClick finish the activity.
	 */
	@ViewInject(R.id.back_button)
	private Button back_button;
	/** 车辆或驾驶证查询ImageView */
	@ViewInject(R.id.violated_ic_imageview)
	private ImageView violated_ic_imageview;
	/** 车辆或驾驶证查询TextView */
	@ViewInject(R.id.violated_count_title_textview)
	private TextView violated_count_title_textview;
	/** 车辆违章条数 */
	@ViewInject(R.id.violated_count_textview)
	private TextView violated_count_textview;
	/** 车辆违章条数 或 驾驶证累计分数 */
	@ViewInject(R.id.violated_count_textview2)
	private TextView violated_count_textview2;
	/**
	 * Tappable area handled in queryOnClick that leads to the rebinding or query screen for
	 * another vehicle or licence; initView also hands it to GuidHandTool.
	 */
	@ViewInject(R.id.hollow_circle_linearlayout)
	private LinearLayout hollow_circle_linearlayout;
	/** VIP车辆违章列表所在的刷新布局 */
	@ViewInject(R.id.sticky_list_headers_swipe_refresh_layout)
	private SwipeRefreshLayout sticky_list_headers_swipe_refresh_layout;
	/** 普通结果所在的刷新布局 */
	@ViewInject(R.id.normal_result_swipe_refresh_layout)
	private SwipeRefreshLayout normal_result_swipe_refresh_layout;

	/**
	 * Main-thread handler used only to delay mRefreshDone; onDestroy removes any post still
	 * pending on it.
	 */
	private Handler mHandler = new Handler();

	/** 查询结果显示:-1---车辆查询 1---驾照查询 */
	private int resultType;
	/** 查询的类型 1------车辆识别代号 2------发动机号码 */
	private String carQueryTypeString = "";
	/** 车辆号牌号码 */
	private String carRegionNumString = "";
	/** 车架号或发动机号后四位代码 */
	private String backFourCodeString = "";
	/** 车辆类型 */
	private String carTypeString = "01";

	/** 驾驶证姓名 */
	private String licenceNameString;
	/** 驾驶证档案编号 */
	private String licenceRecordCodeString;
	/** 驾驶证号 */
	private String licenceNumberString;

	/** 第一次读取车辆或驾照标识符 */
	private boolean isFirstLoadCar = true;
	/**
	 * Turned false only after a query of that kind succeeds. While true, switching into that mode
	 * runs the query again; once false, the switch reuses list or licenceCreditString. initData
	 * resets both flags to true.
	 */
	private boolean isFirstLoadLicense = true;

	/**
	 * Each task's onPreExecute assigns a new dialog here, and the task's later setMessage and
	 * cancel calls go through this field, so they act on whichever dialog was created last.
	 */
	private LoadingDialog loadingDialog;
	private ResultViolatedListAdapter resultViolatedListAdapter;
	private NormalCarBindingInfoCacheEntity normalCarBindingInfoCacheEntity;
	private VipCarBindingInfoCacheEntity vipCarBindingInfoCacheEntity;
	private LicenceBindingCacheEntity violatedLicenceBindingCacheEntity;
	/**
	 * Vehicle violations parsed by QueryVioatedTask. A new list is assigned on the background
	 * thread during each successful parse and read on the UI thread afterwards, including by the
	 * mode switch once isFirstLoadCar is false.
	 */
	private List<ViolatedCacheEntity> list;
	/** 示例结果字符串 */
	private String tempResultString = "{\"ROOT\":{\"PAYFORIDS\":[{\"ID\":\"2014-03-1014: 36: 00\"},{\"ID\":\"2014-03-0309: 26: 00\"},{\"ID\":\"2014-01-0209: 26: 00\"}],"
			+ "\"ISVIP\":\"0\",\"CPHM\":\"豫A00000\",\"CPZL\":\"02\",\"FWFINFOS\":["
			+ "{\"JKBZ\":\"0\",\"WFXW\":\"违反禁令标志指示\",\"ISNEW\":\"1\",\"WFSJ\":\"2014-05-1819: 46: 01\",\"FKJE\":\"0\",\"WFTP\":\"http: //203.0.113.10: 8866/fileserver1/4101877903761635.jpg\",\"WFDD\":\"商城路(未来路至东明路)\"},"
			+ "{\"JKBZ\":\"0\",\"WFXW\":\"机动车不走机动车道\",\"ISNEW\":\"1\",\"WFSJ\":\"2014-02-2616: 01: 06\",\"FKJE\":\"0\",\"WFTP\":\"http: //203.0.113.10: 8866/fileserver1/4101877903558953.jpg\",\"WFDD\":\"兴华南街（兴华南街与淮河东路交叉口北口）\"},"
			+ "{\"JKBZ\":\"0\",\"WFXW\":\"机动车不走机动车道\",\"ISNEW\":\"1\",\"WFSJ\":\"2014-02-2616: 01: 06\",\"FKJE\":\"0\",\"WFTP\":\"http: //203.0.113.10: 8866/fileserver1/4101877903558953.jpg\",\"WFDD\":\"兴华南街（兴华南街与淮河东路交叉口北口）\"},"
			+ "{\"JKBZ\":\"0\",\"WFXW\":\"机动车不走机动车道\",\"ISNEW\":\"1\",\"WFSJ\":\"2014-02-2616: 01: 06\",\"FKJE\":\"0\",\"WFTP\":\"http: //203.0.113.10: 8866/fileserver1/4101877903558953.jpg\",\"WFDD\":\"兴华南街（兴华南街与淮河东路交叉口北口）\"},"
			+ "{\"JKBZ\":\"0\",\"WFXW\":\"机动车不走机动车道\",\"ISNEW\":\"1\",\"WFSJ\":\"2014-01-2616: 01: 06\",\"FKJE\":\"0\",\"WFTP\":\"http: //203.0.113.10: 8866/fileserver1/4101877903558953.jpg\",\"WFDD\":\"兴华南街（兴华南街与淮河东路交叉口北口）\"},"
			+ "{\"JKBZ\":\"0\",\"WFXW\":\"机动车不走机动车道\",\"ISNEW\":\"1\",\"WFSJ\":\"2014-01-2616: 01: 06\",\"FKJE\":\"0\",\"WFTP\":\"http: //203.0.113.10: 8866/fileserver1/4101877903558953.jpg\",\"WFDD\":\"兴华南街（兴华南街与淮河东路交叉口北口）\"},"
			+ "{\"JKBZ\":\"0\",\"WFXW\":\"机动车不走机动车道\",\"ISNEW\":\"1\",\"WFSJ\":\"2014-01-2616: 01: 06\",\"FKJE\":\"0\",\"WFTP\":\"http: //203.0.113.10: 8866/fileserver1/4101877903558953.jpg\",\"WFDD\":\"兴华南街（兴华南街与淮河东路交叉口北口）\"}]},"
			+ "\"ROUTE\":{\"VERSION\":\"2.0\",\"SYSSIGN\":\"993C1A24E50FB43C1BA5089586F08744\",\"TIME\":\"2014-12-26 20:04:05\",\"TRANSID\":\"20131228122356123569\",\"SERVCODE\":\"12580WAP\",\"SENDER\":\"12580\",\"MAGTYPE\":\"response\",\"RECEIVER\":\"12580WAP\"},"
			+ "\"RESULT\":{\"RESULT_CODE\":\"0\",\"RESULT_DESC\":\"查询成功\",\"RESULT_NUM\":\"2\"}}";
	/** 累计分数 */
	private String licenceCreditString;

	/**
	 * 下拉刷新后重新查询
	 */
	private final Runnable mRefreshDone = new Runnable() {
		// Picks the query to rerun by comparing the title text with the two strings
		// changeLayoutView sets, so it follows the mode shown on screen; any other title starts
		// nothing.
		@Override
		public void run() {
			String titleString = violated_count_title_textview.getText().toString();
			if (titleString.equals("车辆违章条数")) {
				new QueryVioatedTask(false).execute((Void) null); // 后台查询违章信息
			}
			if (titleString.equals("驾驶证违章条数")) {
				new QueryDrivingLicenceTask().execute((Void) null); // 后台查询违章信息
			}

			// Both swipe spinners stop at once, before the query finishes; the task's own loading
			// dialog shows progress instead.
			sticky_list_headers_swipe_refresh_layout.setRefreshing(false);
			normal_result_swipe_refresh_layout.setRefreshing(false);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_result_violated);

		// initView must run first, because it injects the fields that initData (through
		// changeLayoutView) and initListener dereference.
		initView();
		initData();
		initListener();
	}

	@Override
	public void initView() {
		// Fills every @ViewInject field and binds queryOnClick to the @OnClick ids; until this
		// runs those fields are null.
		ViewUtils.inject(this);

		GuidHandTool.setGuidHand(this, hollow_circle_linearlayout, R.string.tip3, "ccbd");

		// Both layouts get the same four colours, since changeLayoutView keeps only one of them
		// visible at a time.
		sticky_list_headers_swipe_refresh_layout.setColorScheme(R.color.color1, R.color.color2, R.color.color3, R.color.color4);
		normal_result_swipe_refresh_layout.setColorScheme(R.color.color1, R.color.color2, R.color.color3, R.color.color4);
	}

	@Override
	public void initData() {
		/** 从上个界面中获取Intent */
		Bundle mBundle = getIntent().getBundleExtra("WHICH_SHOW");
		// Both flags are reset so that the first switch into either mode queries again.
		isFirstLoadCar = true;
		isFirstLoadLicense = true;
		// The bundle decides the mode. -1 takes the plate number, query type and four-character
		// code; 1 takes the name, licence number and record code; any other value changes nothing
		// and starts no query.
		if (mBundle != null) {
			switch (mBundle.getInt("WHICH_SHOW")) {
				case -1: // 车辆查询
					resultType = -1;
					carQueryTypeString = mBundle.getString("carQueryTypeString");
					carRegionNumString = mBundle.getString("carRegionNumString");
					backFourCodeString = mBundle.getString("backFourCodeString");

					// The layout is switched before the task starts so that the title matches what
					// mRefreshDone looks for and the list visibility is settled when onPostExecute
					// checks it.
					changeLayoutView(resultType);
					new QueryVioatedTask(false).execute((Void) null); // 后台查询违章信息
					break;
				case 1: // 驾照查询
					resultType = 1;
					licenceNameString = mBundle.getString("licenceNameString");
					licenceNumberString = mBundle.getString("licenceNumberString");
					licenceRecordCodeString = mBundle.getString("licenceRecordCodeString");

					changeLayoutView(resultType);
					new QueryDrivingLicenceTask().execute((Void) null); // 后台查询违章信息
					break;
				default:
					break;
			}
		} else {
			// 默认界面
			resultType = -1;
			changeLayoutView(resultType);

			// Without a bundle the screen needs a bound vehicle for the logged-in user. When
			// initBindingCarVariable returns false (guest, no row, or an exception), the activity
			// closes instead of querying with empty fields.
			if(initBindingCarVariable()){
				new QueryVioatedTask(false).execute((Void) null); // 后台查询违章信息
			}else{
				finish();
			}
		}
	}

	/**
	 * This activity is the listener for both swipe layouts, so a pull on either one reaches
	 * refresh().
	 */
	@Override
	public void initListener() {
		sticky_list_headers_swipe_refresh_layout.setOnRefreshListener(this);
		normal_result_swipe_refresh_layout.setOnRefreshListener(this);
	}

	@Override
	protected void onDestroy() {
		BaseActivity.activityList.remove(this);
		// Drops a pending mRefreshDone, so a pull made less than 2000 ms ago does not start a task
		// after the activity is gone.
		mHandler.removeCallbacks(mRefreshDone);
		super.onDestroy();
	}

	/**
	 * Request codes used here and handled in onActivityResult: 7 login, 13 join VIP, 37 VIP
	 * rebinding, 39 query screen.
	 */
	@OnClick({ R.id.back_button, R.id.violated_count_title_textview, R.id.violated_count_textview2, R.id.hollow_circle_linearlayout })
	private void queryOnClick(View v) {
		Intent tempIntent = new Intent();
		Bundle tempBundle = new Bundle();
		switch (v.getId()) {
			case R.id.back_button:
				finish();
				break;
			// Tapping the title toggles between vehicle and licence mode. In licence mode, a user
			// who is not logged in is first sent to login (request 7).
			case R.id.violated_count_title_textview:
				// 是否登录
				if (resultType == 1 && !CacheBean.getInstance(ResultViolatedActivity.this).isLoginYet()) {
					tempIntent.setClass(this, LoginActivity2.class);
					startActivityForResult(tempIntent, 7);
				} else {
					// 判断转向哪个界面
					switch (-resultType) {
						// The switch is on -resultType, so case -1 runs when licence mode
						// (resultType 1) is showing and moves to vehicle mode. Case 1 handles the
						// opposite move.
						case -1:
							// 车辆违章
							if (initBindingCarVariable()) {
								// The vehicle query runs the first time. Afterwards the counts
								// come from list, which is non-null because isFirstLoadCar turns
								// false only after a successful parse has assigned it.
								if (isFirstLoadCar) {
									new QueryVioatedTask(false).execute((Void) null);
								} else {
									violated_count_textview.setText(String.valueOf(list.size()));
									violated_count_textview2.setText(String.valueOf(list.size()));
								}
								// Negation flips the mode: 1 becomes -1 here, and -1 becomes 1 in
								// the licence case below.
								resultType = -resultType;
								changeLayoutView(resultType);
							} else {
								// 没有绑定
								if (CacheBean.getInstance(context).isLoginYet()
										&& CacheBean.getInstance(context).getIsVipsString().equals("1")) {
									// -resultType is -1 here, so the rebinding screen is asked for
									// vehicle data.
									tempBundle.putInt("VIOLATED_TYPE", -resultType);
									tempIntent.putExtra("VIOLATED_RESULT", tempBundle);
									tempIntent.setClass(application, VipChangeBindingInfoActivity.class); // 修改绑定信息
									startActivityForResult(tempIntent, 37);
								} else {
									// Users who are not VIP go to the query screen in vehicle
									// mode; its answer returns through request 39.
									tempBundle.putInt("WHICH_SHOW", -1);
									tempBundle.putBoolean("NEED_NEW_START", false); // 是否需要打开新的Activity
									tempIntent.putExtra("WHICH_SHOW", tempBundle);
									tempIntent.setClass(this, QueryViolatedActivity.class); // 查询界面
									startActivityForResult(tempIntent, 39);
								}
							}
							break;
						// Reached from vehicle mode (resultType -1). It needs a cached licence
						// binding; otherwise the same rebinding or query-screen fallback is used,
						// with target mode 1.
						case 1:
							// 驾照查询
							if (initBindingLicenseVariable()) {
								if (isFirstLoadLicense) {
									new QueryDrivingLicenceTask().execute((Void) null);
								} else {
									// Only the accumulated score from the last licence query is
									// shown again; violated_count_textview is hidden in licence
									// mode.
									violated_count_textview2.setText(licenceCreditString);
								}
								resultType = -resultType;
								changeLayoutView(resultType);
							} else {
								// 没有绑定
								if (CacheBean.getInstance(context).isLoginYet()
										&& CacheBean.getInstance(context).getIsVipsString().equals("1")) {
									// -resultType is 1 here, so the rebinding screen is asked for
									// licence data.
									tempBundle.putInt("VIOLATED_TYPE", -resultType);
									tempIntent.putExtra("VIOLATED_RESULT", tempBundle);
									tempIntent.setClass(application, VipChangeBindingInfoActivity.class); // 修改绑定信息
									startActivityForResult(tempIntent, 37);
								} else {
									tempBundle.putInt("WHICH_SHOW", 1);
									tempBundle.putBoolean("NEED_NEW_START", false); // 是否需要打开新的Activity
									tempIntent.putExtra("WHICH_SHOW", tempBundle);
									tempIntent.setClass(this, QueryViolatedActivity.class); // 查询界面
									startActivityForResult(tempIntent, 39);
								}
							}
							break;
						default:
							break;
					}
				}
				break;
			case R.id.violated_count_textview2:
				// Acts only in vehicle mode and only when the cached VIP flag is exactly "0"; with
				// any other flag value the tap does nothing.
				if (resultType == -1 && CacheBean.getInstance(context).getIsVipsString().equals("0")) {
					// 开通VIP
					tempIntent.setClass(application, JoinVipActivity.class); // 加入VIP界面
					startActivityForResult(tempIntent, 13);
				}
				break;
			// Logged-in VIP users go to rebinding (37) and other logged-in users to the query
			// screen for a result (39). Guests get the query screen as a plain start and this
			// activity finishes, so nothing comes back here.
			case R.id.hollow_circle_linearlayout:
				// 其他车辆
				if (CacheBean.getInstance(context).isLoginYet() && CacheBean.getInstance(context).getIsVipsString().equals("1")) {
					tempBundle.putInt("VIOLATED_TYPE", resultType);
					tempIntent.putExtra("VIOLATED_RESULT", tempBundle);
					tempIntent.setClass(application, VipChangeBindingInfoActivity.class); // 修改绑定信息
					startActivityForResult(tempIntent, 37);
				} else {
					if (CacheBean.getInstance(context).isLoginYet()) {
						// Unlike the title toggle, this passes the current resultType, so the
						// query screen opens in the mode already shown.
						tempBundle.putInt("WHICH_SHOW", resultType);
						tempBundle.putBoolean("NEED_NEW_START", false); // 是否需要打开新的Activity
						tempIntent.putExtra("WHICH_SHOW", tempBundle);
						tempIntent.setClass(this, QueryViolatedActivity.class); // 查询界面
						startActivityForResult(tempIntent, 39);
					} else {
						tempBundle.putInt("WHICH_SHOW", resultType);
						tempBundle.putBoolean("NEED_NEW_START", false); // 是否需要打开新的Activity
						tempIntent.putExtra("WHICH_SHOW", tempBundle);
						tempIntent.setClass(this, QueryViolatedActivity.class); // 查询界面
						startActivity(tempIntent);
						finish();
					}
				}
				break;
			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled; a cancelled screen leaves this one unchanged.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				// Successful rebinding (37) or joining VIP (13) closes this screen.
				case 37: // 结束当前界面
					finish();
					break;
				case 13: // 结束当前界面
					finish();
					break;
				case 39: // 查询界面返回
					// Mirrors initData: the returned bundle restores the query fields and reruns
					// the matching query. data is dereferenced directly, so the query screen must
					// return an Intent together with RESULT_OK.
					Bundle bundle = data.getBundleExtra("WHICH_SHOW");
					if (bundle != null) {
						// 还原数据
						switch (bundle.getInt("WHICH_SHOW")) {
							case -1: // 车辆查询
								resultType = -1;
								carQueryTypeString = bundle.getString("carQueryTypeString");
								carRegionNumString = bundle.getString("carRegionNumString");
								backFourCodeString = bundle.getString("backFourCodeString");

								changeLayoutView(resultType);
								new QueryVioatedTask(false).execute((Void) null); // 后台查询违章信息
								break;
							case 1: // 驾照查询
								resultType = 1;
								licenceNameString = bundle.getString("licenceNameString");
								licenceNumberString = bundle.getString("licenceNumberString");
								licenceRecordCodeString = bundle.getString("licenceRecordCodeString");

								changeLayoutView(resultType);
								new QueryDrivingLicenceTask().execute((Void) null); // 后台查询违章信息
								break;
							default:
								break;
						}
					} else {
						// Without a returned bundle the cached vehicle binding is used, and if
						// there is none the screen closes.
						resultType = -1;
						changeLayoutView(resultType);

						if(initBindingCarVariable()){
							new QueryVioatedTask(false).execute((Void) null); // 后台查询违章信息
						}else{
							finish();
						}
					}
					break;
				case 7: // 从登陆界面返回
					// After a successful login this screen closes instead of retrying licence
					// mode.
					if (CacheBean.getInstance(ResultViolatedActivity.this).isLoginYet()) {
						finish();
					}

					LogUtils.print(1, "从登陆界面返回");
					break;
				default:
					break;
			}
		}
		// super is called for every result, whether handled here or not.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/***************************************************************************************
	 * 切换视图
	 * 
	 * @param viewType
	 */
	private void changeLayoutView(int viewType) {
		// -1 is vehicle mode: logged-in VIP users get the sticky list and the plain count, and
		// everyone else gets the normal layout with that count INVISIBLE, so its space is kept. 1
		// is licence mode, which always uses the normal layout. Any other value leaves the views
		// untouched.
		switch (viewType) {
			case -1: {
				// mRefreshDone compares against these exact title strings, so a change here must
				// also be made there.
				violated_count_title_textview.setText("车辆违章条数");
				violated_ic_imageview.setBackgroundResource(R.drawable.ic_white_car);
				// VIP显示结果
				if (CacheBean.getInstance(context).isLoginYet() && CacheBean.getInstance(context).getIsVipsString().equals("1")) {
					sticky_list_headers_swipe_refresh_layout.setVisibility(View.VISIBLE);
					normal_result_swipe_refresh_layout.setVisibility(View.GONE);

					violated_count_textview.setVisibility(View.VISIBLE);
				} else {
					sticky_list_headers_swipe_refresh_layout.setVisibility(View.GONE);
					normal_result_swipe_refresh_layout.setVisibility(View.VISIBLE);

					violated_count_textview.setVisibility(View.INVISIBLE);
				}
				break;
			}
			case 1: {
				violated_count_title_textview.setText("驾驶证违章条数");
				violated_ic_imageview.setBackgroundResource(R.drawable.ic_white_license);

				// 显示结果
				sticky_list_headers_swipe_refresh_layout.setVisibility(View.GONE);
				normal_result_swipe_refresh_layout.setVisibility(View.VISIBLE);
				violated_count_textview.setVisibility(View.INVISIBLE);
				break;
			}
			default:
				break;
		}
	}

	/***************************************************************************************
	 * 初始化车辆绑定信息变量 result==true----请求成功
	 * 
	 * @return 成功或失败
	 */
	private boolean initBindingCarVariable() {
		boolean result = false;
		try {
			// Guests get false without any change to the query fields.
			if (CacheBean.getInstance(ResultViolatedActivity.this).isLoginYet()) {
				if (CacheBean.getInstance(ResultViolatedActivity.this).getIsVipsString().equals("1")) {
					// The VIP branch has no null check: a missing row throws inside the try, and
					// the catch turns that into false.
					vipCarBindingInfoCacheEntity = dbUtils.findFirst(Selector.from(VipCarBindingInfoCacheEntity.class).where("phonenumber", "=",
							CacheBean.getInstance(application).getPhoneNumString()));

					carRegionNumString = vipCarBindingInfoCacheEntity.getVehicleno();
					// A frame number wins over an engine number: a frame number gives type "1",
					// otherwise an engine number gives type "2". If both are blank,
					// carQueryTypeString and backFourCodeString keep their earlier values and the
					// result is still true.
					if (StringUtils.isBlank(vipCarBindingInfoCacheEntity.getVehicleframeno())) {
						if (!StringUtils.isBlank(vipCarBindingInfoCacheEntity.getEngineno())) {
							carQueryTypeString = "2";
							backFourCodeString = vipCarBindingInfoCacheEntity.getEngineno();
						}
					} else {
						carQueryTypeString = "1";
						backFourCodeString = vipCarBindingInfoCacheEntity.getVehicleframeno();
					}

					result = true;
				} else {
					normalCarBindingInfoCacheEntity = dbUtils.findFirst(Selector.from(NormalCarBindingInfoCacheEntity.class).where("phonenumber",
							"=", CacheBean.getInstance(application).getPhoneNumString()));

					// 数据不存在
					if (normalCarBindingInfoCacheEntity == null || StringUtils.isBlank(normalCarBindingInfoCacheEntity.getVehicleno())) {
						result = false;
					} else {
						carRegionNumString = normalCarBindingInfoCacheEntity.getVehicleno();
						if (StringUtils.isBlank(normalCarBindingInfoCacheEntity.getVehicleframeno())) {
							if (!StringUtils.isBlank(normalCarBindingInfoCacheEntity.getEngineno())) {
								carQueryTypeString = "2";
								backFourCodeString = normalCarBindingInfoCacheEntity.getEngineno();
							}
						} else {
							carQueryTypeString = "1";
							backFourCodeString = normalCarBindingInfoCacheEntity.getVehicleframeno();
						}

						result = true;
					}
				}
			}
		} catch (Exception e) {
			// Database or cache failures are swallowed and reported as not bound.
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	/***************************************************************************************
	 * 初始化驾驶证信息变量 result==true----请求成功
	 * 
	 * @return 成功或失败
	 */
	private boolean initBindingLicenseVariable() {
		boolean result = false;
		try {
			// Succeeds only for a logged-in user with a cached row whose licence number is not
			// blank; the name and record code are copied even if they are blank.
			if (CacheBean.getInstance(ResultViolatedActivity.this).isLoginYet()) {
				violatedLicenceBindingCacheEntity = dbUtils.findFirst(Selector.from(LicenceBindingCacheEntity.class).where("phonenumber", "=",
						CacheBean.getInstance(application).getPhoneNumString()));

				// 数据不存在
				if (violatedLicenceBindingCacheEntity == null || StringUtils.isBlank(violatedLicenceBindingCacheEntity.getLicenceno())) {
					result = false;
				} else {
					licenceNameString = violatedLicenceBindingCacheEntity.getName();
					licenceNumberString = violatedLicenceBindingCacheEntity.getLicenceno();
					licenceRecordCodeString = violatedLicenceBindingCacheEntity.getDabh();

					result = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	/***************************************************************************************
	 * 查询车辆违章信息
	 */
	private class QueryVioatedTask extends AsyncTask<Void, Void, String> {

		/**
		 * Parse results filled in doInBackground. violatedList starts empty, so a reply without
		 * FWFINFOS gives a count of 0 in onPostExecute.
		 */
		Map<String, Object> map = null;
		Map<String, Object> routeMap = null;
		Map<String, Object> resultMap = null;
		Map<String, Object> rootMap = null;
		List<Map<String, Object>> payForIDList = null;
		List<Map<String, Object>> violatedList = new ArrayList<Map<String, Object>>();

		private boolean isHaveCache;
		/**
		 * Built on the UI thread in onPreExecute and sent by doInBackground; it stays null if
		 * building the request throws.
		 */
		private String requestString;

		/**
		 * 构造方法
		 * 
		 * @param isHaveCache
		 *            是否读取缓存
		 */
		public QueryVioatedTask(boolean isHaveCache) {
			this.isHaveCache = isHaveCache;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// The user cannot cancel the dialog, and showing it is skipped once the activity is
			// finishing.
			loadingDialog = new LoadingDialog(ResultViolatedActivity.this, "正在查询,请稍后……");
			loadingDialog.setCancelable(false);
			if (!isFinishing())
				loadingDialog.show();
			try {
				RouteBean routeBean = new RouteBean();
				RootBean rootBean = new RootBean("JTMSSERVICE", "QUERYTPSINFO");

				/** 终端 */
				rootBean.setCHANNEL("6");
				/** 用户手机号码 */
				rootBean.setMOBILENO(CacheBean.getInstance(ResultViolatedActivity.this).getPhoneNumString());
				/** 会话ID */
				rootBean.setSESSIONID(CacheBean.getInstance(ResultViolatedActivity.this).getSessionIDString());
				/** 操作类型：1--根据车牌号+车架号或车牌号+发动机号码查询 2--驾驶证号查询 */
				rootBean.setOPERATECODE("1");
				/** 查询的类型：1--车辆识别代号 2--发动机号码 */
				rootBean.setCARQUERYTYPE(carQueryTypeString);
				/** 车辆号牌号码 */
				rootBean.setVEHICLENO(carRegionNumString);
				/** 驾驶员查询类型 */
				rootBean.setDRIVERQUERYTYPE("");

				/** 车架号或发动机号后四位代码 */
				if (carQueryTypeString.equals("1")) {
					// Exactly one of the two code fields carries backFourCodeString, chosen by
					// carQueryTypeString; for any other type, such as the initial "", neither
					// field is set.
					rootBean.setENGINENO("");
					rootBean.setVEHICLEFRAMENO(backFourCodeString);
				} else if (carQueryTypeString.equals("2")) {
					rootBean.setENGINENO(backFourCodeString);
					rootBean.setVEHICLEFRAMENO("");
				}

				/** 车辆类型 */
				rootBean.setCARTYPE(carTypeString);
				/** 档案编号 */
				rootBean.setDABH("");
				/** 驾驶证号 */
				rootBean.setDRIVERNO("");
				/** 姓名 */
				rootBean.setDRIVERNAME("");
				/** 不处理的记录编号列表 */
				ArrayList<Map<String, Object>> OLDIDS = new ArrayList<Map<String, Object>>();
				rootBean.setOLDIDS(OLDIDS);

				EsbBean esbBean = new EsbBean(routeBean, rootBean);
				// Serialised here on the UI thread, so doInBackground only has to send the string
				// as parameter in0.
				requestString = JsonUtils.createJsonString(esbBean);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected String doInBackground(Void... params) {
			String resultString = null;

			Map<String, String> seMap = new HashMap<String, String>();
			seMap.put("in0", requestString);

			WebServiceUtil webServiceUtil = new WebServiceUtil();
			try {
				// A failed call leaves resultString null, and isExceptionGoingOn then decides
				// whether the reply is usable.
				resultString = webServiceUtil.GetString("http://203.0.113.20:8080/csp/services/pics/hn12580webservice",
						"http://service.server.wap.customization.csp.example", "execute", seMap);
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			try {
				if (!WebServiceUtil.isExceptionGoingOn(ResultViolatedActivity.this, resultString)) {
					map = JsonUtils.getMapObj(resultString);

					// The reply must hold RESULT with RESULT_CODE and RESULT_DESC. A missing key
					// throws a NullPointerException, which the catch below turns into the network
					// message.
					resultMap = JsonUtils.getMapObj(map.get("RESULT").toString());
					String resultCode = resultMap.get("RESULT_CODE").toString();
					String resultDesc = resultMap.get("RESULT_DESC").toString();
					// Only code "0" goes on to parse ROOT; any other code returns the server's
					// description, which onPostExecute shows as a toast.
					if (StringUtils.isEquals(resultCode, "0")) {
						rootMap = JsonUtils.getMapObj(map.get("ROOT").toString());

						payForIDList = JsonUtils.getListMap(rootMap.get("PAYFORIDS").toString());
						rootMap.get("ISVIP").toString();

						// A new list is assigned before parsing, so rows from an earlier query are
						// not kept.
						list = new ArrayList<ViolatedCacheEntity>();
						if (rootMap.get("FWFINFOS") != null) {
							violatedList = JsonUtils.getListMap(rootMap.get("FWFINFOS").toString());
							for (Map<String, Object> xMap : violatedList) {
								String wfsj = xMap.get("WFSJ").toString();

								// Example: "2015-07-09 08:30:00" splits into "2015-07-09" and
								// "08:30:00", then into year, month, day and hour, minute, second.
								// That gives month 7, the label "2015-07月" and the display time
								// "07/09\n08:30". A WFSJ without a space throws here and ends as
								// the network message.
								String[] arrayDate1 = wfsj.split(" ");
								String[] arrayDate2 = arrayDate1[0].split("-");
								String[] arrayDate3 = arrayDate1[1].split(":");

								// Integer.parseInt turns "07" into 7, while date1 keeps the
								// zero-padded text for the label.
								int month = Integer.parseInt(arrayDate2[1]);
								String date1 = arrayDate2[0] + "-" + arrayDate2[1] + "月";
								String date2 = arrayDate2[1] + "/" + arrayDate2[2] + "\n" + arrayDate3[0] + ":" + arrayDate3[1];

								ViolatedCacheEntity violatedCacheEntity = new ViolatedCacheEntity(month, date1);

								violatedCacheEntity.setJkbz(xMap.get("JKBZ").toString());
								violatedCacheEntity.setWfxw(xMap.get("WFXW").toString());
								violatedCacheEntity.setIsnew(xMap.get("ISNEW").toString());
								violatedCacheEntity.setWfsj(date2);
								violatedCacheEntity.setFkje(xMap.get("FKJE").toString());
								// WFTP is cast instead of converted with toString, so it may be
								// absent; every other key must be present or the row throws.
								violatedCacheEntity.setWftp((String) xMap.get("WFTP"));
								violatedCacheEntity.setWfdd(xMap.get("WFDD").toString());

								list.add(violatedCacheEntity);
							}
						}

						// This literal is the success marker compared in onPostExecute, and the
						// two must match exactly.
						resultString = "获取信息成功";
					} else {
						resultString = resultDesc;
					}
					LogUtils.print(1, map.toString());
				} else {
					resultString = "当前网络异常";
				}
			} catch (Exception e) {
				e.printStackTrace();
				resultString = "当前网络异常";
			}
			return resultString;
		}

		@Override
		protected void onPostExecute(String result) {
			// On success the caller's result is set to OK, isFirstLoadCar is cleared and a new
			// adapter is built over list.
			if (StringUtils.isEquals(result, "获取信息成功")) {
				setResult(Activity.RESULT_OK);
				isFirstLoadCar = false;

				loadingDialog.setMessage("查询成功");
				loadingDialog.cancel();

				resultViolatedListAdapter = new ResultViolatedListAdapter(ResultViolatedActivity.this, sticky_list_headers_listview, list);
				if (sticky_list_headers_listview.getVisibility() == View.VISIBLE)
					sticky_list_headers_listview.setAdapter(resultViolatedListAdapter); // 读取ListView
				// Both counters show violatedList.size(), which equals list.size() because each
				// parsed entry adds one row.
				violated_count_textview.setText(String.valueOf(violatedList.size()));
				violated_count_textview2.setText(String.valueOf(violatedList.size()));
			} else {
				loadingDialog.cancel();
				ToastUtils.showShortToast(ResultViolatedActivity.this, result);
			}
		}

	}

	/***************************************************************************************
	 * 查询驾驶证违章信息
	 */
	private class QueryDrivingLicenceTask extends AsyncTask<Void, Void, String> {
		/**
		 * Request JSON built in onPreExecute and sent in doInBackground; it stays null if building
		 * throws.
		 */
		private String requestString;
		private String driverNameString;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			try {
				// Here the dialog set-up sits inside the try, so a failure while building the
				// request cancels the dialog at once.
				loadingDialog = new LoadingDialog(ResultViolatedActivity.this, "正在查询,请稍后……");
				loadingDialog.setCancelable(false);
				if (!isFinishing())
					loadingDialog.show();

				RouteBean routeBean = new RouteBean();
				RootBean rootBean = new RootBean("JTMSSERVICE", "QUERYTPSINFO");

				/** 终端 */
				rootBean.setCHANNEL("6");
				/** 用户手机号码 */
				rootBean.setMOBILENO(CacheBean.getInstance(application).getPhoneNumString());
				/** 会话ID */
				rootBean.setSESSIONID(CacheBean.getInstance(application).getSessionIDString());
				/** 操作类型：1--根据车牌号+车架号或车牌号+发动机号码查询 2--驾驶证号查询 */
				rootBean.setOPERATECODE("2");
				/** 查询的类型：1--车辆识别代号 2--发动机号码 */
				rootBean.setCARQUERYTYPE("");
				/** 车辆号牌号码 */
				rootBean.setVEHICLENO("");

				/** 车架号或发动机号后四位代码 */
				rootBean.setENGINENO("");
				rootBean.setVEHICLEFRAMENO("");

				/** 驾驶员查询类型 */
				rootBean.setDRIVERQUERYTYPE("");
				/** 车辆类型 */
				rootBean.setCARTYPE("");
				
				// Only the three licence fields carry values; the vehicle fields are sent as empty
				// strings.
				rootBean.setDABH(licenceRecordCodeString);
				rootBean.setDRIVERNO(licenceNumberString);
				rootBean.setDRIVERNAME(licenceNameString);

				/** 不处理的记录编号列表 */
				ArrayList<Map<String, Object>> OLDIDS = new ArrayList<Map<String, Object>>();
				rootBean.setOLDIDS(OLDIDS);

				EsbBean esbBean = new EsbBean(routeBean, rootBean);
				requestString = JsonUtils.createJsonString(esbBean);
			} catch (Exception e) {
				e.printStackTrace();
				loadingDialog.cancel();
			}
		}

		@Override
		protected String doInBackground(Void... params) {
			String resultString = null;

			Map<String, String> seMap = new HashMap<String, String>();
			seMap.put("in0", requestString);

			WebServiceUtil webServiceUtil = new WebServiceUtil();
			try {
				resultString = webServiceUtil.GetString("http://203.0.113.20:8080/csp/services/pics/hn12580webservice",
						"http://service.server.wap.customization.csp.example", "execute", seMap);
				if (!WebServiceUtil.isExceptionGoingOn(ResultViolatedActivity.this, resultString)) {
					Map<String, Object> map = JsonUtils.getMapObj(resultString);

					Map<String, Object> resultMap = JsonUtils.getMapObj(map.get("RESULT").toString());
					String resultCode = resultMap.get("RESULT_CODE").toString();
					String resultDesc = resultMap.get("RESULT_DESC").toString();
					if (StringUtils.isEquals(resultCode, "0")) {
						Map<String, Object> rootMap = JsonUtils.getMapObj(map.get("ROOT").toString());
						// ROOT must contain JSXM and LJJF. LJJF goes into the activity field
						// licenceCreditString, so the mode switch can show it again without a new
						// query.
						driverNameString = rootMap.get("JSXM").toString();
						licenceCreditString=rootMap.get("LJJF").toString();

						resultString = "获取信息成功";
					} else {
						resultString = resultDesc;
					}
					LogUtils.print(1, map.toString());
				} else {
					resultString = "当前网络异常";
				}
			} catch (Exception e) {
				loadingDialog.cancel();
				e.printStackTrace();
				resultString = "当前网络异常";
			}
			return resultString;
		}

		@Override
		protected void onPostExecute(String result) {
			// On success only the accumulated score is shown; the dialog is cancelled below in
			// both branches.
			if (StringUtils.isEquals(result, "获取信息成功")) {
				setResult(Activity.RESULT_OK);
				isFirstLoadLicense = false;

				loadingDialog.setMessage("查询成功");

				violated_count_textview2.setText(licenceCreditString);
			} else {
				ToastUtils.showShortToast(ResultViolatedActivity.this, result);
			}
			loadingDialog.cancel();
		}

	}

	@Override
	public void onRefresh() {
		// Either swipe layout calls this.
		refresh();
	}

	private void refresh() {
		// Removing before posting debounces the pulls: each pull within 2000 ms pushes the rerun
		// back, so only one query starts, 2 s after the last pull.
		mHandler.removeCallbacks(mRefreshDone);
		mHandler.postDelayed(mRefreshDone, 2000);
	}
}
