package com.xk72.proxy.codec;

import java.util.Base64;

public final class Base64Codec {
	public static String encode(byte[] bytes) {
		// Standard alphabet with padding; no line breaks are inserted.
		return Base64.getEncoder().encodeToString(bytes);
	}

	/**
	 * Throws IllegalArgumentException when the text is not Base 64.
	 */
	public static byte[] decode(String s) {
		return Base64.getDecoder().decode(s);
	}
}
