/*
 * Null and whitespace-only text count alike as empty, since trim removes the blanks before the
 * length test.
 */
package com.hw.common.jpush;

/**
 * 推送消息的辅助方法
 */
public class ExampleUtil {

	/**
	 * 是否为空：null或只含空白字符
	 */
	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}
}
