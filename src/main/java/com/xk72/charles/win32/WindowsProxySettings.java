/*
 * Switches the current user's Windows Internet Settings proxy on or off. It runs reg add once per
 * value through ProxySupport.exec.
 */
package com.xk72.charles.win32;

import com.xk72.charles.ProxySupport;

/**
 * The Windows Internet Settings proxy, through reg.
 */
public class WindowsProxySettings {
	private static final String KEY = "HKCU\\Software\\Microsoft\\Windows\\CurrentVersion\\Internet Settings";

	public static boolean setProxies(String host, int port) {
		return reg("ProxyServer", "REG_SZ", host + ":" + port) && reg("ProxyEnable", "REG_DWORD", "1");
	}

	public static boolean unsetProxies() {
		return reg("ProxyEnable", "REG_DWORD", "0");
	}

	private static boolean reg(String name, String type, String data) {
		// /f overwrites an existing value without prompting.
		return ProxySupport.exec("reg", "add", KEY, "/v", name, "/t", type, "/d", data, "/f");
	}
}
