/* Stand-in for the Baidu map SDK's MarkerOptions: position and icon of a marker to add. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MarkerOptions extends OverlayOptions {

	private LatLng position;
	private BitmapDescriptor icon;

	public MarkerOptions() {
	}

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	@Override
	Overlay createOverlay() {
		if (position == null) {
			throw new IllegalStateException("marker's position can not be null");
		}
		if (icon == null) {
			throw new IllegalStateException("marker's icon can not be null");
		}
		return new Marker(position, icon);
	}
}
