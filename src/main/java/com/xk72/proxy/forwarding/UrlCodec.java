/*
 * Form-encodes and decodes strings as UTF-8. Because UTF-8 is always supported, the checked
 * encoding exception is rethrown unchecked.
 */
package com.xk72.proxy.forwarding;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * URL encoding (application/x-www-form-urlencoded) in UTF-8.
 */
public final class UrlCodec {
	public static String encode(String s) {
		try {
			// Spaces become "+", so "a b" encodes to "a+b".
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	public static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
