/*
 * Parses every Cookie header of a request into cookies in header order; each cookie has only a
 * name and a value, and path and domain are always null.
 */
package com.xk72.charles.lib.cookie;

import com.xk72.proxy.Fields;

import java.util.ArrayList;
import java.util.List;

/**
 * A cookie sent by the client in a Cookie header; it has no path or domain.
 */
public class RequestCookie {
	private String name;
	private String value;

	RequestCookie(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public static List<RequestCookie> parseCookies(Fields fields) {
		List<RequestCookie> cookies = new ArrayList<RequestCookie>();
		for (int i = 0; i < fields.getFieldCount(); i++) {
			// Field names match case-insensitively, and each matching header adds its own cookies,
			// so repeated Cookie headers are all read.
			if ("Cookie".equalsIgnoreCase(fields.getFieldName(i)) && fields.getFieldValue(i) != null) {
				String[] pairs = fields.getFieldValue(i).split(";");
				for (int j = 0; j < pairs.length; j++) {
					String pair = pairs[j].trim();
					int eq = pair.indexOf('=');
					if (pair.length() > 0) {
						// A piece without = becomes a name with an empty value; for example, a=1;
						// b gives a=1 and b with an empty value.
						cookies.add(new RequestCookie(eq == -1 ? pair : pair.substring(0, eq).trim(), eq == -1 ? "" : pair.substring(eq + 1).trim()));
					}
				}
			}
		}
		return cookies;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public String getPath() {
		return null;
	}

	public String getDomain() {
		return null;
	}
}
