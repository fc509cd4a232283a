/*
 * Hashes text to lowercase hex MD5; callers that need uppercase convert the result themselves.
 */
package com.hw.common.md5;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5摘要
 */
public class MD5 {

	private static final char[] HEX = "0123456789abcdef".toCharArray();

	/**
	 * 32位小写十六进制的MD5（UTF-8编码）
	 */
	public static String Bit32(String sourceString) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			// A fixed UTF-8 encoding keeps the hash of Chinese text independent of the device's
			// default charset.
			byte[] bytes = digest.digest(sourceString.getBytes("UTF-8"));
			char[] chars = new char[bytes.length * 2];
			for (int i = 0; i < bytes.length; i++) {
				// Each byte gives two hex digits, high nibble first; & 0x0f drops the sign bits
				// the shift brings in, so byte -1 gives "ff".
				chars[i * 2] = HEX[(bytes[i] >> 4) & 0x0f];
				chars[i * 2 + 1] = HEX[bytes[i] & 0x0f];
			}
			return new String(chars);
		} catch (NoSuchAlgorithmException e) {
			// Both checked exceptions become unchecked because every Java platform must support
			// MD5 and UTF-8.
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
