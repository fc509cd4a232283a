/*
 * Signs a user in by phone number and password and, on success, stores the session and chains the
 * follow-up setup before closing. A click on the login button passes through isValidLoginInfo to
 * LoginTask, which sends a JSON LOGIN request to the web service. On a good reply it fills the
 * CacheBean singleton and preferences, sets a push tag, and starts RegisterEChat and GetUserInfo.
 * GetUserInfo stores the avatar URL and, on success, returns RESULT_OK and finishes the screen.
 * The registration screen's result takes the same path, entering through onActivityResult, caching
 * the credentials and then running GetUserInfo.
 */
package com.hw.sotv.home.login.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import cn.jpush.android.api.JPushInterface;

import com.easemob.chat.EMChatManager;
import com.easemob.exceptions.EaseMobException;
import com.hw.common.constants.CacheBean;
import com.hw.common.md5.MD5;
import com.hw.common.parser.json.JsonUtils;
import com.hw.common.utils.LogUtils;
import com.hw.common.utils.PreferencesUtils;
import com.hw.common.utils.StringUtils;
import com.hw.common.utils.ToastUtils;
import com.hw.common.webservice.WebServiceUtil;
import com.hw.sotv.R;
import com.hw.sotv.base.BaseBackActivity;
import com.hw.sotv.base.IApplication;
import com.hw.sotv.echat.DemoHXSDKHelper;
import com.hw.sotv.home.bean.EsbBean;
import com.hw.sotv.home.bean.RootBean;
import com.hw.sotv.home.bean.RouteBean;
import com.hw.sotv.home.main.activity.index.IndexActivity;
import com.hw.sotv.home.main.activity.updatevip.JoinVipActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class LoginActivity2 extends BaseBackActivity {

	/**
	 * Each annotated view field is bound by ViewUtils.inject in initView, so these fields stay
	 * null until that call has run.
	 */
	@ViewInject(R.id.back_button)
	private Button back_button;
	@ViewInject(R.id.user_name_edittext)
	private EditText user_name_edittext;
	@ViewInject(R.id.user_pwd_edittext)
	private EditText user_pwd_edittext;
	@ViewInject(R.id.login_button)
	private Button login_button;
	@ViewInject(R.id.forget_password_relativelayout)
	private RelativeLayout forget_password_relativelayout;
	@ViewInject(R.id.register_relativelayout)
	private RelativeLayout register_relativelayout;
	@ViewInject(R.id.login_avatar_imageview)
	private ImageView login_avatar_imageview;
	/**
	 * While a request runs, the progress bar is shown and the login button hidden. Each failure
	 * path, and GetUserInfo's completion, reverses this so the user can try again.
	 */
	@ViewInject(R.id.login_progressbar)
	private ProgressBar login_progressbar;



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// initView must run first, because it sets the content view and injects the fields before
		// any later step could touch them.
		initView();
		initData();
		initListener();
	}

	@Override
	public void initView() {
		// The inflated layout is kept in rootView, a field of the base class, before it becomes
		// the content view.
		rootView = getLayoutInflater().inflate(R.layout.activity_login2, null);
		setContentView(rootView);
		ViewUtils.inject(this);
	}

	@Override
	public void initData() {

	}

	@Override
	public void initListener() {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Clicks on the four listed views reach this method through the injection library's OnClick
	 * binding, not through initListener.
	 */
	@OnClick({ R.id.back_button, R.id.login_button, R.id.forget_password_relativelayout,
			R.id.register_relativelayout })
	private void loginActivityOnClickListener(View view) {
		switch (view.getId()) {
		case R.id.back_button:
			finish();
			break;
		case R.id.login_button:
			String phoneString = user_name_edittext.getText().toString();
			String pwdString = user_pwd_edittext.getText().toString();
			// A LoginTask starts only when validation passes; invalid input has already shown its
			// toast, so nothing else happens.
			if(isValidLoginInfo(phoneString, pwdString)) {
				new LoginTask(phoneString, pwdString).execute();
			}
			break;
		case R.id.register_relativelayout:
			// 注册按钮
			Intent intent2 = new Intent();
			intent2.setClass(LoginActivity2.this, RegisterActivity2.class);
			// Request code 9 is the value onActivityResult matches to read the registration
			// result, so changing one means changing the other.
			startActivityForResult(intent2, 9);
			break;
		case R.id.forget_password_relativelayout:
			// 忘记密码按钮
			Intent intent1 = new Intent();
			intent1.setClass(LoginActivity2.this, ForgetPasswordActivity.class);
			startActivity(intent1);
			break;
		}
	}
	

	/**
	 * 判断密码格式和手机号是否合规
	 */
	private boolean isValidLoginInfo(String phoneString, String pwdString) {
		// The phone check is on length only: exactly 11 characters, with no digit check, so
		// "1234567890a" passes. The password needs at least 6 characters. The first failing check
		// shows its toast, and the method returns false.
		boolean flag = false;
		if (StringUtils.isBlank(phoneString)||phoneString.length()!=11) {
			ToastUtils.showShortToast(context, "手机号码无效");
		} else if (StringUtils.isBlank(pwdString)||pwdString.length()< 6) {
			ToastUtils.showShortToast(context, "密码格式无效");
		} else {
			flag = true;
		}
		return flag;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {

			// 从注册界面返回
			case 9:
				// The registration screen returns a bundle named RegisterActivity holding
				// SESSIONID, MOBILENO, PASSWORD and ISUPDATEVIP.
				String sessionIDString = data.getExtras().getBundle("RegisterActivity").getString("SESSIONID");
				String phoneNoString = data.getExtras().getBundle("RegisterActivity").getString("MOBILENO");
				String passwordString = data.getExtras().getBundle("RegisterActivity").getString("PASSWORD");
				int type = data.getExtras().getBundle("RegisterActivity").getInt("ISUPDATEVIP");
				try {
					// These are the same cache fields and preference keys a successful LoginTask
					// writes, with the password stored as MD5.Bit32 of it, so later code sees the
					// new user as logged in.
					cacheBean.setSessionIDString(sessionIDString);
					cacheBean.setPhoneNumString(phoneNoString);
					cacheBean.setPhonePwdString(MD5.Bit32(passwordString));
					cacheBean.setLoginYet(true);
					LogUtils.print(1, "从注册界面返回");
					PreferencesUtils.putString(application, "SESSIONID", sessionIDString);
					PreferencesUtils.putString(application, "MOBILENO", phoneNoString);
					PreferencesUtils.putString(application, "PASSWORD", MD5.Bit32(passwordString));
				} catch (Exception e) {
					e.printStackTrace();
				}
				// 设置成功后判断是否为升级VIP
				if (type == 1) {
					Intent intent1 = new Intent();
					intent1.setClass(application, JoinVipActivity.class);
					startActivityForResult(intent1, 13);
				}
				new GetUserInfo().execute();
				break;
			}
		}
	}
	
	
	/**
	 * 在登录界面获取用户基本信息
	 */
	private class GetUserInfo extends AsyncTask<Void, Void, String> {
		/**
		 * This request is built in onPreExecute on the UI thread and read in doInBackground; it
		 * stays null if building it fails.
		 */
		private String requestString;
		private String avatarUrlString;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				// 构造请求参数
				RouteBean routeBean = new RouteBean();
				RootBean rootBean = new RootBean("CLIENTSERVICE", "QUERYUSER");
				// The query uses the phone number and session ID already held in the CacheBean
				// singleton, so this task must start only after LoginTask or the registration
				// result has stored them.
				rootBean.setMOBILENO(CacheBean.getInstance(LoginActivity2.this).getPhoneNumString());
				rootBean.setSESSIONID(CacheBean.getInstance(LoginActivity2.this).getSessionIDString());
				EsbBean esbBean = new EsbBean(routeBean, rootBean);
				requestString = JsonUtils.createJsonString(esbBean);
				LogUtils.print(1, requestString);
			} catch (Exception e) {
				login_progressbar.setVisibility(View.INVISIBLE);
				login_button.setVisibility(View.VISIBLE);
				e.printStackTrace();
			}
		}

		@Override
		protected String doInBackground(Void... arg0) {
			Map<String, String> inMap = new HashMap<String, String>();
			// The JSON request is passed as the single web-service argument in0, the same envelope
			// LoginTask uses.
			inMap.put("in0", requestString);
			WebServiceUtil util = new WebServiceUtil();
			String tempsString;
			try {
				tempsString = util.GetString("http://203.0.113.10:8080/csp/services/pics/hn12580webservice",
						"http://service.server.wap.customization.csp.example", "execute", inMap);
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure of the call is returned as a network-error string, which
				// onPostExecute shows as a toast.
				return "当前网络异常";
			}

			try {
				if (WebServiceUtil.isExceptionGoingOn(LoginActivity2.this, tempsString)) {
					return "获取信息成功";
				} else {
					Map<String, Object> map;
					map = JsonUtils.getMapObj(tempsString);
					// The reply is JSON with a RESULT object holding RESULT_CODE and RESULT_DESC,
					// plus an optional ROOT object; a RESULT_CODE of "0" means success.
					Map<String, Object> resultMap = JsonUtils.getMapObj(map.get("RESULT").toString());
					String resultCode = resultMap.get("RESULT_CODE").toString();
					String resultDesc = resultMap.get("RESULT_DESC").toString();
					if (StringUtils.isEquals(resultCode, "0")) {
						// A successful reply without ROOT still counts as success, and any earlier
						// PICS value is overwritten with an empty string.
						if (map.get("ROOT") != null) {
							Map<String, Object> rootMap = JsonUtils.getMapObj(map.get("ROOT").toString());
							avatarUrlString = rootMap.get("PICS").toString();
							PreferencesUtils.putString(application, "PICS", avatarUrlString);
						} else {
							PreferencesUtils.putString(application, "PICS", "");
						}
						LogUtils.print(1, map.toString());
						return "获取信息成功";
					} else {
						// A description of "query failed" is rewritten to the success text, so
						// onPostExecute treats it as a success and closes the screen.
						if(resultDesc.equals("查询失败")) {
							resultDesc = "获取信息成功";
						}
						return resultDesc;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				return "当前网络异常";
			}
		}

		@Override
		protected void onPostExecute(String result) {
			// The returned string doubles as a status, and only the exact success text counts as
			// success. Anything else is shown as a toast, and PICS is cleared.
			if(!StringUtils.isEquals(result, "获取信息成功")) {
				ToastUtils.showShortToast(LoginActivity2.this, result);
				PreferencesUtils.putString(application, "PICS", "");
			} else {
				// Refreshes the binding info on IndexActivity's static indexFragment, which must
				// already exist, before returning RESULT_OK to the caller.
				IndexActivity.indexFragment.initBindInfo(false);
				// 登录成功并且信息也请求成功，返回主界面
				Intent intent = new Intent();
				setResult(RESULT_OK, intent);
				finish();
			}
			// These lines run on both branches, so the button is made visible again even after
			// finish.
			login_progressbar.setVisibility(View.INVISIBLE);
			login_button.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 登录请求的异步类
	 */
	private class LoginTask extends AsyncTask<Void, Void, String> {
		/**
		 * These are raw values from the text fields; the password is hashed with MD5.Bit32 both in
		 * the request and before it is cached.
		 */
		private String phoneString;
		private String pwdString;
		private String requestString;

		private LoginTask(String phoneString, String pwdString) {
			this.phoneString = phoneString;
			this.pwdString = pwdString;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				// The button is hidden first, so a second tap cannot start another login while
				// this one runs.
				login_progressbar.setVisibility(View.VISIBLE);
				login_button.setVisibility(View.INVISIBLE);
				// 构造请求参数
				RouteBean routeBean = new RouteBean();
				RootBean rootBean = new RootBean("CLIENTSERVICE", "LOGIN");
				rootBean.setMOBILENO(phoneString);
				rootBean.setPWD(MD5.Bit32(pwdString));
				EsbBean esbBean = new EsbBean(routeBean, rootBean);
				requestString = JsonUtils.createJsonString(esbBean);
			} catch (Exception e) {
				login_progressbar.setVisibility(View.INVISIBLE);
				login_button.setVisibility(View.VISIBLE);
				e.printStackTrace();
			}
		}

		@Override
		protected String doInBackground(Void... arg0) {
			// This stays null if the call throws, and that null goes to onPostExecute, whereas
			// GetUserInfo turns failures into a message.
			String tempsString = null;
			Map<String, String> map = new HashMap<String, String>();
			map.put("in0", requestString);

			WebServiceUtil util = new WebServiceUtil();
			try {
				tempsString = util.GetString("http://203.0.113.10:8080/csp/services/pics/hn12580webservice",
						"http://service.server.wap.customization.csp.example", "execute", map);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return tempsString;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// This reply is parsed on the UI thread, unlike GetUserInfo, which parses it in
				// doInBackground.
				if (WebServiceUtil.isExceptionGoingOn(LoginActivity2.this, result)) {
					login_progressbar.setVisibility(View.INVISIBLE);
					login_button.setVisibility(View.VISIBLE);
				} else {
					Map<String, Object> map = JsonUtils.getMapObj(result);
					Map<String, Object> resultMap = JsonUtils.getMapObj(map.get("RESULT").toString());
					String resultCode = resultMap.get("RESULT_CODE").toString();
					String resultDesc = resultMap.get("RESULT_DESC").toString();
					if (StringUtils.isEquals(resultCode, "0")) {
						// On success ROOT must carry SESSIONID and ISVIP; a missing key throws
						// into the catch, which only restores the button.
						Map<String, Object> rootMap = JsonUtils.getMapObj(map.get("ROOT").toString());
						String sessionIDString = rootMap.get("SESSIONID").toString();
						final String isVipString = rootMap.get("ISVIP").toString();
						
						//存储到缓存中
						cacheBean.setSessionIDString(sessionIDString);
						cacheBean.setPhoneNumString(phoneString);
						cacheBean.setPhonePwdString(MD5.Bit32(pwdString));
						cacheBean.setIsVipsString(isVipString);
						//如果上次的账号与本次不一致，就退出上次的环信登录
						String lastPhoneNum = PreferencesUtils.getString(application, "MOBILENO");
						if(DemoHXSDKHelper.getInstance().isLogined()&&!StringUtils.isBlank(lastPhoneNum)&&!lastPhoneNum.equals(phoneString)) {
							DemoHXSDKHelper.getInstance().logout(null);
						}
						//存储到首选项中
						PreferencesUtils.putString(application, "SESSIONID", sessionIDString);
						PreferencesUtils.putString(application, "MOBILENO", phoneString);
						PreferencesUtils.putString(application, "PASSWORD", MD5.Bit32(pwdString));
						PreferencesUtils.putString(application, "ISVIP", isVipString);
						cacheBean.setLoginYet(true);
						//启动极光推送，以手机号作为标签
						Set<String> aSet = new TreeSet<String>();
						aSet.add(phoneString);
						JPushInterface.setTags(context, aSet, null);
						
						//注册环信服务器
						new RegisterEChat(phoneString, "000000").execute();
						new GetUserInfo().execute();
					} else {
						login_progressbar.setVisibility(View.INVISIBLE);
						login_button.setVisibility(View.VISIBLE);
						ToastUtils.showShortToast(LoginActivity2.this, resultDesc);
					}
					LogUtils.print(1, map.toString());
				}
			} catch (Exception e) {
				login_progressbar.setVisibility(View.INVISIBLE);
				login_button.setVisibility(View.VISIBLE);
				e.printStackTrace();
			}

		}
	}
	
	/**
	 * 在登录界面注册环信即时通讯聊天工具
	 */
	private class RegisterEChat extends AsyncTask<Void, Void, String> {
		private String username;
		private String pwd;

		private RegisterEChat(String username,String pwd) {
			this.username = username;
			this.pwd = pwd;
		}

		@Override
		protected String doInBackground(Void... arg0) {
			try {
				// 调用sdk注册方法
				EMChatManager.getInstance().createAccountOnServer(username, pwd);
				// The application's user name is set only when account creation succeeds.
				IApplication.getInstance().setUserName(username);
				return "注册成功！";
			} catch (final EaseMobException e) {
				String errorString = e.getMessage();
				int errorCode = e.getErrorCode();
				String message = "";
				// Known error codes become readable messages; any other code gets the exception's
				// own message appended.
				if (errorCode == -1001) {
					message += "网络异常，请检查网络！";
				} else if (errorCode == -1015) {
					message += "用户已存在！";
				} else if (errorCode == -1021) {
					message += "注册失败，无权限！";
				} else {
					message += "注册失败: " + errorString;
				}
				return message;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			// The result is only logged; no toast or change on screen depends on the chat
			// registration.
			LogUtils.print(1, result);
		}
	}
}
