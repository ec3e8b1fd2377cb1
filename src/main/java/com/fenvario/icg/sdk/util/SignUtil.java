/*
 * Produces lowercase hex MD5 digests and signatures, and converts between bytes and hex for
 * AesUtil.
 */
package com.fenvario.icg.sdk.util;

import java.security.MessageDigest;

/**
 * ICG报文摘要与签名（SDK与ICG服务器两端共用，不依赖android）
 */
public class SignUtil {
	private static final char[] HEX = "0123456789abcdef".toCharArray();

	/**
	 * MD5摘要，小写十六进制（32位）
	 *
	 * @param text    原文
	 * @param charset 原文编码
	 */
	public static String digest(String text, String charset) throws Exception {
		MessageDigest md = MessageDigest.getInstance("MD5");
		return toHex(md.digest(text.getBytes(charset)));
	}

	/**
	 * 报文签名：partyId + data + time 的摘要
	 */
	public static String sign(String partyId, String data, String time) throws Exception {
		return digest(partyId + data + time, "UTF-8");
	}

	static String toHex(byte[] bytes) {
		char[] out = new char[bytes.length * 2];
		for (int i = 0; i < bytes.length; i++) {
			// The mask strips sign extension. Byte 0xAB is -85: (-85 >> 4) & 0x0F = 10 gives 'a',
			// then -85 & 0x0F = 11 gives 'b'.
			out[i * 2] = HEX[(bytes[i] >> 4) & 0x0F];
			out[i * 2 + 1] = HEX[bytes[i] & 0x0F];
		}
		return new String(out);
	}

	static byte[] fromHex(String hex) {
		byte[] out = new byte[hex.length() / 2];
		for (int i = 0; i < out.length; i++) {
			// Reads two chars per byte, so "ab" parses to 171 and casts to -85; an odd-length
			// string loses its last char.
			out[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		}
		return out;
	}
}
