package com.xk72.charles.gui.lib;

import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class Resources {
	/**
	 * Loads group/name.png next to this class; null when there is none.
	 */
	public static Icon getIcon(String name, String group) {
		// Relative to this class's package: group "icons" and name "save" resolve to
		// icons/save.png there.
		URL url = Resources.class.getResource(group + "/" + name + ".png");
		return url != null ? new ImageIcon(url) : null;
	}
}
