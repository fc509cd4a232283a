/* Stand-in for the Baidu map SDK's MyLocationConfiguration: how the "my location" dot is shown (the stand-in
 * map always draws the same dot, so nothing is kept). */
package com.baidu.mapapi.map;

public class MyLocationConfiguration {

	public enum LocationMode {
		NORMAL
	}

	public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
	}
}
