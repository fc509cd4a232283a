/* Stand-in for the Baidu navigation SDK's route planning UI observer (its planning progress dialog): the
 * stand-in planner plans at once, so it shows nothing; it only keeps its activity and listener. */
package com.baidu.navisdk.ui.widget;

import android.app.Activity;

public class RoutePlanObserver {

	/** Told when planning needs offline data that is not there (never, in the stand-in). */
	public interface IJumpToDownloadListener {
		void onJumpToDownloader();
	}

	private final Activity activity;
	private final IJumpToDownloadListener listener;

	public RoutePlanObserver(Activity activity, IJumpToDownloadListener listener) {
		this.activity = activity;
		this.listener = listener;
	}

	public Activity getActivity() {
		return activity;
	}
}
