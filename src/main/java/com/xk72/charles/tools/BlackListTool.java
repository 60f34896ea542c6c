/*
 * Keeps a list of selected location patterns. It tells whether a location is blocked by matching
 * it against every pattern with LocationMatcher's wildcard rules.
 */
package com.xk72.charles.tools;

import com.xk72.net.Location;
import com.xk72.net.LocationMatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * Requests that the program sends to a selected location fail.
 */
public class BlackListTool implements LocationSelectingTool {
	private List<Location> locations = new ArrayList<Location>();

	public String getName() {
		return "Black List";
	}

	public boolean isSelectedLocation(Location location) {
		return locations.contains(location);
	}

	public void selectLocation(Location location) {
		// Skipping duplicates keeps each pattern listed once, so the single remove in
		// deselectLocation clears it. Equality compares the locations' printed forms.
		if (!isSelectedLocation(location)) {
			locations.add(location);
		}
	}

	public void deselectLocation(Location location) {
		locations.remove(location);
	}

	public boolean isBlocked(Location location) {
		return LocationMatcher.matches(location, locations);
	}
}
