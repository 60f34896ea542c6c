package com.xk72.lang;

/**
 * A checked exception with an optional cause.
 */
public class NestableException extends Exception {
	/**
	 * cause may be null; getCause then returns null.
	 */
	public NestableException(String message, Throwable cause) {
		super(message, cause);
	}

	public NestableException(String message) {
		super(message);
	}

	public NestableException(Throwable cause) {
		super(cause);
	}
}
