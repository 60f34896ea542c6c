package org.json;

public final class a {
	private static String c(m x) throws JSONException {
		String str;
		char c;

		// Skips spaces and tabs only, so a line end after a comma gives an empty last field.
		do {
			c = x.d();
		} while (c == ' ' || c == '\t');
		switch (c) {
		case 0:
			return null;
		case '"':
		case '\'':
			return x.c(c);
		case ',':
			x.b();
			return "";
		default:
			x.b();
			str = x.d(',');
			return str;
		}
	}

	/**
	 * Returns null when the first value is null; after a value, spaces are skipped, a comma
	 * continues, newline, CR or 0 ends the list, and any other character throws.
	 */
	public static f a(m x) throws JSONException {
		String value;
		f list = new f();
		while (true) {
			value = c(x);
			if (value == null) {
				return null;
			}
			list.a(value);
			while (true) {
				char read = x.d();
				if (read == ',') {
					break;
				}
				if (read != ' ') {
					if (read == '\n' || read == '\r' || read == 0) {
						// The \n of a \r\n line end is consumed, so the next row starts after it.
						if (read == '\r' && x.c() && x.d() != '\n') {
							x.b();
						}
						return list;
					}
					throw x.c(new StringBuffer().append("Bad character '").append(read).append("' (").append((int) read).append(").").toString());
				}
			}
		}
	}

	public static g a(f header, m x)
			throws JSONException {
		f row = a(x);
		// Null unless header and row both exist and are non-empty; row entries are paired with
		// header keys by index.
		if (row != null && (header != null && header.a() != 0) && (row.a() != 0)) {
			g object = new g();
			for (int i = 0; i < header.a(); i += 1) {
				String stringKey = header.c(i);
				object.c(stringKey, row.d(i));
			}
			return object;
		}
		return null;
	}

	public static f a(String csv) throws JSONException {
		m reader = new m(csv);
		return b(reader);
	}

	public static f b(m x) throws JSONException {
		return b(a(x), x);
	}

	private static f a(f header, String csv) throws JSONException {
		m reader = new m(csv);
		return b(header, reader);
	}

	public static f b(f header, m x)
			throws JSONException {
		if (header != null && header.a() != 0) {
			f array = new f();
			g object;
			for(;;) {
				object = a(header, x);
				if (object == null) {
					break;
				}
				array.a(object);
			}
			// An empty result is reported as null, like a missing header.
			if (array.a() == 0) {
				return null;
			}
			return array;
		}
		return null;
	}

	public static String a(f array) {
		StringBuffer sb = new StringBuffer();
		for (int j = 0; j < array.a(); j++) {
			if (j > 0) {
				sb.append(',');
			}
			Object v = array.d(j);
			if (v != null) {
				String tmp;
				// Values with a comma are quoted, single quotes if they already contain a double
				// quote; null entries leave an empty field.
				if ((tmp = v.toString()).indexOf(',') >= 0) {
					if (tmp.indexOf('"') >= 0) {
						sb.append('\'').append(tmp).append('\'');
					} else {
						sb.append('"').append(tmp).append('"');
					}
				} else {
					sb.append(tmp);
				}
			}
		}
		sb.append('\n');
		return sb.toString();
	}

	public static String b(f array)
			throws JSONException {
		// Column names come from the first element only; null when it gives none.
		g object = array.e(0);
		if (object != null) {
			f keys = object.c();
			if (keys != null) {
				return a(keys) + a(keys, array);
			}
		}
		return null;
	}

	public static String a(f keys, f array)
			throws JSONException {
		if (keys != null && keys.a() != 0) {
			StringBuffer sb = new StringBuffer();
			for (int j = 0; j < array.a(); j++) {
				g object = array.e(j);
				if (object != null) {
					f row = object.a(keys);
					sb.append(a(row));
				}
			}
			return sb.toString();
		}
		return null;
	}
}
