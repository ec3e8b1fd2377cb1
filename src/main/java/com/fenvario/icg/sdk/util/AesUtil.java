/*
 * Encrypts and decrypts text with a hex-encoded AES key, carrying the IV as hex in front of the
 * hex ciphertext.
 */
package com.fenvario.icg.sdk.util;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * ICG报文加解密（SDK与ICG服务器两端共用，不依赖android）
 * AES-128/CBC/PKCS5Padding，密钥为十六进制的MD5摘要（16字节），
 * 密文为 随机IV(16字节) + 加密结果 的小写十六进制
 */
public class AesUtil {
	private static final String CIPHER = "AES/CBC/PKCS5Padding";

	public static String encrypt(String data, String key) throws Exception {
		byte[] iv = new byte[16];
		// A fresh random IV per call makes the same plaintext encrypt differently each time. For 5
		// UTF-8 bytes, padding gives one 16-byte block, so the output is 32 + 32 = 64 hex chars.
		new SecureRandom().nextBytes(iv);
		Cipher cipher = Cipher.getInstance(CIPHER);
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(SignUtil.fromHex(key), "AES"), new IvParameterSpec(iv));
		return SignUtil.toHex(iv) + SignUtil.toHex(cipher.doFinal(data.getBytes("UTF-8")));
	}

	public static String decrypt(String data, String key) throws Exception {
		byte[] bytes = SignUtil.fromHex(data);
		Cipher cipher = Cipher.getInstance(CIPHER);
		// Bytes 0 to 15 are the IV and the rest is ciphertext, matching the layout encrypt
		// produces.
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(SignUtil.fromHex(key), "AES"), new IvParameterSpec(bytes, 0, 16));
		return new String(cipher.doFinal(bytes, 16, bytes.length - 16), "UTF-8");
	}
}
