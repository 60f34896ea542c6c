/*
 * Reads the media type and the charset from the Content-Type field of a header, and each returns
 * null when that field is absent.
 */
package com.xk72.charles.lib;

import com.xk72.proxy.Fields;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class HttpUtils {
	/**
	 * Captures the charset value after a semicolon, allowing spaces and optional quotes; for
	 * example, text/html; charset="UTF-8" yields UTF-8.
	 */
	private static final Pattern CHARSET = Pattern.compile(";\\s*charset\\s*=\\s*\"?([^\";\\s]+)", Pattern.CASE_INSENSITIVE);

	public static String getContentType(Fields fields) {
		return fields.get("Content-Type");
	}

	/**
	 * The Content-Type without parameters, in lower case, or null.
	 */
	public static String getMimeType(Fields fields) {
		String type = getContentType(fields);
		if (type == null) {
			return null;
		}
		int i = type.indexOf(';');
		return (i == -1 ? type : type.substring(0, i)).trim().toLowerCase();
	}

	public static String getCharset(Fields fields) {
		String type = getContentType(fields);
		if (type == null) {
			return null;
		}
		Matcher m = CHARSET.matcher(type);
		return m.find() ? m.group(1) : null;
	}
}
