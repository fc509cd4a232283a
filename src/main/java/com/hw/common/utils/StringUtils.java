/*
 * Null-safe string tests: isBlank trims first, so "  " is blank but is not empty under isEmpty.
 */
package com.hw.common.utils;

/**
 * 字符串工具
 */
public class StringUtils {

	/**
	 * 是否为空白：null、长度为0或只含空白字符
	 */
	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * 是否为空：null或长度为0
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 比较两个字符串是否相等，两者都为null时相等
	 */
	public static boolean isEquals(String actual, String expected) {
		// The reference check makes two nulls equal.
		return actual == expected || (actual != null && actual.equals(expected));
	}
}
