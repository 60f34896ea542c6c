/*
 * Exception type for conversion failures; its three constructors pass a message, a cause, or both
 * on to NestableException.
 */
package com.xk72.util;

import com.xk72.lang.NestableException;

public class ConversionException extends NestableException {

	public ConversionException(String message, Throwable cause) {
		super(message, cause);
	}

	public ConversionException(String message) {
		super(message);
	}

	public ConversionException(Throwable rootCause) {
		super(rootCause);
	}
}
