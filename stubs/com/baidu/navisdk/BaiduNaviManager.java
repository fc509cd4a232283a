/* Stand-in for the Baidu navigation SDK's BaiduNaviManager. initEngine reports on the main looper: engine init
 * start and success to the init listener and a passed key check (0) to the auth listener. launchNavigator
 * plans the route between the two points as BNRoutePlaner does (straight line, fixed speed; the plan is then
 * NaviDataEngine's "RoutePlanModel") and hands OnStartNavigationListener.onJumpToNavigator, on the main looper,
 * the bundle the navigator screen is started with. Its keys are those MapRoutePlanActivity gives that screen:
 * int start_x/start_y/end_x/end_y (longitude/latitude x 100000), String start_name/end_name, int
 * calcroute_mode (the calcMode argument), locate_mode (1 real, 2 simulated), routeguide_view_mode (0),
 * calroute_done (0). createNMapView gives the navigation map view. */
package com.baidu.navisdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.baidu.lbsapi.auth.LBSAuthManagerListener;
import com.baidu.navisdk.model.NaviDataEngine;
import com.baidu.navisdk.model.RoutePlanModel;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.nplatform.comapi.map.MapGLSurfaceView;

public class BaiduNaviManager {

	public interface OnStartNavigationListener {
		void onJumpToNavigator(Bundle configParams);

		void onJumpToDownloader();
	}

	private static final BaiduNaviManager INSTANCE = new BaiduNaviManager();

	private final Handler handler = new Handler(Looper.getMainLooper());

	private BaiduNaviManager() {
	}

	public static BaiduNaviManager getInstance() {
		return INSTANCE;
	}

	/** Initialises the (stand-in) engine; the listeners hear of it on the main looper. */
	public void initEngine(Activity activity, String sdcardRootPath, final BNaviEngineManager.NaviEngineInitListener initListener,
			final LBSAuthManagerListener authListener) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				initListener.engineInitStart();
				initListener.engineInitSuccess();
				authListener.onAuthResult(0, "");
			}
		});
	}

	/** Plans the route from start to end and asks the listener to open the navigator screen. */
	public void launchNavigator(Activity activity, BNaviPoint start, BNaviPoint end, int calcMode, boolean isGPSNav,
			int strategy, final OnStartNavigationListener listener) {
		RoutePlanNode startNode = new RoutePlanNode((int) (start.getLatitude() * 100000),
				(int) (start.getLongitude() * 100000), 4, start.getName(), start.getName());
		RoutePlanNode endNode = new RoutePlanNode((int) (end.getLatitude() * 100000),
				(int) (end.getLongitude() * 100000), 4, end.getName(), end.getName());
		RoutePlanModel model = new RoutePlanModel(startNode, endNode);
		NaviDataEngine.getInstance().setModel("RoutePlanModel", model);

		final Bundle configParams = new Bundle();
		configParams.putInt("routeguide_view_mode", 0);
		configParams.putInt("calroute_done", 0);
		configParams.putInt("start_x", startNode.getLongitudeE6());
		configParams.putInt("start_y", startNode.getLatitudeE6());
		configParams.putInt("end_x", endNode.getLongitudeE6());
		configParams.putInt("end_y", endNode.getLatitudeE6());
		configParams.putString("start_name", model.getStartName(activity, false));
		configParams.putString("end_name", model.getEndName(activity, false));
		configParams.putInt("calcroute_mode", calcMode);
		configParams.putInt("locate_mode", isGPSNav ? 1 : 2);
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onJumpToNavigator(configParams);
			}
		});
	}

	/** A new navigation map view. */
	public MapGLSurfaceView createNMapView(Activity activity) {
		return new MapGLSurfaceView(activity);
	}

	public void destroyNMapView() {
	}
}
