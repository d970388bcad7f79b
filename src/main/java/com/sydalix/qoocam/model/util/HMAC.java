/*
 * Computes HMAC-SHA1 over text or bytes with a UTF-8 encoded key and returns it as uppercase hex,
 * or an empty string if the MAC cannot be set up or computed.
 */
package com.sydalix.qoocam.model.util;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/***
 * 该类用来实现HMAC算法
 *
 */

public final class HMAC {

	// 定义加密方式
	// HMAC-MD5 HmacSHA1 HmacSHA256 HmacSHA384 HmacSHA512
	private static final String KEY_MAC = "HmacMD5";
	private static final String KEY_MAC_SHA1 = "HmacSHA1";
	private static final String CHARSET_UTF8 = "UTF-8";

	/**
	 * The text is encoded as UTF-8 first, so the result equals the byte overload's result for
	 * those same bytes.
	 */
	public static String hmacSha1Encrypt(String encryptText, String encryptKey) {
		byte[] data = encryptText.getBytes(StandardCharsets.UTF_8);

		// 根据给定的字节数组构造密钥,第二个参数指定一个密钥算法的名称
		SecretKey secretKey = new SecretKeySpec(encryptKey.getBytes(StandardCharsets.UTF_8), KEY_MAC_SHA1);
		// 生成一个指定 Mac 算法 的 Mac 对象
		try {
			// The algorithm name comes from the key spec, so both overloads compute HmacSHA1.
			Mac mac = Mac.getInstance(secretKey.getAlgorithm());
			// 用给定密钥初始化 Mac 对象
			mac.init(secretKey);
			// 完成 Mac 操作
			byte[] doFinal = mac.doFinal(data);
			return byte2Hex(doFinal);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	public static String hmacSha1Encrypt(byte[] data, String encryptKey) {

		// 根据给定的字节数组构造密钥,第二个参数指定一个密钥算法的名称
		SecretKey secretKey = new SecretKeySpec(encryptKey.getBytes(StandardCharsets.UTF_8), KEY_MAC_SHA1);
		// 生成一个指定 Mac 算法 的 Mac 对象
		try {
			Mac mac = Mac.getInstance(secretKey.getAlgorithm());
			// 用给定密钥初始化 Mac 对象
			mac.init(secretKey);
			// 完成 Mac 操作
			byte[] doFinal = mac.doFinal(data);
			return byte2Hex(doFinal);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Each byte is masked to 0..255 and padded to two digits, e.g. 0x0A becomes "0a" and then
	 * "0A"; a 20-byte SHA-1 MAC gives 40 characters, and null gives an empty string.
	 */
	public static String byte2Hex(byte[] bytes) {
		if (bytes == null) {
			return "";
		}
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < bytes.length; i++) {
			String hex = Integer.toHexString(bytes[i] & 0XFF);
			if (hex.length() == 1) {
				builder.append('0');
			}
			builder.append(hex);
		}
		return builder.toString().toUpperCase();
	}
}
