/* Part of the stand-in backend: a parking lot's tariff. The data file gives the times as "HH:mm"; the app reads them
 * as millisecond timestamps (it shows only their time of day), so they are sent as today's date at that time. */
package com.hw.sotv.backend;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Calendar;
import java.util.Date;

import com.alibaba.fastjson.JSONObject;

class Tariff {

	private static final String[] KEYS = { "FREETIME", "DAYSTART", "DAYEND", "NIGHTSTART", "NIGHTEND", "DAYCHARGEMODE",
			"NIGHTCHARGEMODE", "DAYCHARGE", "NIGHTCHARGE", "HIGHPEAK", "HIGHPEAKCHARGE" };

	/** The tariff fields of a lot as the app reads them (times as millisecond timestamps). */
	static JSONObject config(JSONObject lot) {
		JSONObject c = new JSONObject(true);
		for (String k : KEYS) {
			String v = lot.getString(k);
			if (k.endsWith("START") || k.endsWith("END"))
				v = String.valueOf(stamp(v));
			else if (k.equals("HIGHPEAK") && v.length() > 0) {
				StringBuilder sb = new StringBuilder();
				for (String t : v.split(","))
					sb.append(sb.length() == 0 ? "" : ",").append(stamp(t));
				v = sb.toString();
			}
			c.put(k, v);
		}
		return c;
	}

	/**
	 * The fee in yuan for parking from start to end: nothing within the free time; otherwise the day minutes and the
	 * night minutes are each charged by their mode ("1" tiered "first hours,price,every hours,price"; "2" once per
	 * stay), plus the peak surcharge "every hours,price" for the minutes inside the peak windows.
	 */
	static String fee(JSONObject lot, Date start, Date end) {
		int dayStart = minute(lot.getString("DAYSTART")), dayEnd = minute(lot.getString("DAYEND"));
		String[] peaks = lot.getString("HIGHPEAK").length() == 0 ? new String[0] : lot.getString("HIGHPEAK").split(",");
		long minutes = (end.getTime() - start.getTime()) / 60000;
		Calendar cal = Calendar.getInstance();
		cal.setTime(start);
		int day = 0, night = 0, peak = 0;
		for (long i = 0; i < minutes; i++) {
			int tod = cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE);
			if (within(tod, dayStart, dayEnd))
				day++;
			else
				night++;
			for (int p = 0; p + 1 < peaks.length; p += 2) {
				if (within(tod, minute(peaks[p]), minute(peaks[p + 1]))) {
					peak++;
					break;
				}
			}
			cal.add(Calendar.MINUTE, 1);
		}
		double total = 0;
		if (minutes > Long.parseLong(lot.getString("FREETIME"))) {
			total += charge(lot.getString("DAYCHARGEMODE"), lot.getString("DAYCHARGE"), day / 60.0);
			total += charge(lot.getString("NIGHTCHARGEMODE"), lot.getString("NIGHTCHARGE"), night / 60.0);
			if (peak > 0) {
				String[] h = lot.getString("HIGHPEAKCHARGE").split(",");
				total += Math.ceil(peak / 60.0 / Double.parseDouble(h[0])) * Double.parseDouble(h[1]);
			}
		}
		return new BigDecimal(total).setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	private static double charge(String mode, String spec, double hours) {
		if (hours <= 0)
			return 0;
		String[] p = spec.split(",");
		if ("2".equals(mode))
			return Double.parseDouble(p[0]);
		double later = Math.max(0, hours - Double.parseDouble(p[0]));
		return Double.parseDouble(p[1]) + Math.ceil(later / Double.parseDouble(p[2])) * Double.parseDouble(p[3]);
	}

	private static boolean within(int tod, int from, int to) {
		return from <= to ? tod >= from && tod < to : tod >= from || tod < to;
	}

	private static int minute(String hhmm) {
		String[] p = hhmm.trim().split(":");
		return Integer.parseInt(p[0]) * 60 + Integer.parseInt(p[1]);
	}

	private static long stamp(String hhmm) {
		Calendar cal = Calendar.getInstance();
		int m = minute(hhmm);
		cal.set(Calendar.HOUR_OF_DAY, m / 60);
		cal.set(Calendar.MINUTE, m % 60);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTimeInMillis();
	}
}
