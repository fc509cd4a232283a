/* Stand-in for the Baidu map SDK's MapStatusUpdate: a change to the map status (new centre and/or zoom),
 * made by MapStatusUpdateFactory and applied by BaiduMap.setMapStatus / animateMapStatus. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdate {

	/** New centre, or null to keep the current one. */
	final LatLng target;
	/** New zoom, or NaN to keep the current one. */
	final float zoom;

	MapStatusUpdate(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}

	MapStatus applyTo(MapStatus current) {
		LatLng newTarget = target != null ? target : current.target;
		float newZoom = Float.isNaN(zoom) ? current.zoom : BaiduMap.clampZoom(zoom);
		return new MapStatus(newTarget, newZoom);
	}
}
