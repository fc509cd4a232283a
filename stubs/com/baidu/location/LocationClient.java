/* Stand-in for the Baidu location SDK's LocationClient: the device's position. start() and requestLocation()
 * each report one position, on the main looper, to the listeners registered when it is delivered (none after
 * stop()). The position comes from the system properties sotv.location.lat and sotv.location.lng (degrees)
 * and sotv.location.city, read at each report; unset or unreadable, it is the centre of Changsha (长沙市). */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class LocationClient {

	public static final String PROPERTY_LATITUDE = "sotv.location.lat";
	public static final String PROPERTY_LONGITUDE = "sotv.location.lng";
	public static final String PROPERTY_CITY = "sotv.location.city";

	static final double DEFAULT_LATITUDE = 28.1960;
	static final double DEFAULT_LONGITUDE = 112.9770;
	static final String DEFAULT_CITY = "长沙市";
	/** Accuracy radius reported with each position, in metres. */
	static final float RADIUS = 30f;

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;
	private BDLocation lastKnownLocation;

	public LocationClient(Context context) {
		this.context = context;
	}

	public void setLocOption(LocationClientOption option) {
		if (option != null) {
			this.option = option;
		}
	}

	public LocationClientOption getLocOption() {
		return option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener == null) {
			return;
		}
		synchronized (listeners) {
			if (!listeners.contains(listener)) {
				listeners.add(listener);
			}
		}
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		synchronized (listeners) {
			listeners.remove(listener);
		}
	}

	/** Starts the client and reports a position. */
	public void start() {
		started = true;
		reportLater();
	}

	public void stop() {
		started = false;
		handler.removeCallbacksAndMessages(null);
	}

	public boolean isStarted() {
		return started;
	}

	/** Asks for one more position; 0 when it will be reported, 1 when the client is not started. */
	public int requestLocation() {
		if (!started) {
			return 1;
		}
		reportLater();
		return 0;
	}

	/** The last position reported, or null. */
	public BDLocation getLastKnownLocation() {
		return lastKnownLocation;
	}

	private void reportLater() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!started) {
					return;
				}
				BDLocation location = currentLocation();
				lastKnownLocation = location;
				List<BDLocationListener> targets;
				synchronized (listeners) {
					targets = new ArrayList<BDLocationListener>(listeners);
				}
				for (BDLocationListener listener : targets) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}

	private static BDLocation currentLocation() {
		BDLocation location = new BDLocation();
		location.setLatitude(readDegrees(PROPERTY_LATITUDE, DEFAULT_LATITUDE, 90));
		location.setLongitude(readDegrees(PROPERTY_LONGITUDE, DEFAULT_LONGITUDE, 180));
		String city = System.getProperty(PROPERTY_CITY);
		location.setCity(city == null || city.trim().length() == 0 ? DEFAULT_CITY : city.trim());
		location.setRadius(RADIUS);
		return location;
	}

	private static double readDegrees(String property, double fallback, double limit) {
		String value = System.getProperty(property);
		if (value == null) {
			return fallback;
		}
		try {
			double degrees = Double.parseDouble(value.trim());
			return Double.isNaN(degrees) || Math.abs(degrees) > limit ? fallback : degrees;
		} catch (NumberFormatException e) {
			return fallback;
		}
	}
}
