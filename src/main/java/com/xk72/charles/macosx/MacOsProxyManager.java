/*
 * Points the Wi-Fi service's HTTP and HTTPS proxies at a host and port, or turns both off, by
 * running networksetup through ProxySupport.exec.
 */
package com.xk72.charles.macosx;

import com.xk72.charles.ProxySupport;

/**
 * The macOS web proxies of the Wi-Fi service, through networksetup.
 */
public class MacOsProxyManager {
	private static final MacOsProxyManager instance = new MacOsProxyManager();
	private static final String SERVICE = "Wi-Fi";

	public static MacOsProxyManager getInstance() {
		return instance;
	}

	public boolean setProxies(String host, int port) {
		String p = String.valueOf(port);
		// Because of &&, the second command runs only if the first returns true, and the result is
		// true only when both do.
		return ProxySupport.exec("networksetup", "-setwebproxy", SERVICE, host, p)
				&& ProxySupport.exec("networksetup", "-setsecurewebproxy", SERVICE, host, p);
	}

	public boolean unsetProxies() {
		return ProxySupport.exec("networksetup", "-setwebproxystate", SERVICE, "off")
				&& ProxySupport.exec("networksetup", "-setsecurewebproxystate", SERVICE, "off");
	}
}
