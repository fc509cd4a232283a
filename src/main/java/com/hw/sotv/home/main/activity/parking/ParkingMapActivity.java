/*
 * Shows a Baidu map centred on the device's position, draws nearby parking as markers, and lets a
 * marker's bubble open a detail screen or start Baidu turn-by-turn navigation. onCreate builds the
 * map, the location client, the navigation engine and the POI search, and onResume starts location
 * and the sensors. The first location fix centres the map and starts GetFacilityServiceTask. That
 * task's reply starts a nearby POI search, and onGetPoiResult appends those POIs to the shared
 * list and draws every row. Each marker's title holds its row index in list, so onMarkerClick and
 * the bubble listeners read the row back through that index. A keyword search goes to
 * SearchPoiActivity under request code 52, and its result clears the list and markers and reruns
 * the same fetch chain.
 */
package com.hw.sotv.home.main.activity.parking;

import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.lbsapi.auth.LBSAuthManagerListener;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.navisdk.BNaviEngineManager;
import com.baidu.navisdk.BNaviPoint;
import com.baidu.navisdk.BaiduNaviManager;
import com.hw.common.constants.CacheBean;
import com.hw.common.parser.json.JsonUtils;
import com.hw.common.utils.LogUtils;
import com.hw.common.utils.PreferencesUtils;
import com.hw.common.utils.StringUtils;
import com.hw.common.utils.ToastUtils;
import com.hw.common.view.widget.LoadingDialog;
import com.hw.common.webservice.WebServiceUtil;
import com.hw.sotv.R;
import com.hw.sotv.base.BaseActivity;
import com.hw.sotv.home.bean.EsbBean;
import com.hw.sotv.home.bean.RootBean;
import com.hw.sotv.home.bean.RouteBean;
import com.hw.sotv.home.main.activity.map.BNavigatorActivity;
import com.hw.sotv.home.main.adapter.facility.FacilityServiceListAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ParkingMapActivity extends BaseActivity implements BaiduMap.OnMarkerClickListener, BaiduMap.OnMapClickListener, BaiduMap.OnMapStatusChangeListener, OnGetPoiSearchResultListener, CompoundButton.OnCheckedChangeListener, TextView.OnEditorActionListener {

	private FacilityServiceListAdapter facilityServiceListAdapter;
	private ListView facility_service_listview;
	/**
	 * Progress dialog shared by onResume, which shows it while waiting for the first fix, and
	 * onCheckedChanged, which shows it during a redraw. It is created lazily on first use; later
	 * calls only change its message, so whichever caller creates it decides whether it is
	 * cancelable.
	 */
	private LoadingDialog loadingLocationDialog;
	private double end_longitudeFirst;
	private double end_latitudeFirst;
	/**
	 * Single-image icons: the plain red pin marks POIs from the map search, while the big red and
	 * the green pins mark cooperative rows after the first ten.
	 */
	private BitmapDescriptor bitmapDescriptorRedDing;
	private BitmapDescriptor bitmapDescriptorRedBigDing;
	private BitmapDescriptor bitmapDescriptorGreenDing;
	/**
	 * Ten lettered icons for each colour, indexed by the cooperative-row counter x in the drawing
	 * loops. Red means no free spaces (EMPTYPARKING is "0" or blank); green means some are free.
	 */
	private List<BitmapDescriptor> bitmapDescriptorsRed = new ArrayList<BitmapDescriptor>();
	private List<BitmapDescriptor> bitmapDescriptorsGreen = new ArrayList<BitmapDescriptor>();
	private BitmapDescriptor bitmapDescriptorFirstPoi;
	/**
	 * Stays true until the first location fix. While true, onResume shows the waiting dialog and
	 * the checkbox stays hidden. The first fix clears the flag, so the map centring and the
	 * facility fetch in the location listener run once per activity instance.
	 */
	boolean isFirstLoc = true;
	private InfoWindow mInfoWindow;
	/**
	 * Holds the zoom-to-16 update; every recentring path reassigns it and applies it before
	 * animating to the target point.
	 */
	private MapStatusUpdate mapStatusUpdate;
	/**
	 * Last known position as saved to preferences by the location listener; initData reads it to
	 * centre the map before a fresh fix arrives.
	 */
	private String latitudeCacheString;
	private String longitudeCacheString;


	/**
	 * 地图必须属性
	 */
	@ViewInject(R.id.bmapView)
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private UiSettings mUiSettings;
	private LocationClient mLocClient;
	/**
	 * Registered with the location client in onResume and unregistered in onPause.
	 */
	private MyLocationListenner myLocationListenner;
	private LocationClientOption option;
	/**
	 * 当前位置坐标
	 */
	private double latitude = 0;
	/**
	 * Updated on every fix; city is passed to SearchPoiActivity and stays empty until the first
	 * fix.
	 */
	private double longitude = 0;
	/**
	 * 当前位置城市名称
	 */
	private String city = "";
	/**
	 * 传感器管理者
	 */
	private SensorManager sensorManager;
	/**
	 * Listens to the orientation and accelerometer sensors registered in onResume; only
	 * orientation events change the map.
	 */
	private MySensorEventListener mySensorEventListener;


	/**
	 * 周边搜索控件
	 */
	@ViewInject(R.id.search_button)
	private ImageButton search_button;
	@ViewInject(R.id.search_edittext)
	private EditText search_edittext;
	@ViewInject(R.id.location_button)
	private CheckBox location_button;

	/**
	 * Created in initData with this activity as its result listener, and destroyed in onDestroy.
	 */
	private PoiSearch mPoiSearch = null;
	/**
	 * Sent as INFOTYPE in every facility request.
	 */
	private String infoTypeString = "1";

	/**
	 * Shared marker model. Each row is a map with NAME, ADDRESS, LATITUDE and LONGITUDE; server
	 * rows also carry EMPTYPARKING and other parking fields. A row's index is written into its
	 * marker's title. GetFacilityServiceTask replaces the list, onGetPoiResult appends to it, and
	 * onActivityResult clears it.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	/*
	创建气泡相关内容
     */
	private View popView;
	/**
	 * popView is inflated once and reused. Each marker tap rewrites these three text views and
	 * then snapshots the view with BitmapDescriptorFactory.fromView, so the bubble shown is a
	 * static image of that moment.
	 */
	private TextView pop_windows_facility_name_textview;
	private TextView pop_windows_facility_another_textview;
	private TextView pop_windows_facility_other_textview;

	/**
	 * Replaced on every marker tap with a listener for the tapped row's kind.
	 */
	private InfoWindow.OnInfoWindowClickListener listener = null;
	/**
	 * 关于存储商家信息的列表
	 */
	public List<Map<String, Object>> mStoreList;
	private boolean isReadyToLoadMoreMarker = false;
	/**
	 * 百度导航SDK接入
	 */
	private boolean mIsEngineInitSuccess = false;

	/**
	 * Callback for navigation engine start-up; only success is recorded, and the start and failure
	 * callbacks do nothing.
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
	 * initView must run before initData, because initData uses mBaiduMap and the injected views
	 * that initView sets up.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initView();
		initData();
	}

	@Override
	public void initView() {
		// The content view has to be set before ViewUtils.inject can resolve the @ViewInject ids.
		// initListener runs after injection because it uses the injected checkbox and edit text.
		rootView = getLayoutInflater().inflate(R.layout.activity_parking_map, null);
		setContentView(rootView);
		ViewUtils.inject(this);
		initListener();
		search_edittext.clearFocus();

		// Layout for the marker bubble; its text views are kept as fields so onMarkerClick can
		// fill them.
		popView = getLayoutInflater().inflate(R.layout.marker_pop_window_layout, null);
		pop_windows_facility_name_textview = (TextView) popView.findViewById(R.id.pop_windows_facility_name_textview);
		pop_windows_facility_another_textview = (TextView) popView.findViewById(R.id.pop_windows_facility_another_textview);
		pop_windows_facility_other_textview = (TextView) popView.findViewById(R.id.pop_windows_facility_other_textview);

		// Used by onResume and onPause to register and unregister the sensor listener.
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		/**
		 * 清理地图控件，去除版权以及其中间+ -
		 */
		mMapView.showZoomControls(false);
		// Hides the map's zoom and scale controls. Hiding the second child view depends on the
		// order of views inside the SDK's MapView.
		mMapView.showScaleControl(false);
		mMapView.getChildAt(1).setVisibility(View.GONE);

		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);

		// 地图放大显示级别
		mapStatusUpdate = MapStatusUpdateFactory.zoomTo(16.0f);
		// Starts the map at zoom level 16, the same level every later recentring uses.
		mBaiduMap.setMapStatus(mapStatusUpdate);

		// NORMAL mode with direction enabled and the default icon, so the direction fed from the
		// orientation sensor rotates the location icon.
		mBaiduMap.setMyLocationConfigeration(
				new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, null));
		mBaiduMap.setMyLocationEnabled(true);
		// The client is bound to the application context; its listener is registered in onResume,
		// not here.
		mLocClient = new LocationClient(application);

		// A scan span of 2000 ms makes the client deliver a fix about every two seconds, so
		// onReceiveLocation keeps firing. bd09ll coordinates match what the map plots directly,
		// and address info supplies the city name.
		option = new LocationClientOption();
		option.setOpenGps(true); // 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setIsNeedAddress(true);
		option.setScanSpan(2000);
		option.setNeedDeviceDirect(true);
		mLocClient.setLocOption(option);

		mUiSettings = mBaiduMap.getUiSettings();
		mUiSettings.setCompassEnabled(false);// 关闭指南针
		mUiSettings.setOverlookingGesturesEnabled(false);// 取消地图俯视
		mUiSettings.setRotateGesturesEnabled(false);// 取消地图旋转
		// Marker taps open the bubble, and plain map taps hide it.
		mBaiduMap.setOnMarkerClickListener(this);
		mBaiduMap.setOnMapClickListener(this);

		mBaiduMap.setOnMapStatusChangeListener(this);
		// Starts the navigation engine with the external storage path, which is null when storage
		// is not mounted. The key check only logs its result; status 0 means the check passed.
		BaiduNaviManager.getInstance().initEngine(this, getSdcardDir(), mNaviEngineInitListener, new LBSAuthManagerListener() {
			public void onAuthResult(int status, String msg) {
				String str;
				if (0 == status) {
					str = "key校验成功!";
				} else {
					str = "key校验失败, " + msg;
				}
				LogUtils.print(1, str);
			}
		});
	}

	/**
	 * Returns the external storage root when its state is mounted; otherwise returns null.
	 */
	private String getSdcardDir() {
		if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory().toString();
		}
		return null;
	}

	@Override
	public void initData() {
		// The store list is fetched only for a logged-in user; its INFOIDs end up in a preference.
		if (CacheBean.getCacheBean().isLoginYet())
			new GetStoreListTask().execute(new Void[]{null});

		// The checkbox stays hidden until the first fix reveals it.
		location_button.setVisibility(View.GONE);

		bitmapDescriptorRedDing = BitmapDescriptorFactory.fromResource(R.drawable.ic_red_ding);
		bitmapDescriptorRedBigDing = BitmapDescriptorFactory.fromResource(R.drawable.ic_red_big_ding);
		bitmapDescriptorGreenDing = BitmapDescriptorFactory.fromResource(R.drawable.ic_green_ding);
		bitmapDescriptorsGreen.add(BitmapDescriptorFactory.fromResource(R.drawable.ic_green_a));
		bitmapDescriptorsGreen.add(BitmapDescriptorFactory.fromResource(R.drawable.ic_green_b));
		bitmapDescriptorsGreen.add(BitmapDescriptorFactory.fromResource(R.drawable.ic_green_c));
		bitmapDescriptorsGreen.add(BitmapDescriptorFactory.fromResource(R.drawable.ic_green_d));
		bitmapDescriptorsGreen.add(BitmapDescriptorFactory.fromResource(R.drawable.ic_green_e));
		bitmapDescriptorsGreen.add(BitmapDescriptorFactory.fromResource(R.drawable.ic_green_f));
		bitmapDescriptorsGreen.add(BitmapDescriptorFactory.fromResource(R.drawable.ic_green_g));
		bitmapDescriptorsGreen.add(BitmapDescriptorFactory.fromResource(R.drawable.ic_green_h));
		bitmapDescriptorsGreen.add(BitmapDescriptorFactory.fromResource(R.drawable.ic_green_i));
		bitmapDescriptorsGreen.add(BitmapDescriptorFactory.fromResource(R.drawable.ic_green_j));

		bitmapDescriptorsRed.add(BitmapDescriptorFactory.fromResource(R.drawable.ic_red_a));
		bitmapDescriptorsRed.add(BitmapDescriptorFactory.fromResource(R.drawable.ic_red_b));
		bitmapDescriptorsRed.add(BitmapDescriptorFactory.fromResource(R.drawable.ic_red_c));
		bitmapDescriptorsRed.add(BitmapDescriptorFactory.fromResource(R.drawable.ic_red_d));
		bitmapDescriptorsRed.add(BitmapDescriptorFactory.fromResource(R.drawable.ic_red_e));
		bitmapDescriptorsRed.add(BitmapDescriptorFactory.fromResource(R.drawable.ic_red_f));
		bitmapDescriptorsRed.add(BitmapDescriptorFactory.fromResource(R.drawable.ic_red_g));
		bitmapDescriptorsRed.add(BitmapDescriptorFactory.fromResource(R.drawable.ic_red_h));
		bitmapDescriptorsRed.add(BitmapDescriptorFactory.fromResource(R.drawable.ic_red_i));
		bitmapDescriptorsRed.add(BitmapDescriptorFactory.fromResource(R.drawable.ic_red_j));
		// Both cached strings were written with String.valueOf(double) by the location listener,
		// so they parse back to the same values. If either one is blank, the map stays where
		// initView left it.
		latitudeCacheString = PreferencesUtils.getString(application, "latitude");
		longitudeCacheString = PreferencesUtils.getString(application, "longitude");
		if (!StringUtils.isBlank(latitudeCacheString) && !StringUtils.isBlank(longitudeCacheString)) {
			LatLng ll = new LatLng(Double.parseDouble(latitudeCacheString),
					Double.parseDouble(longitudeCacheString));
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
			// 地图放大显示级别
			mapStatusUpdate = MapStatusUpdateFactory.zoomTo(16.0f);
			mBaiduMap.setMapStatus(mapStatusUpdate);
			mBaiduMap.animateMapStatus(u);
		}

		// Nearby search results arrive in onGetPoiResult.
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(this);
	}

	@Override
	public void initListener() {
		myLocationListenner = new MyLocationListenner();
		mySensorEventListener = new MySensorEventListener();
		location_button.setOnCheckedChangeListener(this);
		search_edittext.setOnEditorActionListener(this);
	}

	@Override
	public void onPause() {
		// Cancels the dialog if it is showing and hides the checkbox; onResume shows the checkbox
		// again once a fix has arrived.
		if (loadingLocationDialog != null && loadingLocationDialog.isShowing())
			loadingLocationDialog.cancel();
		location_button.setVisibility(View.GONE);

		mMapView.onPause();

		// Stops the client and unregisters the listener and sensors, mirroring what onResume
		// starts, so no fixes or sensor events arrive while paused.
		mLocClient.stop();
		mLocClient.unRegisterLocationListener(myLocationListenner);

		sensorManager.unregisterListener(mySensorEventListener);

		super.onPause();
	}

	@Override
	public void onResume() {
		// Before the first fix, onResume shows a cancelable waiting dialog. After it, the checkbox
		// is shown instead.
		if (isFirstLoc) {
			if (loadingLocationDialog == null) {
				loadingLocationDialog = new LoadingDialog(this, "正在获取当前位置");
				loadingLocationDialog.setCancelable(true);
				loadingLocationDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						boolean flag = false;
						// Reacts only to the first Back press (repeat count 0): it finishes the
						// whole activity rather than just closing the dialog, and returns true to
						// consume the key.
						if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
							finish();
							flag = true;
						}
						return flag;
					}
				});
			} else
				loadingLocationDialog.setMessage("正在获取当前位置");
			loadingLocationDialog.show();
		} else {
			location_button.setVisibility(View.VISIBLE);
		}

		// Both sensors are registered at UI rate without a handler, so events arrive on the main
		// thread and writes to oriFloat stay on that thread.
		Sensor sensor_orientation = sensorManager
				.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		sensorManager.registerListener(
				mySensorEventListener,
				sensor_orientation, SensorManager.SENSOR_DELAY_UI);
		Sensor sensor_accelerometer = sensorManager
				.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		sensorManager.registerListener(mySensorEventListener, sensor_accelerometer,
				SensorManager.SENSOR_DELAY_UI);

		// Registering before start lets the first fix reach the listener.
		mLocClient.registerLocationListener(myLocationListenner);
		mLocClient.start();
		mMapView.onResume();
		super.onResume();
	}

	/**
	 * 对于地图状态的控制方法，地图Status，MapStatusUpate，MapStatusUpateFactory
	 * 这三个类一起使用的，通过MapStatusUpdateFactory产生MapStatusUpdate，MapStatus是一个地图状态，
	 * 包括位置，放大等级，俯仰角，旋转角，创建好了MapStatusUpdate类之后，可以利用BaiduMap
	 * 的AnimateMapStatus(mapStatusUpdate)来实现地图的改变
	 */

	@Override
	public void onDestroy() {


		/**
		 * 关闭路况功能
		 */
		PreferencesUtils.putBoolean(context, "TRAFFIC_ENABLED", false);

		// Releases the POI search and stops location; the location listener was already
		// unregistered in onPause.
		mPoiSearch.destroy();

		mLocClient.stop();

		// 回收 bitmap 资源
		bitmapDescriptorRedDing.recycle();
		// After recycling, none of these descriptors may be used for new markers.
		bitmapDescriptorRedBigDing.recycle();
		bitmapDescriptorGreenDing.recycle();
		for (BitmapDescriptor xBitmapDescriptor : bitmapDescriptorsGreen) {
			xBitmapDescriptor.recycle();
		}
		for (BitmapDescriptor xBitmapDescriptor : bitmapDescriptorsRed) {
			xBitmapDescriptor.recycle();
		}

		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();

		// Nulling the view makes onReceiveLocation return early for any fix that arrives late.
		mMapView = null;
		// 判断是否可以添加新的标记
		isReadyToLoadMoreMarker = false;
		super.onDestroy();
	}

	/**
	 * xUtils binds this handler to the three ids during ViewUtils.inject.
	 */
	@OnClick({R.id.back_button, R.id.facility_button6, R.id.search_button})
	private void parkingMapOnClick(View v) {
		switch (v.getId()) {
			case R.id.back_button:
				finish();
				break;
			case R.id.facility_button6:
				// Recentres on the map's current location data at zoom 16. Before the first fix
				// that data is null, so the user gets a toast that locating is still in progress.
				if (mBaiduMap != null && mBaiduMap.getLocationData() != null) {
					LatLng ll = new LatLng(
							mBaiduMap.getLocationData().latitude, mBaiduMap
							.getLocationData().longitude);
					MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
					// 地图放大显示级别
					mapStatusUpdate = MapStatusUpdateFactory.zoomTo(16.0f);
					mBaiduMap.setMapStatus(mapStatusUpdate);
					mBaiduMap.animateMapStatus(u);
				} else
					ToastUtils.showShortToast(application, "正在定位");
				break;
			case R.id.search_button:
				// Blank keys do nothing. Otherwise it hides the keyboard and opens
				// SearchPoiActivity with the key and city in a bundle under SEARCH_POI_KEY.
				// Request code 52 routes the answer to onActivityResult, and onEditorAction does
				// the same.
				String searchKey = search_edittext.getText().toString();
				if (!StringUtils.isBlank(searchKey)) {
					// 关闭软键盘
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					intent.setClass(this, SearchPoiActivity.class);
					bundle.putString("SEARCH_KEY", searchKey);
					bundle.putString("CITY", city);
					intent.putExtra("SEARCH_POI_KEY", bundle);
					startActivityForResult(intent, 52);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Only RESULT_OK for request 52 is handled. The chosen POI's fields arrive in the
	 * SEARCH_POI_RESULT bundle.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 52:
					Bundle bundle = data.getBundleExtra("SEARCH_POI_RESULT");
					// 获取信息
					Map<String, Object> xMap = new HashMap<String, Object>();
					xMap.put("NAME", bundle.getString("NAME"));
					xMap.put("ADDRESS", bundle.getString("ADDRESS"));
					xMap.put("TEL", bundle.getString("TEL"));
					xMap.put("LATITUDE", bundle.getDouble("LATITUDE"));
					xMap.put("LONGITUDE", bundle.getDouble("LONGITUDE"));
					// The coordinates go through toString and parseDouble, which gives back the
					// same doubles. xMap is used only for this and is not added to list.
					double latitude = Double.parseDouble(xMap.get("LATITUDE").toString());
					double longitude = Double.parseDouble(xMap.get("LONGITUDE").toString());
					//地图移动
					LatLng xLatLng = new LatLng(latitude, longitude);
					MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(xLatLng);
					mBaiduMap.setMapStatus(u);
					mBaiduMap.animateMapStatus(u);
					LogUtils.print(1, "latitude:" + latitude + "\nlongitude:" + longitude);
					// Clearing list and the overlays first means the fresh fetch numbers its rows
					// from 0, so the new markers' titles line up with list again.
					list.clear();
					// isCoop is false, so the server reply is followed by a nearby POI search
					// around the chosen point.
					mBaiduMap.clear();
					//重新获取
					new GetFacilityServiceTask(String.valueOf(latitude), String.valueOf(longitude), false).execute(new Void[]{null});

					break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
		return;
	}

	/**
	 * Null or failed results are ignored, which leaves only the server rows in list and nothing
	 * drawn for them.
	 */
	@Override
	public void onGetPoiResult(PoiResult result) {
		if (result == null
				|| result.error != SearchResult.ERRORNO.NO_ERROR) {
			return;
		}

		// Each POI row gets ORIGINALINFO set to unknown and no EMPTYPARKING key, which is what
		// later marks it as a plain POI rather than a cooperative space.
		for (PoiInfo xPoiInfo : result.getAllPoi()) {
			Map<String, Object> xMap = new HashMap<String, Object>();
			xMap.put("NAME", xPoiInfo.name);
			xMap.put("ADDRESS", xPoiInfo.address);
			xMap.put("LATITUDE", xPoiInfo.location.latitude);
			xMap.put("ORIGINALINFO", "未知");
			xMap.put("LONGITUDE", xPoiInfo.location.longitude);
			list.add(xMap);
			LogUtils.print(1, xPoiInfo.name);
		}
		// Every row in list is drawn here, including the server rows, because the non-cooperative
		// fetch path draws nothing itself. Existing overlays are not cleared first.
		int x = 0;
		for (int i = 0; i < list.size(); i++) {
			double latitude = Double.parseDouble(list.get(i).get("LATITUDE").toString());
			double longitude = Double.parseDouble(list.get(i).get("LONGITUDE").toString());
			//根据坐标生成点
			LatLng xLatLng = new LatLng(latitude, longitude);
			OverlayOptions overlayOptions;
			Marker xMarker;
			// Rows with EMPTYPARKING are cooperative. Their counter x advances separately from i,
			// so the lettered icons go to the first ten cooperative rows even when plain POIs sit
			// between them. Example: with twelve cooperative rows, rows 0–9 get letters A–J, and
			// rows 10 and 11 get the big red or green pin.
			if (list.get(i).get("EMPTYPARKING") != null) {
				String emptyParkString = list.get(i).get("EMPTYPARKING").toString();
				//表示是合作车位
				if (x >= 10) {
					// "0" or blank means no free space and picks red; any other value, such as
					// "5", picks green.
					if (emptyParkString.equals("0") || StringUtils.isBlank(emptyParkString)) {
						overlayOptions = new MarkerOptions().position(xLatLng).icon(bitmapDescriptorRedBigDing);
					} else {
						overlayOptions = new MarkerOptions().position(xLatLng).icon(bitmapDescriptorGreenDing);
					}
				} else {
					if (emptyParkString.equals("0") || StringUtils.isBlank(emptyParkString)) {
						overlayOptions = new MarkerOptions().position(xLatLng).icon(bitmapDescriptorsRed.get(x));
					} else {
						overlayOptions = new MarkerOptions().position(xLatLng).icon(bitmapDescriptorsGreen.get(x));
					}
				}
				x += 1;
				xMarker = (Marker) mBaiduMap.addOverlay(overlayOptions);
				// The title stores index i so onMarkerClick can find this row in list.
				xMarker.setTitle(String.valueOf(i));
			} else {
				// Plain POIs are drawn only when the checkbox is unchecked.
				if (!location_button.isChecked()) {
					overlayOptions = new MarkerOptions().position(xLatLng).icon(bitmapDescriptorRedDing);
					xMarker = (Marker) mBaiduMap.addOverlay(overlayOptions);
					xMarker.setTitle(String.valueOf(i));
				}

			}
		}
	}

	/**
	 * The map status callbacks are required by the interface and do nothing.
	 */
	@Override
	public void onMapStatusChange(MapStatus arg0) {
		return;

	}

	@Override
	public void onMapStatusChangeFinish(MapStatus arg0) {
		return;
	}

	@Override
	public void onMapStatusChangeStart(MapStatus arg0) {

	}

	/**
	 * Tapping empty map hides any open bubble.
	 */
	@Override
	public void onMapClick(LatLng arg0) {
		mBaiduMap.hideInfoWindow();
	}

	/**
	 * Returns false, so taps on the map's own POIs are not consumed here.
	 */
	@Override
	public boolean onMapPoiClick(MapPoi arg0) {
		return false;
	}

	@Override
	public boolean onMarkerClick(final Marker marker) {
		// The marker title is parsed back into an index into list. This matches only while list
		// holds the same rows as when the markers were drawn.
		final String NAME = list.get(Integer.parseInt(marker.getTitle())).get("NAME").toString();
		LogUtils.print(1, NAME);

		pop_windows_facility_name_textview.setText(NAME);


		// Cooperative branch: the bubble shows the free space count and FAVOURABLEINFO. Tapping it
		// opens ParkingDetailActivity for a logged-in user, or shows a login toast otherwise.
		if (list.get(Integer.parseInt(marker.getTitle())).get("EMPTYPARKING") != null) {
			final String EMPTYPARKING = list.get(Integer.parseInt(marker.getTitle())).get("EMPTYPARKING").toString();
			final String FAVOURABLEINFO = list.get(Integer.parseInt(marker.getTitle())).get("FAVOURABLEINFO").toString();
			pop_windows_facility_another_textview.setText("剩余车位：" + EMPTYPARKING);
			pop_windows_facility_other_textview.setText(FAVOURABLEINFO);
			listener = new InfoWindow.OnInfoWindowClickListener() {
				public void onInfoWindowClick() {
						/*
						跳转到车位信息详情
						封装相关的信息到bundle
						*/
					if (CacheBean.getInstance(context).isLoginYet()) {
						// Login is checked when the bubble is tapped, not when it is built.
						Intent intent = new Intent();
						Bundle mBundle = new Bundle();
						//存储Bundle
						Map<String, Object> map = new HashMap<String, Object>();
						//获得位置
						int location = Integer.parseInt(marker.getTitle());
						//获得坐标对象
						Map<String, Object> totMap = list.get(location);
						// These keys are read with toString from the server row, so every
						// cooperative row is expected to carry them.
						String ACCESSORYINFO = totMap.get("ACCESSORYINFO").toString();
						double end_latitude = Double.valueOf(totMap.get("LATITUDE").toString());
						double end_longitude = Double.valueOf(totMap.get("LONGITUDE").toString());
						String TOTALPARKING = totMap.get("TOTALPARKING").toString();
						String POSITIONDISTANCE = totMap.get("POSITIONDISTANCE").toString();
						String BINDID = totMap.get("BINDID").toString();
						String INFOID = totMap.get("INFOID").toString();
						String ADDRESS = totMap.get("ADDRESS").toString();
						String TEL = totMap.get("TEL").toString();
						String chargeconfig = totMap.get("CHARGECONFIG").toString();

						// CHARGECONFIG holds a JSON object. If parsing fails, mapStr stays null
						// and the charge fields are left out of the bundle.
						Map<String, String> mapStr = null;
						try {
							mapStr = JsonUtils.getMapStr(chargeconfig);
						} catch (Exception e) {
							e.printStackTrace();
						}




						map.put("ACCESSORYINFO", ACCESSORYINFO);
						map.put("NAME", NAME);
						map.put("ADDRESS", ADDRESS);
						map.put("TEL", TEL);
						// The start point is the current location data, so a user location fix
						// must have arrived before the bubble is tapped.
						map.put("start_latitude", mBaiduMap.getLocationData().latitude);
						map.put("start_longitude", mBaiduMap.getLocationData().longitude);
						map.put("end_latitude", end_latitude);
						map.put("end_longitude", end_longitude);
						map.put("EMPTYPARKING", EMPTYPARKING);
						map.put("TOTALPARKING", TOTALPARKING);
						map.put("BINDID", BINDID);
						map.put("INFOID", INFOID);
						map.put("POSITIONDISTANCE", POSITIONDISTANCE);
						if (mapStr != null) {
							map.put("FREETIME", mapStr.get("FREETIME").toString());
							map.put("DAYSTART", mapStr.get("DAYSTART").toString());
							map.put("DAYEND", mapStr.get("DAYEND").toString());
							map.put("DAYCHARGEMODE", mapStr.get("DAYCHARGEMODE").toString());
							map.put("DAYCHARGE", mapStr.get("DAYCHARGE").toString());
							map.put("NIGHTSTART", mapStr.get("NIGHTSTART").toString());
							map.put("NIGHTEND", mapStr.get("NIGHTEND").toString());
							map.put("NIGHTCHARGEMODE", mapStr.get("NIGHTCHARGEMODE").toString());
							map.put("NIGHTCHARGE", mapStr.get("NIGHTCHARGE").toString());
							map.put("HIGHPEAK", mapStr.get("HIGHPEAK").toString());
							map.put("HIGHPEAKCHARGE", mapStr.get("HIGHPEAKCHARGE").toString());
						}


						// A HashMap is Serializable, so the whole map travels as one extra under
						// PARKING_DETAIL.
						mBundle.putSerializable("PARKING_DETAIL", (Serializable) map);
						intent.putExtras(mBundle);
						intent.setClass(ParkingMapActivity.this, ParkingDetailActivity.class);
						startActivity(intent);

					} else
						ToastUtils.showShortToast(ParkingMapActivity.this, "请您先登陆再使用此功能");

				}
			};

		} else {

			// Plain POI branch: the bubble has no space count and invites a tap to navigate from
			// the current location to this POI.
			pop_windows_facility_another_textview.setText("");

			pop_windows_facility_other_textview.setText("点击导航");
			listener = new InfoWindow.OnInfoWindowClickListener() {
				public void onInfoWindowClick() {
					double end_latitude = Double.valueOf(list.get(Integer.parseInt(marker.getTitle())).get("LATITUDE").toString());
					double end_longitude = Double.valueOf(list.get(Integer.parseInt(marker.getTitle())).get("LONGITUDE").toString());

					/**
					 * 起终点参数：经度，纬度，名称
					 */
					BNaviPoint startPoint = new BNaviPoint(mBaiduMap.getLocationData().longitude, mBaiduMap.getLocationData().latitude, "我的位置", BNaviPoint.CoordinateType.BD09_MC);
					// BNaviPoint takes longitude first, then latitude, then a display name; both
					// ends are declared as BD09_MC.
					BNaviPoint endPoint = new BNaviPoint(end_longitude, end_latitude, list.get(Integer.parseInt(marker.getTitle())).get("NAME").toString(), BNaviPoint.CoordinateType.BD09_MC);

					// When the engine is ready, its config bundle is forwarded to
					// BNavigatorActivity. The downloader callback does nothing.
					BaiduNaviManager.getInstance().launchNavigator(ParkingMapActivity.this, startPoint, endPoint, 2, true, 1, new BaiduNaviManager.OnStartNavigationListener() {
						@Override
						public void onJumpToNavigator(Bundle configParams) {
							Intent intent = new Intent(ParkingMapActivity.this, BNavigatorActivity.class);
							intent.putExtras(configParams);
							startActivity(intent);
						}

						@Override
						public void onJumpToDownloader() {

						}
					});
				}
			};
		}


		// Centres on the tapped marker and then shows the bubble snapshot above it, shifted -47 on
		// the y axis.
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(marker.getPosition());
		mBaiduMap.setMapStatus(u);
		mBaiduMap.animateMapStatus(u);

		mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(popView), marker.getPosition(), -47, listener);

		mBaiduMap.showInfoWindow(mInfoWindow);
		// Returns true to consume the tap, so the map applies no default marker behaviour.
		return true;
	}

	/**
	 * Toggling the checkbox switches between cooperative spaces only (checked) and all spaces.
	 * Markers are redrawn from list with the same icon rules as onGetPoiResult.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// setCancelable(false) applies only when the dialog is created here; a dialog first made
		// in onResume stays cancelable.
		if (loadingLocationDialog == null) {
			loadingLocationDialog = new LoadingDialog(this, "正在刷新地图标记");
			loadingLocationDialog.setCancelable(false);
		} else
			loadingLocationDialog.setMessage("正在刷新地图标记");
		loadingLocationDialog.show();
		// The overlays are cleared first so plain POI markers disappear when the box is checked. x
		// restarts at 0, so the letters are reassigned in list order.
		mBaiduMap.clear();
		int x = 0;
		for (int i = 0; i < list.size(); i++) {
			double latitude = Double.parseDouble(list.get(i).get("LATITUDE").toString());
			double longitude = Double.parseDouble(list.get(i).get("LONGITUDE").toString());
			//根据坐标生成点
			LatLng xLatLng = new LatLng(latitude, longitude);
			OverlayOptions overlayOptions;
			Marker xMarker;
			if (list.get(i).get("EMPTYPARKING") != null) {
				String emptyParkString = list.get(i).get("EMPTYPARKING").toString();
				//表示是合作车位
				if (x >= 10) {
					if (emptyParkString.equals("0") || StringUtils.isBlank(emptyParkString)) {
						overlayOptions = new MarkerOptions().position(xLatLng).icon(bitmapDescriptorRedBigDing);
					} else {
						overlayOptions = new MarkerOptions().position(xLatLng).icon(bitmapDescriptorGreenDing);
					}
				} else {
					if (emptyParkString.equals("0") || StringUtils.isBlank(emptyParkString)) {
						overlayOptions = new MarkerOptions().position(xLatLng).icon(bitmapDescriptorsRed.get(x));
					} else {
						overlayOptions = new MarkerOptions().position(xLatLng).icon(bitmapDescriptorsGreen.get(x));
					}
				}
				x += 1;
				xMarker = (Marker) mBaiduMap.addOverlay(overlayOptions);
				xMarker.setTitle(String.valueOf(i));
			} else {
				if (!location_button.isChecked()) {
					overlayOptions = new MarkerOptions().position(xLatLng).icon(bitmapDescriptorRedDing);
					xMarker = (Marker) mBaiduMap.addOverlay(overlayOptions);
					xMarker.setTitle(String.valueOf(i));
				}

			}
		}


		// The show and cancel happen in the same main-thread call, with the redraw between them.
		loadingLocationDialog.cancel();
		if (isChecked)
			ToastUtils.showShortToast(this, "当前查找：合作停车位");
		else
			ToastUtils.showShortToast(this, "当前查找：所有停车位");
	}

	/**
	 * 设置edittext的键盘回车监听，实现搜索功能
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// The IME search action repeats the search button's path. Returning true for every action
		// means the editor consumes them all.
		switch (actionId) {

			case EditorInfo.IME_ACTION_SEARCH: // 回车
				String searchKey = search_edittext.getText().toString();
				if (!StringUtils.isBlank(searchKey)) {
					//关闭软键盘
					InputMethodManager imm = (InputMethodManager)
							getSystemService(INPUT_METHOD_SERVICE);

					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					intent.setClass(this, SearchPoiActivity.class);
					bundle.putString("SEARCH_KEY", searchKey);
					bundle.putString("CITY", city);
					intent.putExtra("SEARCH_POI_KEY", bundle);
					startActivityForResult(intent, 52);

				}
				break;
			default:
				break;

		}
		return true;
	}

	/**
	 * 设置网络请求类
	 */
	private class GetFacilityServiceTask extends AsyncTask<Void, Void, String> {

		/**
		 * Coordinates are kept as strings for the request. isCoop chooses between drawing the
		 * server rows directly and running the nearby POI search; both callers pass false.
		 */
		private String latitude, longitude;
		private String requestString;
		private boolean isCoop;

		private GetFacilityServiceTask(String latitude, String longitude,
									   boolean isCoop) {
			this.latitude = latitude;
			this.longitude = longitude;
			this.isCoop = isCoop;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			try {
				// Builds a FACILITIESINFO request around the given point with an empty search key
				// and DISTANCE "3". If building fails, requestString stays null and is still sent.
				RouteBean routeBean = new RouteBean();

				RootBean rootBean = new RootBean("BUSIINOSERVICE", "FACILITIESINFO");

				rootBean.setINFOTYPE(infoTypeString);
				rootBean.setSEARCHKEY("");
				rootBean.setLATITUDE(latitude);
				rootBean.setLONGITUDE(longitude);
				rootBean.setDISTANCE("3");

				EsbBean esbBean = new EsbBean(routeBean, rootBean);

				requestString = JsonUtils.createJsonString(esbBean);
				LogUtils.print(1, requestString);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Posts requestString as parameter in0 to the service's execute operation. A failed call
		 * is printed and yields null, which onPostExecute passes to isExceptionGoingOn.
		 */
		@Override
		protected String doInBackground(Void... params) {
			String tempsString = null;
			Map<String, String> inMap = new HashMap<String, String>();
			inMap.put("in0", requestString);
			WebServiceUtil util = new WebServiceUtil();
			try {
				tempsString = util.GetString("http://203.0.113.10:8080/csp/services/pics/webservice",
						"http://ws.example", "execute", inMap);
				System.out.println("网络数据：" + tempsString);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return tempsString;
		}

		/**
		 * The reply is JSON with a RESULT object carrying RESULT_CODE and RESULT_DESC, plus an
		 * optional ROOT holding FACILITIES; code "0" means success.
		 */
		@Override
		protected void onPostExecute(String result) {
			try {
				if (!WebServiceUtil.isExceptionGoingOn(application, result)) {
					Map<String, Object> map;
					map = JsonUtils.getMapObj(result);
					Map<String, Object> resultMap = JsonUtils.getMapObj(map.get("RESULT").toString());
					String resultCode = resultMap.get("RESULT_CODE").toString();
					String resultDesc = resultMap.get("RESULT_DESC").toString();
					if (StringUtils.isEquals(resultCode, "0")) {
						if (map.get("ROOT") != null) {
							Map<String, Object> rootMap = JsonUtils.getMapObj(map.get("ROOT").toString());
							// This replaces the list reference, so rows appended earlier by
							// onGetPoiResult are discarded.
							list = JsonUtils.getListMap(rootMap.get("FACILITIES").toString());
						} else {
							// A success without ROOT leaves an empty list.
							if (list != null)
								list.clear();
							else
								list = new ArrayList<Map<String, Object>>();
						}

						// With isCoop, each row is drawn with bitmapDescriptorFirstPoi, titled by
						// index. Otherwise it searches for the parking keyword within 3000 m of
						// the request point, first page of 20. Those results are appended in
						// onGetPoiResult after the server rows.
						if (isCoop) {
							for (int i = 0; i < list.size(); i++) {
								double latitude = Double.parseDouble(list.get(i).get(
										"LATITUDE").toString());
								double longitude = Double.parseDouble(list.get(i)
										.get("LONGITUDE").toString());
								LatLng xLatLng = new LatLng(latitude, longitude);
								OverlayOptions overlayOptions = new MarkerOptions().position(xLatLng).icon(bitmapDescriptorFirstPoi);
								Marker xMarker = (Marker) mBaiduMap
										.addOverlay(overlayOptions);
								xMarker.setTitle(String.valueOf(i));
							}

						} else {
							//在加载车位信息后进行网络查找
							mPoiSearch.searchNearby(new PoiNearbySearchOption()
									// 中心点
									.location(new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude)))
									// 查询类型
									.keyword("停车")
									// 查询半径
									.radius(3000)
									// 分页页码
									.pageCapacity(20).pageNum(0));
						}
					} else {
						// A non-zero code shows the server's description as a toast.
						ToastUtils.showShortToast(application, resultDesc);
					}

					LogUtils.print(1, map.toString());
				}
			} catch (Exception e) {
				// Parse errors here are only printed; list and the map keep whatever state they
				// reached.
				e.printStackTrace();
			}
		}
	}

	/**
	 * 获取商家列表
	 */
	private class GetStoreListTask extends AsyncTask<Void, Void, String> {

		/**
		 * STOREQUERY request carrying the cached phone number and session id, built in
		 * onPreExecute.
		 */
		private String requestString;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				RouteBean routeBean = new RouteBean();
				RootBean rootBean = new RootBean(
						"BUSIINOSERVICE",
						"STOREQUERY");
				rootBean.setMOBILENO(CacheBean.getInstance(application)
						.getPhoneNumString());
				rootBean.setSESSIONID(CacheBean.getInstance(application)
						.getSessionIDString());

				EsbBean esbBean = new EsbBean(routeBean, rootBean);
				requestString = JsonUtils.createJsonString(esbBean);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Unlike the facility task, this one parses the reply on the background thread and returns
		 * only a message. onPostExecute treats the fixed success message as the success signal.
		 */
		@Override
		protected String doInBackground(Void... params) {
			String tempsString = null;
			Map<String, String> inMap = new HashMap<String, String>();
			inMap.put("in0", requestString);
			WebServiceUtil util = new WebServiceUtil();
			try {

				tempsString = util.GetString("http://203.0.113.10:8080/csp/services/pics/webservice",
						"http://ws.example", "execute", inMap);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The message is the network-error text when the call fails or the parse throws, the
			// server description for a non-zero code, and the success text otherwise.
			String resultMessage;
			try {
				if (!WebServiceUtil.isExceptionGoingOn(ParkingMapActivity.this,
						tempsString)) {
					Map<String, Object> map;
					map = JsonUtils.getMapObj(tempsString);
					Map<String, Object> resultMap = JsonUtils.getMapObj(map
							.get("RESULT").toString());
					String resultCode = resultMap.get("RESULT_CODE").toString();
					resultMessage = resultMap.get("RESULT_DESC").toString();
					if (StringUtils.isEquals(resultCode, "0")) {
						// A success without ROOT leaves mStoreList as it was.
						if (map.get("ROOT") != null) {
							Map<String, Object> rootMap = JsonUtils.getMapObj(map
									.get("ROOT").toString());
							mStoreList = JsonUtils.getListMap(rootMap.get("STORES")
									.toString());
						}
					} else {
						return resultMessage;
					}
					LogUtils.print(1, map.toString());
				} else
					return "当前网络异常";
				resultMessage = "获取信息成功";
			} catch (Exception e) {
				e.printStackTrace();
				resultMessage = "当前网络异常";
			}
			return resultMessage;
		}

		@Override
		protected void onPostExecute(String result) {
			// Any message other than success is shown as a toast.
			if (!StringUtils.isEquals(result, "获取信息成功")) {
				ToastUtils.showShortToast(ParkingMapActivity.this, result);
			} else {
				// Joins each store's INFOID with commas and drops the trailing one: INFOIDs 12 and
				// 7 give "12,7," and then "12,7". A null or empty list stores an empty string.
				StringBuilder sBuilder = new StringBuilder();
				if (mStoreList != null) {
					for (int i = 0; i < mStoreList.size(); i++) {
						sBuilder.append(mStoreList.get(i).get("INFOID").toString()
								+ ",");
					}
				}

				if (sBuilder.length() > 1)
					sBuilder.deleteCharAt(sBuilder.length() - 1);
				PreferencesUtils.putString(ParkingMapActivity.this,
						"STORE_INFOID_LIST", sBuilder.toString());
			}
		}
	}

	/**
	 * 内部定位类，用于接收定位数据，实现BDLocationListener接口，这个接口只有接收到了定位信息或者接收到了周边poi信息才会执行
	 */
	private class MyLocationListenner implements BDLocationListener {

		/**
		 * Called for every periodic fix. Null fixes, and fixes arriving after onDestroy nulled
		 * mMapView, are dropped.
		 */
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null || mMapView == null)
				return;
			// Any accepted fix closes the waiting dialog.
			if (loadingLocationDialog != null
					&& loadingLocationDialog.isShowing())
				loadingLocationDialog.cancel();

			// Every fix refreshes the fields and the latitude, longitude and city preferences that
			// initData reads on the next launch.
			latitude = location.getLatitude();
			longitude = location.getLongitude();
			city = location.getCity();
			LogUtils.print(1, city + "--" + latitude + "--" + longitude);
			PreferencesUtils.putString(application, "latitude",
					String.valueOf(latitude));
			PreferencesUtils.putString(application, "longitude",
					String.valueOf(longitude));
			PreferencesUtils.putString(application, "city", city);

			// Accuracy comes from the fix radius, and direction from the latest orientation
			// reading, so the icon keeps pointing the way the device faces.
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius()).direction(oriFloat).latitude(latitude)
					.longitude(longitude).build();

			// 设置定位数据
			mBaiduMap.setMyLocationData(locData);
			// Runs once: shows the checkbox, zooms to 16 and animates to the fix, then starts the
			// facility fetch with isCoop false.
			if (isFirstLoc) {
				location_button.setVisibility(View.VISIBLE);
				isFirstLoc = false;
				LatLng ll = new LatLng(latitude, longitude);
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				// 地图放大显示级别
				mapStatusUpdate = MapStatusUpdateFactory.zoomTo(16.0f);
				mBaiduMap.setMapStatus(mapStatusUpdate);
				mBaiduMap.animateMapStatus(u);

				LogUtils.print(0, String.valueOf(location.getLatitude()));
				LogUtils.print(0, String.valueOf(location.getLongitude()));
				LogUtils.print(0, String.valueOf(location.getRadius()));
				LogUtils.print(0, String.valueOf(oriFloat));

				new GetFacilityServiceTask(String.valueOf(latitude),
						String.valueOf(longitude), false).execute(new Void[]{null});
			}
		}

		/**
		 * POI callbacks from the location client are ignored.
		 */
		public void onReceivePoi(BDLocation poiLocation) {

		}

	}
	/**
	 * 内部传感器监听类,用于添加传感器的监听器方法，重新实现onSensorChanged方法，用于自定义获取到传感器事件产生时的处理
	 */
	private  float oriFloat;
	/**
	 * oriFloat, the field above, holds the latest azimuth from the orientation sensor. This
	 * listener writes it, and the location listener reads it when building location data.
	 */
	private final class MySensorEventListener implements SensorEventListener {
		@Override
		public void onSensorChanged(SensorEvent event) {
			// For orientation events, values[DATA_X] is the azimuth in degrees.
			if(event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
				float x = event.values[SensorManager.DATA_X];
				float y = event.values[SensorManager.DATA_Y];
				float z = event.values[SensorManager.DATA_Z];

				// 方向角用于定位图标的朝向
				oriFloat = x;
				// Between fixes, it rebuilds the location data with the same position and accuracy
				// but the new direction, so the icon turns immediately. Before the first fix there
				// is no location data, so nothing is set.
				if(mBaiduMap !=null && mBaiduMap.getLocationData() != null) {
					MyLocationData locData;
					locData = new MyLocationData.Builder()
							.accuracy(mBaiduMap.getLocationData().accuracy)
							.direction(oriFloat)
							.latitude(mBaiduMap.getLocationData().latitude)
							.longitude(mBaiduMap.getLocationData().longitude).build();
					// 设置定位数据
					mBaiduMap.setMyLocationData(locData);

				}
			}else{
				float x = event.values[SensorManager.DATA_X];
				float y = event.values[SensorManager.DATA_Y];
				float z = event.values[SensorManager.DATA_Z];
			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	}
}
