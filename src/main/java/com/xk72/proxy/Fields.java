package com.xk72.proxy;

import java.util.ArrayList;
import java.util.List;

/**
 * Header fields: ordered name/value pairs; names may repeat.
 */
public class Fields {
	/**
	 * Parallel lists: names[i] pairs with values[i]; addField keeps them the same length.
	 */
	private List<String> names = new ArrayList<String>();
	private List<String> values = new ArrayList<String>();

	public void addField(String name, String value) {
		names.add(name);
		values.add(value);
	}

	public int getFieldCount() {
		return names.size();
	}

	public String getFieldName(int i) {
		return names.get(i);
	}

	public String getFieldValue(int i) {
		return values.get(i);
	}

	/**
	 * The value of the first field with the name, ignoring case, or null.
	 */
	public String get(String name) {
		for (int i = 0; i < names.size(); i++) {
			// The earliest added field wins when a name repeats.
			if (names.get(i).equalsIgnoreCase(name)) {
				return values.get(i);
			}
		}
		return null;
	}

	/**
	 * Appends without merging, so repeated names stay separate fields.
	 */
	public void concat(Fields fields) {
		for (int i = 0; i < fields.getFieldCount(); i++) {
			addField(fields.getFieldName(i), fields.getFieldValue(i));
		}
	}
}
