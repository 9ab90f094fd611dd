/*
 * Computes an MD5 digest and returns it as a 32-character lowercase hex string. The string
 * overloads encode the text (UTF-8 by default) and hand the bytes to the byte-array overload,
 * which does the hashing and the hex conversion.
 */
package com.garvinex.library.hash;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

public class Md5Utils {

	/** 字节数据转十六进制 */
	static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6',
			'7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

	public static String md5(String string) {
		return md5(string, "UTF-8");
	}

	public static String md5(String string, String encoding) {
		// An empty string is rejected here as well as a null one, so hashing "" is only possible
		// through the byte-array overload.
		if (string==null || string.length()==0 || encoding==null) {
			throw new IllegalArgumentException("String or charset to encript cannot be null or zero length");
		}
		try {
			return md5(string.getBytes(encoding));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public static String md5(byte[] bytes)  {
		final int DIGEST_BYTE_LENGTH = 16;

		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(bytes);
			byte[] messageDigest = digest.digest();

			// MD5 always yields 16 bytes, and each byte becomes two hex characters, giving 32
			// characters.
			char digestChars[] = new char[DIGEST_BYTE_LENGTH * 2];
			int idx = 0;
			for (int i = 0; i < DIGEST_BYTE_LENGTH; i++) {
				// Shift and mask pick the high nibble, then the low one; byte 0xAB (-85) gives 'a'
				// then 'b', because the 0x0f mask drops the sign-extended bits.
				digestChars[idx++] = HEX_DIGITS[(messageDigest[i] >>> 4) & 0x0f];
				digestChars[idx++] = HEX_DIGITS[messageDigest[i] & 0x0f];
			}

			return new String(digestChars);
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
	}

}
