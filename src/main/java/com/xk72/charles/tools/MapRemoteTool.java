package com.xk72.charles.tools;

import com.xk72.charles.CharlesContext;
import com.xk72.net.Location;
import com.xk72.net.LocationMatcher;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JOptionPane;

/**
 * Requests that the program sends to a mapped location go to the destination host[:port].
 */
public class MapRemoteTool implements LocationUsingTool {
	/**
	 * Insertion order is kept, so getDestination returns the earliest added mapping whose pattern
	 * matches.
	 */
	private Map<Location, String> mappings = new LinkedHashMap<Location, String>();

	public String getName() {
		return "Map Remote";
	}

	public boolean isUsingLocation(Location location) {
		return mappings.containsKey(location);
	}

	public void useLocation(Location location) {
		// The current mapping, or null, pre-fills the dialog.
		Object destination = JOptionPane.showInputDialog(CharlesContext.getInstance().getMainWindow(), "Map " + location + " to host[:port]:", getName(), JOptionPane.QUESTION_MESSAGE, null, null, mappings.get(location));
		// Null means the dialog was cancelled; the mapping is left unchanged.
		if (destination != null) {
			setDestination(location, (String) destination);
		}
	}

	/**
	 * Maps the location to host[:port]; blank removes the mapping.
	 */
	public void setDestination(Location location, String destination) {
		// destination must not be null; surrounding spaces are dropped before storing.
		if (destination.trim().length() == 0) {
			mappings.remove(location);
		} else {
			mappings.put(location, destination.trim());
		}
	}

	/**
	 * The destination host[:port] for a location, or null when it is not mapped.
	 */
	public String getDestination(Location location) {
		for (Map.Entry<Location, String> e : mappings.entrySet()) {
			// Each key is matched alone so the loop can return that key's destination.
			if (LocationMatcher.matches(location, Collections.singletonList(e.getKey()))) {
				return e.getValue();
			}
		}
		return null;
	}
}
