/* Stand-in for the Baidu map SDK's MapPoi: a place label of the base map. The stand-in map draws no base-map
 * labels, so none is ever handed to OnMapClickListener.onMapPoiClick. */
package com.baidu.mapapi.map;

public final class MapPoi {

	private MapPoi() {
	}
}
