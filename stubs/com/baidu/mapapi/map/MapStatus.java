/* Stand-in for the Baidu map SDK's MapStatus: the map's centre and zoom level at one moment. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatus {

	/** Centre of the map. */
	public final LatLng target;
	/** Zoom level (3 = whole country ... 21 = street). */
	public final float zoom;

	MapStatus(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
