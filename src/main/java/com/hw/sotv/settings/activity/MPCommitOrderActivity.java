/*
 * Shows a booked item's name, address, start time, current end time and a server-computed fee,
 * lets the user pick the "alipay" or "upacp" channel, and runs payment in two steps. Confirm
 * checks the end time, converts the yuan fee to fen and starts PaymentTask, which posts a PAYMENT
 * request and opens an in-app payment activity with the returned charge under request code 54.
 * onActivityResult reads that activity's outcome and, on "success", starts CommitPurchaseTask to
 * report the paid order. PAYFEE, str_p_end_time and DISCOUNTCODE are set before payment and read
 * again by the second task.
 */
package com.hw.sotv.settings.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.hw.common.webservice.WebServiceUtil;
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
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 提交订单，选择支付方式（支付宝、银联），
 * 支付成功后调用订单支付更新接口
 */
public class MPCommitOrderActivity extends BaseActivity {

	/**
	 * The annotated view fields stay null until ViewUtils.inject runs in initView, so nothing may
	 * touch them before that call.
	 */
	@ViewInject(R.id.back_button)
	private Button back_button;  //back
	
	
	@ViewInject(R.id.confirm_button)
	private Button confirm_button;  //confirm 	
	
	
	@ViewInject(R.id.title_textview)
	private TextView title_textview; //TitleTextView 
	

	//订单信息 ------------------------------	
	@ViewInject(R.id.p_name_textview)
	private TextView p_name_textview;   //名称

	@ViewInject(R.id.address_textview)
	private TextView address_textview;  //地址

	@ViewInject(R.id.p_start_time_textview)
	private TextView p_start_time_textview;   //开始时间
	

	
	@ViewInject(R.id.p_end_time_edittext)
	private TextView p_end_time_edittext;  //结束时间
	
	@ViewInject(R.id.p_coupon_code_edittext)
	private EditText p_coupon_code_edittext;  //coupon_code

	
	@ViewInject(R.id.p_price_textview)
	private TextView p_price_textview;  //price


	//支付方式 --------------------------------------
	@ViewInject(R.id.alpay_linearlayout)
	private LinearLayout alpay_linearlayout; //alpay_linearlayout
	
	@ViewInject(R.id.alpay_radiobutton)
	private RadioButton alpay_radiobutton; //alpay_radiobutton
		
	
	@ViewInject(R.id.union_linearlayout)
	private LinearLayout union_linearlayout; //union_linearlayout
	
	@ViewInject(R.id.union_radiobutton)
	private RadioButton union_radiobutton; //union_radiobutton


	
	/**
	 * Set from the coupon field by isVaildInfo and sent later by CommitPurchaseTask, so it holds
	 * whatever was typed when confirm was last pressed.
	 */
	public String DISCOUNTCODE;  //DISCOUNTCODE
	/**
	 * Also captured in isVaildInfo and reported as the appointment end time once payment succeeds.
	 */
	private String str_p_end_time;  //结束流程时间
	private String  ORDERNUMBER; //订单号
	private String  INFOID; //INFOID
	private String  P_NAME; //P_NAME，名称
	private String  P_ADDRESS; //P_ADDRESS，地址
	private String APPOINTMENTTIME;  //APPOINTMENTTIME，开始时间
	
	/**
	 * Derived from PAYFEE on confirm and passed to PaymentTask as the amount.
	 */
	private String intergerCharge = "0";  //整型价格 , 以分为单位
		
	/**
	 * Switched only by the two payment-method rows; it picks both the request channel and the
	 * order-number length.
	 */
	private String PAY_CHANNEL = "alipay";  //渠道   alipay 和 upacp
	
	/**
	 * Filled by PriceUtil in initView; the string "0" disables payment and signals an expired
	 * booking.
	 */
	private String PAYFEE = "0";  //价格，以元为单位	
	
	
	/**
	 * Builds a ten-digit month-day-time stamp and appends a random suffix, then cuts it by
	 * channel: for "alipay" the first fifteen characters stay (ten timestamp digits plus five of
	 * the suffix), for "upacp" the first twenty, and any other channel keeps the whole key.
	 */
	public String getOutTradeNo() { // 生成订单号
		SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss",
				Locale.getDefault());
		Date date = new Date();
		String key = format.format(date);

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
		// initData must run first because initView displays and prices with the intent values it
		// reads.
		initData();
		initView();
		initListener();
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
		try {
			Thread.sleep(1000);
		}
		catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	
	@Override
	public void initView() {
		rootView = getLayoutInflater().inflate(
				R.layout.activity_p_commit_order2, null);
		setContentView(rootView);
		// Injection has to follow setContentView so the annotated ids resolve against the inflated
		// layout.
		ViewUtils.inject(this);

		title_textview.setText("订单填写");
		
		p_name_textview.setText(P_NAME);  //名称
		
		address_textview.setText(P_ADDRESS);  //地址

		p_start_time_textview.setText(TimeUtils.convertTimeFormat(APPOINTMENTTIME));  //开始时间

		p_end_time_edittext.setText(TimeUtils.convertTimeFormat(TimeUtils.getCurrentTimeStr()));  //结束时间

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String tEnd = sdf.format((new Date()));
		
		// The fee covers the span from the appointment start to the present moment, so it is fixed
		// when the screen opens and not recomputed on confirm.
		PAYFEE = PriceUtil.getPrice(this,INFOID,APPOINTMENTTIME,tEnd);
		p_price_textview.setText(  PAYFEE + "元");  //价格	

		if(PAYFEE.equals("0")){  //该订单过期了
			ToastUtils.showShortToast(this, "订单过期了,重新预约吧");	
		}


	}

	
	
	@Override
	public void initData() {
		ORDERNUMBER = getIntent().getStringExtra("ORDERNUMBER"); 
		INFOID = getIntent().getStringExtra("INFOID");
		P_NAME = getIntent().getStringExtra("P_NAME"); 
		P_ADDRESS = getIntent().getStringExtra("P_ADDRESS");	
		APPOINTMENTTIME = getIntent().getStringExtra("APPOINTMENTTIME");  
	}
	

	
	@Override
	public void initListener() {
	}
	
	
	/**
	 * 统一处理按钮点击
	 */
	@OnClick({R.id.back_button,R.id.confirm_button, 
		R.id.alpay_linearlayout,R.id.union_linearlayout})
	private void dealOnClickListener(View v) {
		switch (v.getId()) {
		
		case R.id.back_button:   //Exit
			finish();
			break;
			
		case R.id.confirm_button:   //confirm
            // When the fee is "0" or the end time check fails, confirm sends nothing.
            if( PAYFEE.equals("0") ){  //不支付
            	
            }	
            else if(!isVaildInfo()){  //用户信息异常
            	
            }			
			else{  //创建订单 使用PAYFEE
				// Rounding to the nearest fen absorbs floating-point error: for PAYFEE "0.29",
				// 0.29 * 100 is 28.999999999999996, which rounds to 29.
				intergerCharge = String.valueOf( Math.round( Double.parseDouble(PAYFEE) * 100 ) );  //元转换成分 
				// A fresh order number is generated on each confirm, using the channel selected at
				// that moment.
				new PaymentTask( intergerCharge,"cny",P_NAME,P_ADDRESS,getOutTradeNo(), PAY_CHANNEL,NetworkUtils.GetIp() ).execute((Void) null);}
           			
			break;			
		
			
			
		case R.id.alpay_linearlayout:    //支付宝
			alpay_radiobutton.setChecked(true);	
			PAY_CHANNEL = "alipay";
			union_radiobutton.setChecked(false);		
			break;

			
		case R.id.union_linearlayout:    //银联
			union_radiobutton.setChecked(true);
			PAY_CHANNEL = "upacp";
			alpay_radiobutton.setChecked(false);			
			break;				
			
		default:
			break;
		}		
	}
	
	

	/**
	 * Reads the displayed end time and the coupon code into fields, then rejects the order if the
	 * displayed end time lies too far behind the current time.
	 */
	private boolean isVaildInfo() {  //检测信息
		boolean isVaild = true;
		str_p_end_time = p_end_time_edittext.getText().toString();   				
		DISCOUNTCODE = p_coupon_code_edittext.getText().toString();
		
		// The threshold is 10/60 ≈ 0.1667 in whatever unit getDiff returns; the existing comment
		// on the check treats it as ten minutes.
		double tenM = 10/60.0;
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String tEnd = sdf.format((new Date()));
		
		// The first five characters of the current "yyyy-MM-dd HH:mm:ss" string are the year and a
		// dash, so this forms a full timestamp only when the displayed end time has the form MM-dd
		// HH:mm.
		if( TimeUtils.getDiff(tEnd.substring(0, 5) + str_p_end_time + ":00",tEnd) > tenM ){ //时间差超过10分钟，提交超时
			ToastUtils.showShortToast(this, "提交订单超时，请重新提交");
			isVaild = false;			
		}		
		return isVaild;
	}
	
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// Matches the request code PaymentTask uses when it starts the payment activity.
			case 54:  //PAYMENT
				String result = data.getExtras().getString("pay_result");
				/* 处理返回值
				 * "success" - 支付成功，提交订单
				 * "fail"    - 支付失败
				 * "cancel"  - 取消支付
				 * "invalid" - 支付插件未安装
				 */
				String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
				String extraMsg = data.getExtras().getString("extra_msg"); // 错误信息
				String errorInfo = result + "\n" + errorMsg + "\n" + extraMsg; // 错误信息	
				// Only a "success" outcome reports the order as paid; every outcome is logged
				// afterwards.
				if (result.equals("success")) {  //支付成功
					ToastUtils.showShortToast(context, "支付成功,正在提交订单");			
					new CommitPurchaseTask().execute((Void) null);  //提交订单			
				}
				else if (result.equals("fail")) {  //fail						
					ToastUtils.showShortToast(context, errorInfo);
				}
				else if (result.equals("cancel")) {  //cancel
					ToastUtils.showShortToast(context, "用户取消支付");		
				}
				else if (result.equals("invalid")) {  //invalid
					// An "invalid" outcome asks the payment plugin library to install its
					// component.
					UPPayAssistEx.installUPPayPlugin(this);
					ToastUtils.showShortToast(context, "准备安装支付控件");	
				}
				LogUtils.print(2,result + "\n" + errorMsg + "\n" + extraMsg);
				break;
			default:
				break;
			}

		}
		else if (resultCode == Activity.RESULT_CANCELED) {  //cancel
            ToastUtils.showShortToast(context,  "取消支付");
		}
        else if (resultCode == 2) {  //invalid
      	   ToastUtils.showShortToast(context,   "无效的证书" );
         }
		
		super.onActivityResult(requestCode, resultCode, data);
	}

	
	

	
	/**
	* 构造计费请求, 该类只是请求到Charge便返回
	 */
	private class PaymentTask extends AsyncTask<Void, Void, String> {

		/**
		 * Built on the main thread in onPreExecute and read by doInBackground as the sole "in0"
		 * argument of the web service call.
		 */
		private String requestString; //请求Json

		private String	SUBJECT;
		private String	BODY;
		private String	ORDER_NO;
		private String	CHANNEL;
		private String	CLIENT_IP;
		private String	AMOUNT;
		private String	CURRENCY;  //"cny";
		/**
		 * Set only when the server returns a non-zero RESULT_CODE, so that onPostExecute treats
		 * the server description as an error.
		 */
		private boolean failed;  //服务端返回错误，result为错误描述
		

		//Json obj
		private PaymentTask(String AMOUNT,String CURRENCY,String SUBJECT,String BODY,String ORDER_NO,String CHANNEL,String CLIENT_IP) {
			this.AMOUNT = AMOUNT;
			this.CURRENCY = CURRENCY;
			this.SUBJECT = SUBJECT;
			this.BODY = BODY;
			this.ORDER_NO = ORDER_NO; 
			this.CHANNEL = CHANNEL;
			this.CLIENT_IP = CLIENT_IP;
		}
		

		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				
				// Disabling confirm while the request is pending blocks a second charge request;
				// onPostExecute enables it again.
				confirm_button.setEnabled(false);  //设置按钮无效
				
				RouteBean routeBean = new RouteBean();
				RootBean rootBean = new RootBean("CLIENTSERVICE","PAYMENT");
				
				rootBean.setMOBILENO( CacheBean.getInstance(MPCommitOrderActivity.this).getPhoneNumString());  
				rootBean.setSESSIONID(  CacheBean.getCacheBean().getSessionIDString());  				
				
				rootBean.setAMOUNT(AMOUNT);   //总金额，以分为单位
				rootBean.setCURRENCY( CURRENCY );       //货币类型
				rootBean.setSUBJECT(SUBJECT);   //商品标题
				rootBean.setBODY(BODY);        //商品描述信息
				rootBean.setORDER_NO(ORDER_NO);
				rootBean.setCHANNEL(CHANNEL);  // alipay 和 upacp
				rootBean.setCLIENT_IP(CLIENT_IP);
				
								
				EsbBean exbBean = new EsbBean(routeBean,rootBean);
				requestString = JsonUtils.createJsonString(exbBean);
				LogUtils.print(1, requestString);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		
		@Override
		protected String doInBackground(Void... params) {
			String namespace = "http://service.server.wap.customization.csp.huawei.com";
			String nameMethod = "execute";
			String result = null;
			String resultDesc = null;
			Map<String, String> map = new HashMap<String, String>();
			// The whole JSON envelope of route and root beans travels as the single "in0"
			// parameter of the "execute" method.
			map.put("in0", requestString);
			WebServiceUtil webServiceUtil = new WebServiceUtil();
			String tempsString = null;
			try {
				tempsString = webServiceUtil.GetString(
						"http://203.0.113.10:8080/csp/services/pics/hn12580webservice",
						namespace, nameMethod, map);
			}
			catch (Exception e) {
				e.printStackTrace();
			}

			try {
				// The response is JSON whose RESULT object carries RESULT_CODE and RESULT_DESC,
				// and whose ROOT object carries the CHARGE when the code is "0".
				if (!WebServiceUtil.isExceptionGoingOn(context, tempsString)) {
					Map<String, Object> mapObj = JsonUtils
							.getMapObj(tempsString);
					LogUtils.print(1, mapObj.toString());
					Map<String, Object> mapResult = JsonUtils
							.getMapObj(mapObj.get("RESULT")
									.toString());
					String rs = mapResult.get("RESULT_CODE")
							.toString();
					resultDesc = mapResult.get("RESULT_DESC")
							.toString();
					if (StringUtils.isEquals(rs, "0")) {
						Object rootString = mapObj.get("ROOT");
						if (rootString != null) {
							Map<String, Object> mapRoot = JsonUtils
									.getMapObj(rootString.toString());
							result = mapRoot.get("CHARGE").toString();
						}
						else {
							result = "订单信息不合法";
						}
					}
					else {
						// The server description becomes the result, and failed marks it as an
						// error even though it is not one of the fixed messages.
						result = resultDesc;
						failed = true;
					}
				}
				else {
					result = "订单信息不合法";
				}
			}
			catch (Exception e) {
				e.printStackTrace();
				result = "当前网络异常";
			}

			return result;
		}
		
		
		
		
		@Override
		protected void onPostExecute(String result) {
			confirm_button.setEnabled(true);  //设置按钮有效
			
			// The two fixed strings are the messages doInBackground sets on its local error paths;
			// any of these cases, or a blank result, is shown as a toast and no payment starts.
			if (failed || StringUtils.isBlank(result) || result.equals("当前网络异常")||result.equals("订单信息不合法")) {  //null
				ToastUtils.showShortToast(context, result);
				return;
			}							
			LogUtils.print(1, result);

			//start  wechat
			
            Intent intent = new Intent();
            String packageName = getPackageName();
            ComponentName componentName = new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity");
            intent.setComponent(componentName);
            intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", result);
            // The charge string goes to the app's own payment entry activity, whose outcome
            // returns to onActivityResult under the same code 54.
            startActivityForResult(intent, 54);
		}
		

		

	}

	
	
	
	/**
	* 提交订单，通知平台订单已支付
	 */
	private class CommitPurchaseTask extends AsyncTask<Void, Void, String> {

		private String requestString; //请求Json

		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				
				RouteBean routeBean = new RouteBean();
				RootBean rootBean = new RootBean("BUSIINOSERVICE","PAYFORUPDATE");
				
				rootBean.setORDERNUMBER( ORDERNUMBER );  
				// This task runs only after a "success" payment outcome, so the pay state sent is
				// always "1".
				rootBean.setPAYSTATE("1");  //订单支付结果到此为止只有1
				rootBean.setPAYCHANNEL("0");  //支付渠道 0 
				rootBean.setPAYFEE(PAYFEE);
				// Both this end time and the coupon code are the values isVaildInfo captured
				// before payment.
				rootBean.setAPPOINTENDTIME(str_p_end_time);  
				rootBean.setDISCOUNTCODE(DISCOUNTCODE);  
				// The order number stands in for the payment code, so the pay code sent equals
				// ORDERNUMBER.
				rootBean.setPAYCODE(ORDERNUMBER);  //保存支付账单号，为订单号			
												
				EsbBean exbBean = new EsbBean(routeBean,rootBean);
				requestString = JsonUtils.createJsonString(exbBean);
				LogUtils.print(1, requestString);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		
		@Override
		protected String doInBackground(Void... params) {
			String namespace = "http://service.server.wap.customization.csp.huawei.com";
			String nameMethod = "execute";
			String result = null;
			String resultDesc = null;
			Map<String, String> map = new HashMap<String, String>();
			map.put("in0", requestString);
			WebServiceUtil webServiceUtil = new WebServiceUtil();
			String tempsString = null;
			try {
				tempsString = webServiceUtil.GetString(
						"http://203.0.113.10:8080/csp/services/pics/hn12580webservice",
						namespace, nameMethod, map);
			}
			catch (Exception e) {
				e.printStackTrace();
			}

			try {
				if (!WebServiceUtil.isExceptionGoingOn(context, tempsString)) {
					Map<String, Object> mapObj = JsonUtils
							.getMapObj(tempsString);
					LogUtils.print(1, mapObj.toString());
					Map<String, Object> mapResult = JsonUtils
							.getMapObj(mapObj.get("RESULT")
									.toString());
					String rs = mapResult.get("RESULT_CODE")
							.toString();
					resultDesc = mapResult.get("RESULT_DESC")
							.toString();
					if (StringUtils.isEquals(rs, "0")) {
						Object rootString = mapObj.get("ROOT");
						if (rootString != null) {
							// ROOT is parsed but not used; a zero RESULT_CODE alone counts as
							// success.
							JsonUtils.getMapObj(rootString.toString());
						}
						// This fixed message is the success marker that onPostExecute compares
						// against; every other result is shown as a failed submission.
						result = "获取信息成功";
					}
					else {
						result = resultDesc;
					}
				}
				else {
					result = "当前网络异常";
				}
			}
			catch (Exception e) {
				e.printStackTrace();
				result = "当前网络异常";
			}

			return result;
		}
		

		@Override
		protected void onPostExecute(String result) {						
			if( StringUtils.isEquals(result, "获取信息成功") ){
				ToastUtils.showShortToast(MPCommitOrderActivity.this, "提交成功");
			}
			else{
				ToastUtils.showShortToast(MPCommitOrderActivity.this, "提交失败");
			}
		}
	}	


}
