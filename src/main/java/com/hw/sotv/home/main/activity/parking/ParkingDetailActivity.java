/*
 * Shows one parking lot from the map passed in the PARKING_DETAIL extra and lets the user
 * favorite, share, contact, navigate to it or start an order. onCreate runs initView, initData and
 * initListener in that order. The fee text is built from the map and the favorite state is
 * restored from the comma-separated STORE_INFOID_LIST preference. Listeners are attached last, so
 * restoring the checkbox does not trigger a server call. Checkbox toggles run AddStoreTask or
 * DelStoreTask, which post to the web service and update that preference only when the server
 * succeeds. The spinner sets PAYTYPE, which the submit button reads to choose the order screen.
 */
package com.hw.sotv.home.main.activity.parking;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.baidu.lbsapi.auth.LBSAuthManagerListener;
import com.baidu.navisdk.BNaviEngineManager;
import com.baidu.navisdk.BNaviPoint;
import com.baidu.navisdk.BaiduNaviManager;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.hw.common.constants.CacheBean;
import com.hw.common.constants.Constants;
import com.hw.common.parser.json.JsonUtils;
import com.hw.common.share.Umeng;
import com.hw.common.utils.LocalUtils;
import com.hw.common.utils.LogUtils;
import com.hw.common.utils.PreferencesUtils;
import com.hw.common.utils.StringUtils;
import com.hw.common.utils.TextStyleUtils;
import com.hw.common.utils.ToastUtils;
import com.hw.common.view.widget.NoticeDialog;
import com.hw.common.webservice.WebServiceUtil;
import com.hw.sotv.R;
import com.hw.sotv.base.BaseActivity;
import com.hw.sotv.echat.DemoHXSDKHelper;
import com.hw.sotv.echat.chat.activity.LoginActivity;
import com.hw.sotv.echat.chat.activity.MainActivity;
import com.hw.sotv.home.bean.EsbBean;
import com.hw.sotv.home.bean.RootBean;
import com.hw.sotv.home.bean.RouteBean;
import com.hw.sotv.home.main.activity.map.BNavigatorActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @describe:停车场详情页面
 */
public class ParkingDetailActivity extends BaseActivity implements AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener {

	@ViewInject(R.id.title_textview)
	private TextView title_textview;
	@ViewInject(R.id.share_linearlayout)
	private LinearLayout share_linearlayout;
	@ViewInject(R.id.item_single_ic_imageview)
	private ImageView item_single_ic_imageview;
	@ViewInject(R.id.store_checkbox1)
	private CheckBox store_checkbox1;
	@ViewInject(R.id.go_linearlayout)
	private LinearLayout go_linearlayout;
	@ViewInject(R.id.p_name_textview)
	private TextView p_name_textview;
	@ViewInject(R.id.p_address_textview)
	private TextView p_address_textview;
	@ViewInject(R.id.p_distance_textview)
	private TextView p_distance_textview;
	@ViewInject(R.id.p_total_num_textview)
	private TextView p_total_num_textview;
	@ViewInject(R.id.p_rest_num_textview)
	private TextView p_rest_num_textview;
	@ViewInject(R.id.p_fee_day_textview)
	private TextView p_fee_day_textview;
	@ViewInject(R.id.p_fee_night_textview)
	private TextView p_fee_night_textview;
	@ViewInject(R.id.p_pay_way_spinner)
	private Spinner p_pay_way_spinner;
	@ViewInject(R.id.tip_textview)
	private TextView tip_textview;
	@ViewInject(R.id.p_contact_button)
	private Button p_contact_button;
	@ViewInject(R.id.shade_linearlayout)
	private LinearLayout shade_linearlayout;

	/**
	 * Image URI for the lot's picture, passed straight to the image loader.
	 */
	private String ACCESSORYINFO;
	private double start_latitude;
	private double start_longitude;
	private double end_latitude;
	private double end_longitude;
	private String NAME;
	private String ADDRESS;
	/**
	 * Defaults are shown when the matching charge mode is neither "1" nor "2", or when mode "1"
	 * data does not have exactly four parts.
	 */
	private String DAYTIMECHARGE = "白天：无";
	private String NIGHTCHARGE = "夜晚：无";
	private String POSITIONDISTANCE;
	private String TOTALPARKING;
	private String EMPTYPARKING;
	private String TEL;
	private String BINDID;
	private String INFOID;
	/**
	 * Starts as "1" to match spinner position 0; onItemSelected sets it to "1" or "2", and the
	 * submit button reads it.
	 */
	private String PAYTYPE = "1";

	public DisplayImageOptions purchaseOptions;
	/**
	 * Alpha values for the shade overlay: alphaShade dims it while the share popup shows, and
	 * alphaLight restores it on dismiss.
	 */
	private float alphaLight = 1.0F;
	private float alphaShade = 0.2F;
	private PopupWindow popupWindow;
	/**
	 * Kept as a field because the chat path closes it later, from InitEChatTask.onPostExecute,
	 * rather than in the button callback.
	 */
	NoticeDialog contactDialog;
	
	private boolean mIsEngineInitSuccess = false;
	/**
	 * True only when the lot was already in the favorites list on entry; the back handlers use it
	 * to choose the result code.
	 */
	private boolean initCollectionButtonStatus = false;
	/**
	 * The map received from the intent, also forwarded unchanged to the order screen.
	 */
	private Map<String, Object> park_detail_map = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
		// Listeners must be attached after initData, because initData calls setChecked on the
		// favorite checkbox; attached earlier, restoring the state would start an add or delete
		// task.
		initListener();
	}

	@Override
	public void initView() {
		/* 页面视图显示 */
		rootView = getLayoutInflater().inflate(R.layout.activity_p_detail, null);
		setContentView(rootView);
		// Binds the @ViewInject fields and the @OnClick handler; no view field may be used before
		// this call.
		ViewUtils.inject(this);

		title_textview.setText("停车场详情");

		// Starts the navigation engine with the external storage path, or null if storage is not
		// mounted; success is reported to mNaviEngineInitListener.
		BaiduNaviManager.getInstance().initEngine(this, getSdcardDir(), mNaviEngineInitListener,
				new LBSAuthManagerListener() {
					@Override
					public void onAuthResult(int status, String msg) {
						// Key check result is only logged: status 0 means success, and any other
						// status logs the message.
						String str = null;
						if (0 == status) {
							str = "key校验成功!";
						} else {
							str = "key校验失败, " + msg;
						}
						LogUtils.print(1, str);
					}
				});
	}

	@SuppressWarnings("unchecked")
	@Override
	public void initData() {
		/* 页面数据显示 */
		park_detail_map = (Map<String, Object>) this.getIntent().getExtras().get("PARKING_DETAIL");
		// Dumps every extra entry to standard output; this loop dereferences the map before the
		// null check below.
		System.out.println("停车场详情获取参数开始");
		for (Map.Entry<String, Object> m : park_detail_map.entrySet()) {
			System.out.println(m.getKey() + "：" + m.getValue());
		}
		System.out.println("停车场详情获取参数结束");
		
		if (park_detail_map != null) {
			ACCESSORYINFO = (String) park_detail_map.get("ACCESSORYINFO");
			// The coordinates must be stored as Double objects in the map; they are unboxed here
			// and later used as navigation start and end points.
			start_latitude = (Double) park_detail_map.get("start_latitude");
			start_longitude = (Double) park_detail_map.get("start_longitude");
			end_latitude = (Double) park_detail_map.get("end_latitude");
			end_longitude = (Double) park_detail_map.get("end_longitude");
			NAME = (String) park_detail_map.get("NAME");
			ADDRESS = (String) park_detail_map.get("ADDRESS");
			POSITIONDISTANCE = (String) park_detail_map.get("POSITIONDISTANCE");
			TOTALPARKING = (String) park_detail_map.get("TOTALPARKING");
			EMPTYPARKING = (String) park_detail_map.get("EMPTYPARKING");
			TEL = (String) park_detail_map.get("TEL");
			BINDID = (String) park_detail_map.get("BINDID");
			INFOID = (String) park_detail_map.get("INFOID");
			
			String FREETIME = (String) park_detail_map.get("FREETIME"); 	//免费时间
			String DAYSTART = (String) park_detail_map.get("DAYSTART"); 	//白天开始时间
			String DAYEND = (String) park_detail_map.get("DAYEND"); 		//白天结束时间
			String DAYCHARGEMODE = (String) park_detail_map.get("DAYCHARGEMODE"); 	//白天计费方式
			String DAYCHARGE = (String) park_detail_map.get("DAYCHARGE"); 	//白天停车计费参数
			String NIGHTSTART = (String) park_detail_map.get("NIGHTSTART");
			String NIGHTEND = (String) park_detail_map.get("NIGHTEND");
			String NIGHTCHARGEMODE = (String) park_detail_map.get("NIGHTCHARGEMODE");
			String NNIGHTCHARGE = (String) park_detail_map.get("NIGHTCHARGE");
			String HIGHPEAK = (String) park_detail_map.get("HIGHPEAK"); 	//高峰时段
			String HIGHPEAKCHARGE = (String) park_detail_map.get("HIGHPEAKCHARGE"); 	//高峰时段额外收取标准
			
			/** 停车收取费用显示 **/
			String [] day = DAYCHARGE.split(",");
			// DAYCHARGE and NIGHTCHARGE must be non-null, since both are split before their modes
			// are checked.
			String [] night = NNIGHTCHARGE.split(",");
			// Mode "1" is a tiered rate in four parts: first N hours cost X, then every M hours
			// cost Y. For example DAYCHARGE "1,5,1,2" gives first 1 hour 5 yuan, then 2 yuan per
			// hour.
			if (day.length == 4 && StringUtils.isEquals(DAYCHARGEMODE, "1")) { //白天
				DAYTIMECHARGE = "白天："+
								"(" + getFormatTime(DAYSTART) + "~" + getFormatTime(DAYEND) + ")" + DAYCHARGEMODE + "类区域  " +
								"第" + day[0] + "小时内" + day[1] + "元，之后每" + day[2] + "小时" + day[3] +"元";
			}
			if (night.length == 4 && StringUtils.isEquals(NIGHTCHARGEMODE, "1")) {
				NIGHTCHARGE =  "夜晚："+
								"(" + getFormatTime(NIGHTSTART) + "~" + getFormatTime(NIGHTEND) + ")" + NIGHTCHARGEMODE + "类区域  " +
								"第" + night[0] + "小时内" + night[1] + "元，之后每" + night[2] + "小时" + night[3] + "元";
			}
			// Mode "2" is a flat price per visit taken from the first part, so "10" shows 10 yuan
			// per visit; modes "1" and "2" cannot both match.
			if (StringUtils.isEquals(DAYCHARGEMODE, "2")) {
				DAYTIMECHARGE = "白天：" + day[0] + "元/次";
			}
			if (StringUtils.isEquals(NIGHTCHARGEMODE, "2")) {
				NIGHTCHARGE = "夜晚：" + night[0] + "元/次";
			}
			// Free time, peak surcharge and the closing notice are all appended to NIGHTCHARGE, so
			// they appear under the night fee view.
			if (!StringUtils.isBlank(FREETIME)) {
				NIGHTCHARGE += "\n\n免费时段：" + FREETIME + "分钟内免费";
			}
			if (!StringUtils.isBlank(HIGHPEAK)) {
				String [] highPeak = HIGHPEAK.split(",");   //高峰时段
				System.out.println("高峰时段：" + Arrays.asList(highPeak));
				String [] highPeakFee = HIGHPEAKCHARGE.split(",");
				// Peak times come in start/end pairs: two values give one window and four give two
				// windows, and both share one surcharge of highPeakFee[1] yuan per highPeakFee[0]
				// hours. Any other count adds nothing.
				if (highPeak.length == 2) { //一个高峰时段
					NIGHTCHARGE += "\n\n高峰时段：(" + getFormatTime(highPeak[0]) + "~" + getFormatTime(highPeak[1]) + ") "
									+  "每" + highPeakFee[0] + "小时加收" + highPeakFee[1] + "元" ;
				}
				if (highPeak.length == 4) { //两个高峰时段
					NIGHTCHARGE += "\n\n高峰时段：(" + getFormatTime(highPeak[0]) + "~" + getFormatTime(highPeak[1]) + ")" 
									+ " (" + getFormatTime(highPeak[2]) + "~" + getFormatTime(highPeak[3]) + ") "
									+  "每" + highPeakFee[0] + "小时加收" + highPeakFee[1] + "元" ;
				}
			}
			NIGHTCHARGE += "\n\n注意：停车时间不能超过24小时，如有问题请联系管理员";
		}
		
		p_name_textview.setText(NAME);
		p_address_textview.setText(ADDRESS);
		if (!StringUtils.isEmpty(POSITIONDISTANCE)) {
			// Converts the distance from metres to kilometres, so "1500" shows "1.5KM"; when the
			// distance is empty, the view keeps its layout text.
			p_distance_textview.setText(String.valueOf(Float.parseFloat(POSITIONDISTANCE) / 1000f) + "KM");
		}
		// Missing counts are shown as "0" rather than left blank.
		if (StringUtils.isEmpty(TOTALPARKING)) {
			TOTALPARKING = "0";
		}
		if (StringUtils.isEmpty(EMPTYPARKING)) {
			EMPTYPARKING = "0";
		}
		p_total_num_textview.setText(TOTALPARKING);
		p_rest_num_textview.setText(EMPTYPARKING);
		p_fee_day_textview.setText(DAYTIMECHARGE);
		p_fee_night_textview.setText(NIGHTCHARGE);
		
		/** 收藏回显示 **/
		String storeInfoIdListStr = PreferencesUtils.getString(this, "STORE_INFOID_LIST", "") ;
		String [] arrs = storeInfoIdListStr.split(",");
		List<String> lists= Arrays.asList(arrs);
		// The lot counts as favorited when INFOID is one of the comma-separated entries in the
		// preference.
		if(lists.contains(INFOID)) {
			store_checkbox1.setChecked(true);
			store_checkbox1.setText("已收藏");
			initCollectionButtonStatus = true;
		} else {
			store_checkbox1.setChecked(false);
			store_checkbox1.setText("收藏");
			initCollectionButtonStatus = false;
		}
		
		/*-----------------------------下载图片-------------------------------*/
		purchaseOptions = new DisplayImageOptions.Builder()
																																						.showImageOnLoading(R.drawable.imv_default_image)		// 设置图片下载期间显示的图片
		.showImageForEmptyUri(R.drawable.imv_default_image)	// 设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.imv_default_image)			// 设置图片加载或解码过程中发生错误显示的图片	
																																						.cacheInMemory(true)						// 设置下载的图片是否缓存在内存中
																																						.cacheOnDisk(true)							// 设置下载的图片是否缓存在SD卡中
		.imageScaleType(ImageScaleType.EXACTLY)			// 设置图片的缩放方式
																																						.bitmapConfig(Bitmap.Config.RGB_565)	// 设置图片的解码类型
																																						.considerExifParams(true)					// 考虑图片的EXIF信息
		.displayer(new RoundedBitmapDisplayer(0))	// 圆角半径为0
																																						.build();

		// Loads the lot picture from ACCESSORYINFO. The default drawable shows while loading, on
		// an empty URI and on failure, and the result is cached in memory and on disk.
		ImageLoader.getInstance().displayImage(ACCESSORYINFO, item_single_ic_imageview, purchaseOptions, null);
		initPayWaySpinnerData(); //初始化付款方式Spinner
	}

	/** 将时间戳String转成HH:mm格式 **/
	public static String getFormatTime(String time) {
		
		//将时间戳转为时间
		long timeLong =Long.valueOf(time);
		// Converts epoch milliseconds in the default time zone. The full "yyyy-MM-dd HH:mm:ss"
		// text is split on the space, and its time part is reparsed with "HH:mm", which stops
		// after the minutes. With the time zone at UTC, "3600000" becomes "01:00:00" and then
		// "01:00". It returns "" on ParseException, while a non-numeric or null input throws from
		// Long.valueOf.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = new Date(timeLong);
		System.out.println(sdf.format(date));         //yyyy-MM-dd HH:mm:ss
		
		SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm");         //HH:mm
		String time1=sdf.format(date).split(" ")[1];
		String hourMinute="";
		try {
			hourMinute = sdf1.format(sdf1.parse(time1));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return hourMinute;
	}

	private void initPayWaySpinnerData() {
		// Fills the spinner from the order_way array; positions 0 and 1 map to PAYTYPE "1" and "2"
		// in onItemSelected.
		ArrayAdapter<CharSequence> mAdapter = ArrayAdapter.createFromResource(this, R.array.order_way, android.R.layout.simple_spinner_item);
		mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		p_pay_way_spinner.setAdapter(mAdapter);
	}

	@Override
	public void initListener() {
		/* 页面点击事件逻辑处理 */
		p_pay_way_spinner.setOnItemSelectedListener(this);
		store_checkbox1.setOnCheckedChangeListener(this);;
	}

	/**
	 * Bound by the ViewUtils.inject call in initView, so this handler is reached even though
	 * nothing calls it directly.
	 */
	@OnClick({ R.id.back_button, R.id.share_linearlayout, R.id.p_contact_button, R.id.go_linearlayout, R.id.submit_button })
	private void parkingDetailOnClick(View v) {
		switch (v.getId()) {
		case R.id.back_button: //返回
			// RESULT_CANCELED is returned only when the lot was favorited on entry and still is.
			// Removing it, adding it or never having it all return RESULT_OK.
			if (initCollectionButtonStatus && store_checkbox1.isChecked()) {
				setResult(RESULT_CANCELED);  
			} else {
				setResult(RESULT_OK);  
			}
			finish();
			break;
		case R.id.share_linearlayout:
			initPopWindow(); //二级菜单弹出框
			break;
		case R.id.p_contact_button:
			/** 联系车位 **/
			contactDialog = new NoticeDialog(this, R.style.CustomDialog);
			
			contactDialog.setShadeView(shade_linearlayout);
			// The confirm button ("phone") dials TEL with ACTION_CALL and closes the dialog at
			// once. The cancel button ("chat") saves BINDID in the cache and preferences, then
			// starts InitEChatTask, which closes the dialog when it finishes.
			contactDialog.setDialog(NoticeDialog.DialogType.CONTRACTTYPE, "聊天方式", "请选择聊天方式：", "电话", "聊天", new NoticeDialog.NoticeDialogOnClickListener() {
				@Override
				public void btnOKOnClick() {
					Intent intent = new Intent();  
		            intent.setAction("android.intent.action.CALL");  
		            intent.setData(Uri.parse("tel:" + TEL));
		            startActivity(intent);
					contactDialog.cancel();
				}

				@Override
				public void btnCancelOnClick() {
					// 跳转至聊天页面
					CacheBean.getInstance(ParkingDetailActivity.this).setTheLastBindId(BINDID);
					PreferencesUtils.putString(context, "LASTBINDID", BINDID);
					new InitEChatTask().execute((Void)null);
					
				}
			});

			contactDialog.show();
			
			break;
		case R.id.go_linearlayout: //跳转至百度地图平台
			// 起终点位置
			BNaviPoint startPoint = new BNaviPoint(start_longitude, start_latitude, "我的位置",
					BNaviPoint.CoordinateType.BD09_MC);
			BNaviPoint endPoint = new BNaviPoint(end_longitude, end_latitude, NAME,
					BNaviPoint.CoordinateType.BD09_MC);
			// Both points use BD09_MC coordinates taken from the intent map. When the SDK is
			// ready, onJumpToNavigator forwards its config bundle to BNavigatorActivity, and the
			// downloader callback does nothing.
			BaiduNaviManager.getInstance().launchNavigator(this, startPoint, endPoint,
					2, true, 1,
					new BaiduNaviManager.OnStartNavigationListener() { // 跳转监听

						@Override
						public void onJumpToNavigator(Bundle configParams) {
							Intent intent = new Intent(ParkingDetailActivity.this, BNavigatorActivity.class);
							intent.putExtras(configParams);
							startActivity(intent);
						}

						@Override
						public void onJumpToDownloader() {
						}
					});

			break;
		case R.id.submit_button:
			/**
			 * 提交订单：PBookOrderActivity/PCommitOrderActivity
			 */
			Intent mIntent = new Intent(); 
			Bundle mBundle = new Bundle(); 
			// PAYTYPE "1" (pre-pay) opens PBookOrderActivity; any other value opens
			// PCommitOrderActivity. Both receive the same detail map.
			if (PAYTYPE.equals("1")) {
				mIntent.setClass(this, PBookOrderActivity.class);
			} else {
				mIntent.setClass(this, PCommitOrderActivity.class);
			}
			mBundle.putSerializable("PARKING_DETAIL", (Serializable)park_detail_map);
			mIntent.putExtras(mBundle);
			startActivity(mIntent);
			break;

		default:
			break;
		}
	}
	
	/** 手机物理返回键的监听 **/
	public void onBackPressed() {
		// Uses the same result rule as the back button and finishes directly instead of calling
		// the superclass.
		if (initCollectionButtonStatus && store_checkbox1.isChecked()) {
			setResult(RESULT_CANCELED);  
		} else {
			setResult(RESULT_OK);  
		}
		finish();
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Positions follow the order_way array; any other position leaves PAYTYPE and the tip
		// unchanged.
		switch (position) {
		case 0: //预支付
			PAYTYPE = "1";
			tip_textview.setText("好车位不等人，建议您预支付车位。");
			break;
		case 1: //完成支付
			PAYTYPE = "2";
			tip_textview.setText("交完定金车位妥妥哒，恭候您的到来。");
			break;
		}

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
	
	/**
	 * @describe:二级菜单
	 */
	private void initPopWindow() {

		/* 获取布局中的控件 */
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.big_data_popupwindow, null);

		int popupWindowWidth = LocalUtils.getScreen(this)[0];
		float fpopupWindowWidth = Float.valueOf(popupWindowWidth);
		// The popup is a focusable square one third of the screen width wide. On a 1080-pixel-wide
		// screen it is 360 by 360, shown 150 − 270 = −120 pixels left of the share button and 10
		// pixels below it.
		popupWindow = new PopupWindow(layout, popupWindowWidth / 3, popupWindowWidth / 3, true);

		// 获取xml中的控件id并将之转型
		ListView time_listview = (ListView) layout.findViewById(R.id.time_listview);
		initPopWindowData(time_listview, popupWindow);

		LinearLayout p_introducing_relativelayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_share_popupwindow_listview, null);

		TextView item_listview_textview = (TextView) p_introducing_relativelayout.findViewById(R.id.item_listview_textview);
		int leftStyle = (int) (TextStyleUtils.px2dip(this, (int) (fpopupWindowWidth / 2)) / 12);
		item_listview_textview.setTextSize(leftStyle);

		/** 分享列表点击监听 **/
		time_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Row order from initPopWindowData decides the target: 0 shares to WeChat and 1 to
				// QQ through the Umeng helper.
				switch (position) {
				case 0:
					new Umeng(ParkingDetailActivity.this, Umeng.TYPE_PARKING, SHARE_MEDIA.WEIXIN);
					break;
				case 1:
					new Umeng(ParkingDetailActivity.this, Umeng.TYPE_PARKING, SHARE_MEDIA.QQ);
					break;
				}
				// The popup is showing when a row is clicked, so this normally dismisses it, and
				// the dismiss listener restores the shade.
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				} else {
					popupWindow.showAsDropDown(share_linearlayout, -popupWindowWidth / 4 + 150, 10);
					shade_linearlayout.setAlpha(alphaShade);
				}
			}
		});

		// 监听菜单的关闭事件
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				shade_linearlayout.setAlpha(alphaLight);
			}
		});

		// 设置菜单外其他地方的触摸监听
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_share_pwindow));
		popupWindow.setOutsideTouchable(true);

		/* 控制popupWindow的显示和消失 */
		if (popupWindow.isShowing()) {
			popupWindow.dismiss(); // 隐藏窗口
		} else {
			popupWindow.showAsDropDown(share_linearlayout, -popupWindowWidth / 4 + 150, 10);
			shade_linearlayout.setAlpha(alphaShade);
		}
	}

	/**
	 * @describe:popupWindow初始化列表视图，为其选项设置数据
	 */
	public void initPopWindowData(ListView time_listview, PopupWindow popupWindow) {
		List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();
		// Builds one row per label in p_shareArrs, with the icon at the same index, so
		// p_shareArrsIcons must be at least as long. The "ic" and "lable" keys bind to the row's
		// image and text views.
		for (int i = 0; i < Constants.p_shareArrs.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("ic", Constants.p_shareArrsIcons[i]);
			map.put("lable", Constants.p_shareArrs[i]);
			listData.add(map);
		}
		SimpleAdapter mSimpleAdapter = new SimpleAdapter(this,                                                                       // 上下文
				listData,                                                                                  // 要显示的内容
				R.layout.item_share_popupwindow_listview,                                                  // 一个view的布局
				new String[] { "ic", "lable" },                                                            // 每一个单元中的所有item的Key
				new int[] { R.id.item_listview_imageview, R.id.item_listview_textview });  // 上面的数组中的item显示的相对应的控件
		time_listview.setAdapter(mSimpleAdapter);
	}

	/**
	 * @describe:获得SDCard的路径名
	 */
	private String getSdcardDir() {
		// Returns the external storage root only when the state is MEDIA_MOUNTED, and null
		// otherwise.
		if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory().toString();
		}
		return null;
	}
	
	/**
	 * @describe:百度地图平台初始化方法及回调
	 */
	private BNaviEngineManager.NaviEngineInitListener mNaviEngineInitListener = new BNaviEngineManager.NaviEngineInitListener() {
		@Override
		public void engineInitSuccess() {
			mIsEngineInitSuccess = true;
		}

		@Override
		public void engineInitStart() {
		}

		@Override
		public void engineInitFail() {
		}
	};

	/**
	 * 停车场收藏off/on开关
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The label changes at once, before the server answers, while the preference list changes
		// only on success. Unchecking sends the current INFOID for deletion.
		if (isChecked) {
			store_checkbox1.setText("已收藏");
			new AddStoreTask().execute((Void)null);
		} else {
			store_checkbox1.setText("收藏");
			new DelStoreTask(INFOID).execute((Void)null);
		}
	}
	
	/**
	 *  添加收藏
	 */
	private class AddStoreTask extends AsyncTask<Void, Void, String> {

		private String requestString;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Builds the STOREADD request on the UI thread from the cached phone number, session
			// ID, INFOTYPE "0" and INFOID; if building throws, requestString stays null.
			try {
				RouteBean routeBean = new RouteBean();
				RootBean rootBean = new RootBean("BUSIINOSERVICE", "STOREADD");

				rootBean.setMOBILENO(CacheBean.getInstance(application).getPhoneNumString());
				rootBean.setINFOTYPE("0");
				rootBean.setSESSIONID(CacheBean.getInstance(application).getSessionIDString());

				rootBean.setINFOID(INFOID);
				EsbBean esbBean = new EsbBean(routeBean, rootBean);
				requestString = JsonUtils.createJsonString(esbBean);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected String doInBackground(Void... params) {
			String tempsString = null;

			Map<String, String> inMap = new HashMap<String, String>();
			inMap.put("in0", requestString);

			WebServiceUtil util = new WebServiceUtil();
			try {
				// Calls the service's "execute" operation with the JSON request as parameter in0;
				// a thrown error leaves tempsString null, which the check below then handles.
				tempsString = util.GetString("http://203.0.113.10:8080/csp/services/pics/hn12580webservice",
						"http://service.server.wap.customization.csp.example", "execute", inMap);
			} catch (Exception e) {
				e.printStackTrace();
			}

			String result;

			try {
				// Returns a fixed success message only when RESULT_CODE is "0". A non-zero code
				// returns the server's RESULT_DESC, and a flagged network problem or any parse
				// exception returns the network error text.
				if (!WebServiceUtil.isExceptionGoingOn(context, tempsString)) {
					Map<String, Object> map = JsonUtils.getMapObj(tempsString); // 代码检测
					LogUtils.print(1, map.toString());
					Map<String, Object> result_obj = JsonUtils.getMapObj(map.get("RESULT").toString());
					String result_code = result_obj.get("RESULT_CODE").toString();
					result = result_obj.get("RESULT_DESC").toString();
					
					if (StringUtils.isEquals(result_code, "0")) {
						if (map.get("ROOT") != null) {
							JsonUtils.getMapObj(map.get("ROOT").toString()); // 代码检测
						} 
					} else {
						return result;
					}
				} else
					return "当前网络异常";
				result = "获取信息成功";
			} catch (Exception e) {
				e.printStackTrace();
				result = "当前网络异常";
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// Success is detected by exact match with the text doInBackground returns on code "0",
			// so the two strings must stay identical.
			if (StringUtils.isEquals(result, "获取信息成功")) {
				//更改信息
				String storeInfoIdListStr = PreferencesUtils.getString(ParkingDetailActivity.this, "STORE_INFOID_LIST", "") ;
				
				StringBuilder sBuilder = new StringBuilder(storeInfoIdListStr);
				// Appends ",INFOID" and drops the leading comma when the list was empty, so ""
				// becomes "42" and "7" becomes "7,42". An INFOID already in the list is appended
				// again.
				sBuilder.append("," + INFOID);
				// 列表原为空时去掉开头多余的,
				if (storeInfoIdListStr.length() == 0) {
					sBuilder.deleteCharAt(0);
				}
				PreferencesUtils.putString(ParkingDetailActivity.this, "STORE_INFOID_LIST", sBuilder.toString());
				//Toast
				ToastUtils.showShortToast(ParkingDetailActivity.this, "添加收藏成功");
			} else {
				ToastUtils.showShortToast(ParkingDetailActivity.this, "添加收藏失败");
			}
		}
	}
	
	/**
	 * 	删除某个停车场收藏
	 */
	class DelStoreTask extends AsyncTask<Void, Void, String> {

		private String requestString;
		private String INFOIDS;

		/**
		 * The constructor receives the ID sent in the STOREDELETE request, while onPostExecute
		 * removes the outer INFOID from the stored list.
		 */
		DelStoreTask(String INFOIDS) {
			this.INFOIDS = INFOIDS;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			try {
				RouteBean routeBean = new RouteBean();
				RootBean rootBean = new RootBean("BUSIINOSERVICE", "STOREDELETE");

				rootBean.setMOBILENO(CacheBean.getInstance(application).getPhoneNumString());
				rootBean.setINFOTYPE("0");
				rootBean.setINFOIDS(INFOIDS);
				rootBean.setSESSIONID(CacheBean.getInstance(application).getSessionIDString());

				EsbBean esbBean = new EsbBean(routeBean, rootBean);
				requestString = JsonUtils.createJsonString(esbBean);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected String doInBackground(Void... params) {
			String tempsString = null;
			
			Map<String, String> inMap = new HashMap<String, String>();
			inMap.put("in0", requestString);

			WebServiceUtil util = new WebServiceUtil();
			try {
				tempsString = util.GetString("http://203.0.113.10:8080/csp/services/pics/hn12580webservice",
						"http://service.server.wap.customization.csp.example", "execute", inMap);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Returns the raw response; parsing and the preference update happen on the UI thread
			// in onPostExecute.
			return tempsString;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// Nothing is shown when the service flags a problem, and any parse exception is
				// only printed.
				if (!WebServiceUtil.isExceptionGoingOn(ParkingDetailActivity.this, result)) {
					Map<String, Object> map = JsonUtils.getMapObj(result);
					Map<String, Object> result_obj = JsonUtils.getMapObj(map.get("RESULT").toString());

					result_obj.get("RESULT_DESC").toString();
					String result_code = result_obj.get("RESULT_CODE").toString();
					LogUtils.print(1, map.toString());
					if (StringUtils.isEquals(result_code, "0")) {
						/** 删除的成功  修改收藏状态 */
						//修改某个停车场 列表信息
						String storeInfoIdListStr = PreferencesUtils.getString(ParkingDetailActivity.this, "STORE_INFOID_LIST", "") ;
						String [] arrs = storeInfoIdListStr.split(",");
						
						// The split result is copied into an ArrayList because a list from
						// Arrays.asList has a fixed size and cannot be removed from.
						List<String> lists = new ArrayList<>();
						for (int i = 0; i < arrs.length; i++) {
							lists.add(arrs[i]);
						}
						
						// Only the first matching entry is removed; the list is then joined with
						// commas and the trailing comma dropped, so "7,42" minus 42 becomes "7".
						for (int i = 0;i < lists.size();i ++) {
							if(lists.get(i).equals(INFOID)) { // 包含INFOID
								lists.remove(i);
								break;
							}
						}
						StringBuilder sBuilder = new StringBuilder();
						for (int i = 0; i < lists.size(); i++) {
							sBuilder.append(lists.get(i) + ",");
						}
						if (sBuilder.length() > 1) {
							sBuilder.deleteCharAt(sBuilder.length() - 1); //   去掉多余的,
						}
						PreferencesUtils.putString(ParkingDetailActivity.this, "STORE_INFOID_LIST", sBuilder.toString());
						ToastUtils.showShortToast(ParkingDetailActivity.this, "取消收藏成功");
					} else {
						ToastUtils.showShortToast(ParkingDetailActivity.this, "取消收藏失败");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	
	
	/**
	 * @功能：异步任务跳转到相应的页面
	 */
	private class InitEChatTask extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {
			String result = "0";

			// Returns "0" when the chat SDK is already logged in, after loading all groups and
			// conversations, and "1" otherwise.
			if (DemoHXSDKHelper.getInstance().isLogined()) { // 表示已经登录环信服务器
				// 加载所有群信息
				EMGroupManager.getInstance().loadAllGroups();
				// 进行加载所有聊天记录
				EMChatManager.getInstance().loadAllConversations();
				result = "0";
			} else {
				result = "1";
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// Closes the contact dialog opened by the chat button before leaving the page. "0"
			// opens the chat main screen and "1" opens the chat login screen.
			contactDialog.cancel();

			switch (Integer.parseInt(result)) {
			case 0:
				startActivity(new Intent(ParkingDetailActivity.this, MainActivity.class));
				break;
			case 1:
				startActivity(new Intent(ParkingDetailActivity.this, LoginActivity.class));
				break;
			}
		}
	}
	
}
