/* Stand-in for the Baidu map SDK's Overlay: something drawn on a BaiduMap (here only markers). */
package com.baidu.mapapi.map;

import android.os.Bundle;

public abstract class Overlay {

	BaiduMap map;
	private Bundle extraInfo;

	Overlay() {
	}

	/** Takes the overlay off its map. */
	public void remove() {
		if (map != null) {
			map.removeOverlay(this);
		}
	}

	public void setExtraInfo(Bundle extraInfo) {
		this.extraInfo = extraInfo;
	}

	public Bundle getExtraInfo() {
		return extraInfo;
	}

	void changed() {
		if (map != null) {
			map.redraw();
		}
	}
}
