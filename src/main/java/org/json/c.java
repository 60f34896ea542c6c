package org.json;

import com.xk72.proxy.forwarding.UrlCodec;
import java.util.Iterator;

public final class c {
	public static g a(String string) throws JSONException {
		g cookies = new g();
		m x = new m(string);
		// Name and value are both URL-decoded before being stored.
		while (x.c()) {
			String key = UrlCodec.decode(x.d('='));
			x.b('=');
			cookies.c(key, UrlCodec.decode(x.d(';')));
			x.d();
		}
		return cookies;
	}

	public static String a(g object) throws JSONException {
		// Becomes true after the first pair is written, so ';' goes only between pairs.
		boolean firstItem = false;
		Iterator keys = object.a();
		String string = null;
		StringBuffer sb = new StringBuffer();
		while (keys.hasNext()) {
			string = ((String) keys.next()).toString();
			if (!object.i(string)) {
				if (firstItem) {
					sb.append(';');
				}
				sb.append(UrlCodec.encode(string));
				sb.append("=");
				sb.append(UrlCodec.encode(object.g(string)));
				firstItem = true;
			}
		}
		return sb.toString();
	}
}
