/*
 * Reads comma-separated text into JSON and writes it back. readRow splits one line into a
 * JSONArray of strings, readTable treats the first row as the header, and readRecords turns each
 * later row into a JSONObject keyed by the header names. formatTable does the reverse, writing the
 * names of the first object and then one line per object through formatRow. All reading goes
 * through a single JSONTokener, so each call continues where the previous one stopped.
 */
package org.json;

public final class FieldParser {
	/**
	 * Returns null at the end of input (next() gives 0), the quoted text when the value opens with
	 * '"' or '\'', "" for an empty field just before a comma, and otherwise the text up to the
	 * next comma.
	 */
	private static String readValue(JSONTokener x) throws JSONException {
		char c;

		// Skips spaces and tabs only, so a line end after a comma gives an empty last field.
		do {
			c = x.next();
		} while (c == ' ' || c == '\t');
		switch (c) {
		case 0:
			return null;
		case '"':
		case '\'':
			return x.nextString(c);
		case ',':
			x.back();
			return "";
		default:
			x.back();
			return x.nextTo(',');
		}
	}

	/**
	 * Returns null if the input ends wherever a value is expected, even partway through a row, so
	 * a last row ending in ',' is dropped. After each value only spaces, not tabs, may come before
	 * the comma or the line end.
	 */
	public static JSONArray readRow(JSONTokener x) throws JSONException {
		String value;
		JSONArray list = new JSONArray();
		while (true) {
			value = readValue(x);
			if (value == null) {
				return null;
			}
			list.put(value);
			while (true) {
				char read = x.next();
				if (read == ',') {
					break;
				}
				if (read != ' ') {
					// A 0 from next() means end of input, which also ends the row.
					if (read == '\n' || read == '\r' || read == 0) {
						// The \n of a \r\n line end is consumed, so the next row starts after it.
						if (read == '\r' && x.more() && x.next() != '\n') {
							x.back();
						}
						return list;
					}
					throw x.syntaxError(new StringBuffer().append("Bad character '").append(read).append("' (").append((int) read).append(").").toString());
				}
			}
		}
	}

	public static JSONObject readRecord(JSONArray header, JSONTokener x)
			throws JSONException {
		JSONArray row = readRow(x);
		// Fields beyond the header's length are ignored. A null row ends the loop in readRecords.
		if (row != null && (header != null && header.length() != 0) && (row.length() != 0)) {
			JSONObject object = new JSONObject();
			for (int i = 0; i < header.length(); i += 1) {
				object.put(header.getString(i), row.opt(i));
			}
			return object;
		}
		return null;
	}

	public static JSONArray readTable(String csv) throws JSONException {
		return readTable(new JSONTokener(csv));
	}

	public static JSONArray readTable(JSONTokener x) throws JSONException {
		// The first row read becomes the header, and readRecords consumes the rest of the input.
		return readRecords(readRow(x), x);
	}

	private static JSONArray readRecords(JSONArray header, String csv) throws JSONException {
		return readRecords(header, new JSONTokener(csv));
	}

	public static JSONArray readRecords(JSONArray header, JSONTokener x)
			throws JSONException {
		if (header != null && header.length() != 0) {
			JSONArray array = new JSONArray();
			JSONObject object;
			for(;;) {
				object = readRecord(header, x);
				if (object == null) {
					break;
				}
				array.put(object);
			}
			// A header with no records still gives null rather than an empty array.
			if (array.length() == 0) {
				return null;
			}
			return array;
		}
		return null;
	}

	public static String formatRow(JSONArray array) {
		StringBuffer sb = new StringBuffer();
		for (int j = 0; j < array.length(); j++) {
			if (j > 0) {
				sb.append(',');
			}
			Object v = array.opt(j);
			if (v != null) {
				String tmp;
				// A value containing a comma is wrapped in '"', or in '\'' if it already holds a
				// '"'; for example a,b is written as "a,b". Null entries become empty fields.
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

	public static String formatTable(JSONArray array)
			throws JSONException {
		// Column names come only from the first element. The result is null if that element is not
		// an object or has no keys.
		JSONObject object = array.optJSONObject(0);
		if (object != null) {
			JSONArray keys = object.names();
			if (keys != null) {
				return formatRow(keys) + formatRecords(keys, array);
			}
		}
		return null;
	}

	public static String formatRecords(JSONArray keys, JSONArray array)
			throws JSONException {
		if (keys != null && keys.length() != 0) {
			StringBuffer sb = new StringBuffer();
			for (int j = 0; j < array.length(); j++) {
				JSONObject object = array.optJSONObject(j);
				if (object != null) {
					// Elements that are not objects are skipped, and each object's values are
					// written in the order of keys.
					sb.append(formatRow(object.toJSONArray(keys)));
				}
			}
			return sb.toString();
		}
		return null;
	}
}
