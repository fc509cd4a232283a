/*
 * Shows a Baidu map centred on the device's position, lets the user overlay nearby facilities, and
 * starts navigation to one of them. While the activity is resumed, the location client and the
 * orientation sensor feed the my-location overlay. The first fix dismisses a loading dialog,
 * centres the map and reveals the options button. Choices returned from MapOptionActivity set
 * infoTypeString and start GetFacilityServiceTask. Its server reply fills tempList and then
 * triggers a Baidu nearby search, and onGetPoiResult merges both into list and redraws markers
 * whose titles are their list indexes. Once a query has started, every finished pan or zoom
 * repeats it at the new map centre, and tapping a marker opens an info window that launches
 * navigation.
 */
package com.hw.sotv.home.main.activity.map;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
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
import com.hw.common.parser.json.JsonUtils;
import com.hw.common.utils.ListUtils;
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
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description 地图
 */
public class SotvMapActivity extends BaseActivity implements BaiduMap.OnMarkerClickListener,
		BaiduMap.OnMapClickListener, BaiduMap.OnMapStatusChangeListener, OnGetPoiSearchResultListener {

	/** 定位 */
	@ViewInject(R.id.location_button)
	private Button location_button;

	/** 百度地图组件 */
	@ViewInject(R.id.bmapView)
	private MapView mMapView;

	/** 地图管理器 */
	private BaiduMap mBaiduMap;

	private UiSettings mUiSettings;

	/**
	 * Pin icon for markers at list index 10 and above; the ten letter icons in bitmapDescriptors
	 * cover indexes 0 to 9, in order.
	 */
	private BitmapDescriptor bitmapDescriptorDing;
	private List<BitmapDescriptor> bitmapDescriptors = new ArrayList<>();

	private MapStatusUpdate mapStatusUpdate;

	/**
	 * Layout rendered into the marker info window; its two text views are filled in onMarkerClick
	 * before it is snapshotted into a bitmap.
	 */
	private View popView;

	private TextView pop_windows_facility_name_textview;
	private TextView pop_windows_facility_other_textview;

	private InfoWindow mInfoWindow;

	/** 定位 */
	private LocationClient mLocClient;
	private LocationClientOption option;

	/** 定位监听 */
	private MyLocationListenner myLocationListenner;

	/** 传感器 */
	private SensorManager sensorManager;

	/** 传感器监听 */
	private MySensorEventListener mySensorEventListener;

	/** 初次定位启动地图 */
	boolean isFirstLoc = true;

	/**
	 * Shown from onResume until the first location fix arrives; pressing back while it is up
	 * finishes the activity.
	 */
	private LoadingDialog loadingLocationDialog;

	/**
	 * Last fix from the location client, 0.0 until the first fix arrives; it is the search origin
	 * for results 42 to 44 and is passed on to MapOptionActivity.
	 */
	private double latitude = 0.0;
	private double longitude = 0.0;

	private PoiSearch mPoiSearch = null;
	/**
	 * Markers currently drawn; each marker's title is its index into this list, so the list and
	 * the overlays must always be rebuilt together.
	 */
	private List<Map<String, Object>> list = new ArrayList<>();
	/**
	 * Facilities from the latest server reply; the Baidu nearby-search results are appended here
	 * before everything is merged into list.
	 */
	private List<Map<String, Object>> tempList = new ArrayList<>();

	/**
	 * Latest orientation azimuth, used as the direction of the my-location arrow.
	 */
	private float oriFloat;

	/**
	 * Facility type sent to the server and switched on when searching and when building the info
	 * window; it stays null until a result from MapOptionActivity sets it.
	 */
	private String infoTypeString;

	private InfoWindow.OnInfoWindowClickListener listener = null;

	/**
	 * Coordinates saved by an earlier fix, read once at start to centre the map before a new fix
	 * arrives.
	 */
	private String latitudeCacheString;
	private String longitudeCacheString;

	/**
	 * Becomes true once a facility query starts, and while it is true each finished map move
	 * queries again at the new centre; result 48 and onDestroy set it back to false.
	 */
	private boolean isReadyToLoadMoreMarker = false;

	/**
	 * initView must run before initData, because initData uses mBaiduMap, which initView creates.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initView();

		initData();
	}

	@Override
	public void initView() {
		rootView = getLayoutInflater().inflate(R.layout.activity_sotv_map, null);
		setContentView(rootView);

		// Binds the @ViewInject fields and the @OnClick handler; this must happen before any of
		// those views is touched.
		ViewUtils.inject(this);

		initListener();

		popView = getLayoutInflater().inflate(R.layout.marker_pop_window_layout, null);
		pop_windows_facility_name_textview = (TextView) popView.findViewById(R.id.pop_windows_facility_name_textview);
		pop_windows_facility_other_textview = (TextView) popView.findViewById(R.id.pop_windows_facility_other_textview);

		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

		mMapView.showZoomControls(false);

		mMapView.showScaleControl(false);

		mMapView.getChildAt(1).setVisibility(View.GONE);

		mBaiduMap = mMapView.getMap();

		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);

		// Zoom 16 is reapplied before every recentring in this class, so each jump lands at the
		// same scale.
		mapStatusUpdate = MapStatusUpdateFactory.zoomTo(16.0f);
		mBaiduMap.setMapStatus(mapStatusUpdate);

		// NORMAL mode with direction enabled and the default icon; the arrow's direction is
		// supplied by the sensor listener.
		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true,
				null));
		mBaiduMap.setMyLocationEnabled(true);

		// Requests GPS-assisted fixes in bd09ll coordinates every 2000 ms; the listener is
		// attached and the client started only in onResume.
		mLocClient = new LocationClient(application);
		option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setScanSpan(2000);
		option.setNeedDeviceDirect(true);
		mLocClient.setLocOption(option);

		// Compass, overlook and rotation gestures are turned off, so the map stays north-up and
		// flat.
		mUiSettings = mBaiduMap.getUiSettings();
		mUiSettings.setCompassEnabled(false);
		mUiSettings.setOverlookingGesturesEnabled(false);
		mUiSettings.setRotateGesturesEnabled(false);

		mBaiduMap.setOnMarkerClickListener(this);
		mBaiduMap.setOnMapClickListener(this);
		mBaiduMap.setOnMapStatusChangeListener(this);

		// Starts the navigation engine with the external storage root, or with null when storage
		// isn't mounted; the auth callback only logs whether key validation passed (status 0).
		BaiduNaviManager.getInstance().initEngine(this, getSdcardDir(), mNaviEngineInitListener,
				new LBSAuthManagerListener() {

					@Override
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
	 * Returns the external storage root path, or null when the storage state is anything other
	 * than mounted.
	 */
	private String getSdcardDir() {
		if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory().toString();
		}
		return null;
	}

	private boolean mIsEngineInitSuccess = false;

	/**
	 * Of the engine callbacks, only success is acted on, by setting mIsEngineInitSuccess; start
	 * and failure do nothing.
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

	@Override
	public void initData() {

		// The options button stays hidden until the first fix, when onReceiveLocation reveals it.
		location_button.setVisibility(View.GONE);

		// All of these descriptors are recycled in onDestroy; list index i holds the letter icon
		// for marker i, for i from 0 to 9.
		bitmapDescriptorDing = BitmapDescriptorFactory.fromResource(R.drawable.ic_red_ding);
		bitmapDescriptors.add(BitmapDescriptorFactory.fromResource(R.drawable.ic_red_a));
		bitmapDescriptors.add(BitmapDescriptorFactory.fromResource(R.drawable.ic_red_b));
		bitmapDescriptors.add(BitmapDescriptorFactory.fromResource(R.drawable.ic_red_c));
		bitmapDescriptors.add(BitmapDescriptorFactory.fromResource(R.drawable.ic_red_d));
		bitmapDescriptors.add(BitmapDescriptorFactory.fromResource(R.drawable.ic_red_e));
		bitmapDescriptors.add(BitmapDescriptorFactory.fromResource(R.drawable.ic_red_f));
		bitmapDescriptors.add(BitmapDescriptorFactory.fromResource(R.drawable.ic_red_g));
		bitmapDescriptors.add(BitmapDescriptorFactory.fromResource(R.drawable.ic_red_h));
		bitmapDescriptors.add(BitmapDescriptorFactory.fromResource(R.drawable.ic_red_i));
		bitmapDescriptors.add(BitmapDescriptorFactory.fromResource(R.drawable.ic_red_j));

		// Both values are written with String.valueOf(double) in onReceiveLocation, so parsing
		// succeeds when both are present; if either is missing, the map keeps its default centre.
		latitudeCacheString = PreferencesUtils.getString(application, "latitude");
		longitudeCacheString = PreferencesUtils.getString(application, "longitude");
		if (!StringUtils.isBlank(latitudeCacheString) && !StringUtils.isBlank(longitudeCacheString)) {
			LatLng ll = new LatLng(Double.parseDouble(latitudeCacheString),
					Double.parseDouble(longitudeCacheString));
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
			mapStatusUpdate = MapStatusUpdateFactory.zoomTo(16.0f);
			mBaiduMap.setMapStatus(mapStatusUpdate);
			mBaiduMap.animateMapStatus(u);
		}

		// POI results are delivered to onGetPoiResult on this activity; the search object is
		// destroyed in onDestroy.
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(this);
	}

	/**
	 * Called from initView, so both listeners exist before onResume registers them.
	 */
	@Override
	public void initListener() {
		myLocationListenner = new MyLocationListenner();
		mySensorEventListener = new MySensorEventListener();
	}

	@Override
	public void onPause() {

		// Cancels the location dialog so it is not left showing once the activity leaves the
		// foreground.
		if (loadingLocationDialog != null && loadingLocationDialog.isShowing()) {
			loadingLocationDialog.cancel();
		}

		location_button.setVisibility(View.GONE);

		mMapView.onPause();

		// Stops location and sensor updates, undoing the registration made in onResume; pause and
		// resume must stay paired.
		mLocClient.stop();
		mLocClient.unRegisterLocationListener(myLocationListenner);

		sensorManager.unregisterListener(mySensorEventListener);

		super.onPause();
	}

	@Override
	public void onResume() {

		// Before the first fix the dialog is shown, created once and reused afterwards; after the
		// first fix the options button is shown directly instead.
		if (isFirstLoc) {
			if (loadingLocationDialog == null) {
				loadingLocationDialog = new LoadingDialog(this, "正在获取当前位置");
				loadingLocationDialog.setCancelable(true);
				loadingLocationDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						// Back with repeat count 0 finishes the activity rather than only
						// dismissing the dialog; repeats from a held key return false.
						if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
							finish();
							return true;
						}
						return false;
					}
				});
			} else {
				loadingLocationDialog.setMessage("正在获取当前位置");
			}
			loadingLocationDialog.show();
		} else {
			location_button.setVisibility(View.VISIBLE);
		}

		// Both orientation and accelerometer sensors are registered at UI rate, but only
		// orientation events change the map.
		Sensor sensor_orientation = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		sensorManager.registerListener(mySensorEventListener, sensor_orientation,
				SensorManager.SENSOR_DELAY_UI);

		Sensor sensor_accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		sensorManager.registerListener(mySensorEventListener, sensor_accelerometer,
				SensorManager.SENSOR_DELAY_UI);

		mLocClient.registerLocationListener(myLocationListenner);
		mLocClient.start();

		mMapView.onResume();

		super.onResume();
	}

	/**
	 * 
	 * @ClassName MyLocationListenner
	 * @Description 定位监听
	 */
	private class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Ignores null fixes and any fix that arrives after onDestroy has nulled mMapView.
			if (location == null || mMapView == null)
				return;

			if (loadingLocationDialog != null && loadingLocationDialog.isShowing()) {
				loadingLocationDialog.cancel();
			}

			latitude = location.getLatitude();
			longitude = location.getLongitude();

			// Every fix is stored as strings so the next launch can centre on it in initData.
			PreferencesUtils.putString(application, "latitude", String.valueOf(latitude));
			PreferencesUtils.putString(application, "longitude", String.valueOf(longitude));

			// Reuses the current sensor heading, so a new fix does not reset the arrow direction.
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(oriFloat).latitude(latitude).longitude(longitude).build();

			mBaiduMap.setMyLocationData(locData);

			// Only the first fix after creation centres the map at zoom 16; later fixes move the
			// location dot without panning.
			if (isFirstLoc) {

				location_button.setVisibility(View.VISIBLE);

				isFirstLoc = false;
				LatLng ll = new LatLng(latitude, longitude);
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mapStatusUpdate = MapStatusUpdateFactory.zoomTo(16.0f);
				mBaiduMap.setMapStatus(mapStatusUpdate);
				mBaiduMap.animateMapStatus(u);

				LogUtils.print(0, String.valueOf(location.getLatitude()));
				LogUtils.print(0, String.valueOf(location.getLongitude()));
				LogUtils.print(0, String.valueOf(location.getRadius()));
				LogUtils.print(0, String.valueOf(oriFloat));
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {

		}
	}

	/**
	 * 
	 * @ClassName MySensorEventListener
	 * @Description 传感器监听
	 */
	private final class MySensorEventListener implements SensorEventListener {

		@Override
		public void onSensorChanged(SensorEvent event) {
			// values[DATA_X] of an orientation event is the azimuth in degrees; it is stored so
			// later location fixes reuse it.
			if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
				float x = event.values[SensorManager.DATA_X];
				float y = event.values[SensorManager.DATA_Y];
				float z = event.values[SensorManager.DATA_Z];

				oriFloat = x;

				// Until a fix has set location data there is nothing to rotate, so the heading is
				// only recorded.
				if (mBaiduMap == null || mBaiduMap.getLocationData() == null) {
					return;
				}

				// Rebuilds the location data with the existing accuracy and position, changing
				// only the direction.
				MyLocationData locData = new MyLocationData.Builder()
						.accuracy(mBaiduMap.getLocationData().accuracy)
						// 此处设置开发者获取到的方向信息，顺时针0-360
						.direction(oriFloat).latitude(mBaiduMap.getLocationData().latitude)
						.longitude(mBaiduMap.getLocationData().longitude).build();

				mBaiduMap.setMyLocationData(locData);
			} else {
				float x = event.values[0];
				float y = event.values[1];
				float z = event.values[2];
			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {

		}

	}

	@Override
	public void onDestroy() {
		// Resets the stored traffic flag that result 45 reads, so traffic starts off the next
		// time.
		PreferencesUtils.putBoolean(context, "TRAFFIC_ENABLED", false);

		mPoiSearch.destroy();

		mLocClient.stop();

		// Frees every marker icon created in initData.
		bitmapDescriptorDing.recycle();
		for (BitmapDescriptor xBitmapDescriptor : bitmapDescriptors) {
			xBitmapDescriptor.recycle();
		}

		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView = null;

		isReadyToLoadMoreMarker = false;

		super.onDestroy();
	}

	/**
	 * location_button opens MapOptionActivity with the current coordinates under the key
	 * latitude_longitude; its result codes are handled in onActivityResult under request 41.
	 */
	@OnClick({ R.id.back_button, R.id.location_button })
	private void sotvMapOnClick(View view) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		switch (view.getId()) {
		case R.id.back_button:
			finish();
			break;
		case R.id.location_button:
			bundle.putDouble("latitude", latitude);
			bundle.putDouble("longitude", longitude);
			intent.putExtra("latitude_longitude", bundle);
			intent.setClass(this, MapOptionActivity.class);
			startActivityForResult(intent, 41);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == 41) {

			// Results 42, 43 and 44 differ only in facility type; each clears list and all
			// overlays before querying around the last fix, so no marker keeps a title from an
			// older list.
			switch (resultCode) {
			case 42:
				infoTypeString = "3";
				list.clear();
				mBaiduMap.clear();
				new GetFacilityServiceTask(String.valueOf(latitude), String.valueOf(longitude))
						.execute((Void) null);
				break;
			case 43:
				infoTypeString = "1";
				list.clear();
				mBaiduMap.clear();
				new GetFacilityServiceTask(String.valueOf(latitude), String.valueOf(longitude))
						.execute((Void) null);
				break;
			case 44:
				infoTypeString = "2";
				list.clear();
				mBaiduMap.clear();
				new GetFacilityServiceTask(String.valueOf(latitude), String.valueOf(longitude))
						.execute((Void) null);
				break;
			case 45:
				// Applies the flag stored under TRAFFIC_ENABLED, which defaults to false, and
				// toasts the new state.
				boolean on_off = PreferencesUtils.getBoolean(context, "TRAFFIC_ENABLED", false);
				mBaiduMap.setTrafficEnabled(on_off);
				if (on_off) {
					ToastUtils.showShortToast(context, "路况开启");
				} else {
					ToastUtils.showShortToast(context, "路况关闭");
				}
				break;
			case 46:
				// Only reports the stored SPEECH_ENABLED flag, which defaults to true.
				boolean on_offs = PreferencesUtils.getBoolean(context, "SPEECH_ENABLED", true);
				if (on_offs) {
					ToastUtils.showShortToast(context, "语音播报开启");
				} else {
					ToastUtils.showShortToast(context, "语音播报关闭");
				}
				break;
			case 47:
				// Recentres on the last location data at zoom 16, or shows a toast while no fix
				// has arrived yet.
				if (mBaiduMap != null && mBaiduMap.getLocationData() != null) {
					MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(new LatLng(mBaiduMap
							.getLocationData().latitude, mBaiduMap.getLocationData().longitude));
					mapStatusUpdate = MapStatusUpdateFactory.zoomTo(16.0f);
					mBaiduMap.setMapStatus(mapStatusUpdate);
					mBaiduMap.animateMapStatus(u);
				} else {
					ToastUtils.showShortToast(application, "正在定位");
				}
				break;
			case 48:
				// Shows a single picked place: automatic reloads are switched off and list holds
				// only this entry.
				isReadyToLoadMoreMarker = false;
				list.clear();
				mBaiduMap.clear();
				infoTypeString = "4";
				// Expects the returned intent to carry a RESULT bundle with NAME, ADDRESS,
				// LATITUDE and LONGITUDE.
				Bundle bundle = data.getBundleExtra("RESULT");
				Map<String, Object> xMap = new HashMap<>();
				xMap.put("NAME", bundle.getString("NAME"));
				xMap.put("ADDRESS", bundle.getString("ADDRESS"));
				xMap.put("LATITUDE", bundle.getDouble("LATITUDE"));
				xMap.put("LONGITUDE", bundle.getDouble("LONGITUDE"));
				list.add(xMap);
				double latitude = Double.parseDouble(xMap.get("LATITUDE").toString());
				double longitude = Double.parseDouble(xMap.get("LONGITUDE").toString());
				LatLng xLatLng = new LatLng(latitude, longitude);
				OverlayOptions overlayOptions = new MarkerOptions().position(xLatLng).icon(
						bitmapDescriptors.get(0));
				Marker xMarker = (Marker) mBaiduMap.addOverlay(overlayOptions);
				// With one entry the title is String.valueOf(1 - 1), i.e. "0", which matches the
				// entry's index and its first letter icon.
				xMarker.setTitle(String.valueOf(ListUtils.getSize(list) - 1));
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(xLatLng);
				mBaiduMap.setMapStatus(u);
				mBaiduMap.animateMapStatus(u);
				break;
			default:
				break;
			}

		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Queries the facility service for the current infoTypeString around the given coordinates,
	 * then chains into a Baidu nearby search that finishes in onGetPoiResult. The coordinate
	 * strings shadow the activity's fields, so a task started from a map move searches around the
	 * map centre, not around the device.
	 */
	private class GetFacilityServiceTask extends AsyncTask<Void, Void, String> {

		private String requestString;
		private String latitude;
		private String longitude;

		private GetFacilityServiceTask(String latitude, String longitude) {
			this.latitude = latitude;
			this.longitude = longitude;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {

				// Setting this here turns on reloads for every later map move, including those
				// after results 42 to 44.
				isReadyToLoadMoreMarker = true;

				RouteBean routeBean = new RouteBean();
				RootBean rootBean = new RootBean("BUSIINOSERVICE",
						"FACILITIESINFO");
				rootBean.setINFOTYPE(infoTypeString);
				rootBean.setSEARCHKEY("");
				rootBean.setLATITUDE(latitude);
				rootBean.setLONGITUDE(longitude);
				rootBean.setDISTANCE("3");
				EsbBean esbBean = new EsbBean(routeBean, rootBean);
				// An exception while building the request is only printed, and requestString then
				// remains null.
				requestString = JsonUtils.createJsonString(esbBean);

				LogUtils.print(1, requestString);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected String doInBackground(Void... params) {

			// Posts the JSON as parameter in0 to the execute operation; any exception is printed
			// and null is returned, which onPostExecute passes to
			// WebServiceUtil.isExceptionGoingOn.
			String tempsString = null;

			Map<String, String> map = new HashMap<String, String>();
			map.put("in0", requestString);
			WebServiceUtil util = new WebServiceUtil();
			try {
				tempsString = util.GetString("http://203.0.113.10:8080/csp/services/pics/hn12580webservice",
						"http://service.server.wap.customization.csp.example", "execute",
						map);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return tempsString;

		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// Nothing more happens when isExceptionGoingOn reports a problem; otherwise
				// RESULT_CODE "0" means success, and RESULT_DESC is toasted for any other code.
				if (!WebServiceUtil.isExceptionGoingOn(application, result)) {
					Map<String, Object> map = JsonUtils.getMapObj(result);

					Map<String, Object> resultMap = JsonUtils.getMapObj(map.get(
							"RESULT").toString());
					String resultCode = resultMap.get("RESULT_CODE").toString();
					String resultDesc = resultMap.get("RESULT_DESC").toString();
					if (StringUtils.isEquals(resultCode, "0")) {
						// tempList becomes ROOT.FACILITIES when ROOT is present and is emptied
						// otherwise, so stale server entries never reach the merge.
						if (map.get("ROOT") != null) {
							Map<String, Object> rootMap = JsonUtils.getMapObj(map.get(
									"ROOT").toString());
							tempList = JsonUtils.getListMap(rootMap.get("FACILITIES").toString());
						} else if (tempList != null) {
							tempList.clear();
						} else {
							tempList = new ArrayList<>();
						}

						// Types 1, 2 and 3 each run one nearby search for a fixed keyword within
						// radius 3000, first page, up to 20 results; other types start no search,
						// so onGetPoiResult is not reached from here.
						switch (Integer.parseInt(infoTypeString)) {
						case 1:
							mPoiSearch
									.searchNearby(new PoiNearbySearchOption().location(
											new LatLng(Double.parseDouble(latitude), Double
													.parseDouble(longitude))).keyword("停车")
											.radius(3000).pageCapacity(20).pageNum(0));
							break;
						case 2:
							mPoiSearch.searchNearby(new PoiNearbySearchOption()
									.location(
											new LatLng(Double.parseDouble(latitude), Double
													.parseDouble(longitude)))
									.keyword("加油站").radius(3000).pageCapacity(20).pageNum(0));
							break;
						case 3:
							mPoiSearch
									.searchNearby(new PoiNearbySearchOption().location(
											new LatLng(Double.parseDouble(latitude), Double
													.parseDouble(longitude))).keyword("厕所")
											.radius(3000).pageCapacity(20).pageNum(0));
							break;

						default:
							break;
						}
					} else {
						ToastUtils.showShortToast(application, resultDesc);
					}
					LogUtils.print(1, map.toString());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

	}

	/** 合并服务端与百度检索结果并重绘标注，前10个使用字母图标 */
	@Override
	public void onGetPoiResult(PoiResult result) {
		// Once list holds more than 150 entries, it and all overlays are emptied before merging,
		// so markers from older searches stop piling up; at exactly 150 nothing is cleared.
		int maxSize = 150;
		// On a successful search the POIs are appended to tempList with ORIGINALINFO 未知 and no
		// EMPTYPARKING key; on a null or failed result only tempList is merged.
		if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
			if (ListUtils.getSize(list) > maxSize) {
				list.clear();
				mBaiduMap.clear();
			}

			for (PoiInfo xPoiInfo : result.getAllPoi()) {
				Map<String, Object> xMap = new HashMap<>();
				xMap.put("NAME", xPoiInfo.name);
				xMap.put("ADDRESS", xPoiInfo.address);
				xMap.put("LATITUDE", xPoiInfo.location.latitude);
				xMap.put("ORIGINALINFO", "未知");
				xMap.put("LONGITUDE", xPoiInfo.location.longitude);
				tempList.add(xMap);
				LogUtils.print(1, xPoiInfo.name);
			}

			// Entries are deduplicated by exact latitude and longitude equality against list. For
			// example, a list of 3 plus a tempList of 5, where one entry shares a position with
			// list, ends with 7 entries.
			for (Map<String, Object> xMap : tempList) {
				boolean isAdd = true;
				double xlatitude = Double.parseDouble(xMap.get("LATITUDE").toString());
				double xlongitude = Double.parseDouble(xMap.get("LONGITUDE").toString());
				for (Map<String, Object> nMap : list) {
					double nlatitude = Double.parseDouble(nMap.get("LATITUDE").toString());
					double nlongitude = Double.parseDouble(nMap.get("LONGITUDE").toString());
					if (xlatitude == nlatitude && xlongitude == nlongitude) {
						isAdd = false;
						break;
					}
				}
				if (isAdd) {
					list.add(xMap);
				}
			}

			// Every overlay is redrawn from list, so marker i gets the title "i" that
			// onMarkerClick reads back; with 12 entries, 0 to 9 get letter icons and 10 and 11 get
			// the pin.
			mBaiduMap.clear();

			for (int i = 0; i < list.size(); i++) {
				double latitude = Double.parseDouble(list.get(i).get("LATITUDE").toString());
				double longitude = Double.parseDouble(list.get(i).get("LONGITUDE").toString());
				LatLng xLatLng = new LatLng(latitude, longitude);
				OverlayOptions overlayOptions;
				if (i >= 10) {
					overlayOptions = new MarkerOptions().position(xLatLng).icon(bitmapDescriptorDing);
				} else {
					overlayOptions = new MarkerOptions().position(xLatLng).icon(bitmapDescriptors.get(i));
				}
				Marker xMarker = (Marker) mBaiduMap.addOverlay(overlayOptions);
				xMarker.setTitle(String.valueOf(i));
			}
			return;
		}

		// The same merge and redraw as above, used when the search failed or returned null, so
		// server facilities still appear.
		if (ListUtils.getSize(list) > maxSize) {
			list.clear();
			mBaiduMap.clear();
		}

		for (Map<String, Object> map : tempList) {
			boolean isAdd = true;
			double xlatitude = Double.parseDouble(map.get("LATITUDE").toString());
			double xlongitude = Double.parseDouble(map.get("LONGITUDE").toString());
			for (Map<String, Object> nMap : list) {
				double nlatitude = Double.parseDouble(nMap.get("LATITUDE").toString());
				double nlongitude = Double.parseDouble(nMap.get("LONGITUDE").toString());
				if (xlatitude == nlatitude && xlongitude == nlongitude) {
					isAdd = false;
					break;
				}
			}
			if (isAdd) {
				list.add(map);
			}
		}

		mBaiduMap.clear();

		for (int i = 0; i < list.size(); i++) {
			double latitude = Double.parseDouble(list.get(i).get("LATITUDE").toString());
			double longitude = Double.parseDouble(list.get(i).get("LONGITUDE").toString());
			LatLng xLatLng = new LatLng(latitude, longitude);
			OverlayOptions overlayOptions;
			if (i >= 10) {
				overlayOptions = new MarkerOptions().position(xLatLng).icon(bitmapDescriptorDing);
			} else {
				overlayOptions = new MarkerOptions().position(xLatLng).icon(bitmapDescriptors.get(i));
			}
			Marker xMarker = (Marker) mBaiduMap.addOverlay(overlayOptions);
			xMarker.setTitle(String.valueOf(i));
		}
	}

	@Override
	public void onMapStatusChange(MapStatus mapStatus) {

	}

	@Override
	public void onMapStatusChangeFinish(MapStatus mapStatus) {
		// Each finished pan or zoom queries around the new centre, and the results merge into list
		// through onGetPoiResult rather than replacing it.
		if (isReadyToLoadMoreMarker) {
			new GetFacilityServiceTask(String.valueOf(mapStatus.target.latitude),
					String.valueOf(mapStatus.target.longitude)).execute((Void) null);
		}
	}

	@Override
	public void onMapStatusChangeStart(MapStatus mapStatus) {
	}

	@Override
	public void onMapClick(LatLng latLng) {
		// Tapping empty map closes any open info window.
		mBaiduMap.hideInfoWindow();
	}

	@Override
	public boolean onMapPoiClick(MapPoi mapPoi) {
		// Returning false leaves taps on the map's own POIs to default handling.
		return false;
	}

	@Override
	public boolean onMarkerClick(final Marker marker) {

		// The marker title is its index into list, as set when the markers were drawn.
		LogUtils.print(1,
				list.get(Integer.parseInt(marker.getTitle())).get("NAME").toString());

		final String nameString = list.get(Integer.parseInt(marker.getTitle())).get("NAME")
				.toString();

		pop_windows_facility_name_textview.setText(nameString);

		// The second line depends on the facility type: type 1 shows EMPTYPARKING availability,
		// while other types, and type-1 entries without that key, show 点击进入.
		switch (Integer.parseInt(infoTypeString)) {
		case 1:

			String otherString = "";
			pop_windows_facility_other_textview.setText(otherString);
			Object object = list.get(Integer.parseInt(marker.getTitle())).get("EMPTYPARKING");
			if (object == null) {
				pop_windows_facility_other_textview.setText("点击进入");
				break;
			} else {
				otherString = object.toString();
			}

			// "0" shows 现在车位已满 with characters 4 to 6, its last two, enlarged to 20 dip and
			// coloured red.
			if (!StringUtils.isBlank(otherString) && otherString.equals("0")) {
				String resultString = "现在车位已满";
				SpannableString ss = new SpannableString(resultString);
				ss.setSpan(new AbsoluteSizeSpan(20, true), 4, 6,
						Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				ss.setSpan(new ForegroundColorSpan(Color.parseColor("#fd0100")), 4, 6,
						Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				pop_windows_facility_other_textview.append(ss);
			} else if (!StringUtils.isBlank(otherString)
					&& (StringUtils.isBlank(otherString) || !otherString.equals("未知"))) {
				// Example: EMPTYPARKING "12" gives 现在还有 12 个车位, and the span from 4 to 4 + 2 + 1 =
				// 7 styles the space before the number and both digits.
				String resultString = "现在还有" + " " + otherString + " " + "个车位";
				SpannableString ss = new SpannableString(resultString);
				ss.setSpan(new AbsoluteSizeSpan(20, true), 4, 4 + otherString.length() + 1,
						Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				ss.setSpan(new ForegroundColorSpan(Color.parseColor("#01fe2f")), 4, 4
						+ otherString.length() + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				pop_windows_facility_other_textview.append(ss);
			} else {
				// Any other value, such as 未知 or a blank string, shows 现在车位未知 with its last two
				// characters styled.
				String resultString = "现在车位未知";
				SpannableString ss = new SpannableString(resultString);
				ss.setSpan(new AbsoluteSizeSpan(20, true), 4, 6,
						Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				ss.setSpan(new ForegroundColorSpan(Color.parseColor("#fdfeae")), 4, 6,
						Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				pop_windows_facility_other_textview.append(ss);
			}
			break;
		case 2:
			pop_windows_facility_other_textview.setText("点击进入");
			break;
		case 3:
			pop_windows_facility_other_textview.setText("点击进入");
			break;
		case 4:
			pop_windows_facility_other_textview.setText("点击进入");
			break;

		default:
			break;
		}


		// Tapping the info window starts navigation from the current location data to this
		// marker's list entry, labelled with its NAME; the navigator's callback opens
		// BNavigatorActivity with the returned config.
		listener = new InfoWindow.OnInfoWindowClickListener() {
			@Override
			public void onInfoWindowClick() {
				double end_latitude = Double
						.valueOf(list.get(Integer.parseInt(marker.getTitle()))
								.get("LATITUDE").toString());
				double end_longitude = Double
						.valueOf(list.get(Integer.parseInt(marker.getTitle()))
								.get("LONGITUDE").toString());

				BNaviPoint startPoint = new BNaviPoint(mBaiduMap
						.getLocationData().longitude, mBaiduMap.getLocationData().latitude,
						"我的位置", BNaviPoint.CoordinateType.BD09_MC);
				BNaviPoint endPoint = new BNaviPoint(end_longitude, end_latitude,
						list.get(Integer.parseInt(marker.getTitle())).get("NAME").toString(),
						BNaviPoint.CoordinateType.BD09_MC);

				BaiduNaviManager.getInstance().launchNavigator(SotvMapActivity.this, startPoint,
						endPoint, 2, true,
						1,
						new BaiduNaviManager.OnStartNavigationListener() {

							@Override
							public void onJumpToNavigator(Bundle configParams) {
								Intent intent = new Intent(SotvMapActivity.this,
										BNavigatorActivity.class);
								intent.putExtras(configParams);
								startActivity(intent);
							}

							@Override
							public void onJumpToDownloader() {
							}
						});
			}
		};

		// Centres on the marker, then snapshots popView into a bitmap, so the texts above must be
		// set first; the y offset of -47 lifts the window above the marker.
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(marker.getPosition());
		mBaiduMap.setMapStatus(u);
		mBaiduMap.animateMapStatus(u);
		mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(popView), marker.getPosition(),
				-47, listener);

		mBaiduMap.showInfoWindow(mInfoWindow);

		// Returning true consumes the click, so the map does no default handling of it.
		return true;
	}

}
