package com.xk72.proxy.transparent;

/**
 * Checked exception with a fixed message and no cause; constructing it takes no details.
 */
class TransparentProxyServer$ReentrantSocketException extends Exception {
	public TransparentProxyServer$ReentrantSocketException() {
		super("Reentrant connection to Transparent Proxy server detected");
	}
}
