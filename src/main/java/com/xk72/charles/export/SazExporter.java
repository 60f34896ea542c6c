/*
 * Writes every transaction in the session into a zip archive, two entries per transaction: the
 * request and the response, each as raw HTTP text. Transactions are gathered by ModelNodeCollector
 * and sorted by TransactionComparator, so entry numbers follow that order, starting at 1.
 */
package com.xk72.charles.export;

import com.xk72.charles.model.ModelNodeCollector;
import com.xk72.charles.model.Session;
import com.xk72.charles.model.Transaction;
import com.xk72.charles.model.TransactionComparator;
import com.xk72.proxy.Fields;
import com.xk72.proxy.http.HttpFields;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class SazExporter extends TransactionExporter {
	public final void export(Session session, OutputStream outputStream) throws IOException {
		ModelNodeCollector collector = new ModelNodeCollector();
		collector.collect(session);
		List<Transaction> transactions = collector.getTransactions();
		Collections.sort(transactions, new TransactionComparator());
		ZipOutputStream zip = new ZipOutputStream(outputStream);
		for (int i = 0; i < transactions.size(); i++) {
			Transaction t = transactions.get(i);
			// raw/N_c.txt holds the request, raw/N_s.txt the response: first line, fields, blank line, body
			for (int j = 0; j < 2; j++) {
				Fields fields = j == 0 ? t.getRequestHeader() : t.getResponseHeader();
				byte[] body = j == 0 ? t.getRequestBody() : t.getResponseBody();
				StringBuffer head = new StringBuffer();
				// The first line is written only when the header is an HttpFields carrying one.
				if (fields instanceof HttpFields && ((HttpFields) fields).getFirstLine() != null) {
					head.append(((HttpFields) fields).getFirstLine()).append("\r\n");
				}
				// With null fields the head is just the blank line.
				for (int k = 0; fields != null && k < fields.getFieldCount(); k++) {
					head.append(fields.getFieldName(k)).append(": ").append(fields.getFieldValue(k)).append("\r\n");
				}
				head.append("\r\n");
				zip.putNextEntry(new ZipEntry("raw/" + (i + 1) + (j == 0 ? "_c.txt" : "_s.txt")));
				// Header text is encoded as UTF-8; the body is written as the stored bytes with no
				// conversion.
				zip.write(head.toString().getBytes("UTF-8"));
				if (body != null) {
					zip.write(body);
				}
				zip.closeEntry();
			}
		}
		// Closing the ZipOutputStream writes the archive directory and also closes the caller's
		// outputStream.
		zip.close();
	}

	/**
	 * File extension and description returned by the two getters.
	 */
	private static String extension = "saz";
	private static String description = "Fiddler session";
	
	public final String getExtension() {
		return extension;
	}

	public final String getDescription() {
		return description;
	}
}
