/*
 * Lets the user fill in a parking order for the lot passed in the intent, creates that order on
 * the platform, pays for it through an external payment screen, and reports the payment back.
 * Confirm runs isVaildInfo, then runs CommitOrderTask if ORDERNUMBER is blank. On success that
 * task stores ORDERNUMBER and starts PaymentTask, which fetches a charge and launches the payment
 * screen with request code 54. onActivityResult starts CommitPurchaseTask when pay_result is
 * "success". ORDERNUMBER is shared state: changing the times, plate or mobile clears it so the
 * next confirm creates a fresh order, while a failed or cancelled payment keeps it so a retry
 * skips order creation. PAYFEE is recomputed from INFOID and the two booking times and feeds all
 * three requests.
 */
package com.hw.sotv.home.main.activity.parking;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.hw.common.constants.CacheBean;
import com.hw.common.parser.json.JsonUtils;
import com.hw.common.utils.LogUtils;
import com.hw.common.utils.NetworkUtils;
import com.hw.common.utils.PriceUtil;
import com.hw.common.utils.RandomUtils;
import com.hw.common.utils.StringUtils;
import com.hw.common.utils.TimeUtils;
import com.hw.common.utils.ToastUtils;
import com.hw.common.view.widget.LoadingDialog;
import com.hw.sotv.R;
import com.hw.sotv.base.BaseActivity;
import com.hw.sotv.home.bean.EsbBean;
import com.hw.sotv.home.bean.RootBean;
import com.hw.sotv.home.bean.RouteBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.unionpay.UPPayAssistEx;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * 填写停车订单并立即支付（支付宝、银联），
 * 支付成功后调用订单支付更新接口
 */
public class PCommitOrderActivity extends BaseActivity {

	@ViewInject(R.id.confirm_button)
	private Button confirm_button; // confirm
	@ViewInject(R.id.title_textview)
	private TextView title_textview; // TitleTextView

	// 订单信息 ------------------------------
	@ViewInject(R.id.p_name_textview)
	private TextView p_name_textview; // 名称
	@ViewInject(R.id.address_textview)
	private TextView address_textview; // 地址
	@ViewInject(R.id.p_car_num_edittext)
	private EditText p_car_num_edittext; // 车牌号
	@ViewInject(R.id.p_phone_num_edittext)
	private EditText p_phone_num_edittext; // 车主手机号
	@ViewInject(R.id.p_start_time_textview)
	private TextView p_start_time_textview; // 开始时间
	@ViewInject(R.id.p_end_time_edittext)
	private TextView p_end_time_edittext; // 结束时间
	@ViewInject(R.id.p_coupon_code_edittext)
	private EditText p_coupon_code_edittext; // coupon_code
	@ViewInject(R.id.p_price_textview)
	private TextView p_price_textview; // price

	// 支付方式 --------------------------------------
	@ViewInject(R.id.alpay_radiobutton)
	private RadioButton alpay_radiobutton;
	@ViewInject(R.id.union_radiobutton)
	private RadioButton union_radiobutton;

	/**
	 * Lot id taken from PARKING_DETAIL; it is passed to PriceUtil for every price and sent as
	 * INFOID when the order is created.
	 */
	private String INFOID; // INFOID
	private String P_NAME; // P_NAME，名称
	private String P_ADDRESS; // P_ADDRESS，地址

	/** 停车开始、结束时间 yyyy-MM-dd HH:mm:ss */
	private String BOOKINGSTARTTIME;
	private String BOOKINGENDTIME;
	/**
	 * Plate (upper-cased) and mobile from the last confirm; isVaildInfo compares new input against
	 * them to decide whether ORDERNUMBER still matches the inputs.
	 */
	private String LICENSEPLATE;
	private String CAROWNERMOBILE;
	private String DISCOUNTCODE; // DISCOUNTCODE
	/**
	 * Null until CommitOrderTask succeeds and cleared by any time or vehicle change; the purchase
	 * update sends it as both ORDERNUMBER and PAYCODE.
	 */
	private String ORDERNUMBER; // 订单号（创建订单后得到）

	/**
	 * Changed only by the two payment-method rows; it also decides how many characters
	 * getOutTradeNo keeps.
	 */
	private String PAY_CHANNEL = "alipay"; // 渠道 alipay 和 upacp
	/**
	 * Decimal yuan as a string, e.g. "12.5"; the exact value "0" blocks payment in isVaildInfo,
	 * and PaymentTask converts it to fen.
	 */
	private String PAYFEE = "0"; // 价格，以元为单位

	/**
	 * Shared with CommitOrderTask, which shows it before the request and cancels it in
	 * onPostExecute.
	 */
	private LoadingDialog loadingDialog;

	/**
	 * Builds a trade number from month, day and time plus a random suffix, cut to a length that
	 * depends on the channel; a new one is made on every payment attempt and it is separate from
	 * ORDERNUMBER.
	 */
	private String getOutTradeNo() { // 生成订单号
		SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss", Locale.getDefault());
		Date date = new Date();
		String key = format.format(date);

		// The date part is always 10 digits, e.g. 7 March 14:05:09 gives "0307140509", so alipay
		// keeps those 10 plus 5 suffix characters and upacp keeps 10 plus 10; substring needs the
		// combined key to reach 15 or 20 characters or it throws StringIndexOutOfBoundsException.
		key = key + RandomUtils.getFixLenthString();
		if (PAY_CHANNEL.equals("alipay")) {
			key = key.substring(0, 15);
		} else if (PAY_CHANNEL.equals("upacp")) {
			key = key.substring(0, 20);
		}
		return key;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run first, because ViewUtils.inject fills the view fields that initData
		// writes to.
		initView();
		initData();
		initListener();
	}

	@Override
	public void initView() {
		rootView = getLayoutInflater().inflate(R.layout.activity_p_commit_order, null);
		setContentView(rootView);
		// Fills every @ViewInject field and binds the @OnClick method from the inflated layout;
		// any of those fields read before this call is still null.
		ViewUtils.inject(this);

		title_textview.setText("订单填写");
	}

	@SuppressWarnings("unchecked")
	@Override
	public void initData() {
		// getExtras must be non-null here; if PARKING_DETAIL is absent, name, address and INFOID
		// stay null and the price is still computed with a null INFOID.
		Map<String, Object> park_detail_map = (Map<String, Object>) getIntent().getExtras().get("PARKING_DETAIL");
		if (park_detail_map != null) {
			INFOID = (String) park_detail_map.get("INFOID");
			P_NAME = (String) park_detail_map.get("NAME");
			P_ADDRESS = (String) park_detail_map.get("ADDRESS");
		}
		p_name_textview.setText(P_NAME); // 名称
		address_textview.setText(P_ADDRESS); // 地址
		// The owner mobile starts as the cached login number but can be edited before confirming.
		p_phone_num_edittext.setText(CacheBean.getInstance(application).getPhoneNumString());

		// 默认一刻钟后开始，停车一小时
		Calendar calendar = Calendar.getInstance();
		// Example: at 10:52:37 this gives a start of 11:07:00 and, one hour later, an end of
		// 12:07:00; only seconds are zeroed, not milliseconds.
		calendar.add(Calendar.MINUTE, 15);
		calendar.set(Calendar.SECOND, 0);
		BOOKINGSTARTTIME = TimeUtils.getTime(calendar.getTimeInMillis());
		calendar.add(Calendar.HOUR_OF_DAY, 1);
		BOOKINGENDTIME = TimeUtils.getTime(calendar.getTimeInMillis());
		showTimeAndPrice();
	}

	@Override
	public void initListener() {
	}

	/**
	 * 显示停车时间并重新计价
	 */
	private void showTimeAndPrice() {
		p_start_time_textview.setText(TimeUtils.convertTimeFormat(BOOKINGSTARTTIME)); // 开始时间
		p_end_time_edittext.setText(TimeUtils.convertTimeFormat(BOOKINGENDTIME)); // 结束时间
		// Every time change reprices here, so PAYFEE and its label stay in step with the displayed
		// times.
		PAYFEE = PriceUtil.getPrice(this, INFOID, BOOKINGSTARTTIME, BOOKINGENDTIME);
		p_price_textview.setText(PAYFEE + "元"); // 价格
	}

	/**
	 * 统一处理按钮点击
	 */
	@OnClick({ R.id.back_button, R.id.confirm_button, R.id.p_start_time_textview, R.id.p_end_time_edittext, R.id.alpay_linearlayout,
			R.id.union_linearlayout })
	private void dealOnClickListener(View v) {
		switch (v.getId()) {

		case R.id.back_button: // Exit
			finish();
			break;

		case R.id.p_start_time_textview: // 开始时间
			showTimeDialog(true);
			break;

		case R.id.p_end_time_edittext: // 结束时间
			showTimeDialog(false);
			break;

		case R.id.confirm_button: // confirm
			if (isVaildInfo()) {
				// A blank ORDERNUMBER means no order exists for the current inputs, because
				// isVaildInfo and the time dialog clear it on any change.
				if (StringUtils.isBlank(ORDERNUMBER)) { // 先创建订单
					new CommitOrderTask().execute((Void) null);
				} else { // 订单已创建（上次支付未成功），直接支付
					startPayment();
				}
			}
			break;

		case R.id.alpay_linearlayout: // 支付宝
			// Each row checks its own radio button, unchecks the other by hand and sets the
			// matching channel string.
			alpay_radiobutton.setChecked(true);
			PAY_CHANNEL = "alipay";
			union_radiobutton.setChecked(false);
			break;

		case R.id.union_linearlayout: // 银联
			union_radiobutton.setChecked(true);
			PAY_CHANNEL = "upacp";
			alpay_radiobutton.setChecked(false);
			break;

		default:
			break;
		}
	}

	/**
	 * 选择停车开始或结束时间
	 */
	private void showTimeDialog(final boolean isStart) {
		// Uses PBookOrderActivity's shared time picker, seeded with the current start or end
		// string; the string it returns replaces that field.
		PBookOrderActivity.showTimeDialog(this, isStart ? "选择开始时间" : "选择结束时间", isStart ? BOOKINGSTARTTIME : BOOKINGENDTIME,
				new PBookOrderActivity.OnTimeSetListener() {
					@Override
					public void onTimeSet(String time) {
						if (isStart) {
							BOOKINGSTARTTIME = time;
						} else {
							BOOKINGENDTIME = time;
						}
						// Clearing forces CommitOrderTask on the next confirm, because the
						// existing order still holds the old times.
						ORDERNUMBER = null; // 时间变了，需要重新创建订单
						showTimeAndPrice();
					}
				});
	}

	private boolean isVaildInfo() { // 检测信息
		boolean isVaild = false;
		// The plate is trimmed and upper-cased before both the compare and the length check, so
		// "a12345b" and "A12345B" count as the same plate.
		String plate = p_car_num_edittext.getText().toString().trim().toUpperCase(Locale.getDefault());
		String mobile = p_phone_num_edittext.getText().toString().trim();
		// On the first confirm the stored values are null, so this branch runs and clears an
		// ORDERNUMBER that is already null.
		if (!StringUtils.isEquals(plate, LICENSEPLATE) || !StringUtils.isEquals(mobile, CAROWNERMOBILE)) {
			ORDERNUMBER = null; // 车辆信息变了，需要重新创建订单
		}
		LICENSEPLATE = plate;
		CAROWNERMOBILE = mobile;
		DISCOUNTCODE = p_coupon_code_edittext.getText().toString();

		// Only lengths are checked, 7 characters for the plate and 11 for the mobile; the plate is
		// tested first and only the first failure is shown.
		if (StringUtils.isBlank(LICENSEPLATE) || LICENSEPLATE.length() != 7) {
			ToastUtils.showShortToast(this, "车牌号码格式有误");
		} else if (StringUtils.isBlank(CAROWNERMOBILE) || CAROWNERMOBILE.length() != 11) {
			ToastUtils.showShortToast(this, "手机号码无效");
		} else {
			// 开始时间可能已经过去，重新计价
			PAYFEE = PriceUtil.getPrice(this, INFOID, BOOKINGSTARTTIME, BOOKINGENDTIME);
			p_price_textview.setText(PAYFEE + "元");
			// Only the exact string "0" counts as free; in that case the method returns false
			// without a toast, so confirm does nothing.
			if (!PAYFEE.equals("0")) { // 价格为0不支付
				isVaild = true;
			}
		}
		return isVaild;
	}

	/**
	 * 使用PAYFEE发起支付
	 */
	private void startPayment() {
		// Reached from CommitOrderTask's success and also directly from confirm when an order
		// already exists.
		new PaymentTask().execute((Void) null);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK carries a pay_result; request code 54 must match the code PaymentTask
		// passes to startActivityForResult.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 54: // PAYMENT
				String result = data.getExtras().getString("pay_result");
				/*
				 * 处理返回值 "success" - 支付成功，提交订单 "fail" - 支付失败 "cancel" - 取消支付 "invalid" - 支付插件未安装
				 */
				String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
				String extraMsg = data.getExtras().getString("extra_msg"); // 错误信息
				String errorInfo = result + "\n" + errorMsg + "\n" + extraMsg; // 错误信息
				// Only "success" moves on to CommitPurchaseTask; fail, cancel and invalid keep
				// ORDERNUMBER, so pressing confirm again pays the same order.
				if ("success".equals(result)) { // 支付成功
					ToastUtils.showShortToast(context, "支付成功,正在提交订单");
					new CommitPurchaseTask().execute((Void) null); // 提交订单
				} else if ("fail".equals(result)) { // fail
					ToastUtils.showShortToast(context, errorInfo);
				} else if ("cancel".equals(result)) { // cancel
					ToastUtils.showShortToast(context, "用户取消支付");
				} else if ("invalid".equals(result)) { // invalid
					// For "invalid", the payment plugin install flow is started before the toast
					// is shown.
					UPPayAssistEx.installUPPayPlugin(this);
					ToastUtils.showShortToast(context, "准备安装支付控件");
				}
				// errorInfo is logged for every pay_result, success included.
				LogUtils.print(2, errorInfo);
				break;
			default:
				break;
			}
		} else if (resultCode == Activity.RESULT_CANCELED) { // cancel
			ToastUtils.showShortToast(context, "取消支付");
		} else if (resultCode == 2) { // invalid
			ToastUtils.showShortToast(context, "无效的证书");
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 创建停车订单（未支付），得到订单号后发起支付
	 */
	private class CommitOrderTask extends AsyncTask<Void, Void, String> {
		/**
		 * Built on the UI thread in onPreExecute, then read by doInBackground.
		 */
		private String requestString;
		/**
		 * Filled from the one-element array that bookOrder writes into, and copied to ORDERNUMBER
		 * only on success.
		 */
		private String orderNumber;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				// The button stays disabled and the dialog cannot be cancelled until
				// onPostExecute, so a second tap cannot start another order request.
				confirm_button.setEnabled(false);
				loadingDialog = new LoadingDialog(PCommitOrderActivity.this, "正在提交订单,请稍后……");
				loadingDialog.setCancelable(false);
				loadingDialog.show();

				RouteBean routeBean = new RouteBean();
				RootBean rootBean = new RootBean("BUSIINOSERVICE", "CARPARKBOOK");
				rootBean.setMOBILENO(CacheBean.getInstance(PCommitOrderActivity.this).getPhoneNumString());
				rootBean.setSESSIONID(CacheBean.getInstance(PCommitOrderActivity.this).getSessionIDString());
				rootBean.setINFOID(INFOID);
				rootBean.setPAYTYPE("2"); // 立即支付
				rootBean.setPAYSTATE("0"); // 支付成功后由PAYFORUPDATE更新
				rootBean.setLICENSEPLATE(LICENSEPLATE);
				rootBean.setCAROWNERMOBILE(CAROWNERMOBILE);
				rootBean.setAPPOINTMENTTIME(BOOKINGSTARTTIME);
				rootBean.setBOOKINGSTARTTIME(BOOKINGSTARTTIME);
				rootBean.setBOOKINGENDTIME(BOOKINGENDTIME);
				rootBean.setBOOKINGFEE(PAYFEE);

				EsbBean esbBean = new EsbBean(routeBean, rootBean);
				requestString = JsonUtils.createJsonString(esbBean);
				LogUtils.print(1, requestString);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected String doInBackground(Void... params) {
			String[] number = new String[1];
			// bookOrder returns a status text and writes the new order number into number[0]; the
			// array lets it return two values.
			String result = PBookOrderActivity.bookOrder(PCommitOrderActivity.this, requestString, number);
			orderNumber = number[0];
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			confirm_button.setEnabled(true);
			loadingDialog.cancel();
			// "获取信息成功" is the success marker these helpers return; any other text is an error
			// message and is shown as a toast.
			if (StringUtils.isEquals(result, "获取信息成功")) {
				ORDERNUMBER = orderNumber;
				// Payment starts at once with the same PAYFEE that was sent as BOOKINGFEE.
				startPayment();
			} else {
				ToastUtils.showShortToast(PCommitOrderActivity.this, result);
			}
		}
	}

	/**
	 * 构造计费请求, 该类只是请求到Charge便返回
	 */
	private class PaymentTask extends AsyncTask<Void, Void, String> {

		private String requestString; // 请求Json

		private boolean isCharge; // result是Charge，否则为错误信息

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				confirm_button.setEnabled(false); // 设置按钮无效

				RouteBean routeBean = new RouteBean();
				RootBean rootBean = new RootBean("CLIENTSERVICE", "PAYMENT");

				rootBean.setMOBILENO(CacheBean.getInstance(PCommitOrderActivity.this).getPhoneNumString());
				rootBean.setSESSIONID(CacheBean.getInstance(PCommitOrderActivity.this).getSessionIDString());

				// Example: PAYFEE "12.5" gives 1250. Math.round absorbs floating-point error: 0.29
				// * 100 is 28.999... and rounds to 29. A non-numeric fee makes parseDouble throw,
				// and the catch below takes it.
				rootBean.setAMOUNT(String.valueOf(Math.round(Double.parseDouble(PAYFEE) * 100))); // 总金额，元转换成分
				rootBean.setCURRENCY("cny"); // 货币类型
				rootBean.setSUBJECT(P_NAME); // 商品标题
				rootBean.setBODY(P_ADDRESS); // 商品描述信息
				rootBean.setORDER_NO(getOutTradeNo());
				rootBean.setCHANNEL(PAY_CHANNEL); // alipay 和 upacp
				rootBean.setCLIENT_IP(NetworkUtils.GetIp());

				EsbBean esbBean = new EsbBean(routeBean, rootBean);
				requestString = JsonUtils.createJsonString(esbBean);
				LogUtils.print(1, requestString);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected String doInBackground(Void... params) {
			String result = null;
			try {
				// callService returns the parsed response map or null; RESULT holds RESULT_CODE
				// and RESULT_DESC, and ROOT is read for the charge only when the code is "0".
				Map<String, Object> mapObj = PBookOrderActivity.callService(PCommitOrderActivity.this, requestString);
				if (mapObj != null) {
					Map<String, Object> mapResult = JsonUtils.getMapObj(mapObj.get("RESULT").toString());
					String resultCode = mapResult.get("RESULT_CODE").toString();
					String resultDesc = mapResult.get("RESULT_DESC").toString();
					if (StringUtils.isEquals(resultCode, "0")) {
						Object root = mapObj.get("ROOT");
						if (root != null) {
							Map<String, Object> mapRoot = JsonUtils.getMapObj(root.toString());
							// isCharge is set only here, so onPostExecute treats every other
							// result as a message to display.
							result = mapRoot.get("CHARGE").toString();
							isCharge = true;
						} else {
							result = "订单信息不合法";
						}
					} else {
						result = resultDesc;
					}
				} else {
					result = "订单信息不合法";
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception while parsing, including a missing key whose toString fails, is
				// reported as a network problem.
				result = "当前网络异常";
			}

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			confirm_button.setEnabled(true); // 设置按钮有效

			if (!isCharge) { // 网络异常、订单信息不合法或平台返回的错误信息
				ToastUtils.showShortToast(context, result);
				return;
			}
			LogUtils.print(1, result);

			Intent intent = new Intent();
			String packageName = getPackageName();
			// The payment screen is addressed by explicit component name inside this app's own
			// package and receives the charge JSON as an extra; its answer returns to
			// onActivityResult under request code 54.
			ComponentName componentName = new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity");
			intent.setComponent(componentName);
			intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", result);
			startActivityForResult(intent, 54);
		}
	}

	/**
	 * 提交订单，通知平台订单已支付
	 */
	private class CommitPurchaseTask extends AsyncTask<Void, Void, String> {

		private String requestString; // 请求Json

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				RouteBean routeBean = new RouteBean();
				RootBean rootBean = new RootBean("BUSIINOSERVICE", "PAYFORUPDATE");

				// This is the order number from CommitOrderTask; it is reused below as PAYCODE.
				rootBean.setORDERNUMBER(ORDERNUMBER);
				rootBean.setPAYSTATE("1"); // 订单支付结果到此为止只有1
				rootBean.setPAYCHANNEL("0"); // 支付渠道 0
				rootBean.setPAYFEE(PAYFEE);
				rootBean.setAPPOINTENDTIME(BOOKINGENDTIME);
				rootBean.setDISCOUNTCODE(DISCOUNTCODE);
				rootBean.setPAYCODE(ORDERNUMBER); // 保存支付账单号，为订单号

				EsbBean esbBean = new EsbBean(routeBean, rootBean);
				requestString = JsonUtils.createJsonString(esbBean);
				LogUtils.print(1, requestString);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected String doInBackground(Void... params) {
			String result = null;
			try {
				Map<String, Object> mapObj = PBookOrderActivity.callService(PCommitOrderActivity.this, requestString);
				if (mapObj != null) {
					Map<String, Object> mapResult = JsonUtils.getMapObj(mapObj.get("RESULT").toString());
					String resultCode = mapResult.get("RESULT_CODE").toString();
					String resultDesc = mapResult.get("RESULT_DESC").toString();
					if (StringUtils.isEquals(resultCode, "0")) {
						// Only RESULT_CODE "0" counts as success; unlike PaymentTask, a null
						// response map is reported as a network problem.
						result = "获取信息成功";
					} else {
						result = resultDesc;
					}
				} else {
					result = "当前网络异常";
				}
			} catch (Exception e) {
				e.printStackTrace();
				result = "当前网络异常";
			}

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			if (StringUtils.isEquals(result, "获取信息成功")) {
				ToastUtils.showShortToast(PCommitOrderActivity.this, "提交成功");
				Intent intent = new Intent();
				intent.setClass(PCommitOrderActivity.this, ParkingPaySuccessActivity.class);
				intent.putExtra("LICENSEPLATE", LICENSEPLATE);
				intent.putExtra("ORDERNUMBER", ORDERNUMBER);
				intent.putExtra("BOOKINGSTARTTIME", BOOKINGSTARTTIME);
				intent.putExtra("BOOKINGENDTIME", BOOKINGENDTIME);
				intent.putExtra("BOOKINGFEE", PAYFEE);
				// On success the booking details go to ParkingPaySuccessActivity as extras, and
				// this screen finishes so back does not return to the form.
				startActivity(intent);
				finish();
			} else {
				ToastUtils.showShortToast(PCommitOrderActivity.this, "提交失败：" + result);
			}
		}
	}
}
