/*
 * Produces request-header values; the 20-digit ID from getTransID is what getSysSign signs
 * together with a service code, and the shared counter makes IDs within one millisecond differ.
 */
package com.hw.common.idbuilder;

import com.hw.common.md5.MD5;
import com.hw.common.utils.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 请求报文头的时间、流水号和签名
 */
public class IDBuilder {

	private static final String[] WEEKS = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

	private static int sequence = 0;

	/**
	 * 当前时间，格式yyyy-MM-dd HH:mm:ss
	 */
	public static String getTimeFormat1() {
		return TimeUtils.getCurrentTimeInString();
	}

	/**
	 * 20位流水号：yyyyMMddHHmmssSSS加3位循环序号
	 */
	public static synchronized String getTransID() {
		// The counter steps 1, 2 … 999, 0, so the first call ends in "001" and the thousandth in
		// "000"; synchronized keeps two threads from taking the same value.
		sequence = (sequence + 1) % 1000;
		String time = TimeUtils.getCurrentTimeInString(new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINA));
		return time + String.format(Locale.US, "%03d", sequence);
	}

	/**
	 * 报文签名：业务编码与流水号拼接后的MD5，32位大写十六进制
	 */
	public static String getSysSign(String servCode, String transId) {
		// String.valueOf turns null into the text "null", so a missing code still yields a hash
		// instead of an exception.
		return MD5.Bit32(String.valueOf(servCode) + String.valueOf(transId)).toUpperCase(Locale.US);
	}

	/**
	 * 星期几，如"星期一"
	 */
	public static String getWeek(Calendar calendar) {
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes WEEKS;
		// for example, Monday is 2, which gives index 1.
		return WEEKS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
	}
}
