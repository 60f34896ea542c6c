package com.xk72.charles.export;

import com.xk72.charles.model.Session;

import java.io.OutputStream;

/**
 * Provides the saz file extension and its description.
 */
public final class SazExporter extends TransactionExporter {
	public final void export(Session session, OutputStream outputStream) {
	}

	private static String extension = "saz";
	private static String description = "Fiddler session";
	
	public final String getExtension() {
		return extension;
	}

	public final String getDescription() {
		return description;
	}
}
