/* Stand-in for UnionPay's UPPayAssistEx: there is no payment plugin to install, so installUPPayPlugin installs
 * nothing and answers false. */
package com.unionpay;

import android.content.Context;

public class UPPayAssistEx {

	private UPPayAssistEx() {
	}

	/** Nothing is installed: always false. */
	public static boolean installUPPayPlugin(Context context) {
		return false;
	}
}
