/*
 * Points the operating system's proxy settings at the loopback address and the configured proxy
 * port through a platform helper that the caller chooses, and returns that helper's success flag.
 * The port is read from the shared configuration on each call, so a changed port takes effect on
 * the next call.
 */
package com.xk72.charles;

import com.xk72.charles.macosx.MacOsProxyManager;
import com.xk72.charles.systemproxy.ProxyConfigurator;
import com.xk72.charles.win32.WindowsProxySettings;

/**
 * Points the operating system's proxy settings at this program.
 */
public class ProxySupport {
	private static final String HOST = "127.0.0.1";

	public static boolean setSystemProxies(boolean enable) {
		return enable ? ProxyConfigurator.setProxies(HOST, port()) : ProxyConfigurator.unsetProxies();
	}

	public static boolean setWindowsProxies() {
		return WindowsProxySettings.setProxies(HOST, port());
	}

	public static boolean setMacOsProxies() {
		return MacOsProxyManager.getInstance().setProxies(HOST, port());
	}

	/**
	 * Runs the command; true when it exits with 0.
	 */
	public static boolean exec(String... command) {
		try {
			// inheritIO sends the child's output to this process's streams, and any exception,
			// including an interrupted wait, becomes false.
			return new ProcessBuilder(command).inheritIO().start().waitFor() == 0;
		} catch (Exception e) {
			return false;
		}
	}

	private static int port() {
		return CharlesContext.getInstance().getConfiguration().getProxyConfiguration().getPort();
	}
}
