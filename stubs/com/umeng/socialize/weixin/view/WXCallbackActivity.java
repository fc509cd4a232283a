/* Stand-in for Umeng share's WeChat callback activity (the entry WeChat opens after a share): there is no
 * WeChat, so there is no answer to take in; it closes at once. */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
