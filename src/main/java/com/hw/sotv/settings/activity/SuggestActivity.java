/*
 * Feedback form with two free-text answers, each with a live counter of remaining characters, and
 * three problem-type checkboxes, sent to a web service. Tapping submit builds the comma-separated
 * psString field from the checked boxes and then starts SubmitSuggestTask. Its onPreExecute reads
 * psString, both texts, the cached session ID and phone number, device data from getRomInfo and
 * the app version into one JSON request. doInBackground sends that JSON as the only parameter, and
 * onPostExecute parses the reply, toasts its description and closes the screen when the result
 * code is 0.
 */
package com.hw.sotv.settings.activity;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.hw.common.constants.CacheBean;
import com.hw.common.parser.json.JsonUtils;
import com.hw.common.utils.LocalUtils;
import com.hw.common.utils.LogUtils;
import com.hw.common.utils.StringUtils;
import com.hw.common.utils.ToastUtils;
import com.hw.common.webservice.WebServiceUtil;
import com.hw.sotv.R;
import com.hw.sotv.base.BaseBackActivity;
import com.hw.sotv.home.bean.EsbBean;
import com.hw.sotv.home.bean.RootBean;
import com.hw.sotv.home.bean.RouteBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class SuggestActivity extends BaseBackActivity{
	@ViewInject(R.id.title_textview)
	private TextView title_textview;
	@ViewInject(R.id.back_button)
	private Button back_button;
	@ViewInject(R.id.suggest_content_edittext1)
	private EditText suggest_content_edittext1;
	@ViewInject(R.id.suggest_content_edittext2)
	private EditText suggest_content_edittext2;
	@ViewInject(R.id.suggest_content_count1)
	private TextView suggest_content_count1;
	@ViewInject(R.id.suggest_content_count2)
	private TextView suggest_content_count2;
	@ViewInject(R.id.suggest_checkbox1)
	private CheckBox suggest_checkbox1;
	@ViewInject(R.id.suggest_checkbox2)
	private CheckBox suggest_checkbox2;
	@ViewInject(R.id.suggest_checkbox3)
	private CheckBox suggest_checkbox3;
	@ViewInject(R.id.suggest_submit_button)
	private Button suggest_submit_button;
	/**
	 * Display-only budget for each text box: the counters show maxNum minus the current length,
	 * e.g. 12 characters typed shows 128.
	 */
	private int maxNum = 140;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        //显示键盘，但不自己弹出
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); 
		
        super.onCreate(savedInstanceState);
        
        initView();
        initData();
        initListener();
        
    } 

	@Override
	public void initView() {
		rootView = getLayoutInflater().inflate(R.layout.activity_suggest, null);
		setContentView(rootView);
		ViewUtils.inject(this);
		title_textview.setText(R.string.title_suggest);
	}

	@Override
	public void initData() {}

	//获取设备信息：[厂商, 设备名, 系统版本, Rom build版本号]
	public String getRomInfo() {
		// The placeholders are all overwritten below; Arrays.toString then yields one string in
		// the form [manufacturer, device, release, display] with comma-space separators.
		String[] version = {"null", "null", "null", "null"};
		
		//设备厂商
		version[0] = Build.MANUFACTURER;
		//设备名
		version[1] = Build.DEVICE;
		//系统版本
		version[2] = Build.VERSION.RELEASE;
		//Rom build版本号
		version[3] = Build.DISPLAY;
		
		return Arrays.toString(version);
	}
	
	@Override
	public void initListener() {
		//监听问题之一
		suggest_content_edittext1.addTextChangedListener(new TextWatcher() {
			// Holds the text seen in onTextChanged; it stays null until the first edit, so
			// afterTextChanged does nothing before then.
			private CharSequence s1;
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				s1 = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s1 != null) {
					// Recomputed on every change, so deleting text raises the count again.
					int number = maxNum - s1.length();
					suggest_content_count1.setText(number + "");
				}
			}
			
		});
		//监听问题之二
		suggest_content_edittext2.addTextChangedListener(new TextWatcher() {
			// Same pattern as the first watcher, driving the second counter.
			private CharSequence s2;
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				s2 = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s2 != null) {
					int number = maxNum - s2.length();
					suggest_content_count2.setText(number + "");
				}
			}
			
		});
	}
	
	@OnClick({R.id.back_button, R.id.suggest_submit_button})
	private void suggestOnClick(View view) {
		switch (view.getId()) {
			case R.id.back_button:
				finish();
				
				break;
			case R.id.suggest_submit_button:
				//提交服务器
				psString = "";
				if (suggest_checkbox1.isChecked()) {
					psString = "1";
				}
				if (suggest_checkbox2.isChecked()) {
					// A comma is added only when something comes before it, so the list never
					// starts with one: boxes 1 and 3 give 1,3, only box 2 gives 2, and none gives
					// an empty string.
					if (psString.length() > 0) {
						psString = psString + ",2";
					}
					else {
						psString = "2";
					}
				}
				if (suggest_checkbox3.isChecked()) {
					if (psString.length() > 0) {
						psString = psString + ",3";
					}
					else {
						psString = "3";
					}
				}
				// psString must be complete before this call, because execute runs onPreExecute on
				// this thread before returning and that is where the field is read.
				new SubmitSuggestTask().execute(new Void[]{null});
				
				break;
			default:
				break;
		}
	}
	
	/**
	 * Written by suggestOnClick and read by SubmitSuggestTask.onPreExecute; both run on the UI
	 * thread.
	 */
	String psString = ""; //problemlist
	class SubmitSuggestTask extends AsyncTask<Void, Void, String>{
		/**
		 * Built in onPreExecute on the UI thread, where the views can be read, and sent from
		 * doInBackground; if building throws, it stays null and null is sent.
		 */
		private String requestString;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			try {
				RouteBean rb = new RouteBean();
				RootBean beanObj = new RootBean("CLIENTSERVICE", "PROBLEM");
				beanObj.setSESSIONID(CacheBean.getInstance(application).getSessionIDString()); //set sessionid
				beanObj.setUSERNAME(CacheBean.getInstance(application).getPhoneNumString());  //set phonenumber
				beanObj.setROMINFO(getRomInfo()); //set romInfo
				beanObj.setMOBILEMODEL(Build.MODEL); //set device name
				// Only the first element of the array returned by LocalUtils.getVersion is sent.
				beanObj.setAPPVERSION(LocalUtils.getVersion(SuggestActivity.this)[0]); //set appversion
				beanObj.setFUNCPROBLEM(suggest_content_edittext1.getText().toString()); //set func
				beanObj.setSUGGESTION(suggest_content_edittext2.getText().toString()); //set suggest
				beanObj.setPROBLEMLIST(psString);
				
				@SuppressWarnings("rawtypes")
				EsbBean eb = new EsbBean(rb, beanObj);
				
				requestString = JsonUtils.createJsonString(eb);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		@Override
		protected String doInBackground(Void... params) {
			String tempsString = null;
			
			Map<String , String> inMap = new HashMap<String, String>();
			// The whole JSON request is passed as the only parameter, named in0, to the service
			// method execute.
			inMap.put("in0", requestString);
			//调用webservice方法
			WebServiceUtil wsUtil = new WebServiceUtil();
			
			try {
				//GetString会访问网络，所以在子线程中调用
				tempsString = wsUtil.GetString("http://203.0.113.10:8080/csp/services/pics/hn12580webservice", 
						"http://service.server.wap.customization.csp.example", 
						"execute", inMap);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return tempsString;
		}
		
		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(String result) {
			//NOTE 处理返回的结果
			try {
				// The reply is first passed to WebServiceUtil.isExceptionGoingOn with this
				// activity; parsing happens only when that returns false.
				if (!WebServiceUtil.isExceptionGoingOn(SuggestActivity.this, result)) {
					
					Map<String, Object> map = JsonUtils.getMapObj(result);
					// The reply is nested JSON: its RESULT entry is itself a JSON string holding
					// RESULT_CODE and RESULT_DESC. A missing key throws, the exception is caught
					// below, and no toast is shown.
					Map<String, Object> resultMap = JsonUtils.getMapObj(map.get("RESULT").toString());
					
					//返回处理结果
					String resultDesc = resultMap.get("RESULT_DESC").toString();
					String resultCode = resultMap.get("RESULT_CODE").toString();
					
					LogUtils.print(1, map.toString());
					// Code 0 closes the form; for any code the server's description is toasted, so
					// a submit that fails leaves the typed text in place for another try.
					if (StringUtils.isEquals(resultCode, "0")) {
						finish();
					}
					ToastUtils.showShortToast(SuggestActivity.this, resultDesc);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}
}
