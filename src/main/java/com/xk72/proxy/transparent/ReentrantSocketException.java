/*
 * Checked exception with a fixed message that reports a reentrant connection to the transparent
 * proxy server.
 */
package com.xk72.proxy.transparent;

class ReentrantSocketException extends Exception {
	public ReentrantSocketException() {
		super("Reentrant connection to Transparent Proxy server detected");
	}
}
