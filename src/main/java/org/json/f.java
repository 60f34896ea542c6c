package org.json;

public class f extends JSONArray {
	public f() {
	}

	f(JSONArray array) {
		super(array);
	}

	public int a() {
		return length();
	}

	public f a(Object value) {
		put(value);
		return this;
	}

	public String c(int index) {
		return getString(index);
	}

	public Object d(int index) {
		return opt(index);
	}

	public g e(int index) {
		Object o = opt(index);
		return o instanceof g ? (g) o : null;
	}
}
