/*
 * Turns a throwable into one line of text. An unknown host gets a prefix; anything else uses its
 * message, or its class's simple name when there is no message.
 */
package com.xk72.charles.gui;

import java.net.UnknownHostException;

/**
 * Readable descriptions of exceptions.
 */
public final class ErrorMessages {
	public static String describe(Throwable t) {
		if (t instanceof UnknownHostException) {
			return "Unknown host: " + t.getMessage();
		}
		return t.getMessage() != null ? t.getMessage() : t.getClass().getSimpleName();
	}
}
