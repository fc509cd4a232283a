/* Stand-in for the Baidu navigation SDK's route node: a point of a route (the app gives and reads back the
 * coordinates as degrees x 100000 through these E6-named members), with a name (the node kind and description
 * the app passes are not used). */
package com.baidu.navisdk.model.datastruct;

public class RoutePlanNode {

	private final int latitudeE6;
	private final int longitudeE6;
	private final String name;

	public RoutePlanNode(int latitudeE6, int longitudeE6, int from, String name, String description) {
		this.latitudeE6 = latitudeE6;
		this.longitudeE6 = longitudeE6;
		this.name = name;
	}

	public int getLatitudeE6() {
		return latitudeE6;
	}

	public int getLongitudeE6() {
		return longitudeE6;
	}

	public String getName() {
		return name;
	}
}
