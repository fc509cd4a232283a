/* Stand-in for the Baidu navigation SDK's route planning UI observer (its planning progress dialog): the
 * stand-in planner plans at once, so it shows nothing. */
package com.baidu.navisdk.ui.widget;

import android.app.Activity;

public class RoutePlanObserver {

	/** Told when planning needs offline data that is not there (never, in the stand-in). */
	public interface IJumpToDownloadListener {
		void onJumpToDownloader();
	}

	public RoutePlanObserver(Activity activity, IJumpToDownloadListener listener) {
	}
}
