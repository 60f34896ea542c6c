package com.xk72.charles.lib;

import java.io.IOException;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Builds a request body from parameters kept in the order they were added.
 */
public abstract class AbstractBodyBuilder {
	/**
	 * A list of entries rather than a map, so repeated names and their order are kept.
	 */
	protected List<Map.Entry<String, Object>> parameters = new ArrayList<Map.Entry<String, Object>>();

	public List<Map.Entry<String, Object>> getParameters() {
		// The live list: changes made through it are seen by build.
		return parameters;
	}

	public void addParameter(String name, Object value) {
		parameters.add(new AbstractMap.SimpleEntry<String, Object>(name, value));
	}

	public abstract byte[] build() throws IOException;
}
