package com.xk72.charles.tools;

import com.xk72.charles.tools.lib.Tool;
import com.xk72.net.Location;

/**
 * A tool that a location is ticked on or off for.
 */
public interface LocationSelectingTool extends Tool {
	boolean isSelectedLocation(Location location);

	void selectLocation(Location location);

	/**
	 * Deselecting a location that is not selected changes nothing in the list-backed tools.
	 */
	void deselectLocation(Location location);
}
