package com.xk72.charles.tools;

import com.xk72.charles.tools.lib.Tool;
import com.xk72.net.Location;

/**
 * A tool that asks for settings when used on a location.
 */
public interface LocationUsingTool extends Tool {
	boolean isUsingLocation(Location location);

	/**
	 * May prompt the user; MapRemoteTool shows a modal dialog here.
	 */
	void useLocation(Location location);
}
