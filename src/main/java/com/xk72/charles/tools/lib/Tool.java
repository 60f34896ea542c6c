package com.xk72.charles.tools.lib;

/**
 * A tool that the context menus offer for a location.
 */
public interface Tool {
	/**
	 * The label the context menus show for this tool.
	 */
	String getName();
}
