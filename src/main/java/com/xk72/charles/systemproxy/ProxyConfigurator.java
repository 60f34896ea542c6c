/*
 * Points the GNOME desktop proxy at a host and port, or turns it off. It runs gsettings once per
 * key through ProxySupport.exec and reports success as a boolean.
 */
package com.xk72.charles.systemproxy;

import com.xk72.charles.ProxySupport;

/**
 * The desktop's proxy settings, through gsettings.
 */
public class ProxyConfigurator {
	private static final String SCHEMA = "org.gnome.system.proxy";

	public static boolean setProxies(String host, int port) {
		String p = String.valueOf(port);
		// Each && stops at the first failed command, so mode is set to manual only after all four
		// host and port keys were written.
		return set(".http", "host", host) && set(".http", "port", p)
				&& set(".https", "host", host) && set(".https", "port", p) && set("", "mode", "manual");
	}

	public static boolean unsetProxies() {
		return set("", "mode", "none");
	}

	private static boolean set(String schema, String key, String value) {
		return ProxySupport.exec("gsettings", "set", SCHEMA + schema, key, value);
	}
}
