/* Stand-in for the Baidu map SDK's MyLocationConfiguration: how the "my location" dot is shown. */
package com.baidu.mapapi.map;

public class MyLocationConfiguration {

	public enum LocationMode {
		/** The dot is drawn where the location is; the map does not follow it. */
		NORMAL
	}

	public final LocationMode locationMode;
	public final boolean enableDirection;
	/** Icon for the dot, or null for the default dot. */
	public final BitmapDescriptor customMarker;

	public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
		this.locationMode = mode;
		this.enableDirection = enableDirection;
		this.customMarker = customMarker;
	}
}
