/* Stand-in for UnionPay's UPPayAssistEx: there is no payment plugin to install, so installUPPayPlugin installs
 * nothing and answers false; it counts the requests. */
package com.unionpay;

import android.content.Context;

public class UPPayAssistEx {

	private static int installRequests;

	private UPPayAssistEx() {
	}

	/** Nothing is installed: always false. */
	public static synchronized boolean installUPPayPlugin(Context context) {
		installRequests++;
		return false;
	}

	/** Stand-in read-back: how many times installUPPayPlugin was called. */
	public static synchronized int getInstallRequests() {
		return installRequests;
	}
}
