/* Stand-in for the Baidu map SDK's SDKInitializer: there is no map engine to start, so initialize only
 * records that it was called and keeps the application context (used to decode marker icons). */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	private static Context sContext;

	private SDKInitializer() {
	}

	/** Records the init; nothing else happens. */
	public static synchronized void initialize(Context context) {
		sContext = context == null ? null : context.getApplicationContext();
	}

	/** True once initialize has been called. */
	public static synchronized boolean isInitialized() {
		return sContext != null;
	}

	/** The context given to initialize, or null. */
	public static synchronized Context getContext() {
		return sContext;
	}
}
