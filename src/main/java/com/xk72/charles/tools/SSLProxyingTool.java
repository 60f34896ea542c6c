/*
 * Ticks locations on and off directly in the proxy configuration's SSL location pattern list. The
 * list is fetched afresh from the shared CharlesContext on every call, so the tool keeps no state
 * of its own.
 */
package com.xk72.charles.tools;

import com.xk72.charles.CharlesContext;
import com.xk72.net.Location;

import java.util.List;

/**
 * Selects locations in the proxy configuration's SSL locations.
 */
public class SSLProxyingTool implements LocationSelectingTool {

	private List<Location> locations() {
		return CharlesContext.getInstance().getConfiguration().getProxyConfiguration().getSSLLocations().getLocationPatterns();
	}

	public String getName() {
		return "SSL Proxying";
	}

	public boolean isSelectedLocation(Location location) {
		return locations().contains(location);
	}

	public void selectLocation(Location location) {
		// The duplicate check keeps the shared list free of repeats, so the single remove in
		// deselectLocation takes a location out fully.
		if (!isSelectedLocation(location)) {
			locations().add(location);
		}
	}

	public void deselectLocation(Location location) {
		locations().remove(location);
	}
}
