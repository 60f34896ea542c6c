/*
 * Parses each Set-Cookie header of a response into exactly one cookie. The first ;-separated piece
 * is the name and value, and the later pieces are attributes. Unknown attributes are ignored, and
 * attribute values are kept as raw text.
 */
package com.xk72.charles.lib.cookie;

import com.xk72.proxy.Fields;

import java.util.ArrayList;
import java.util.List;

/**
 * A cookie set by the server in a Set-Cookie header, with its attributes as written.
 */
public class ResponseCookie {
	private String name;
	private String value;
	private String path;
	private String domain;
	private String expires;
	private boolean secure;
	private String comment;
	/**
	 * Null when Max-Age is absent or is not an integer.
	 */
	private Integer maxAge;

	public static List<ResponseCookie> parseSetCookies(Fields fields) {
		List<ResponseCookie> cookies = new ArrayList<ResponseCookie>();
		for (int i = 0; i < fields.getFieldCount(); i++) {
			if ("Set-Cookie".equalsIgnoreCase(fields.getFieldName(i)) && fields.getFieldValue(i) != null) {
				// One header makes one cookie and is not split on commas, so an Expires date such
				// as Wed, 21 Oct stays whole.
				String[] parts = fields.getFieldValue(i).split(";");
				ResponseCookie cookie = new ResponseCookie();
				for (int j = 0; j < parts.length; j++) {
					String part = parts[j].trim();
					int eq = part.indexOf('=');
					// Only the first = splits, so a value that contains = is kept intact.
					String key = eq == -1 ? part : part.substring(0, eq).trim();
					String value = eq == -1 ? "" : part.substring(eq + 1).trim();
					// The first piece is always taken as the name and value, even when it looks
					// like an attribute.
					if (j == 0) {
						cookie.name = key;
						cookie.value = value;
					} else if (key.equalsIgnoreCase("Path")) {
						cookie.path = value;
					} else if (key.equalsIgnoreCase("Domain")) {
						cookie.domain = value;
					} else if (key.equalsIgnoreCase("Expires")) {
						cookie.expires = value;
					} else if (key.equalsIgnoreCase("Secure")) {
						cookie.secure = true;
					} else if (key.equalsIgnoreCase("Comment")) {
						cookie.comment = value;
					} else if (key.equalsIgnoreCase("Max-Age")) {
						// For example, Max-Age=3600 gives 3600 and Max-Age=abc leaves the previous
						// value; when an attribute repeats, the last valid one wins.
						try {
							cookie.maxAge = Integer.valueOf(value);
						} catch (NumberFormatException e) {
							// a bad Max-Age is left out
						}
					}
				}
				cookies.add(cookie);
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
		return path;
	}

	public String getDomain() {
		return domain;
	}

	public String getExpires() {
		return expires;
	}

	public boolean isSecure() {
		return secure;
	}

	public String getComment() {
		return comment;
	}

	public Integer getMaxAge() {
		return maxAge;
	}
}
