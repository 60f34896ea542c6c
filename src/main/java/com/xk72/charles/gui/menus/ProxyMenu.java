/*
 * Builds a Proxy menu holding one checkbox, whose label and listener depend on how os.name starts:
 * Windows, Mac, or anything else.
 */
package com.xk72.charles.gui.menus;

import com.xk72.charles.CharlesContext;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;

public class ProxyMenu extends JMenu {
	public ProxyMenu() {
		super("Proxy");
		String os = System.getProperty("os.name");
		JCheckBoxMenuItem item;
		// startsWith is case sensitive, so only names starting exactly "Windows" or "Mac" get the
		// platform-specific item.
		if (os.startsWith("Windows")) {
			item = new JCheckBoxMenuItem("Windows Proxy");
			item.addItemListener(new WindowsProxyItemListener(this));
		} else if (os.startsWith("Mac")) {
			item = new JCheckBoxMenuItem("macOS Proxy");
			item.addItemListener(new MacOsProxyItemListener(this));
		} else {
			item = new JCheckBoxMenuItem("System Proxy");
			item.addItemListener(new SystemProxyItemListener(this));
		}
		add(item);
	}

	/**
	 * The failure is shown through the context, as a dialog over the main window or on standard
	 * error when there is no window.
	 */
	public static void onProxyEnableFailed() {
		CharlesContext.getInstance().error("Could not set the system's proxy settings.");
	}
}
