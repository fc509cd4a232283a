/* Stand-in for the Baidu map SDK's UiSettings: gesture and compass switches of a map (not kept: the stand-in
 * map has only panning and taps, and no compass). */
package com.baidu.mapapi.map;

public class UiSettings {

	UiSettings() {
	}

	public void setCompassEnabled(boolean enabled) {
	}

	public void setOverlookingGesturesEnabled(boolean enabled) {
	}

	public void setRotateGesturesEnabled(boolean enabled) {
	}
}
