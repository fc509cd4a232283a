/* Stand-in for the payment SDK's payment activity, which MPCommitOrderActivity starts by class name
 * (<package>.wxapi.WXPayEntryActivity) for result 54 with the charge from the backend in the extra
 * "com.pingplusplus.android.PaymentActivity.CHARGE". It is a billing stand-in that answers unpaid: it closes at
 * once with RESULT_OK and pay_result "cancel" (plus error_msg / extra_msg), which the caller treats as a
 * payment the user cancelled. Only tests may set testResult to make it answer something else. */
package com.hw.sotv.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class WXPayEntryActivity extends Activity {

	public static final String EXTRA_CHARGE = "com.pingplusplus.android.PaymentActivity.CHARGE";

	/**
	 * FOR TESTS ONLY: when not null, the pay_result answered instead of "cancel" (e.g. "success", "fail",
	 * "invalid"). Nothing in the app sets it; the app is always answered unpaid.
	 */
	public static String testResult = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent data = new Intent();
		data.putExtra("pay_result", testResult == null ? "cancel" : testResult);
		data.putExtra("error_msg", testResult == null ? "user_cancelled" : "");
		data.putExtra("extra_msg", "");
		setResult(RESULT_OK, data);
		finish();
	}
}
