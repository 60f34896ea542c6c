/*
 * Wraps one mutable list of locations, which callers read and edit through the getter.
 */
package com.xk72.charles.config;

import com.xk72.net.Location;

import java.util.ArrayList;
import java.util.List;

public class LocationPatternConfiguration {
	private List<Location> locationPatterns = new ArrayList<Location>();

	public List<Location> getLocationPatterns() {
		return locationPatterns;
	}
}
