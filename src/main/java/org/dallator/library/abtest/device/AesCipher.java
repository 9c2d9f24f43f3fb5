/*
 * Static AES helpers. encrypt returns raw cipher bytes, and decrypt turns them back into a String
 * using the platform default charset. Both sides need the same key bytes, of a valid AES key
 * length such as 16.
 */
package org.dallator.library.abtest.device;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES算法加解密
 */
public class AesCipher {
	
	
	public static String decrypt(byte[] cipher, byte[] keyBytes) throws Exception {
		SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");
		Cipher c = Cipher.getInstance("AES");
		c.init(Cipher.DECRYPT_MODE, key);
		byte[] decval = c.doFinal(cipher);
		return new String(decval);
	}
	public static byte[] encrypt(byte[] data, byte[] keyBytes) throws Exception {
		SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");
		Cipher c = Cipher.getInstance("AES");
		c.init(Cipher.ENCRYPT_MODE, key);
		return c.doFinal(data);
	}
}
