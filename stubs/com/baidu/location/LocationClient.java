/* Stand-in for the Baidu location SDK's LocationClient: the device's position. start() reports one position,
 * on the main looper, to the listeners registered when it is delivered (none after stop()). The position comes
 * from the system properties sotv.location.lat and sotv.location.lng (degrees), and the city from sotv.location.city,
 * read at each report; unset or unreadable, they are the centre of Changsha and 长沙市. */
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

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private boolean started;

	public LocationClient(Context context) {
	}

	/** The options are not used: one position is reported per start() whatever they are. */
	public void setLocOption(LocationClientOption option) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	/** Starts the client and reports a position. */
	public void start() {
		started = true;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!started) {
					return;
				}
				BDLocation location = new BDLocation();
				location.setLatitude(readDegrees(PROPERTY_LATITUDE, 28.1960));
				location.setLongitude(readDegrees(PROPERTY_LONGITUDE, 112.9770));
				location.setCity(System.getProperty(PROPERTY_CITY, "长沙市"));
				location.setRadius(30f);
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}

	public void stop() {
		started = false;
		handler.removeCallbacksAndMessages(null);
	}

	private static double readDegrees(String property, double fallback) {
		try {
			return Double.parseDouble(System.getProperty(property, "").trim());
		} catch (NumberFormatException e) {
			return fallback;
		}
	}
}
