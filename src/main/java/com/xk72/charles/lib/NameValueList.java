/*
 * Splits a URL-encoded string on & into an ordered list of name/value pairs, decoded with the
 * given charset or else UTF-8.
 */
package com.xk72.charles.lib;

import com.xk72.proxy.Fields;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * The name/value pairs of a URL-encoded query or form body.
 */
public class NameValueList {
	private List<NameValue> list = new ArrayList<NameValue>();

	public NameValueList(String encoded, String charset) {
		String[] pairs = encoded.split("&");
		for (int i = 0; i < pairs.length; i++) {
			// Empty pieces, such as those from a=1&&b=2 or from a trailing &, are skipped.
			if (pairs[i].length() > 0) {
				int eq = pairs[i].indexOf('=');
				// A pair without = gets a null value, so flag differs from flag=, whose value is
				// empty; only the first = splits, so a=b=c gives the value b=c.
				list.add(new NameValue(decode(eq == -1 ? pairs[i] : pairs[i].substring(0, eq), charset), eq == -1 ? null : decode(pairs[i].substring(eq + 1), charset)));
			}
		}
	}

	// Text that cannot be decoded is kept as it is.
	private static String decode(String s, String charset) {
		try {
			return URLDecoder.decode(s, charset != null ? charset : "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	public int size() {
		return list.size();
	}

	public NameValue get(int i) {
		return list.get(i);
	}

	public static boolean isFormUrlEncoded(Fields fields) {
		return "application/x-www-form-urlencoded".equals(HttpUtils.getMimeType(fields));
	}

	public static class NameValue {
		private String name;
		private String value;

		NameValue(String name, String value) {
			this.name = name;
			this.value = value;
		}

		public String getName() {
			return name;
		}

		public String getValue() {
			return value;
		}
	}
}
