package com.hw.sotv.home.main.fragment.index;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hw.common.constants.CacheBean;
import com.hw.common.jpush.ExampleUtil;
import com.hw.common.parser.json.JsonUtils;
import com.hw.common.utils.FileUtils;
import com.hw.common.utils.ImageTools;
import com.hw.common.utils.LogUtils;
import com.hw.common.utils.PreferencesUtils;
import com.hw.common.utils.StringUtils;
import com.hw.common.utils.ToastUtils;
import com.hw.common.view.widget.CircularImage;
import com.hw.common.view.widget.LoadingDialog;
import com.hw.common.webservice.WebServiceUtil;
import com.hw.sotv.R;
import com.hw.sotv.base.AnimateFirstDisplayListener;
import com.hw.sotv.base.BaseFragment;
import com.hw.sotv.home.bean.EsbBean;
import com.hw.sotv.home.bean.RootBean;
import com.hw.sotv.home.bean.RouteBean;
import com.hw.sotv.home.login.activity.LoginActivity2;
import com.hw.sotv.home.main.activity.bigdata.BigDataMainActivity;
import com.hw.sotv.home.main.activity.map.SotvMapActivity;
import com.hw.sotv.home.main.activity.micropurchase.MicroPurchaseMainActivity;
import com.hw.sotv.home.main.activity.parking.ParkingMapActivity;
import com.hw.sotv.home.main.activity.violated.QueryViolatedActivity;
import com.hw.sotv.home.main.activity.violated.ResultViolatedActivity;
import com.hw.sotv.home.main.activity.weather.WeatherDetailActivity;
import com.hw.sotv.home.main.entity.LicenceBindingCacheEntity;
import com.hw.sotv.home.main.entity.NormalCarBindingInfoCacheEntity;
import com.hw.sotv.home.main.entity.ViolatedCacheEntity;
import com.hw.sotv.home.main.entity.VipCarBindingInfoCacheEntity;
import com.hw.sotv.settings.activity.PersonalCenterActivity2;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IndexFragment2 extends BaseFragment implements View.OnTouchListener,
		SwipeRefreshLayout.OnRefreshListener {

	// SwipeRefreshLayout
	@ViewInject(R.id.swipe_refresh_widget)
	private SwipeRefreshLayout mSwipeRefreshWidget;
	private Handler mHandler = new Handler();
	private final Runnable mRefreshDone = new Runnable() {
		@Override
		public void run() {
			initData();
			// Done refreshing!
			mSwipeRefreshWidget.setRefreshing(false);
		}
	};

	// UI控件
	@ViewInject(R.id.fragment_index_progressbar)
	private ProgressBar fragment_index_progressbar;
	@ViewInject(R.id.user_avatar_circularimage)
	private CircularImage user_avatar_circularimage;
	@ViewInject(R.id.user_login_or_register_textview)
	private TextView user_login_or_register_textview;

	@ViewInject(R.id.user_location_service_button)
	private Button user_location_service_button;

	@ViewInject(R.id.weather_relativelayout)
	private RelativeLayout weather_relativelayout;
	@ViewInject(R.id.weather_imageview)
	private ImageView weather_imageview;
	@ViewInject(R.id.month_textview)
	private TextView month_textview;
	@ViewInject(R.id.day_textview)
	private TextView day_textview;
	@ViewInject(R.id.weather_city_and_temperature_textview)
	private TextView weather_city_and_temperature_textview;
	@ViewInject(R.id.washing_advice_textview)
	private TextView washing_advice_textview;

	@ViewInject(R.id.lump0_relativelayout)
	private RelativeLayout lump0_relativelayout;
	@ViewInject(R.id.hollow_circle_textview)
	private TextView hollow_circle_textview;
	@ViewInject(R.id.lump1_relativelayout)
	private RelativeLayout lump1_relativelayout;

	@ViewInject(R.id.lump2_relativelayout)
	private RelativeLayout lump2_relativelayout;
	@ViewInject(R.id.lump3_relativelayout)
	private RelativeLayout lump3_relativelayout;

	@ViewInject(R.id.without_binding_info_relativelayout)
	private RelativeLayout without_binding_info_relativelayout;
	@ViewInject(R.id.had_binding_info_relativelayout)
	private RelativeLayout had_binding_info_relativelayout;
	@ViewInject(R.id.car_logo_imageview)
	private ImageView car_logo_imageview;
	@ViewInject(R.id.car_plate_number_textview)
	private TextView car_plate_number_textview;

	// 头像显示配置
	public DisplayImageOptions optionsIndex;

	// 推送消息的键
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";

	public static final String MESSAGE_RECEIVED_ACTION = "com.hw.sotv.MESSAGE_RECEIVED_ACTION";
	private MessageReceiver mMessageReceiver;

	// xUtils数据库
	private VipCarBindingInfoCacheEntity vipCarBindingInfoCacheEntity;
	private NormalCarBindingInfoCacheEntity normalCarBindingInfoCacheEntity;

	// xutils网络访问
	private HttpUtils httpUtils;

	// 显示品牌logo
	private int brand_logo = -1;

	private LoadingDialog loadingDialog;

	// 违章记录
	private List<ViolatedCacheEntity> violatedCacheEntities = new ArrayList<ViolatedCacheEntity>();

	// 违章查询参数
	private String carTypeString = "01";
	// 发送到服务器的关键值(车牌号，车架号后四位或者发动机号后四位)
	private String carRegionNumString;
	private String carQueryTypeString = "1";
	private String backFourCodeString;

	// 天气相应
	private String cityNum = "101180101";
	private String type = "forecast_f";

	// 消息0：刷新天气内容
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				setWeatherContent();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_index2, container, false); // 此处放主界面
		System.out.println("onCreateView");
		initView();
		return rootView;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		System.out.println("onActivityCreated");
		initData();
		initListener();
	}

	@Override
	public void initView() {
		ViewUtils.inject(this, rootView);
		mSwipeRefreshWidget.setColorSchemeResources(
				android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
	}

	@Override
	public void initData() {
		System.out.println("initData");
		// 注册消息接收
		registerMessageReceiver();

		Calendar cal = Calendar.getInstance();
		int month = cal.get(Calendar.MONTH) + 1;
		int day = cal.get(Calendar.DAY_OF_MONTH);
		String monthString = "";
		String dayString = "";
		if (month <= 9) {
			monthString = " " + String.valueOf(month);
		} else {
			monthString = String.valueOf(month);
		}

		if (day <= 9) {
			dayString = " " + String.valueOf(day);
		} else {
			dayString = String.valueOf(day);
		}
		month_textview.setText(monthString);
		day_textview.setText(dayString);

		cityNum = PreferencesUtils.getString(application, "WEATHER_CACHE_ID",
				"101180101");
		// 判断本地是否有缓存
		if (!StringUtils.isBlank((PreferencesUtils.getString(application,
				"WEATHER_CACHE_ID", "")))) {
			// 获取本地缓存天气并显示
			new WeatherLogicTask(true).execute((Void) null);
		} else {
			// 本地无缓存，直接请求网络天气
			new WeatherLogicTask(false).execute((Void) null);
		}
		// 初始化缓存配置
		optionsIndex = new DisplayImageOptions.Builder()
				.showImageOnLoading(
						R.drawable.selector_avatar_circle_imageview)
				.showImageForEmptyUri(
						R.drawable.selector_avatar_circle_imageview)
				.showImageOnFail(R.drawable.selector_avatar_circle_imageview)
				.cacheInMemory(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.considerExifParams(true).displayer(new RoundedBitmapDisplayer(0))
				.build(); // 创建配置过得DisplayImageOption对象

		if (CacheBean.getInstance(getActivity()).isLoginYet()) {
			// 相应的得到用户头像
			if (StringUtils.isBlank(PreferencesUtils.getString(application,
					"PICS"))) {
				new GetUserInfo().execute((Void) null);
			}

			// 获取相应的绑定信息
			initBindInfo(true);
		}
	}

	// 初始化绑定信息
	public void initBindInfo(boolean isFromIndexFragment) {
		new GetBindingInfo(isFromIndexFragment).execute((Void) null);
	}

	@Override
	public void initListener() {
		// 设置下拉刷新监听器
		mSwipeRefreshWidget.setOnRefreshListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// 相应的得到用户头像
		ImageLoader.getInstance().displayImage(
				PreferencesUtils.getString(application, "PICS", ""),
				user_avatar_circularimage, optionsIndex,
				new AnimateFirstDisplayListener(false));

		if (!CacheBean.getInstance(getActivity()).isLoginYet()) {
			without_binding_info_relativelayout.setVisibility(View.VISIBLE);
			had_binding_info_relativelayout.setVisibility(View.GONE);
			user_login_or_register_textview.setText("登录/注册");
		} else {
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) user_login_or_register_textview
					.getLayoutParams();
			layoutParams.topMargin = 15;
			user_login_or_register_textview.setLayoutParams(layoutParams);

			user_login_or_register_textview.setText("个人中心");
		}

		// 天气城市改变时重新显示缓存天气
		if (!cityNum.equals(PreferencesUtils.getString(application,
				"WEATHER_CACHE_ID", "101180101"))) {
			cityNum = PreferencesUtils.getString(application,
					"WEATHER_CACHE_ID", "101180101");
			// 读取缓存天气数据并显示
			String weatherCacheString = PreferencesUtils.getString(application,
					"WEATHER_CACHE");
			parseJsonWeather(weatherCacheString);
		}

		// 提示图标更新
		notifyCarLogo();
	}

	@Override
	public void onDestroy() {
		getActivity().unregisterReceiver(mMessageReceiver);
		mHandler.removeCallbacks(mRefreshDone);
		super.onDestroy();
	}

	// 通知品牌图标更换
	private void notifyCarLogo() {

		if (!StringUtils.isBlank(PreferencesUtils.getString(getActivity()
				.getApplicationContext(), "brand_id", ""))) {

			// 拥有缓存
			brand_logo = FileUtils.getPic("car_"
					+ PreferencesUtils.getString(getActivity(), "brand_id"));

			if (brand_logo != -1) {
				Resources res = getResources();
				Bitmap bmp = BitmapFactory.decodeResource(res, brand_logo);
				bmp = ImageTools.getCircleBitmap(bmp);
				car_logo_imageview.setBackgroundDrawable(ImageTools
						.bitmapToDrawable(bmp));
			} else {
				// 本地提前没有预存车标图片
				car_logo_imageview
						.setBackgroundResource(R.drawable.ic_white_car);
			}
		} else {
			// 默认显示
			car_logo_imageview.setBackgroundResource(R.drawable.ic_white_car);
		}
	}

	@OnClick({ R.id.weather_relativelayout, R.id.lump0_relativelayout,
			R.id.lump1_relativelayout, R.id.lump2_relativelayout,
			R.id.lump3_relativelayout, R.id.user_avatar_circularimage,
			R.id.user_location_service_button })
	private void noticeOnClick(View view) {
		Intent lumpIntent = new Intent();
		Bundle lumpBundle = new Bundle();
		switch (view.getId()) {
		case R.id.user_location_service_button:
			// 定位服务入口
			lumpIntent.setClass(getActivity(), SotvMapActivity.class);
			startActivity(lumpIntent);

			break;
		case R.id.weather_relativelayout:
			lumpIntent.setClass(getActivity(), WeatherDetailActivity.class);
			startActivity(lumpIntent);

			break;
		case R.id.lump0_relativelayout:
			try {
				if (CacheBean.getInstance(application).isLoginYet()) {

					// 已绑定直接显示违章结果
					if (CacheBean.getInstance(application).getIsVipsString()
							.equals("1")) {
						vipCarBindingInfoCacheEntity = dbUtils
								.findFirst(Selector.from(
										VipCarBindingInfoCacheEntity.class)
										.where("phonenumber",
												"=",
												CacheBean
														.getInstance(application)
														.getPhoneNumString()));
						if (vipCarBindingInfoCacheEntity != null
								&& !StringUtils
										.isBlank(vipCarBindingInfoCacheEntity
												.getVehicleno())) {
							lumpIntent.setClass(getActivity(),
									ResultViolatedActivity.class);
							startActivityForResult(lumpIntent, 50);
						} else {
							ToastUtils.showShortToast(getActivity(),
									"VIP获取绑定信息失败，请检查网络重启应用程序");
						}

					} else {

						normalCarBindingInfoCacheEntity = dbUtils
								.findFirst(Selector.from(
										NormalCarBindingInfoCacheEntity.class)
										.where("phonenumber",
												"=",
												CacheBean
														.getInstance(application)
														.getPhoneNumString()));
						// 普通用户 已绑定 直接显示
						if (normalCarBindingInfoCacheEntity != null
								&& !StringUtils
										.isBlank(normalCarBindingInfoCacheEntity
												.getVehicleno())) {
							lumpIntent.setClass(getActivity(),
									ResultViolatedActivity.class);
							startActivityForResult(lumpIntent, 50);
						} else {
							// 未绑定
							lumpBundle.putInt("WHICH_SHOW", -1);
							lumpBundle.putBoolean("NEED_NEW_START", true);
							lumpIntent.putExtra("WHICH_SHOW", lumpBundle);
							lumpIntent.setClass(getActivity(),
									QueryViolatedActivity.class);
							startActivity(lumpIntent);
						}
					}

				} else {
					// 没登录
					lumpBundle.putInt("WHICH_SHOW", 1);
					lumpBundle.putBoolean("NEED_NEW_START", true);
					lumpIntent.putExtra("WHICH_SHOW", lumpBundle);
					lumpIntent.setClass(getActivity(),
							QueryViolatedActivity.class);
					startActivity(lumpIntent);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			LogUtils.print(1, "违章");
			break;
		case R.id.lump1_relativelayout:
			lumpIntent.setClass(getActivity(), BigDataMainActivity.class);
			startActivity(lumpIntent);
			break;
		case R.id.lump2_relativelayout:

			lumpIntent.setClass(getActivity(), ParkingMapActivity.class);
			startActivity(lumpIntent);

			break;
		case R.id.lump3_relativelayout:
			lumpIntent.setClass(getActivity(), MicroPurchaseMainActivity.class);
			startActivity(lumpIntent);
			break;
		case R.id.user_avatar_circularimage:
			Intent intent = new Intent();
			// 已登录跳到个人中心，否则进登录
			if (CacheBean.getInstance(application).isLoginYet()) {
				intent.setClass(getActivity(), PersonalCenterActivity2.class);
				startActivityForResult(intent, 11);
			} else {
				intent.setClass(getActivity(), LoginActivity2.class);
				startActivityForResult(intent, 7);
			}
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == getActivity().RESULT_OK) {
			switch (requestCode) {
			case 7:
				CacheBean.getInstance(getActivity()).isLoginYet();
				LogUtils.print(1, "从登陆界面返回");
				break;
			case 11:
				if (!CacheBean.getInstance(getActivity()).isLoginYet()) {
					without_binding_info_relativelayout.setVisibility(View.VISIBLE);
					had_binding_info_relativelayout.setVisibility(View.GONE);
				}
				LogUtils.print(1, "从个人中心界面返回");
				break;
			case 50:
				// 初始化绑定信息(绑定后跳转)
				initBindInfo(true);
				break;
			}
		}

	}

	private void getWeatherDataFromWeb(String cityNum) {
		httpUtils = new HttpUtils(5 * 1000);
		httpUtils.send(HttpRequest.HttpMethod.GET,
				"http://weatherapi.market.xiaomi.com/wtr-v2/weather?cityId="
						+ cityNum, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				weather_imageview.setVisibility(View.INVISIBLE);
				fragment_index_progressbar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				weather_imageview.setVisibility(View.VISIBLE);
				fragment_index_progressbar.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// 缓存天气
				weather_imageview.setVisibility(View.VISIBLE);
				fragment_index_progressbar.setVisibility(View.INVISIBLE);
				parseJsonWeather(responseInfo.result);
				PreferencesUtils.putString(application, "WEATHER_CACHE",
						responseInfo.result);
				PreferencesUtils.putString(application, "WEATHER_CACHE_ID",
						IndexFragment2.this.cityNum);

				LogUtils.print(0, responseInfo.result);
			}
		});
	}

	// 解析天气数据并显示
	private void parseJsonWeather(String jsonWeather) {
		try {
			Map<String, Object> map = JsonUtils.getMapObj(jsonWeather);
			Map<String, Object> forecast = JsonUtils.getMapObj(map
					.get("forecast").toString());
			JsonUtils.getMapObj(map.get("realtime").toString());
			JsonUtils.getMapObj(map.get("aqi").toString());
			JsonUtils.getMapObj(map.get("today").toString());
			JsonUtils.getListMap(map.get("index").toString());

			// 城市
			String city = forecast.get("city").toString();
			String weather1 = forecast.get("weather1").toString();
			String temp1 = forecast.get("temp1").toString();
			String xc = forecast.get("index_xc").toString() + "洗车";

			weather_city_and_temperature_textview.setText(city + " " + temp1);
			setWeatherImage(weather1);
			washing_advice_textview.setText(xc);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setWeatherImage(String weather) {
		String[] strs = weather.split("转");

		if (strs[0].contains("大暴雨")) {
			weather_imageview.setBackgroundResource(R.drawable.weather_dabaoyu);
		} else if (strs[0].contains("暴雪")) {
			weather_imageview.setBackgroundResource(R.drawable.weather_baoxue);
		} else if (strs[0].contains("暴雨")) {
			weather_imageview.setBackgroundResource(R.drawable.weather_baoyu);
		} else if (strs[0].contains("大雪")) {
			weather_imageview.setBackgroundResource(R.drawable.weather_daxue);
		} else if (strs[0].contains("阵雪")) {// 阵雪
			weather_imageview.setBackgroundResource(R.drawable.weather_zhenxue);
		} else if (strs[0].contains("大雨")) {
			weather_imageview.setBackgroundResource(R.drawable.weather_dayu);
		} else if (strs[0].contains("冻雨")) {
			weather_imageview.setBackgroundResource(R.drawable.weather_dongyu);
		} else if (strs[0].contains("多云")) {
			weather_imageview.setBackgroundResource(R.drawable.weather_duoyun);
		} else if (strs[0].contains("浮尘")) {// 浮尘
			weather_imageview.setBackgroundResource(R.drawable.weather_fuchen);
		} else if (strs[0].contains("降雨伴有冰雹")) {// 降雨伴有冰雹
			weather_imageview.setBackgroundResource(R.drawable.weather_zhenyubingbao);
		} else if (strs[0].contains("雷阵雨")) {// 雷阵雨
			weather_imageview.setBackgroundResource(R.drawable.weather_leizhenyu);
		} else if (strs[0].contains("强沙尘暴")) {// 强沙尘暴
			weather_imageview.setBackgroundResource(R.drawable.weather_qiangshachenbao);
		} else if (strs[0].contains("晴")) {
			weather_imageview.setBackgroundResource(R.drawable.weather_qing);
		} else if (strs[0].contains("沙尘暴")) {// 沙尘暴
			weather_imageview.setBackgroundResource(R.drawable.weather_shachenbao);
		} else if (strs[0].contains("小雪")) {// 小雪
			weather_imageview.setBackgroundResource(R.drawable.weather_xiaoxue);
		} else if (strs[0].contains("小雨")) {// 小雨
			weather_imageview.setBackgroundResource(R.drawable.weather_xiaoyu);
		} else if (strs[0].contains("扬沙")) {// 扬沙
			weather_imageview.setBackgroundResource(R.drawable.weather_yangsha);
		} else if (strs[0].contains("阴")) {
			weather_imageview.setBackgroundResource(R.drawable.weather_yin);
		} else if (strs[0].contains("雨夹雪")) {
			weather_imageview.setBackgroundResource(R.drawable.weather_yujiaxue);
		} else if (strs[0].contains("阵雨")) {
			weather_imageview.setBackgroundResource(R.drawable.weather_zhenyu);
		} else if (strs[0].contains("中雪")) {// 中雪
			weather_imageview.setBackgroundResource(R.drawable.weather_zhongxue);
		} else if (strs[0].contains("中雨")) {// 中雨
			weather_imageview.setBackgroundResource(R.drawable.weather_zhongyu);
		} else if (strs[0].contains("雾")) {
			weather_imageview.setBackgroundResource(R.drawable.weather_wu);
		} else if (strs[0].contains("霾")) {
			weather_imageview.setBackgroundResource(R.drawable.weather_mai);
		}
	}

	private void setWeatherContent() {
	}

	private class WeatherLogicTask extends AsyncTask<Void, Void, String> {
		private boolean isHaveLocalData;

		private WeatherLogicTask(boolean isHaveLocalData) {
			this.isHaveLocalData = isHaveLocalData;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (isHaveLocalData) {
				// 获取本地缓存
				String weatherCacheString = PreferencesUtils.getString(
						application, "WEATHER_CACHE");
				// 显示缓存天气
				parseJsonWeather(weatherCacheString);
			}
		}

		@Override
		protected String doInBackground(Void... params) {
			// 网络请求天气
			getWeatherDataFromWeb(cityNum);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
		}
	}

	// 保存或者更新数据库的绑定信息
	private void saveOrUpdateBindingInfo(Object object) {
		try {
			if (object instanceof NormalCarBindingInfoCacheEntity) {
				dbUtils.deleteAll(NormalCarBindingInfoCacheEntity.class);
				dbUtils.save((NormalCarBindingInfoCacheEntity) object);
			} else if (object instanceof VipCarBindingInfoCacheEntity) {
				dbUtils.deleteAll(VipCarBindingInfoCacheEntity.class);
				dbUtils.save((VipCarBindingInfoCacheEntity) object);
			} else if (object instanceof LicenceBindingCacheEntity) {
				dbUtils.deleteAll(LicenceBindingCacheEntity.class);
				dbUtils.save((LicenceBindingCacheEntity) object);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	public class GetBindingInfo extends AsyncTask<Void, Void, String> {
		// 绑定查询自己的等待框：违章查询另开一个，结束时不会被这里关掉
		private LoadingDialog loadingDialog;
		private String requestString;
		private boolean isFromIndexFragment;

		public GetBindingInfo(boolean isFromIndexFragment) {
			this.isFromIndexFragment = isFromIndexFragment;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				loadingDialog = new LoadingDialog(getActivity(), "更新数据中……");
				loadingDialog.setCancelable(false);
				loadingDialog.show();
				// 创建路由信息
				RouteBean routeBean = new RouteBean();
				RootBean rootBean = new RootBean("CLIENTSERVICE", "BINDINFOQUERY");
				rootBean.setMOBILENO(CacheBean.getInstance(getActivity())
						.getPhoneNumString());
				rootBean.setSESSIONID(CacheBean.getInstance(getActivity())
						.getSessionIDString());
				rootBean.setBINDTYPE("0");
				EsbBean esbBean = new EsbBean(routeBean, rootBean);
				requestString = JsonUtils.createJsonString(esbBean);
				LogUtils.print(1, requestString);
			} catch (Exception e) {
				loadingDialog.cancel();
				e.printStackTrace();
			}
		}

		@Override
		protected String doInBackground(Void... params) {
			String tempsString;
			String RESULT_CODE;
			String RESULT_DESC;
			String NAME;
			String DABH;
			String LICENCENO;
			String LICENCEBINDID;

			String CARBINDID;
			String VEHICLEFRAMENO = null;
			String ENGINENO = null;
			String VEHICLENO;
			String PICSID;

			Map<String, String> inMap = new HashMap<String, String>();
			inMap.put("in0", requestString);

			WebServiceUtil webServiceUtil = new WebServiceUtil();
			// 返回的结果
			try {
				tempsString = webServiceUtil.GetString(
						"http://203.0.113.10:8080/csp/services/pics/webservice",
						"http://service.server.wap.customization.csp.example",
						"execute", inMap);
			} catch (Exception e) {
				e.printStackTrace();
				return "当前网络异常";
			}
			try {
				// 网络没异常 在获取相应返回
				if (!WebServiceUtil.isExceptionGoingOn(getActivity(),
						tempsString)) {
					// JSON解析
					Map<String, Object> map = JsonUtils.getMapObj(tempsString);
					// 获取请求返回码（result_code）
					Map<String, Object> result = JsonUtils.getMapObj(map
							.get("RESULT").toString());
					RESULT_CODE = result.get("RESULT_CODE").toString();
					RESULT_DESC = result.get("RESULT_DESC").toString();
					if (StringUtils.isEquals(RESULT_CODE, "0")) {
						// 判断root是否为空
						if (map.get("ROOT") != null
								&& !StringUtils.isBlank(map.get("ROOT")
										.toString())) {
							// 解析里面的信息保存
							Map<String, Object> root = JsonUtils.getMapObj(map
									.get("ROOT").toString());
							String isVipString = root.get("ISVIP").toString();
							// 设置是否是VIP
							PreferencesUtils.putString(application, "ISVIP",
									isVipString);
							CacheBean.getInstance(application).setIsVipsString(
									isVipString);
							// 保存驾驶证和车辆绑定信息
							if (root.get("DRIVER") != null
									&& !StringUtils.isBlank(root
											.get("DRIVER").toString())) {
								Map<String, Object> driver = JsonUtils.getMapObj(root
										.get("DRIVER").toString());
								NAME = driver.get("NAME").toString();
								LICENCENO = driver.get("LICENCENO").toString();
								
								if (driver.get("DABH") != null) {
									DABH = driver.get("DABH").toString();
								} else {
									DABH = "";
								}

								if (driver.get("BINDID") != null) {
									LICENCEBINDID = driver.get("BINDID")
											.toString();
								} else {
									LICENCEBINDID = "";
								}

								LicenceBindingCacheEntity violatedLicenceBindingCacheEntity = new LicenceBindingCacheEntity();
								violatedLicenceBindingCacheEntity
										.setName(NAME);
								violatedLicenceBindingCacheEntity
										.setDabh(DABH);
								violatedLicenceBindingCacheEntity
										.setLicenceno(LICENCENO);
								violatedLicenceBindingCacheEntity
										.setLicencebindid(LICENCEBINDID);
								violatedLicenceBindingCacheEntity
										.setPhonenumber(CacheBean
												.getInstance(application)
												.getPhoneNumString());
								// 保存驾驶证信息
								saveOrUpdateBindingInfo(violatedLicenceBindingCacheEntity);
							} else {
								// 删除相应的用户信息
								dbUtils.deleteAll(LicenceBindingCacheEntity.class);
							}

							if (root.get("CAR") != null
									&& !StringUtils.isBlank(root
											.get("CAR").toString())) {
								Map<String, Object> car = JsonUtils.getMapObj(root
										.get("CAR").toString());
								if (car.get("VEHICLEFRAMENO") != null
										&& !StringUtils.isBlank(car.get(
												"VEHICLEFRAMENO").toString())) {
									VEHICLEFRAMENO = car.get("VEHICLEFRAMENO")
											.toString();
								} else if (car.get("ENGINENO") != null
										&& !StringUtils.isBlank(car.get(
												"ENGINENO").toString())) {
									ENGINENO = car.get("ENGINENO").toString();
								}
								if (car.get("BINDID") != null) {
									CARBINDID = car.get("BINDID").toString();
								} else {
									CARBINDID = "";
								}

								VEHICLENO = car.get("VEHICLENO").toString();

								if (car.get("PICSID") != null
										&& !StringUtils.isBlank(car.get(
												"PICSID").toString())) {
									PICSID = car.get("PICSID").toString();
									PreferencesUtils.putString(application,
											"brand_id", PICSID);
								} else {
									PICSID = "";
									PreferencesUtils.putString(application,
											"brand_id", "");
								}

								// 保存车辆信息
								if (isVipString.equals("0")) {
									// 普通用户
									LogUtils.print(0, "普通用户绑定信息保存");
									NormalCarBindingInfoCacheEntity normalBindingInfoCacheEntity = new NormalCarBindingInfoCacheEntity();
									normalBindingInfoCacheEntity
											.setPhonenumber(CacheBean
													.getInstance(application)
													.getPhoneNumString());
									normalBindingInfoCacheEntity
											.setCarbindid(CARBINDID);
									normalBindingInfoCacheEntity
											.setVehicleno(VEHICLENO);
									normalBindingInfoCacheEntity
											.setPicsid(PICSID);
									if (!StringUtils.isBlank(VEHICLEFRAMENO)) {
										normalBindingInfoCacheEntity
												.setVehicleframeno(VEHICLEFRAMENO);
									}
									if (!StringUtils.isBlank(ENGINENO)) {
										normalBindingInfoCacheEntity
												.setEngineno(ENGINENO);
									}
									// 保存绑定信息
									saveOrUpdateBindingInfo(normalBindingInfoCacheEntity);
								} else {
									// vip用户
									LogUtils.print(0, "VIP用户绑定信息保存");
									VipCarBindingInfoCacheEntity vipBindingInfoCacheEntity = new VipCarBindingInfoCacheEntity();
									vipBindingInfoCacheEntity
											.setPhonenumber(CacheBean
													.getInstance(application)
													.getPhoneNumString());
									vipBindingInfoCacheEntity
											.setCarbindid(CARBINDID);
									vipBindingInfoCacheEntity
											.setVehicleno(VEHICLENO);
									vipBindingInfoCacheEntity
											.setPicsid(PICSID);
									if (!StringUtils.isBlank(VEHICLEFRAMENO)) {
										vipBindingInfoCacheEntity
												.setVehicleframeno(VEHICLEFRAMENO);
									} else if (!StringUtils.isBlank(ENGINENO)) {
										vipBindingInfoCacheEntity
												.setEngineno(ENGINENO);
									}
									// 保存绑定信息
									saveOrUpdateBindingInfo(vipBindingInfoCacheEntity);
								}
							} else {
								// 删除相应的用户信息
								dbUtils.deleteAll(NormalCarBindingInfoCacheEntity.class);
								dbUtils.deleteAll(VipCarBindingInfoCacheEntity.class);
							}
						} else {
							// 删除相应的用户信息
							dbUtils
									.deleteAll(LicenceBindingCacheEntity.class);
							dbUtils.deleteAll(NormalCarBindingInfoCacheEntity.class);
							dbUtils.deleteAll(VipCarBindingInfoCacheEntity.class);
						}
						LogUtils.print(1, map.toString());
					} else {
						return RESULT_DESC;
					}
				} else {
					return "当前网络异常";
				}
				RESULT_DESC = "获取信息成功";
			} catch (Exception e) {
				e.printStackTrace();
				return "当前网络异常";
			}
			return RESULT_DESC;
		}

		@Override
		protected void onPostExecute(String result) {
			if (StringUtils.isEquals(result, "获取信息成功")) {
				loadingDialog.setMessage("更新绑定信息成功");
				try {
					if (CacheBean.getInstance(application).getIsVipsString()
							.equals("1")) {
						// VIP用户
						vipCarBindingInfoCacheEntity = dbUtils
								.findFirst(Selector.from(
										VipCarBindingInfoCacheEntity.class)
										.where("phonenumber",
												"=",
												CacheBean
														.getInstance(application)
														.getPhoneNumString()));
						if (vipCarBindingInfoCacheEntity != null) {
							without_binding_info_relativelayout
									.setVisibility(View.GONE);
							had_binding_info_relativelayout
									.setVisibility(View.VISIBLE);

							carRegionNumString = vipCarBindingInfoCacheEntity
									.getVehicleno();
							if (!StringUtils
									.isBlank(vipCarBindingInfoCacheEntity
											.getVehicleframeno())) {
								carQueryTypeString = "1";
								backFourCodeString = vipCarBindingInfoCacheEntity
										.getVehicleframeno();
							} else if (!StringUtils
									.isBlank(vipCarBindingInfoCacheEntity
											.getEngineno())) {
								carQueryTypeString = "2";
								backFourCodeString = vipCarBindingInfoCacheEntity
										.getEngineno();
							}

							car_plate_number_textview
									.setText(carRegionNumString);
							new QueryVioatedTask(false)
									.execute((Void) null);
						} else {
							// 无车辆绑定信息
							without_binding_info_relativelayout
									.setVisibility(View.VISIBLE);
							had_binding_info_relativelayout
									.setVisibility(View.GONE);
						}
					} else {
						// 普通用户
						normalCarBindingInfoCacheEntity = dbUtils.findFirst(Selector.from(NormalCarBindingInfoCacheEntity.class)
								.where("phonenumber",
										"=",
										CacheBean
												.getInstance(application)
												.getPhoneNumString()));
						// 已绑定
						if (normalCarBindingInfoCacheEntity!=null&&!StringUtils
								.isBlank(normalCarBindingInfoCacheEntity
										.getVehicleno())) {
							// 已经绑定信息
							without_binding_info_relativelayout
									.setVisibility(View.GONE);
							had_binding_info_relativelayout
									.setVisibility(View.VISIBLE);

							carRegionNumString = normalCarBindingInfoCacheEntity
									.getVehicleno();

							car_plate_number_textview
									.setText(carRegionNumString);

							if (!StringUtils
									.isBlank(normalCarBindingInfoCacheEntity
											.getVehicleframeno())) {
								carQueryTypeString = "1";
								backFourCodeString = normalCarBindingInfoCacheEntity
										.getVehicleframeno();
							} else if (!StringUtils
									.isBlank(normalCarBindingInfoCacheEntity
											.getEngineno())) {
								carQueryTypeString = "2";
								backFourCodeString = normalCarBindingInfoCacheEntity
										.getEngineno();
							}
							new QueryVioatedTask(false).execute((Void) null);
						} else {
							without_binding_info_relativelayout
									.setVisibility(View.VISIBLE);
							had_binding_info_relativelayout
									.setVisibility(View.GONE);
						}

					}
					notifyCarLogo();
				} catch (DbException e) {
					loadingDialog.cancel();
					e.printStackTrace();
				}

				loadingDialog.cancel();
			} else {
				loadingDialog.setMessage("更新绑定数据失败");
				loadingDialog.cancel();

				if (result.equals("用户未登陆")) {
					// 清除登录信息
					PreferencesUtils.putString(getActivity(), "SESSIONID", "");
					PreferencesUtils.putString(getActivity(), "MOBILENO", "");
					PreferencesUtils.putString(getActivity(), "ISVIP", "");
					PreferencesUtils.putString(getActivity(), "PASSWORD", "");
					PreferencesUtils.putString(getActivity(), "PICS", "");

					CacheBean.getInstance(getActivity()).setLoginYet(false);
					CacheBean.getInstance(getActivity()).setSessionIDString("");
					CacheBean.getInstance(getActivity()).setIsVipsString("0");
					CacheBean.getInstance(getActivity()).setPhoneNumString("");
					CacheBean.getInstance(getActivity()).setPhonePwdString("");

					without_binding_info_relativelayout
							.setVisibility(View.VISIBLE);
					had_binding_info_relativelayout.setVisibility(View.GONE);

					ImageLoader.getInstance().displayImage("",
							user_avatar_circularimage, optionsIndex,
							new AnimateFirstDisplayListener(false));
					ToastUtils
							.showShortToast(getActivity(), "用户登录已过期，请重新登录");
				} else {
					ToastUtils.showShortToast(getActivity(), result);
				}
			}
		}

	}

	private void setRefreshOffset(
			final SwipeRefreshLayout mSwipeRefreshWidget) {
		ViewTreeObserver vto = mSwipeRefreshWidget.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				final DisplayMetrics metrics = getResources()
						.getDisplayMetrics();
				final Float mDistanceToTriggerSync = Math.min(
						((View) mSwipeRefreshWidget.getParent()).getHeight() * 0.6f,
						300 * metrics.density);
				try {
					Field field = SwipeRefreshLayout.class
							.getDeclaredField("mDistanceToTriggerSync");
					field.setAccessible(true);
					field.setFloat(mSwipeRefreshWidget, mDistanceToTriggerSync);
				} catch (Exception e) {
					e.printStackTrace();
				}
				ViewTreeObserver obs = mSwipeRefreshWidget
						.getViewTreeObserver();
				obs.removeGlobalOnLayoutListener(this);
			}
		});

	}

	@Override
	public void onRefresh() {
		refresh();
	}

	private void refresh() {
		mHandler.removeCallbacks(mRefreshDone);
		mHandler.postDelayed(mRefreshDone, 2000);
	}

	// 推送广播信息接收类
	public class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				String messge = intent.getStringExtra(KEY_MESSAGE);
				String extras = intent.getStringExtra(KEY_EXTRAS);
				StringBuilder showMsg = new StringBuilder();
				showMsg.append("message : " + messge + "\n");
				if (!ExampleUtil.isEmpty(extras)) {
					showMsg.append("extras : " + extras + "\n");
				}
				setCostomMsg(showMsg.toString());
			}
		}
	}

	private void setCostomMsg(String msg) {
	}

	// 推送信息接收注册
	public void registerMessageReceiver() {
		if (mMessageReceiver != null) {
			getActivity().unregisterReceiver(mMessageReceiver);
		}
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		getActivity().registerReceiver(mMessageReceiver, filter);
	}

	private class QueryVioatedTask extends AsyncTask<Void, Void, String> {

		private String requestString;
		private boolean isHaveCache;
		private int violatedCount;

		public QueryVioatedTask(boolean isHaveCache) {
			super();
			this.isHaveCache = isHaveCache;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				loadingDialog = new LoadingDialog(getActivity(), "更新违章信息");
				loadingDialog.setCancelable(false);
				loadingDialog.setMessage("更新违章信息");
				loadingDialog.show();

				// 创建路由信息
				RouteBean routeBean = new RouteBean();
				RootBean rootBean = new RootBean("JTMSSERVICE", "QUERYTPSINFO");
				// 参数
				rootBean.setCHANNEL("6");
				rootBean.setMOBILENO(CacheBean.getInstance(application)
						.getPhoneNumString());
				rootBean.setSESSIONID(CacheBean.getInstance(application)
						.getSessionIDString());
				rootBean.setOPERATECODE("1");
				rootBean.setCARQUERYTYPE(carQueryTypeString);
				rootBean.setVEHICLENO(carRegionNumString);
				rootBean.setDRIVERQUERYTYPE("");
				if (carQueryTypeString.equals("1")) {
					rootBean.setENGINENO("");
					rootBean.setVEHICLEFRAMENO(backFourCodeString);
				} else if (carQueryTypeString.equals("2")) {
					rootBean.setENGINENO(backFourCodeString);
					rootBean.setVEHICLEFRAMENO("");
				}

				rootBean.setCARTYPE(carTypeString);
				rootBean.setDABH("");
				rootBean.setDRIVERNO("");
				rootBean.setDRIVERNAME("");
				ArrayList<Map<String, Object>> lists = new ArrayList<Map<String, Object>>();
				// 原有缓存违章信息
				if (isHaveCache) {
					for (ViolatedCacheEntity temp : violatedCacheEntities) {
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("ID", temp.getWfsj());
						lists.add(map);
					}
				}
				rootBean.setOLDIDS(lists);
				EsbBean esbBean = new EsbBean(routeBean, rootBean);
				requestString = JsonUtils.createJsonString(esbBean);
				LogUtils.print(1, requestString);
			} catch (Exception e) {
				loadingDialog.cancel();
				e.printStackTrace();
			}
		}

		@Override
		protected String doInBackground(Void... params) {
			String RESULT_CODE;
			String RESULT_DESC;

			Map<String, String> seMap = new HashMap<String, String>();
			seMap.put("in0", requestString);
			WebServiceUtil webServiceUtil = new WebServiceUtil();

			String tempString = null;
			try {
				tempString = webServiceUtil.GetString(
						"http://203.0.113.10:8080/csp/services/pics/webservice",
						"http://service.server.wap.customization.csp.example",
						"execute", seMap);
			} catch (Exception e) {
				loadingDialog.cancel();
				e.printStackTrace();
			}
			try {
				if (!WebServiceUtil.isExceptionGoingOn(getActivity(),
						tempString)) {

					// JSON解析
					Map<String, Object> businessMap = JsonUtils
							.getMapObj(tempString);
					// 获取请求返回码（result_code）
					Map<String, Object> result = JsonUtils.getMapObj(businessMap
							.get("RESULT").toString());
					RESULT_CODE = result.get("RESULT_CODE").toString();
					RESULT_DESC = result.get("RESULT_DESC").toString();

					if (StringUtils.isEquals(RESULT_CODE, "0")) {
						Map<String, Object> root = JsonUtils.getMapObj(businessMap
								.get("ROOT").toString());
						JsonUtils.getListMap(root.get("PAYFORIDS").toString());
						if (root.get("FWFINFOS") != null) {
							violatedCount = JsonUtils.getListMap(root
									.get("FWFINFOS").toString()).size();
						} else {
							violatedCount = 0;
						}

						RESULT_DESC = "获取信息成功";
					}
					LogUtils.print(1, businessMap.toString());
				} else {
					RESULT_DESC = "当前网络异常";
				}
			} catch (Exception e) {
				e.printStackTrace();
				return "当前网络异常";
			}
			return RESULT_DESC;
		}

		@Override
		protected void onPostExecute(String result) {

			loadingDialog.setMessage("更新违章信息成功");
			loadingDialog.cancel();

			if (StringUtils.isEquals(result, "获取信息成功")) {
				if (violatedCount <= 9) {
					hollow_circle_textview.setText(""
							+ String.valueOf(violatedCount));
				} else {
					hollow_circle_textview.setText(String
							.valueOf(violatedCount));
				}
			} else {
				ToastUtils.showShortToast(getActivity(), result);
			}

		}
	}

	private class GetUserInfo extends AsyncTask<Void, Void, String> {
		private String requestString;
		private String avatarUrlString;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				// 创建路由信息
				RouteBean routeBean = new RouteBean();
				RootBean rootBean = new RootBean("CLIENTSERVICE", "QUERYUSER");
				rootBean.setMOBILENO(CacheBean.getInstance(getActivity())
						.getPhoneNumString());
				rootBean.setSESSIONID(CacheBean.getInstance(getActivity())
						.getSessionIDString());
				EsbBean esbBean = new EsbBean(routeBean, rootBean);
				requestString = JsonUtils.createJsonString(esbBean);
				LogUtils.print(1, requestString);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected String doInBackground(Void... params) {
			String tempsString;
			String RESULT_CODE;
			String RESULT_DESC;

			Map<String, String> inMap = new HashMap<String, String>();
			inMap.put("in0", requestString);

			WebServiceUtil webServiceUtil = new WebServiceUtil();
			// 返回的结果
			try {
				tempsString = webServiceUtil.GetString(
						"http://203.0.113.10:8080/csp/services/pics/webservice",
						"http://service.server.wap.customization.csp.example",
						"execute", inMap);
			} catch (Exception e) {
				e.printStackTrace();
				return "当前网络异常";
			}
			try {
				// 网络没异常 在获取相应返回
				if (!WebServiceUtil.isExceptionGoingOn(getActivity(),
						tempsString)) {
					// JSON解析
					Map<String, Object> map = JsonUtils.getMapObj(tempsString);
					// 获取请求返回码（result_code）
					Map<String, Object> result = JsonUtils.getMapObj(map
							.get("RESULT").toString());
					RESULT_CODE = result.get("RESULT_CODE").toString();
					RESULT_DESC = result.get("RESULT_DESC").toString();
					if (StringUtils.isEquals(RESULT_CODE, "0")) {
						// 判断root是否为空
						if (map.get("ROOT") != null) {
							Map<String, Object> root = JsonUtils.getMapObj(map
									.get("ROOT").toString());
							// 更新头像缓存
							avatarUrlString = root.get("PICS")
									.toString();
							PreferencesUtils.putString(application, "PICS",
									avatarUrlString);
						} else {
							// 设置空
							PreferencesUtils.putString(application, "PICS", "");
						}

						LogUtils.print(1, map.toString());
					} else {
						// 查询失败视为获取成功
						if (RESULT_DESC.equals("查询失败")) {
							RESULT_DESC = "获取信息成功";
						}
						return RESULT_DESC;
					}
				}
				RESULT_DESC = "获取信息成功";
			} catch (Exception e) {
				e.printStackTrace();
				return "当前网络异常";
			}
			return RESULT_DESC;
		}

		@Override
		protected void onPostExecute(String result) {
			if (StringUtils.isEquals(result, "获取信息成功")) {
				ImageLoader.getInstance().displayImage(
						PreferencesUtils.getString(application, "PICS", ""),
						user_avatar_circularimage, optionsIndex,
						new AnimateFirstDisplayListener(false));
			} else {
				if (StringUtils.isEquals(result, "用户未登陆")) {
					// 清除cache
					PreferencesUtils.putString(getActivity(), "SESSIONID", "");
					PreferencesUtils.putString(getActivity(), "MOBILENO", "");
					PreferencesUtils.putString(getActivity(), "ISVIP", "");
					PreferencesUtils.putString(getActivity(), "PASSWORD", "");
					PreferencesUtils.putString(getActivity(), "PICS", "");

					CacheBean.getInstance(getActivity()).setLoginYet(false);
					CacheBean.getInstance(getActivity()).setSessionIDString("");
					CacheBean.getInstance(getActivity()).setIsVipsString("0");
					CacheBean.getInstance(getActivity()).setPhoneNumString("");
					CacheBean.getInstance(getActivity()).setPhonePwdString("");

					ImageLoader.getInstance().displayImage("",
							user_avatar_circularimage, optionsIndex,
							new AnimateFirstDisplayListener(false));

					without_binding_info_relativelayout
							.setVisibility(View.VISIBLE);
					had_binding_info_relativelayout.setVisibility(View.GONE);

					ToastUtils
							.showShortToast(getActivity(), "用户登录已过期，请重新登录");
				} else {
					ToastUtils.showShortToast(getActivity(), result);
				}
			}
		}

	}

	// 松手时通过反射复位下拉偏移
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		Field field = null;
		try {
			field = SwipeRefreshLayout.class
					.getDeclaredField("mCurrentTargetOffsetTop");
			field.setAccessible(true);
		} catch (NoSuchFieldException e1) {
			e1.printStackTrace();
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			System.out.println("mSwipeRefreshWidget 开始刷新");
			try {
				field.setInt(mSwipeRefreshWidget, 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}
	
}
