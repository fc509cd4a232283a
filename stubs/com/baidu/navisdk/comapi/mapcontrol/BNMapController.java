/* Stand-in for the Baidu navigation SDK's map controller: keeps the navigation map's settings (traffic, level,
 * layer mode, compass position, centre); the navigation map view draws the centre and traffic switch. */
package com.baidu.navisdk.comapi.mapcontrol;

public class BNMapController {

	private static final BNMapController INSTANCE = new BNMapController();

	private boolean resumed;
	private boolean itsMode;
	private boolean trafficShown;
	private int level = 12;
	private int layerMode;
	private int compassX;
	private int compassY;
	private int centreLongitudeE5;
	private int centreLatitudeE5;

	private BNMapController() {
	}

	public static BNMapController getInstance() {
		return INSTANCE;
	}

	public void onPause() {
		resumed = false;
	}

	public void onResume() {
		resumed = true;
	}

	public void switchITSMode(boolean on) {
		itsMode = on;
	}

	public void showTrafficMap(boolean show) {
		trafficShown = show;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setLayerMode(int layerMode) {
		this.layerMode = layerMode;
	}

	public void resetCompassPosition(int x, int y, int reserved) {
		compassX = x;
		compassY = y;
	}

	/** Centres the map on the point (degrees x 100000). */
	public void locateWithAnimation(int longitudeE5, int latitudeE5) {
		centreLongitudeE5 = longitudeE5;
		centreLatitudeE5 = latitudeE5;
	}

	public boolean isResumed() {
		return resumed;
	}

	public boolean isTrafficShown() {
		return trafficShown || itsMode;
	}

	public int getLevel() {
		return level;
	}

	public int getLayerMode() {
		return layerMode;
	}

	public int getCentreLongitudeE5() {
		return centreLongitudeE5;
	}

	public int getCentreLatitudeE5() {
		return centreLatitudeE5;
	}
}
