/*
 * Two network checks: whether an active connection exists, and the device's first non-loopback
 * IPv4 address. Both return a fallback value instead of throwing.
 */
package com.hw.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

/**
 * 网络工具
 */
public class NetworkUtils {

	/**
	 * 是否有可用的网络连接；context为null时视为无网络
	 */
	public static boolean isNetworkConnected(Context context) {
		if (context == null) {
			return false;
		}
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return false;
		}
		NetworkInfo networkInfo = manager.getActiveNetworkInfo();
		// No active network gives null, and a network that exists but is not connected also counts
		// as offline.
		return networkInfo != null && networkInfo.isConnected();
	}

	/**
	 * 本机IP（第一个非回环的IPv4地址），找不到时返回回环地址
	 */
	public static String GetIp() {
		try {
			Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
			while (interfaces != null && interfaces.hasMoreElements()) {
				Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
				while (addresses.hasMoreElements()) {
					InetAddress address = addresses.nextElement();
					// Takes the first match in enumeration order; IPv6 and loopback addresses are
					// skipped.
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached when no address matched or the enumeration threw; the loopback address is
		// returned as text.
		return InetAddress.getLoopbackAddress().getHostAddress();
	}
}
