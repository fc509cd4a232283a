/* Stand-in for the Baidu map SDK's BaiduMap: the controller of one MapView. It keeps what a real map keeps
 * (overlays, info window, map status = centre and zoom, "my location" data, switches, listeners), draws them
 * through its MapView, and calls the listeners: status changes made by code are reported on the main looper
 * (start, change, finish) as the real map reports them after rendering, a drag on the view reports them as it
 * goes, and a tap reports a marker click, an info window click or a map click. No base map is drawn. */
package com.baidu.mapapi.map;

import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BaiduMap {

	public static final int MAP_TYPE_NORMAL = 1;

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng latLng);

		boolean onMapPoiClick(MapPoi mapPoi);
	}

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	static final float MIN_ZOOM = 3f;
	static final float MAX_ZOOM = 21f;
	/** Where a new map looks before anything moves it: the centre of Changsha at city zoom. */
	static final LatLng DEFAULT_TARGET = new LatLng(28.1960, 112.9770);
	static final float DEFAULT_ZOOM = 12f;

	private final MapView view;
	private final Handler handler = new Handler(Looper.getMainLooper());

	private MapStatus status = new MapStatus(DEFAULT_TARGET, DEFAULT_ZOOM);
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private InfoWindow infoWindow;
	private MyLocationData locationData;
	private boolean myLocationEnabled;
	private boolean trafficEnabled;
	private final UiSettings uiSettings = new UiSettings();

	private OnMarkerClickListener markerClickListener;
	private OnMapClickListener mapClickListener;
	private OnMapStatusChangeListener mapStatusChangeListener;

	private boolean statusReportPending;
	private boolean destroyed;

	BaiduMap(MapView view) {
		this.view = view;
	}

	// ---- map type, status ----

	/** Only the normal type is drawn (no base map either way). */
	public void setMapType(int mapType) {
	}

	/** Applies the change at once; the status listener hears of it on the main looper. */
	public void setMapStatus(MapStatusUpdate update) {
		if (update == null) {
			return;
		}
		status = update.applyTo(status);
		reportStatusChangeLater();
	}

	/** Like setMapStatus (the stand-in does not animate). */
	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public MapStatus getMapStatus() {
		return status;
	}

	// ---- my location ----

	/** The dot is always drawn the same way, so the configuration is not kept. */
	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		redraw();
	}

	boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}

	public void setMyLocationData(MyLocationData data) {
		locationData = data;
		redraw();
	}

	/** The last data given to setMyLocationData, or null. */
	public MyLocationData getLocationData() {
		return locationData;
	}

	// ---- settings and listeners ----

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setTrafficEnabled(boolean enabled) {
		trafficEnabled = enabled;
		redraw();
	}

	public boolean isTrafficEnabled() {
		return trafficEnabled;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		mapStatusChangeListener = listener;
	}

	// ---- overlays and info window ----

	/** Adds the overlay the options describe and returns it (a Marker for MarkerOptions). */
	public Overlay addOverlay(OverlayOptions options) {
		if (options == null) {
			return null;
		}
		Overlay overlay = options.createOverlay();
		overlays.add(overlay);
		redraw();
		return overlay;
	}

	/** Removes every overlay and the info window. */
	public void clear() {
		overlays.clear();
		infoWindow = null;
		redraw();
	}

	/** The overlays now on the map, in the order they were added (stand-in: what the map would show). */
	public List<Overlay> getOverlays() {
		return Collections.unmodifiableList(new ArrayList<Overlay>(overlays));
	}

	/** Shows the window, replacing the one shown. */
	public void showInfoWindow(InfoWindow window) {
		infoWindow = window;
		redraw();
	}

	public void hideInfoWindow() {
		infoWindow = null;
		redraw();
	}

	/** The info window shown now, or null (stand-in: what the map would show). */
	public InfoWindow getInfoWindow() {
		return infoWindow;
	}

	// ---- taps: what a tap on the view does (clickMarker and clickInfoWindow are public so that a test can tap
	// without coordinates) ----

	/** A tap on the marker: calls the marker click listener; returns its answer (false without one). */
	public boolean clickMarker(Marker marker) {
		OnMarkerClickListener listener = markerClickListener;
		return listener != null && marker != null && listener.onMarkerClick(marker);
	}

	/** A tap on the shown info window: calls its listener; returns false when no window is shown. */
	public boolean clickInfoWindow() {
		InfoWindow window = infoWindow;
		if (window == null) {
			return false;
		}
		if (window.listener != null) {
			window.listener.onInfoWindowClick();
		}
		return true;
	}

	/** A tap on the map away from markers and the info window: calls the map click listener. */
	void clickMap(LatLng latLng) {
		OnMapClickListener listener = mapClickListener;
		if (listener != null) {
			listener.onMapClick(latLng);
		}
	}

	// ---- used by MapView and the overlays ----

	void redraw() {
		if (view != null) {
			view.redraw();
		}
	}

	void zoomBy(float delta) {
		setMapStatus(MapStatusUpdateFactory.zoomTo(status.zoom + delta));
	}

	/** A drag began on the view. */
	void dragStart() {
		OnMapStatusChangeListener listener = mapStatusChangeListener;
		if (listener != null) {
			listener.onMapStatusChangeStart(status);
		}
	}

	/** The finger moved by (dx, dy) pixels: the map moves with it. */
	void dragBy(float dx, float dy, int width, int height) {
		status = new MapStatus(fromScreen(width / 2f - dx, height / 2f - dy, width, height), status.zoom);
		redraw();
		OnMapStatusChangeListener listener = mapStatusChangeListener;
		if (listener != null) {
			listener.onMapStatusChange(status);
		}
	}

	void dragEnd() {
		OnMapStatusChangeListener listener = mapStatusChangeListener;
		if (listener != null) {
			listener.onMapStatusChangeFinish(status);
		}
	}

	void destroy() {
		destroyed = true;
		handler.removeCallbacksAndMessages(null);
		clear();
		markerClickListener = null;
		mapClickListener = null;
		mapStatusChangeListener = null;
	}

	private void reportStatusChangeLater() {
		redraw();
		if (statusReportPending || destroyed) {
			return;
		}
		statusReportPending = true;
		handler.post(new Runnable() {
			@Override
			public void run() {
				statusReportPending = false;
				OnMapStatusChangeListener listener = mapStatusChangeListener;
				if (destroyed || listener == null) {
					return;
				}
				MapStatus current = status;
				listener.onMapStatusChangeStart(current);
				listener.onMapStatusChange(current);
				listener.onMapStatusChangeFinish(current);
			}
		});
	}

	// ---- projection (Web Mercator, 256-pixel tiles) ----

	static float clampZoom(float zoom) {
		return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
	}

	private static double worldSize(float zoom) {
		return 256.0 * Math.pow(2, zoom);
	}

	private static double worldX(double longitude, double size) {
		return (longitude + 180.0) / 360.0 * size;
	}

	private static double worldY(double latitude, double size) {
		double lat = Math.toRadians(Math.max(-85.0, Math.min(85.0, latitude)));
		return (1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2 * size;
	}

	/** Screen position of a point on a view of the given size. */
	PointF toScreen(LatLng point, int width, int height) {
		double size = worldSize(status.zoom);
		float x = (float) (worldX(point.longitude, size) - worldX(status.target.longitude, size)) + width / 2f;
		float y = (float) (worldY(point.latitude, size) - worldY(status.target.latitude, size)) + height / 2f;
		return new PointF(x, y);
	}

	/** Point under a screen position of a view of the given size. */
	LatLng fromScreen(float x, float y, int width, int height) {
		double size = worldSize(status.zoom);
		double wx = worldX(status.target.longitude, size) + (x - width / 2f);
		double wy = worldY(status.target.latitude, size) + (y - height / 2f);
		double longitude = wx / size * 360.0 - 180.0;
		double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy / size))));
		return new LatLng(latitude, longitude);
	}

	/** Ground metres per screen pixel at the centre. */
	double metresPerPixel() {
		return Math.cos(Math.toRadians(status.target.latitude)) * 2 * Math.PI * 6378137.0 / worldSize(status.zoom);
	}

	/** Where the first grid line of the given spacing falls on the view, so that the grid moves with the map. */
	PointF gridOffset(int width, int height, double step) {
		double size = worldSize(status.zoom);
		double left = worldX(status.target.longitude, size) - width / 2.0;
		double top = worldY(status.target.latitude, size) - height / 2.0;
		double dx = ((-left % step) + step) % step;
		double dy = ((-top % step) + step) % step;
		return new PointF((float) dx, (float) dy);
	}

	List<Overlay> overlaysForDrawing() {
		return new ArrayList<Overlay>(overlays);
	}
}
