/*
 * Shows an HTML notice asking the user to phone a service number to join VIP, and places that call
 * when the call button is pressed. The call is started with request code 15; when control comes
 * back, onActivityResult returns RESULT_OK to the caller and closes this screen.
 */
package com.hw.sotv.home.main.activity.updatevip;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.hw.sotv.R;
import com.hw.sotv.base.BaseBackActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * @see 开通VIP：拨打12580开通《交通秘书》服务
 */
public class CallToJoinVipActivity2 extends BaseBackActivity {

	/** 提示信息 */
	@ViewInject(R.id.notice_textview)
	private TextView notice_textview;

	/** 请您拨打12580开通《交通秘书》服务，成为VIP会员 */
	private String noticeString = "<font color=#ffffff>请您拨打</font><font color=#f39800><big><B>12580</B></big></font>"
			+ "<font color=#ffffff>开通《交通秘书》服务，</font><br/>"
			+ "<font color=#ffffff>即可升级成为<B>VIP</B>会员。</font><br/>";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
		initListener();
	}

	@Override
	public void initView() {
		rootView = getLayoutInflater().inflate(R.layout.activity_call_to_join_vip2, null);
		setContentView(rootView);
		ViewUtils.inject(CallToJoinVipActivity2.this);
	}

	@Override
	public void initData() {
		// Html.fromHtml turns the font, big, B and br tags into styled text.
		notice_textview.setText(Html.fromHtml(noticeString));
	}

	@Override
	public void initListener() {

	}

	@OnClick({ R.id.back_button, R.id.call_phone_button })
	private void callOnClick(View v) {
		switch (v.getId()) {
		case R.id.back_button:
			finish();
			break;
		case R.id.call_phone_button: {
			Intent callIntent = new Intent();
			// ACTION_CALL dials straight away and needs the CALL_PHONE permission; if no dialer is
			// found, only the stack trace is printed.
			callIntent.setAction(Intent.ACTION_CALL);
			callIntent.setData(Uri.parse("tel:" + 12580));
			try {
				startActivityForResult(callIntent, 15);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 通话结束后回到开通VIP界面，由其显示结果
		if (requestCode == 15) {
			// RESULT_OK is sent whatever the call's resultCode was, because the dialer's outcome
			// is not inspected.
			setResult(RESULT_OK);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
