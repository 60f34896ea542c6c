/*
 * Checked exception for proxy failures, built from a message only.
 */
package com.xk72.proxy;

import com.xk72.lang.NestableException;

public class ProxyException extends NestableException {

	public ProxyException(String message) {
		super(message);
	}
}
