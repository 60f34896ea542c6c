/*
 * Converts between a cookie string of name=value pairs separated by ';' and a JSONObject.
 * JSONTokener scans the input, and UrlCodec decodes or encodes each name and value.
 */
package org.json;

import com.xk72.proxy.forwarding.UrlCodec;
import java.util.Iterator;

public final class CookieParser {
	public static JSONObject readCookies(String string) throws JSONException {
		JSONObject cookies = new JSONObject();
		JSONTokener x = new JSONTokener(string);
		while (x.more()) {
			String key = UrlCodec.decode(x.nextTo('='));
			x.next('=');
			cookies.put(key, UrlCodec.decode(x.nextTo(';')));
			// Consumes the ';' that ends the pair, or nothing at the end of input.
			x.next();
		}
		return cookies;
	}

	public static String formatCookies(JSONObject object) throws JSONException {
		// firstItem becomes true once a pair has been written, so ';' goes only between pairs;
		// keys with null values are skipped.
		boolean firstItem = false;
		Iterator keys = object.keys();
		String string = null;
		StringBuffer sb = new StringBuffer();
		while (keys.hasNext()) {
			string = keys.next().toString();
			if (!object.isNull(string)) {
				if (firstItem) {
					sb.append(';');
				}
				sb.append(UrlCodec.encode(string));
				sb.append("=");
				sb.append(UrlCodec.encode(object.getString(string)));
				firstItem = true;
			}
		}
		return sb.toString();
	}
}
