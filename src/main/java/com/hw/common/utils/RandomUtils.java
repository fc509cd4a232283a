/*
 * Makes random digit strings whose leading zeros are kept, so they are text, not numbers.
 */
package com.hw.common.utils;

import java.util.Random;

/**
 * 随机数工具
 */
public class RandomUtils {

	private static final Random RANDOM = new Random();

	/**
	 * 生成固定长度（10位）的随机数字串
	 */
	public static String getFixLenthString() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 10; i++) {
			// Each position is an independent digit from 0 to 9.
			sb.append(RANDOM.nextInt(10));
		}
		return sb.toString();
	}
}
