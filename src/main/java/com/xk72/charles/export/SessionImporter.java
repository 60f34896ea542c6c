/*
 * Declares the one read step every session importer provides, from a File into a Session.
 */
package com.xk72.charles.export;

import com.xk72.charles.model.Session;

import java.io.File;
import java.io.IOException;

public interface SessionImporter {
	public Session read(File file, Session session) throws IOException;
}
