/* Stand-in for the Baidu navigation SDK's route planner: setPointsToCalcRoute plans a straight-line route from
 * the first to the last node (distance and time at a fixed speed, see RoutePlanModel), makes it
 * NaviDataEngine's "RoutePlanModel", and tells the route result observer set at that moment, on the main
 * looper, onRoutePlanStart then onRoutePlanSuccess. Fewer than two nodes: refused (false), nothing reported. */
package com.baidu.navisdk.comapi.routeplan;

import android.os.Handler;
import android.os.Looper;

import com.baidu.navisdk.model.NaviDataEngine;
import com.baidu.navisdk.model.RoutePlanModel;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.ui.widget.RoutePlanObserver;

import java.util.ArrayList;

public class BNRoutePlaner {

	private static final BNRoutePlaner INSTANCE = new BNRoutePlaner();

	private final Handler handler = new Handler(Looper.getMainLooper());
	private IRouteResultObserver routeResultObserver;
	private int calcMode;

	private BNRoutePlaner() {
	}

	public static BNRoutePlaner getInstance() {
		return INSTANCE;
	}

	/** The stand-in shows no planning progress, so the UI observer is not kept. */
	public void setObserver(RoutePlanObserver observer) {
	}

	public void setCalcMode(int calcMode) {
		this.calcMode = calcMode;
	}

	public int getCalcMode() {
		return calcMode;
	}

	/** The observer told of results; null stops the reports. */
	public void setRouteResultObserver(IRouteResultObserver observer) {
		this.routeResultObserver = observer;
	}

	public boolean setPointsToCalcRoute(ArrayList<RoutePlanNode> nodes, int netMode) {
		if (nodes.size() < 2) {
			return false;
		}
		final RoutePlanModel model = new RoutePlanModel(nodes.get(0), nodes.get(nodes.size() - 1));
		handler.post(new Runnable() {
			@Override
			public void run() {
				IRouteResultObserver target = routeResultObserver;
				if (target != null) {
					target.onRoutePlanStart();
				}
				NaviDataEngine.getInstance().setModel("RoutePlanModel", model);
				target = routeResultObserver;
				if (target != null) {
					target.onRoutePlanSuccess();
				}
			}
		});
		return true;
	}
}
