/*
 * Shows the user's saved parking stores in a list, starts the location client once the screen is
 * built, and loads the list only after the first location fix arrives. The three AsyncTask
 * subclasses follow one pattern: onPreExecute builds a JSON request from a RouteBean and a
 * RootBean, doInBackground posts it as parameter "in0" to the same web service "execute"
 * operation, and the result is judged by RESULT_CODE, where "0" means success. The loaded rows
 * live in mStoreList, which the item click, the context-menu delete and the list task all index
 * into. Their INFOIDs are mirrored into the preference key STORE_INFOID_LIST as a comma-joined
 * string. Tapping a row fetches that store's details and opens the parking detail screen, and an
 * OK result from that screen reloads the list.
 */
package com.hw.sotv.settings.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.hw.common.constants.CacheBean;
import com.hw.common.parser.json.JsonUtils;
import com.hw.common.utils.LogUtils;
import com.hw.common.utils.PreferencesUtils;
import com.hw.common.utils.StringUtils;
import com.hw.common.utils.ToastUtils;
import com.hw.common.view.widget.LoadingDialog;
import com.hw.common.view.xlistview.XListView;
import com.hw.common.webservice.WebServiceUtil;
import com.hw.sotv.R;
import com.hw.sotv.base.BaseBackActivity;
import com.hw.sotv.home.bean.EsbBean;
import com.hw.sotv.home.bean.RootBean;
import com.hw.sotv.home.bean.RouteBean;
import com.hw.sotv.home.main.activity.parking.ParkingDetailActivity;
import com.hw.sotv.settings.adapter.MyStoreListAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registered in initListener as the list's item click listener and as its context-menu creator, so
 * long-pressing a row goes through onCreateContextMenu and then onContextItemSelected.
 */
public class MyStoreListActivity extends BaseBackActivity implements
		AdapterView.OnItemClickListener {

	@ViewInject(R.id.my_purchase_list_listview)
	private XListView my_store_list_listview;

	private MyStoreListAdapter myStoreListAdapter;
	/**
	 * Rows parsed from the STORES array, null until GetStoreListTask succeeds and replaced on each
	 * reload; in this class index i matches list view position i + 1.
	 */
	public List<Map<String, Object>> mStoreList;
	/**
	 * Started in initLoc and stopped only in onDestroy, so it keeps delivering fixes for as long
	 * as the activity lives.
	 */
	public LocationClient mLocClient = null;
	private LocationClientOption option;
	public BDLocationListener mLocListenner;
	/**
	 * Shared by the tasks; the list and detail tasks show it before their request and cancel it
	 * when they finish.
	 */
	private LoadingDialog loadingDialog;

	@ViewInject(R.id.title_textview)
	private TextView title_textview;

	@ViewInject(R.id.back_button)
	private Button back_button;

	@ViewInject(R.id.order_more_button)
	private ImageView order_more_button;

	/**
	 * Of the repeated fixes, only the first one sets the coordinates and starts the list load.
	 */
	boolean isFirstLoc = true;
	/**
	 * Stays 0 until the first fix; the detail task sends these as strings and passes them to the
	 * detail screen as the start point.
	 */
	double current_latitude = 0;
	double current_longitude = 0;

	/**
	 * Item id of the single delete entry in the context menu, matched in onContextItemSelected.
	 */
	private static final int ITEM1 = Menu.FIRST;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run first, because ViewUtils.inject fills the view fields that
		// initListener then uses.
		initView();
		initData();
		initListener();

	}

	@Override
	public void initView() {
		rootView = getLayoutInflater().inflate(
				R.layout.activity_my_purchase_list, null);
		setContentView(rootView);
		ViewUtils.inject(this);
		order_more_button.setVisibility(View.GONE);
		title_textview.setText(R.string.title_my_store);
		loadingDialog = new LoadingDialog(this, "正在加载，请稍后……");
		// Called after the dialog is created, because the first fix can start GetStoreListTask,
		// whose onPreExecute shows that dialog.
		initLoc();
		// With both pull gestures off, the list reloads only on the first fix or on an OK result
		// from the detail screen.
		my_store_list_listview.setPullLoadEnable(false);
		my_store_list_listview.setPullRefreshEnable(false);
	}

	@Override
	public void initData() {

	}

	@Override
	public void initListener() {
		my_store_list_listview.setOnItemClickListener(this);
		my_store_list_listview.setOnCreateContextMenuListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	// 定位初始化
	public void initLoc() {
		mLocListenner = new MyLocationListener();
		mLocClient = new LocationClient(getApplicationContext()); // 声明LocationClient类
		mLocClient.registerLocationListener(mLocListenner); // 注册监听函数
		option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll"); // 返回的定位结果是百度经纬度
		option.setIsNeedAddress(true);
		// Asks for a fix every 2000 ms; because of isFirstLoc, only the first fix loads data.
		option.setScanSpan(2000);
		option.setNeedDeviceDirect(true);
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null fix is ignored and leaves isFirstLoc true, so the next non-null fix still
			// triggers the load.
			if (location == null)
				return;
			// only the first fix loads the store list
			if (isFirstLoc) {
				isFirstLoc = false;
				current_latitude = location.getLatitude();
				current_longitude = location.getLongitude();
				// Later fixes never update the coordinates stored here, so every request uses the
				// first fix.
				new GetStoreListTask().execute(new Void[] { null });
			}
		}
	}

	@OnClick({ R.id.back_button })
	private void storeListOnClick(View v) {
		switch (v.getId()) {
		case R.id.back_button:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Matches the request code that GetParkDetailTask passes to startActivityForResult;
			// any other result code leaves the list unchanged.
			case 56:
				new GetStoreListTask().execute(new Void[] { null });
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		// Taps before the list loads do nothing. Row positions are one ahead of list indices, so
		// position 1 opens mStoreList entry 0.
		if (mStoreList != null) {
			String INFOID = mStoreList.get(position - 1).get("INFOID")
					.toString();
			new GetParkDetailTask(INFOID).execute(new Void[] { null });
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		menu.add(0, ITEM1, 0, "删除");
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The menu info carries the long-pressed row's position, which is used both to find the
		// INFOID and as the removal index.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		switch (item.getItemId()) {
		case ITEM1:
			// Subtracts 1 just as onItemClick does; a long press on position 3 deletes the INFOID
			// of entry 2 and later removes index 2.
			new DelStoreTask(mStoreList.get(info.position - 1)
					.get("INFOID").toString(), info.position - 1)
					.execute(new Void[] { null });
			break;
		}
		return super.onContextItemSelected(item);
	}

	/**
	 * Deletes one saved store on the server. Only on success does it also drop the store from the
	 * preference cache and from mStoreList and refresh the adapter. It shows no loading dialog.
	 */
	class DelStoreTask extends AsyncTask<Void, Void, String> {

		private String requestString;
		private String INFOIDS;
		/**
		 * The index into mStoreList to remove once the server confirms, captured when the menu
		 * item was chosen.
		 */
		private int location;

		DelStoreTask(String INFOIDS, int location) {
			this.INFOIDS = INFOIDS;
			this.location = location;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				RouteBean routeBean = new RouteBean();
				// Uses the same phone number and session fields as the list query, with the
				// STOREDELETE operation and the INFOIDS to delete.
				RootBean rootBean = new RootBean("BUSIINOSERVICE", "STOREDELETE");
				rootBean.setMOBILENO(CacheBean.getInstance(application)
						.getPhoneNumString());
				rootBean.setINFOTYPE("0");
				rootBean.setINFOIDS(INFOIDS);
				rootBean.setSESSIONID(CacheBean.getInstance(application)
						.getSessionIDString());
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
				tempsString = util.GetString(
						"http://203.0.113.10:8080/csp/services/pics/hn12580webservice",
						"http://service.server.wap.customization.csp.example",
						"execute", inMap);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Null when the web service call throws; onPostExecute passes the response to
			// isExceptionGoingOn before any parsing.
			return tempsString;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// When isExceptionGoingOn returns true nothing else runs, so the list and the
				// cache stay as they were.
				if (WebServiceUtil.isExceptionGoingOn(
						MyStoreListActivity.this, result)) {
				} else {
					Map<String, Object> map = JsonUtils.getMapObj(result);
					Map<String, Object> resultMap = JsonUtils.getMapObj(map
							.get("RESULT").toString());
					String RESULT_DESC = resultMap.get("RESULT_DESC").toString();
					String RESULT_CODE = resultMap.get("RESULT_CODE")
							.toString();
					LogUtils.print(1, map.toString());
					if (StringUtils.isEquals(RESULT_CODE, "0")) {
						ToastUtils.showShortToast(MyStoreListActivity.this,
								"删除成功");
						String INFOIDSStr = PreferencesUtils.getString(
								MyStoreListActivity.this, "STORE_INFOID_LIST",
								"");
						// Rebuilds the cached IDs without the deleted one: for a cache of "7,9,12"
						// and INFOIDS "9", the split gives 7, 9 and 12, the "9" is removed, and
						// the join below writes "7,12".
						String infoid[] = INFOIDSStr.split(",");
						List<String> cacheInfoList = new ArrayList<String>();
						for (int i = 0; i < infoid.length; i++) {
							cacheInfoList.add(infoid[i]);
						}
						for (int i = 0; i < cacheInfoList.size(); i++) {
							if (cacheInfoList.get(i).equals(INFOIDS)) {
								cacheInfoList.remove(i);
								// Stops at the first match, so only one copy of a repeated ID is
								// removed.
								break;
							}
						}
						StringBuilder sBuilder = new StringBuilder();
						for (int i = 0; i < cacheInfoList.size(); i++) {
							sBuilder.append(cacheInfoList.get(i) + ",");
						}
						// Drops the trailing comma left by the loop, so "7,12," becomes "7,12".
						if (sBuilder.length() > 1) {
							sBuilder.deleteCharAt(sBuilder.length() - 1);
						}
						PreferencesUtils.putString(MyStoreListActivity.this,
								"STORE_INFOID_LIST", sBuilder.toString());
						// Removes the same entry that was dropped from the cache, then calls
						// initData on the adapter so it picks up the change.
						mStoreList.remove(location);
						myStoreListAdapter.initData();
					} else {
						ToastUtils.showShortToast(MyStoreListActivity.this,
								"删除失败");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Fetches one store's details by INFOID. When the response has a ROOT object it opens
	 * ParkingDetailActivity with them; otherwise it toasts that the parking lot no longer exists.
	 */
	private class GetParkDetailTask extends AsyncTask<Void, Void, String> {
		private String requestString;
		/**
		 * These are written on the background thread and read in onPostExecute; AsyncTask makes
		 * writes in doInBackground visible there.
		 */
		Map<String, Object> map = null;
		Map<String, Object> resultMap = null;
		Map<String, Object> rootMap = null;
		private String INFOID;

		GetParkDetailTask(String INFOID) {
			this.INFOID = INFOID;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				loadingDialog.show();
				RouteBean routeBean = new RouteBean();
				RootBean rootBean = new RootBean("BUSIINOSERVICE",
						"CARPARKINFO");
				rootBean.setINFOID(INFOID);
				// Appending an empty string turns each double into text, for example 28.19 becomes
				// "28.19"; before any fix the value sent is "0.0".
				rootBean.setLATITUDE(current_latitude + "");
				rootBean.setLONGITUDE(current_longitude + "");
				EsbBean esbBean = new EsbBean(routeBean, rootBean);
				requestString = JsonUtils.createJsonString(esbBean);
				LogUtils.print(1, requestString);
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
				tempsString = util.GetString(
						"http://203.0.113.10:8080/csp/services/pics/hn12580webservice",
						"http://service.server.wap.customization.csp.example",
						"execute", inMap);
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				// Each path returns the success string, the server's RESULT_DESC or the
				// network-error string. onPostExecute tells them apart only by comparing with the
				// success string.
				if (!WebServiceUtil.isExceptionGoingOn(
						MyStoreListActivity.this, tempsString)) {
					map = JsonUtils.getMapObj(tempsString);
					resultMap = JsonUtils.getMapObj(map.get("RESULT")
							.toString());
					String RESULT_CODE = resultMap.get("RESULT_CODE")
							.toString();
					String RESULT_DESC = resultMap.get("RESULT_DESC")
							.toString();
					if (!StringUtils.isEquals(RESULT_CODE, "0")) {
						return RESULT_DESC;
					}
					if (map.get("ROOT") != null) {
						rootMap = JsonUtils.getMapObj(map.get("ROOT")
								.toString());
					}
					LogUtils.print(1, map.toString());
				} else {
					return "当前网络异常";
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any parse failure, such as a missing RESULT key, is reported with the same
				// network-error message.
				return "当前网络异常";
			}
			return "获取信息成功";
		}

		@Override
		protected void onPostExecute(String result) {
			if (!StringUtils.isEquals(result, "获取信息成功")) {
				loadingDialog.setMessage("加载失败！");
				ToastUtils.showShortToast(MyStoreListActivity.this, result);
				loadingDialog.cancel();
			} else {
				Intent intent = new Intent();
				Bundle mBundle = new Bundle();
				// Copies each detail field into a serializable map stored under PARKING_DETAIL;
				// every listed key must be present in ROOT, because toString is called on each
				// value.
				Map<String, Object> map = new HashMap<String, Object>();
				if (rootMap != null) {
					map.put("NAME", rootMap.get("NAME").toString());
					map.put("ADDRESS", rootMap.get("ADDRESS").toString());
					map.put("TEL", rootMap.get("TEL").toString());
					map.put("ACCESSORYINFO", rootMap.get("ACCESSORYINFO")
							.toString());
					// The start point is the first device fix. The end point is the store's
					// LATITUDE and LONGITUDE parsed as doubles, so a non-numeric value throws
					// NumberFormatException.
					map.put("start_latitude", current_latitude);
					map.put("start_longitude", current_longitude);
					map.put("end_latitude",
							Double.parseDouble(rootMap.get("LATITUDE")
									.toString()));
					map.put("end_longitude",
							Double.parseDouble(rootMap.get("LONGITUDE")
									.toString()));
					map.put("EMPTYPARKING", rootMap.get("EMPTYPARKING")
							.toString());
					map.put("TOTALPARKING", rootMap.get("TOTALPARKING")
							.toString());
					map.put("BINDID", rootMap.get("BINDID").toString());
					map.put("INFOID", rootMap.get("INFOID").toString());
					map.put("POSITIONDISTANCE",
							rootMap.get("POSITIONDISTANCE").toString());
					map.put("FREETIME", rootMap.get("FREETIME").toString());
					map.put("DAYSTART", rootMap.get("DAYSTART").toString());
					map.put("DAYEND", rootMap.get("DAYEND").toString());
					map.put("DAYCHARGEMODE", rootMap.get("DAYCHARGEMODE")
							.toString());
					map.put("DAYCHARGE", rootMap.get("DAYCHARGE").toString());
					map.put("NIGHTSTART", rootMap.get("NIGHTSTART").toString());
					map.put("NIGHTEND", rootMap.get("NIGHTEND").toString());
					map.put("NIGHTCHARGEMODE", rootMap.get("NIGHTCHARGEMODE")
							.toString());
					map.put("NIGHTCHARGE", rootMap.get("NIGHTCHARGE")
							.toString());
					map.put("HIGHPEAK", rootMap.get("HIGHPEAK").toString());
					map.put("HIGHPEAKCHARGE", rootMap.get("HIGHPEAKCHARGE")
							.toString());
					mBundle.putSerializable("PARKING_DETAIL",
							(Serializable) map);
					intent.putExtras(mBundle);
					intent.setClass(MyStoreListActivity.this,
							ParkingDetailActivity.class);
					// Request code 56 is the one onActivityResult checks before reloading the
					// list.
					MyStoreListActivity.this.startActivityForResult(intent,
							56);
				} else {
					ToastUtils.showShortToast(MyStoreListActivity.this,
							"该停车场已经不存在了！");
				}
				loadingDialog.cancel();
			}
		}
	}

	/**
	 * Loads the saved store list, builds an adapter over it and rewrites the STORE_INFOID_LIST
	 * cache from the loaded rows.
	 */
	private class GetStoreListTask extends AsyncTask<Void, Void, String> {
		private String requestString;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				loadingDialog.show();
				RouteBean routeBean = new RouteBean();
				RootBean rootBean = new RootBean("BUSIINOSERVICE",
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

		@Override
		protected String doInBackground(Void... params) {
			String tempsString = null;
			Map<String, String> inMap = new HashMap<String, String>();
			inMap.put("in0", requestString);
			WebServiceUtil util = new WebServiceUtil();
			try {
				tempsString = util.GetString(
						"http://203.0.113.10:8080/csp/services/pics/hn12580webservice",
						"http://service.server.wap.customization.csp.example",
						"execute", inMap);
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				if (!WebServiceUtil.isExceptionGoingOn(
						MyStoreListActivity.this, tempsString)) {
					Map<String, Object> map = JsonUtils.getMapObj(tempsString);
					Map<String, Object> resultMap = JsonUtils.getMapObj(map
							.get("RESULT").toString());
					String RESULT_CODE = resultMap.get("RESULT_CODE")
							.toString();
					String RESULT_DESC = resultMap.get("RESULT_DESC")
							.toString();
					if (!StringUtils.isEquals(RESULT_CODE, "0")) {
						return RESULT_DESC;
					}
					// A response without ROOT leaves mStoreList at its previous value.
					if (map.get("ROOT") != null) {
						Map<String, Object> rootMap = JsonUtils.getMapObj(map
								.get("ROOT").toString());
						mStoreList = JsonUtils.getListMap(rootMap.get("STORES")
								.toString());
					}
					LogUtils.print(1, map.toString());
				}
			} catch (Exception e) {
				e.printStackTrace();
				return "当前网络异常";
			}
			return "获取信息成功";
		}

		@Override
		protected void onPostExecute(String result) {
			if (!StringUtils.isEquals(result, "获取信息成功")) {
				loadingDialog.setMessage("加载失败！");
				ToastUtils.showShortToast(MyStoreListActivity.this, result);
			} else {
				loadingDialog.setMessage("正在加载数据");
				if (mStoreList != null) {
					myStoreListAdapter = new MyStoreListAdapter(
							MyStoreListActivity.this, mStoreList,
							my_store_list_listview, options);
					my_store_list_listview.setAdapter(myStoreListAdapter);
				}
			}

			// Joins the INFOIDs with commas: IDs 7 and 9 give "7,9," and then "7,9" once the
			// trailing comma is removed.
			StringBuilder sBuilder = new StringBuilder();
			if (mStoreList != null) {
				for (int i = 0; i < mStoreList.size(); i++) {
					sBuilder.append(mStoreList.get(i).get("INFOID").toString()
							+ ",");
				}
			}
			if (sBuilder.length() > 1) {
				sBuilder.deleteCharAt(sBuilder.length() - 1);
			}
			// Written only when a list exists, so a failed first load leaves the stored value
			// alone; after a later failure the previous list is written again.
			if (mStoreList != null)
				PreferencesUtils.putString(MyStoreListActivity.this,
						"STORE_INFOID_LIST", sBuilder.toString());
			// Runs on both the success and the failure path, so the dialog shown in onPreExecute
			// is always closed.
			loadingDialog.cancel();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends the periodic location updates started in initLoc.
		mLocClient.stop();
	}
}
