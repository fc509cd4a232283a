/*
 * Shows the signed-in user's parking orders in a pull-to-refresh list that is loaded from a web
 * service ten orders at a time and filtered by an order state chosen from a popup menu. Every
 * fetch runs through GetOrderListTask. onPreExecute builds the JSON request, doInBackground calls
 * the service and parses ORDERS into listNet, and onPostExecute merges listNet into listData,
 * which the adapter displays. Paging is keyed on the ORDERNUMBER of the first or last row:
 * direction "1" fetches newer orders and prepends them, while "-1" fetches older orders and
 * appends them.
 */
package com.hw.sotv.settings.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.hw.common.constants.CacheBean;
import com.hw.common.parser.json.JsonUtils;
import com.hw.common.utils.ListUtils;
import com.hw.common.utils.LogUtils;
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
import com.hw.sotv.home.main.activity.parking.ParkingPaySuccessActivity;
import com.hw.sotv.settings.adapter.MyPurchaseListAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的订单列表
 */
public class MyPurchaseListActivity extends BaseBackActivity implements
		View.OnClickListener,XListView.IXListViewListener,AdapterView.OnItemClickListener{
	@ViewInject(R.id.order_more_button)
	private ImageView order_more_button;
	@ViewInject(R.id.back_button)
	private Button back_button;
	@ViewInject(R.id.title_textview)
	private TextView title_textview;
	@ViewInject(R.id.my_purchase_list_listview)
	private XListView orders_listview;
	private PopupWindow mPopupWindow;
	private LinearLayout pop_item1_linearlayout, pop_item2_linearlayout,pop_item3_linearlayout;
	private MyPurchaseListAdapter mAdapter;
	/**
	 * Rows shown by mAdapter. The same list object is passed to the adapter's init, so it is
	 * changed in place and then redrawn with notifyDataSetChanged.
	 */
	public List<Map<String, Object>> listData;
	private LoadingDialog loadingDialog; 
	/**
	 * Latest page parsed by the task. It is written in doInBackground and read in onPostExecute.
	 */
	private List<Map<String, Object>> listNet = null;
	/**
	 * Set true by onRefresh so the next page is inserted at the top. onLoadMore and the filter
	 * popup set it false so the page is appended.
	 */
	private boolean reFresh;
	/**
	 * Order-state filter sent as ORDERSTATE. It starts at "0" and the popup items set it to "0",
	 * "1" or "2".
	 */
	private String type = "0";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initListener();
	}

	@Override
	public void initView() {
		rootView = getLayoutInflater()
				.inflate(R.layout.activity_my_purchase_list, null);
		setContentView(rootView);
		// Injection must come after setContentView, because the annotated fields are looked up in
		// rootView and title_textview is used right after.
		ViewUtils.inject(this);
		title_textview.setText(R.string.title_my_purchase);
		loadingDialog=new LoadingDialog(this);
		loadingDialog.setMessage("正在加载，请稍后……");
		loadingDialog.setCancelable(true);
	}

	@Override
	public void initData() {
		// Runs on every resume, so each return to the screen rebuilds both lists and the adapter
		// and requests the first page again. An empty order number with direction "-1" starts from
		// the newest end.
		orders_listview.setPullLoadEnable(true);
		orders_listview.setPullRefreshEnable(true);
		listData = new ArrayList<Map<String, Object>>();
		listNet = new ArrayList<Map<String, Object>>();
		reFresh = false;
		mAdapter = new MyPurchaseListAdapter(this, options);
		mAdapter.init(listData);
		// Results arrive later on the main thread, so attaching the adapter after starting the
		// task still shows them.
		new GetOrderListTask("", "-1", type)
		.execute(new Void[] { null });
		orders_listview.setAdapter(mAdapter);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		initData();
	}
	@Override
	public void initListener() {
		// Depends on initView having injected orders_listview, which is why onCreate calls
		// initView first.
		orders_listview.setXListViewListener(this);
		orders_listview.setOnItemClickListener(this);
	}

	@OnClick( { R.id.back_button, R.id.order_more_button })
	private void purchaseListOnClick(View view) {
		switch (view.getId()) {
		case R.id.back_button:
			finish();
			break;
		case R.id.order_more_button:
			showPopupWindow();
			break;

		default:
			break;
		}
	}

	/**
	 * 弹出PopupWindow
	 */
	private void showPopupWindow() {
		View v = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.view_popupwindow, null);
		pop_item1_linearlayout = (LinearLayout) v
				.findViewById(R.id.pop_item1_linearlayout);
		pop_item2_linearlayout = (LinearLayout) v
				.findViewById(R.id.pop_item2_linearlayout);
		pop_item3_linearlayout = (LinearLayout) v
				.findViewById(R.id.pop_item3_linearlayout);
		// The 300x300 popup is focusable. Together with the outside-touchable flag and the
		// background set below, a tap outside it dismisses it.
		mPopupWindow = new PopupWindow(v, 300, 300, true); // 创建mPopupWindow对象
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.color_bg_popupwindow)); // 设置背景
		mPopupWindow.showAsDropDown(order_more_button, 10, 10);
		// The popup items send their clicks to this activity's onClick, which changes the filter.
		pop_item1_linearlayout.setOnClickListener(this);
		pop_item2_linearlayout.setOnClickListener(this);
		pop_item3_linearlayout.setOnClickListener(this);
	}

	/*
	 * 获取的订单列表
	 */
	private class GetOrderListTask extends AsyncTask<Void, Void, String> {
		/**
		 * Built on the UI thread in onPreExecute and read in doInBackground. If building fails it
		 * stays null.
		 */
		private String requestString;
		private String ORDERNUMBER,DIRECTION,ORDERSTATE;

		public GetOrderListTask(String ORDERNUMBER,String DIRECTION,String ORDERSTATE) {
			this.ORDERNUMBER = ORDERNUMBER;
			this.DIRECTION = DIRECTION;
			this.ORDERSTATE = ORDERSTATE;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				loadingDialog.show();
				RouteBean routeBean = new RouteBean();
				// The request carries the user's phone number as USERID, the cursor order number,
				// the direction, a page size of "10" and the state filter.
				RootBean rootBean = new RootBean("BUSIINOSERVICE","QUERYCARPARKORDER");
				rootBean.setUSERID(CacheBean.getInstance(MyPurchaseListActivity.this).getPhoneNumString());
				rootBean.setINFOID("");
				rootBean.setORDERNUMBER(ORDERNUMBER);
				rootBean.setDIRECTION(DIRECTION);
				rootBean.setAMOUNT("10");
				rootBean.setORDERSTATE(ORDERSTATE);
				EsbBean esbBean = new EsbBean(routeBean, rootBean);
				requestString = JsonUtils.createJsonString(esbBean);
				LogUtils.print(1, requestString);
			} catch (Exception e) {
				e.printStackTrace();
				loadingDialog.cancel();
			}
		}

		@Override
		protected String doInBackground(Void... params) {
			// Returns a message string. onPostExecute treats only the exact success text as
			// success, so null, a service RESULT_DESC or the network-error text all count as
			// failure.
			String tempsString = null;
			Map<String, String> inMap = new HashMap<String, String>();
			inMap.put("in0", requestString);
			WebServiceUtil util = new WebServiceUtil();
			try {
				tempsString = util.GetString("http://203.0.113.10:8080/csp/services/pics/hn12580webservice",
						"http://service.server.wap.customization.csp.huawei.com", "execute", inMap);
			} catch (Exception e) {
				loadingDialog.cancel();
				e.printStackTrace();
			}
			String message = null;
			try {
				// Parsing happens only when the response is not flagged as an exception. Otherwise
				// message stays null.
				if (!WebServiceUtil.isExceptionGoingOn(MyPurchaseListActivity.this, tempsString)) {
					Map<String, Object> map = JsonUtils.getMapObj(tempsString);
					Map<String, Object> resultMap = JsonUtils.getMapObj(map
							.get("RESULT").toString());
					String resultCode = resultMap.get(
							"RESULT_CODE").toString();
					message = resultMap.get("RESULT_DESC")
							.toString();

					// A RESULT_CODE of "0" means success. Any other code returns the service's
					// RESULT_DESC unchanged.
					if (StringUtils.isEquals(resultCode, "0")) {
						if (map.get("ROOT") != null) {
							Map<String, Object> rootMap = JsonUtils
									.getMapObj(map.get("ROOT")
											.toString());
							listNet = JsonUtils.getListMap(rootMap.get(
									"ORDERS").toString());
						} else {
							// A success without ROOT empties listNet, so onPostExecute shows the
							// "no more data" toast instead of merging the previous page again.
							listNet.clear();
						}
					} else {
						return message;
					}
					message =  "获取信息成功";
				}
			} catch (Exception e) {
				e.printStackTrace();
				loadingDialog.cancel();
				message =  "当前网络异常";
			}
			return message;
		}

		@Override
		protected void onPostExecute(final String result) {
			if (!StringUtils.isEquals(result, "获取信息成功")) {
				ToastUtils.showShortToast(MyPurchaseListActivity.this, "加载失败！");
				// After a failure both pull gestures are disabled. Only initData, on the next
				// resume, enables them again.
				orders_listview.setPullLoadEnable(false);
				orders_listview.setPullRefreshEnable(false);
			} else {
				if (listNet != null && listNet.size() > 0) {
					// Prepending puts each item at index 0 in turn, which reverses the page at the
					// top. For example, a listNet of [A,B,C] in front of old rows [X] gives
					// C,B,A,X. Appending keeps the page order.
					if(DIRECTION.equals("1") || reFresh){
						for (int i = 0; i < listNet.size(); i++) {
							listData.add(0, listNet.get(i));
						}
					}else{
						for (int i = 0; i < listNet.size(); i++) {
							listData.add(listNet.get(i));
						}
					}
				} else {
					// An empty page in direction "1" means the newest orders are already shown. In
					// any other direction it means there are no older orders.
					if(DIRECTION.equals("1"))
						ToastUtils.showShortToast(MyPurchaseListActivity.this, "已经是最新数据了");
					else
						ToastUtils.showShortToast(MyPurchaseListActivity.this, "没有更多数据了");
				}
			}
			// Runs for both outcomes, so the header and footer spinners and the dialog always
			// stop.
			mAdapter.notifyDataSetChanged();
			orders_listview.stopRefresh();
			orders_listview.stopLoadMore();
			loadingDialog.cancel();
		}
	}
	
	
	/*
	 * 刷新/加载
	 */
	@Override
	public void onRefresh() {
		// The cursor is the first row's order number, asking for newer orders. If the list is
		// empty, no request is made and only the spinner stops.
		reFresh = true;
		if (ListUtils.getSize(listData) > 0) {
			String order_number = listData.get(0).get("ORDERNUMBER").toString();
			new GetOrderListTask(order_number, "1", type)
					.execute(new Void[] { null });
		} else {
			orders_listview.stopRefresh();
		}
	}

	@Override
	public void onLoadMore() {
		// Uses the last row's order number with direction "-1" to fetch older orders after it.
		reFresh = false;
		if (ListUtils.getSize(listData) > 0) {
			String order_number = listData.get(listData.size() - 1)
					.get("ORDERNUMBER").toString();
			new GetOrderListTask(order_number, "-1", type)
					.execute(new Void[] { null });
		} else {
			orders_listview.stopLoadMore();
		}
	}

	/*
	 * 订单点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// List positions are shifted by one against listData, so position 1 reads listData[0].
		Intent mIntent = new Intent();
		// 根据支付状态区分跳转到不同的支付页面
		String state = listData.get(position - 1).get("PAYSTATE").toString();
		String BOOKINGSTARTTIME = "";
		String BOOKINGENDTIME = "";
		String BOOKINGFEE = "0";
		// A PAYSTATE of "0" (unpaid) opens the commit-order screen with the parking details. Any
		// other state opens the payment-success screen.
		if (state.equals("0")) {
			// 未支付
			mIntent.putExtra("INFOID", listData.get(position - 1).get("INFOID")
					.toString());
			mIntent.putExtra("P_NAME",
					listData.get(position - 1).get("PARKINGNAME").toString());
			mIntent.putExtra("P_ADDRESS", listData.get(position - 1)
					.get("PARKINGADDRESS").toString());
			mIntent.putExtra("APPOINTMENTTIME",
					listData.get(position - 1).get("APPOINTMENTTIME").toString());
			mIntent.putExtra("ORDERNUMBER", listData.get(position - 1)
					.get("ORDERNUMBER").toString());
			mIntent.setClass(this, MPCommitOrderActivity.class);
		} else {
			// 已支付
			mIntent.putExtra("LICENSEPLATE",
					listData.get(position - 1).get("LICENSEPLATE").toString());
			mIntent.putExtra("ORDERNUMBER", listData.get(position - 1)
					.get("ORDERNUMBER").toString());
			// The APPOINTMENTTIME and APPOINTENDTIME checks come after the booking ones, so when
			// both kinds are present the appointment values win. Missing times stay "" and a
			// missing fee stays "0".
			if (listData.get(position - 1).get("BOOKINGSTARTTIME") != null) {
				BOOKINGSTARTTIME = listData.get(position - 1)
						.get("BOOKINGSTARTTIME").toString();
			}
			if (listData.get(position - 1).get("BOOKINGENDTIME") != null) {
				BOOKINGENDTIME = listData.get(position - 1)
						.get("BOOKINGENDTIME").toString();
			}
			if (listData.get(position - 1).get("APPOINTMENTTIME") != null) {
				BOOKINGSTARTTIME = listData.get(position - 1)
						.get("APPOINTMENTTIME").toString();
			}
			if (listData.get(position - 1).get("APPOINTENDTIME") != null) {
				BOOKINGENDTIME = listData.get(position - 1)
						.get("APPOINTENDTIME").toString();
			}
			if (listData.get(position - 1).get("PAYFEE") != null) {
				BOOKINGFEE = listData.get(position - 1).get("PAYFEE").toString();
			}
			mIntent.putExtra("BOOKINGSTARTTIME", BOOKINGSTARTTIME);
			mIntent.putExtra("BOOKINGENDTIME", BOOKINGENDTIME);
			mIntent.putExtra("BOOKINGFEE", BOOKINGFEE);
			mIntent.setClass(this, ParkingPaySuccessActivity.class);
		}
		startActivity(mIntent);
	}

	@Override
	public void onClick(View v) {
		// Both lists are cleared before the filter changes, so the new state loads from an empty
		// list. An unknown id keeps the current type.
		listData.clear();
		listNet.clear();
		switch (v.getId()) {
		case R.id.pop_item1_linearlayout:
			type = "0";
			break;
		case R.id.pop_item2_linearlayout:
			type = "1";
			break;
		case R.id.pop_item3_linearlayout:
			type = "2";
			break;
		}
		mPopupWindow.dismiss();
		// With reFresh false, the first page of the new filter is appended in server order.
		reFresh = false;
		new GetOrderListTask("","-1",type).execute(new Void[] {null });
	}
}
