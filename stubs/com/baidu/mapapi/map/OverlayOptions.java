/* Stand-in for the Baidu map SDK's OverlayOptions: the description of an overlay that BaiduMap.addOverlay
 * turns into an Overlay on the map. */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

	OverlayOptions() {
	}

	/** Makes the overlay this describes. */
	abstract Overlay createOverlay();
}
