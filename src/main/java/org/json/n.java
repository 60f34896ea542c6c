package org.json;

import java.io.Writer;

public class n extends JSONWriter {
	public n(Writer w) {
		super(w);
	}

	public n a(String key) {
		key(key);
		return this;
	}

	public n a(Object value) {
		value(value);
		return this;
	}

	public n a(long value) {
		value(value);
		return this;
	}

	public n a(boolean value) {
		value(value);
		return this;
	}

	public n d() {
		object();
		return this;
	}

	public n c() {
		endObject();
		return this;
	}

	public n a() {
		array();
		return this;
	}

	public n b() {
		endArray();
		return this;
	}
}
