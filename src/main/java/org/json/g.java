package org.json;

import java.util.Iterator;

public class g extends JSONObject {
	public g c(String key, Object value) {
		put(key, value);
		return this;
	}

	public Iterator a() {
		return keys();
	}

	public boolean i(String key) {
		return isNull(key);
	}

	public String g(String key) {
		return getString(key);
	}

	public f c() {
		JSONArray names = names();
		return names == null ? null : new f(names);
	}

	public f a(f names) {
		JSONArray values = toJSONArray(names);
		return values == null ? null : new f(values);
	}
}
