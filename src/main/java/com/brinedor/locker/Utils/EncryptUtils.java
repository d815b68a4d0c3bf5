/*
 * Encrypts a string with DES under a key built from the UTF-8 bytes of a key string and returns
 * the ciphertext as Base64 text, or null on null input or any failure.
 */
package com.brinedor.locker.Utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/** DES加密算法
 * 
 *
 */
public class EncryptUtils {

	/**
	 * 加密
	 * 
	 * @param key
	 *            密钥
	 * @param stringToEncrypt
	 *            明文
	 */
	public static String encryptDES(String key, String stringToEncrypt) {
		String resultString = null;
		if (key == null || stringToEncrypt == null) {
			return resultString;
		}
		byte[] encryptedData;
		try {
			// DESKeySpec uses only the first 8 key bytes and throws when there are fewer, e.g. a
			// 5-character ASCII key; the empty catch then leaves the result null.
			DESKeySpec desKeySpec = new DESKeySpec(key.getBytes("UTF8"));
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			SecretKey secretKey = keyFactory.generateSecret(desKeySpec);

			byte[] cleartext;
			cleartext = stringToEncrypt.getBytes("UTF8");

			Cipher desCipher = Cipher.getInstance("DES");
			desCipher.init(Cipher.ENCRYPT_MODE, secretKey);
			encryptedData = desCipher.doFinal(cleartext);
			// Base64.DEFAULT wraps long output and ends it with a line break, so the returned text
			// carries a trailing newline.
			resultString = Base64.encodeToString(encryptedData,Base64.DEFAULT);

		} catch (Exception e) {
		}
		return resultString;
	}
}
