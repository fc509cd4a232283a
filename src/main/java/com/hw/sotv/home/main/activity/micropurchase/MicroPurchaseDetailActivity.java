/*
 * Shows one purchase plan: its title, HTML content, picture and VIP badge, plus a confirm button
 * that routes the user toward ordering. initData picks the route: with the launch bundle it runs
 * GetPurchaseDetailTask for the given EXTENDID and ADVERTID; without it, GetPurchaseListTask
 * fetches the plan list and then chains the detail task for the first entry. Both tasks post a
 * JSON envelope to the same web service under the key "in0" and write the result into the
 * activity's fields (TITLE, EXTENDID, ISFORVIP, INFOTYPE and others). onClick later reads those
 * fields to decide where the confirm button goes.
 */
package com.hw.sotv.home.main.activity.micropurchase;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hw.common.constants.CacheBean;
import com.hw.common.parser.json.JsonUtils;
import com.hw.common.utils.FormatHtmlTagsUtil;
import com.hw.common.utils.LogUtils;
import com.hw.common.utils.NetworkUtils;
import com.hw.common.utils.StringUtils;
import com.hw.common.utils.ToastUtils;
import com.hw.common.view.widget.LoadingDialog;
import com.hw.common.webservice.WebServiceUtil;
import com.hw.sotv.R;
import com.hw.sotv.base.AnimateFirstDisplayListener;
import com.hw.sotv.base.BaseBackActivity;
import com.hw.sotv.home.bean.EsbBean;
import com.hw.sotv.home.bean.RootBean;
import com.hw.sotv.home.bean.RouteBean;
import com.hw.sotv.home.main.activity.purchase.CommitPurchaseOrderActivity2;
import com.hw.sotv.home.main.activity.updatevip.JoinVipActivity2;
import com.hw.sotv.home.main.entity.PurchaseItemEntity;
import com.hw.sotv.permision.activity.GuidLoginActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 掌上微购详情界面Activity：展示方案标题、方案内容、方案缩略图、是否VIP专享标志，具体方案可用于支付信息提交时使用
 * 路由：携带FROM_PRODUCT_DISPLAY_ACTIVITY的Bundle跳转而来时直接加载该方案详情，
 * 否则先获取方案列表，再加载第一个方案的详情
 */

public class MicroPurchaseDetailActivity extends BaseBackActivity {

	/**
	 * Filled by ViewUtils.inject in initView, so every view field is null before that call.
	 */
	@ViewInject(R.id.title_textview)
	private TextView title_textview;

	@ViewInject(R.id.back_button)
	private Button back_button;
	@ViewInject(R.id.confirm_button)
	private Button confirm_button;
	@ViewInject(R.id.vip_signet_imageview)
	private ImageView vip_signet_imageview;
	@ViewInject(R.id.purchase_detail_content_webview)
	private WebView purchase_detail_content_webview;
	@ViewInject(R.id.purchase_detail_title_textview)
	private TextView purchase_detail_title_textview;
	@ViewInject(R.id.purchase_imageview)
	private ImageView purchase_imageview;
	@ViewInject(R.id.fragment_index_progressbar)
	private ProgressBar fragment_index_progressbar;

	/**
	 * Shared by both tasks: each onPreExecute replaces it with a new dialog, and each
	 * onPostExecute cancels whichever dialog was created last.
	 */
	private LoadingDialog loadingDialog;
	/**
	 * Rebuilt on every list fetch; only element 0 is read, to choose which plan to show.
	 */
	private List<PurchaseItemEntity> list;

	/**
	 * EXTENDID and ISFORVIP start as "" so the equals calls in onClick do not hit null before a
	 * detail response arrives; a successful detail response overwrites them.
	 */
	private String TITLE, EXTENDID = "", CONTENT, ISFORVIP = "", CONTENTACCESSORYINFO;
	/** 广告点击跳转进来的，此时方案均按VIP处理 */
	private boolean isFromAd;
	/**
	 * Comes from the bundle's "WHAT" key, -1 if that key is absent, and is then replaced by the
	 * server's value or forced to 1 for ad entries.
	 */
	private int INFOTYPE;
	private String ADVERTID = "";
	private boolean isFromMyPurchase;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run first, because initData touches confirm_button, which only exists
		// after injection.
		initView();
		initData();
		initListener();
	}

	@Override
	public void initView() {
		rootView = getLayoutInflater().inflate(
				R.layout.activity_micro_purchase_detail, null);
		setContentView(rootView);
		ViewUtils.inject(this);
		// The badge stays hidden until the detail task knows whether the plan is VIP-only.
		vip_signet_imageview.setVisibility(View.INVISIBLE);
		// Colour 0 is fully transparent ARGB, so the layout background shows through the page.
		purchase_detail_content_webview.setBackgroundColor(0);
	}

	@Override
	public void initData() {
		Bundle bundle = this.getIntent().getBundleExtra(
				"FROM_PRODUCT_DISPLAY_ACTIVITY");
		if (bundle != null) {
			// Only the key's presence counts: a bundle carrying ADVERTID="" still marks the plan
			// as coming from an ad.
			isFromAd = bundle.containsKey("ADVERTID");
			EXTENDID = bundle.getString("EXTENDID", "");
			ADVERTID = bundle.getString("ADVERTID", "");
			INFOTYPE = bundle.getInt("WHAT", -1);
			isFromMyPurchase = bundle.getBoolean("ISMUPURCHASE", false);

			// Entries opened from the user's own purchases cannot be bought again, so the confirm
			// button is removed.
			if (isFromMyPurchase) {
				confirm_button.setVisibility(View.GONE);
			} else {
				confirm_button.setVisibility(View.VISIBLE);
			}
			new GetPurchaseDetailTask().execute((Void) null);
		} else {
			// Without a bundle, ADVERTID stays "" and isFromAd stays false, so the detail task
			// later runs with no ad override.
			new GetPurchaseListTask().execute((Void) null);
		}
	}

	@Override
	public void initListener() {
	}

	// 下述均为事件
	@OnClick({ R.id.back_button, R.id.confirm_button })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_button:
			finish();
			break;
		case R.id.confirm_button:
			// The network is checked before login, and break leaves the switch with no navigation.
			if (!NetworkUtils.isNetworkConnected(MicroPurchaseDetailActivity.this)) {
				ToastUtils.showShortToast(MicroPurchaseDetailActivity.this,
						"网络无连接");
				break;
			}
			// Not logged in leads to login. A VIP plan with a non-VIP user leads to
			// JoinVipActivity2. Otherwise the order screen gets WHAT and EXTENDID; for example,
			// ISFORVIP "1" with getIsVipsString "0" opens JoinVipActivity2.
			if (CacheBean.getInstance(context).isLoginYet()) {
				if (ISFORVIP.equals("1")) {
					if (CacheBean.getInstance(MicroPurchaseDetailActivity.this)
							.getIsVipsString().equals("1")) {
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putInt("WHAT", INFOTYPE);
						bundle.putString("EXTENDID", EXTENDID);
						intent.putExtra("FROM_PRODUCT_DETAIL_ACTIVITY", bundle);
						intent.setClass(MicroPurchaseDetailActivity.this,
								CommitPurchaseOrderActivity2.class);
						startActivity(intent);
					} else {
						Intent intent = new Intent();
						intent.setClass(MicroPurchaseDetailActivity.this,
								JoinVipActivity2.class);
						startActivity(intent);
					}
				} else {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putInt("WHAT", INFOTYPE);
					bundle.putString("EXTENDID", EXTENDID);
					intent.putExtra("FROM_PRODUCT_DETAIL_ACTIVITY", bundle);
					intent.setClass(MicroPurchaseDetailActivity.this,
							CommitPurchaseOrderActivity2.class);
					startActivity(intent);
				}
			} else {
				// 未登录，跳至登录界面
				Intent intent = new Intent(MicroPurchaseDetailActivity.this,
						GuidLoginActivity.class);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Fetches one plan's details by EXTENDID (and ADVERTID) and fills the screen from the
	 * response.
	 */
	private class GetPurchaseDetailTask extends AsyncTask<Void, Void, String> {
		private String requestString;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				loadingDialog = new LoadingDialog(
						MicroPurchaseDetailActivity.this, "正在努力加载...");
				loadingDialog.setCancelable(true);
				loadingDialog.show();

				// The request is built on the UI thread here, so doInBackground reads a ready
				// requestString; if building throws, requestString stays null.
				RouteBean routeBean = new RouteBean();
				RootBean rootBean = new RootBean("BUSIINOSERVICE", "EXTENDINFO");
				rootBean.setADVERTID(ADVERTID);
				rootBean.setEXTENDID(EXTENDID);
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
				tempsString = util.GetString("http://203.0.113.10:8080/csp/services/pics/hn12580webservice",
						"http://service.server.wap.customization.csp.example", "execute",
						inMap);
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				// Any missing key below makes toString throw; the outer catch turns that into the
				// "当前网络异常" message.
				if (!WebServiceUtil.isExceptionGoingOn(context, tempsString)) {
					Map<String, Object> map = JsonUtils.getMapObj(tempsString);
					LogUtils.print(1, map.toString());
					Map<String, Object> result = JsonUtils.getMapObj(map.get(
							"RESULT").toString());
					String code = result.get("RESULT_CODE").toString();
					String info = result.get("RESULT_DESC").toString();
					// A non-"0" code returns the server's RESULT_DESC, which fails the success
					// check in onPostExecute and is shown as a toast.
					if (!StringUtils.isEquals(code, "0")) {
						return info;
					}
					// With no ROOT the task still reports success, and the fields keep their
					// earlier values.
					if (map.get("ROOT") != null) {
						Map<String, Object> root = JsonUtils.getMapObj(map
								.get("ROOT").toString());

						TITLE = root.get("TITLE").toString();
						EXTENDID = root.get("EXTENDID").toString();
						CONTENT = root.get("CONTENT").toString();
						ISFORVIP = root.get("ISFORVIP").toString();
						// A non-numeric INFOTYPE throws NumberFormatException, which is reported
						// as a network error.
						INFOTYPE = Integer.parseInt(root.get("INFOTYPE")
								.toString());
						CONTENTACCESSORYINFO = root.get(
								"CONTENTACCESSORYINFO").toString();
					}
					return "获取信息成功";
				} else {
					return "当前网络异常";
				}
			} catch (Exception e) {
				e.printStackTrace();
				return "当前网络异常";
			}
		}

		@Override
		protected void onPostExecute(String result) {
			// Success is signalled only by this exact message string; every other string is
			// treated as an error text.
			if (StringUtils.isEquals(result, "获取信息成功")) {
				loadingDialog.setMessage("加载数据成功！");
				// The ad override is applied after the response and before the badge check, so ad
				// entries always show the badge, and onClick treats them as VIP with INFOTYPE 1.
				if (isFromAd) {
					ISFORVIP = "1";
					INFOTYPE = 1;
				}
				if (ISFORVIP.equals("1")) {
					vip_signet_imageview.setVisibility(View.VISIBLE);
				} else {
					vip_signet_imageview.setVisibility(View.INVISIBLE);
				}
				purchase_detail_title_textview.setText(TITLE);

				// A null base URL loads the formatted CONTENT as inline HTML in UTF-8.
				purchase_detail_content_webview.loadDataWithBaseURL(null,
						FormatHtmlTagsUtil.getFormatDetailContent(CONTENT),
						"text/html", "utf-8", null);
				// These named JavaScript interfaces are removed from the WebView once the content
				// has been loaded.
				purchase_detail_content_webview
						.removeJavascriptInterface("searchBoxJavaBridge_");
				purchase_detail_content_webview
						.removeJavascriptInterface("accessibility");
				purchase_detail_content_webview
						.removeJavascriptInterface("accessibilityTraversal");
				// CONTENTACCESSORYINFO is used as the picture URL; the listener drives the
				// progress bar while the image loads.
				ImageLoader.getInstance().displayImage(CONTENTACCESSORYINFO,
						purchase_imageview, options,
						new AnimateFirstDisplayListener(
								fragment_index_progressbar, true));
			} else {
				loadingDialog.setMessage("加载数据失败！");
				ToastUtils.showShortToast(
						MicroPurchaseDetailActivity.this, result);
			}
			// The dialog is cancelled on both success and failure.
			loadingDialog.cancel();
		}
	}

	/**
	 * Fetches the plan list, flattens it into list, and on success starts the detail task for the
	 * first entry.
	 */
	private class GetPurchaseListTask extends AsyncTask<Void, Void, String> {

		private String requestString;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				loadingDialog = new LoadingDialog(
						MicroPurchaseDetailActivity.this, "正在努力加载...");
				loadingDialog.setCancelable(true);
				loadingDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected String doInBackground(Void... params) {
			String tempsString = null;
			try {
				// Unlike the detail task, this one builds its request inside doInBackground;
				// INFOTYPE "1" and an empty EXTENDID ask for the list.
				RouteBean routeBean = new RouteBean();
				RootBean rootBean = new RootBean("BUSIINOSERVICE", "EXTENDLIST");
				rootBean.setINFOTYPE("1");
				rootBean.setEXTENDID("");
				EsbBean esbBean = new EsbBean(routeBean, rootBean);
				requestString = JsonUtils.createJsonString(esbBean);
				LogUtils.print(1, requestString);

				/** 正文处理 */
				Map<String, String> inMap = new HashMap<String, String>();
				inMap.put("in0", requestString);
				WebServiceUtil webServiceUtil = new WebServiceUtil();
				tempsString = webServiceUtil.GetString("http://203.0.113.10:8080/csp/services/pics/hn12580webservice",
						"http://service.server.wap.customization.csp.example", "execute",
						inMap);

			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				if (!WebServiceUtil.isExceptionGoingOn(context, tempsString)) {
					Map<String, Object> map = JsonUtils.getMapObj(tempsString);
					LogUtils.print(1, map.toString());
					Map<String, Object> result = JsonUtils.getMapObj(map.get(
							"RESULT").toString());
					String code = result.get("RESULT_CODE").toString();
					String info = result.get("RESULT_DESC").toString();
					if (StringUtils.isEquals(code, "0")) {
						if (map.get("ROOT") != null) {
							Map<String, Object> root = JsonUtils.getMapObj(map
									.get("ROOT").toString());
							// 获取类别，将各个类别中的EXTENDID取出，即为EXTENDID
							Map<String, Object> forVipMap = JsonUtils
									.getMapObj(root.get("FORVIP").toString());
							List<Map<String, Object>> baseListMap = JsonUtils
									.getListMap(root.get("BASEEXTENDINFOS")
											.toString());
							List<Map<String, Object>> commonListMap = JsonUtils
									.getListMap(root.get("COMMONEXTENDINFOS")
											.toString());

							// Reused across runs, so entries from an earlier fetch never mix with
							// new ones.
							if (list == null) {
								list = new ArrayList<PurchaseItemEntity>();
							} else {
								list.clear();
							}

							// The order is fixed: the FORVIP entry first (type 0, is_vip "1"),
							// then BASEEXTENDINFOS, then COMMONEXTENDINFOS (both type 1). When
							// FORVIP is present, index 0 is therefore the VIP plan.
							if (forVipMap != null) {
								PurchaseItemEntity entity = new PurchaseItemEntity(
										0, "VIP专区",
										forVipMap.get("EXTENDID").toString());
								entity.setIs_vip("1");
								entity.setInfo_type(forVipMap.get("INFOTYPE")
										.toString());
								entity.setPic_url(forVipMap.get(
										"ACCESSORYINFO").toString());
								entity.setDes_content(forVipMap.get("SUJECT")
										.toString());
								list.add(entity);
							}

							for (int i = 0; i < baseListMap.size(); i++) {
								PurchaseItemEntity entity = new PurchaseItemEntity(
										1,
										"普通会员专区", baseListMap.get(i)
												.get("EXTENDID").toString());
								entity.setInfo_type(baseListMap.get(i)
										.get("INFOTYPE").toString());
								entity.setPic_url(baseListMap.get(i)
										.get("ACCESSORYINFO").toString());
								entity.setDes_content(baseListMap.get(i)
										.get("SUJECT").toString());
								list.add(entity);
							}

							for (int i = 0; i < commonListMap.size(); i++) {
								PurchaseItemEntity entity = new PurchaseItemEntity(
										1,
										"普通会员专区", commonListMap.get(i)
												.get("EXTENDID").toString());
								entity.setInfo_type(commonListMap.get(i)
										.get("INFOTYPE").toString());
								entity.setPic_url(commonListMap.get(i)
										.get("ACCESSORYINFO").toString());
								entity.setDes_content(commonListMap.get(i)
										.get("SUJECT").toString());
								list.add(entity);
							}

							// If FORVIP is absent and both arrays are empty, "暂无方案" is returned
							// and shown as a toast.
							if (list.isEmpty()) {
								return "暂无方案";
							}
							return "获取信息成功";
						} else {
							return "当前网络异常";
						}
					} else {
						return info;
					}
				} else {
					return "当前网络异常";
				}
			} catch (Exception e) {
				e.printStackTrace();
				return "当前网络异常";
			}
		}

		@Override
		protected void onPostExecute(String result) {
			if (StringUtils.isEquals(result, "获取信息成功")) {
				// 获取第一个KEY
				EXTENDID = list.get(0).getPurchase_id();
				// The list dialog is cancelled before the detail task creates its own dialog, so
				// the two never overlap.
				loadingDialog.cancel();
				new GetPurchaseDetailTask().execute((Void) null);
				// 详情任务已换上自己的加载框，不再关闭
				return;
			} else {
				loadingDialog.setMessage("加载数据失败！");
				ToastUtils.showShortToast(MicroPurchaseDetailActivity.this,
						result);
			}
			loadingDialog.cancel();
		}
	}
}
