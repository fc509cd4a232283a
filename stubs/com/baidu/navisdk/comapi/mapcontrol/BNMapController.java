/* Stand-in for the Baidu navigation SDK's map controller: the navigation map view draws only the planned route
 * (its traffic colour is set on the view itself), so the settings given here are not kept. */
package com.baidu.navisdk.comapi.mapcontrol;

public class BNMapController {

	private static final BNMapController INSTANCE = new BNMapController();

	private BNMapController() {
	}

	public static BNMapController getInstance() {
		return INSTANCE;
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public void switchITSMode(boolean on) {
	}

	public void showTrafficMap(boolean show) {
	}

	public void setLevel(int level) {
	}

	public void setLayerMode(int layerMode) {
	}

	public void resetCompassPosition(int x, int y, int reserved) {
	}

	/** Would centre the map on the point (degrees x 100000); the stand-in view fits the route instead. */
	public void locateWithAnimation(int longitudeE5, int latitudeE5) {
	}
}
