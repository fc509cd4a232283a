/* Stand-in for the Baidu navigation SDK's route plan: start and end nodes of a planned route, its length (the
 * straight-line distance between them) and its time at a fixed average speed of 40 km/h. */
package com.baidu.navisdk.model;

import android.content.Context;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;

public class RoutePlanModel {

	/** Average speed used for the time of a route, km/h. */
	private static final int AVERAGE_SPEED_KMH = 40;

	private final RoutePlanNode startNode;
	private final RoutePlanNode endNode;
	private final int distance;
	private final int totalTime;

	public RoutePlanModel(RoutePlanNode startNode, RoutePlanNode endNode) {
		this.startNode = startNode;
		this.endNode = endNode;
		double metres = DistanceUtil.getDistance(
				new LatLng(startNode.getLatitudeE6() / 100000.0, startNode.getLongitudeE6() / 100000.0),
				new LatLng(endNode.getLatitudeE6() / 100000.0, endNode.getLongitudeE6() / 100000.0));
		this.distance = (int) Math.round(metres);
		this.totalTime = (int) Math.round(metres / (AVERAGE_SPEED_KMH / 3.6));
	}

	public RoutePlanNode getStartNode() {
		return startNode;
	}

	public RoutePlanNode getEndNode() {
		return endNode;
	}

	/** The start node's name, or "我的位置" when it has none. */
	public String getStartName(Context context, boolean unused) {
		String name = startNode.getName();
		return name == null || name.length() == 0 ? "我的位置" : name;
	}

	/** The end node's name, or "目的地" when it has none. */
	public String getEndName(Context context, boolean unused) {
		String name = endNode.getName();
		return name == null || name.length() == 0 ? "目的地" : name;
	}

	/** Length of the route in metres. */
	public int getDistance() {
		return distance;
	}

	/** Time of the route in seconds. */
	public int getTotalTime() {
		return totalTime;
	}
}
