/*
 * Encrypts and decrypts strings with DES in CBC mode and PKCS5 padding. Both directions use the
 * key string's bytes (platform default charset) and the same fixed IV. Ciphertext travels as
 * Base64 without '=' padding, so decode accepts only what encode produced under the same key.
 */
package com.brivovex.sdk.union.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class DES {
	/**
	 * Shared by encode and decode; changing it breaks decoding of every string encoded before the
	 * change.
	 */
	private static byte[] iv = { 0, 0, 0, 0, 0, 0, 0, 0 };

	public static String encode(String data, String key) throws Exception {
		/** 向量 */
		IvParameterSpec zeroIv = new IvParameterSpec(iv);
		/** 秘钥 */
		SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), "DES");
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, keySpec, zeroIv);
		byte[] encryptedData = cipher.doFinal(data.getBytes());
		return Base64.encodeToString(encryptedData, Base64.NO_PADDING);
	}

	public static String decode(String data, String key) throws Exception {
		/** 向量 */
		IvParameterSpec zeroIv = new IvParameterSpec(iv);
		/** 秘钥 */
		SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), "DES");
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, keySpec, zeroIv);
		byte[] decryptedData = cipher.doFinal(Base64.decode(data,
				Base64.NO_PADDING));
		return new String(decryptedData);
	}
}
