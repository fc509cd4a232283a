/*
 * Loads and shows one category of purchasable items in a sticky-header list. onCreate inflates and
 * injects the views, and initData reads the int "WHAT" from the "SELECT" bundle extra to set the
 * title and the string infoType before it starts GetPurchaseListTask. The task shows a loading
 * dialog that can't be cancelled, sends a JSON request off the UI thread and fills the shared list
 * field. onPostExecute then either binds that list to a PurchaseListAdapter or toasts the returned
 * message, and in both cases it cancels the dialog. A RESULT_OK reply to request code 27 opens
 * SkipActivity and closes this screen.
 */
package com.hw.sotv.home.main.activity.purchase;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.hw.common.parser.json.JsonUtils;
import com.hw.common.utils.LogUtils;
import com.hw.common.utils.StringUtils;
import com.hw.common.utils.ToastUtils;
import com.hw.common.view.sticklistheaders.StickyListHeadersListView;
import com.hw.common.view.widget.LoadingDialog;
import com.hw.common.webservice.WebServiceUtil;
import com.hw.sotv.R;
import com.hw.sotv.base.BaseActivity;
import com.hw.sotv.home.bean.EsbBean;
import com.hw.sotv.home.bean.RootBean;
import com.hw.sotv.home.bean.RouteBean;
import com.hw.sotv.home.main.adapter.purchase.PurchaseListAdapter;
import com.hw.sotv.home.main.entity.PurchaseItemEntity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商品展示
 */
public class ProductDisplayActivity extends BaseActivity {
	// 自定义控件
	// 按钮
	@ViewInject(R.id.back_button)
	private Button back_button;

	// 标题
	@ViewInject(R.id.title_textview)
	private TextView title_textview;

	// 主页面
	@ViewInject(R.id.sticky_list_headers_listview)
	private StickyListHeadersListView sticky_list_headers_listview;

	// 加载进度条
	private LoadingDialog loadingDialog;

	// 变量

	private String infoType;

	/**
	 * 适配器
	 */

	private PurchaseListAdapter purchaseListAdapter;

	/**
	 * Filled by the background task and handed to the adapter only in onPostExecute; a later load
	 * clears and refills the same list instead of replacing it.
	 */
	private List<PurchaseItemEntity> list; // 数据源

	// 初始化

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initData writes to the injected title_textview, so initView has to run before it.
		initView();
		initData();
		initListener();
	}

	@Override
	public void initView() {
		// 布局文件
		rootView = getLayoutInflater().inflate(R.layout.activity_product_display, null);
		setContentView(rootView);
		ViewUtils.inject(this);

	}

	@Override
	public void initData() {
		// 得到标题

		switch (getIntent().getBundleExtra("SELECT").getInt("WHAT")) {
			case 1 :

				title_textview.setText("保险");
				infoType = "1";

				break;

			case 2 :
				title_textview.setText("自驾游");
				infoType = "2";

				break;

			case 3 :
				title_textview.setText("精品团购");
				infoType = "3";
				break;

			default :
				break;
		}
		// 从数据源取数据
		new GetPurchaseListTask().execute((Void) null);

	}

	@Override
	public void initListener() {

	}

	// 获取商品信息后台接口
	private class GetPurchaseListTask extends AsyncTask<Void, Void, String> {

		private String requestString;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			try {
				// Runs on the UI thread before doInBackground; any exception is only printed, so
				// the request still goes ahead.
				loadingDialog = new LoadingDialog(ProductDisplayActivity.this,
						"正在努力加载...");
				loadingDialog.setCancelable(false);
				loadingDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		protected String doInBackground(Void... params) {

			String tempsString = null;
			try {

				RouteBean routeBean = new RouteBean();
				RootBean rootBean = new RootBean("BUSIINOSERVICE",
						"EXTENDLIST");
				rootBean.setINFOTYPE(infoType);
				rootBean.setEXTENDID("");
				// The request wraps an empty RouteBean and a RootBean that names the service and
				// operation, carries the info type and has an empty extend id.
				requestString = JsonUtils.createJsonString(new EsbBean(routeBean, rootBean));
				LogUtils.print(1, requestString);
				Map<String, String> inMap = new HashMap<String, String>();
				// The JSON request is the web service's single parameter, "in0".
				inMap.put("in0", requestString);

				WebServiceUtil webServiceUtil = new WebServiceUtil();

				tempsString = webServiceUtil.GetString("http://203.0.113.88:8080/csp/services/pics/hn12580webservice",
						"http://service.server.wap.customization.csp.example",
						"execute", inMap);

			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				// If the call above threw, tempsString is still null when it reaches this check.
				if (!WebServiceUtil.isExceptionGoingOn(context, tempsString)) {

					Map<String, Object> temps = JsonUtils.getMapObj(tempsString);
					LogUtils.print(1, temps.toString());
					// RESULT is a nested JSON object; a RESULT_CODE of "0" means success, and any
					// other code returns RESULT_DESC, which onPostExecute shows as a toast.
					Map<String, Object> resultTemp = JsonUtils.getMapObj(temps.get("RESULT").toString());
					String result_return = resultTemp.get("RESULT_CODE").toString();
					String result_desc = resultTemp.get("RESULT_DESC").toString();
					if (StringUtils.isEquals(result_return, "0")) {
						// A success code with no ROOT object is reported with the same
						// network-error text.
						if (temps.get("ROOT") == null) {
							result_desc = "当前网络异常";
							return result_desc;
						}
						Map<String, Object> rootTemp = JsonUtils.getMapObj(temps.get("ROOT").toString());
						Map<String, Object> forvip = JsonUtils.getMapObj(rootTemp.get("FORVIP").toString());
						List<Map<String, Object>> base = JsonUtils
								.getListMap(rootTemp.get("BASEEXTENDINFOS").toString());
						List<Map<String, Object>> common = JsonUtils.getListMap(rootTemp.get(
								"COMMONEXTENDINFOS").toString());
						if (list == null) {
							list = new ArrayList<PurchaseItemEntity>();
						} else {
							list.clear();
						}

						// The VIP entry is added first with first constructor argument 0; base
						// entries and then common entries follow with 1 and the same label.
						if (forvip != null) {
							PurchaseItemEntity item = new PurchaseItemEntity(0, "VIP专区",
									forvip.get("EXTENDID").toString());
							item.setIs_vip("1");
							item.setInfo_type(forvip.get("INFOTYPE").toString());
							item.setPic_url(forvip.get("ACCESSORYINFO").toString());
							item.setDes_content(forvip.get("SUJECT").toString());
							list.add(item);
						}

						for (int i = 0; i < base.size(); i++) {

							PurchaseItemEntity item = new PurchaseItemEntity(1, "普通会员专区", base.get(i)
									.get("EXTENDID").toString());
							item.setInfo_type(base.get(i).get("INFOTYPE").toString());
							item.setPic_url(base.get(i).get("ACCESSORYINFO").toString());
							item.setDes_content(base.get(i).get("SUJECT").toString());
							list.add(item);
						}

						for (int i = 0; i < common.size(); i++) {

							PurchaseItemEntity item = new PurchaseItemEntity(1, "普通会员专区", common
									.get(i).get("EXTENDID").toString());
							item.setInfo_type(common.get(i).get("INFOTYPE").toString());
							item.setPic_url(common.get(i).get("ACCESSORYINFO").toString());
							item.setDes_content(common.get(i).get("SUJECT").toString());
							list.add(item);
						}

						// onPostExecute compares against this exact string to detect success, so
						// the two must change together.
						return "获取信息成功";

					}
					return result_desc;

				} else {
					return "当前网络异常";
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure while parsing, such as a missing key whose toString throws, ends in
				// the same network-error message.
				return "当前网络异常";
			}
		}

		@Override
		protected void onPostExecute(String result) {
			if (StringUtils.isEquals(result, "获取信息成功")) {
				loadingDialog.setMessage("加载数据成功！");
				purchaseListAdapter = new PurchaseListAdapter(ProductDisplayActivity.this, list,
						sticky_list_headers_listview, Integer.parseInt(infoType), options);
				sticky_list_headers_listview.setAdapter(purchaseListAdapter);

			} else {
				loadingDialog.setMessage("加载数据失败！");
				ToastUtils.showShortToast(ProductDisplayActivity.this, result);

			}
			// Runs on both paths, so the message set above is shown only briefly before the dialog
			// closes.
			loadingDialog.cancel();

		}
	}

	// 商品页面按钮点击事件
	@OnClick({R.id.back_button})
	private void purchaseOnClick(View v) {
		switch (v.getId()) {
			case R.id.back_button :
				finish();

				break;

			default :
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 2 closes this screen without opening SkipActivity; other codes are passed on
		// unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 27 :
					Intent skipIntent = new Intent(ProductDisplayActivity.this, SkipActivity.class);
					startActivity(skipIntent);
					finish();
					break;

				default :
					break;
			}
		} else if (resultCode == 2) {
			ProductDisplayActivity.this.finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
