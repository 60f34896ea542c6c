/*
 * Exports two transactions to SAZ and reads the zip back. Each transaction must get a raw request
 * file and a raw response file holding headers, a blank line and the body.
 */
package com.xk72.charles.export;

import static org.junit.Assert.*;

import com.xk72.charles.model.*;
import java.io.*;
import java.net.URL;
import java.util.*;
import java.util.zip.*;
import org.junit.Test;

public class SazExporterTest {
	@Test
	public void writesRawRequestAndResponse() throws Exception {
		Session s = new Session();
		// Transactions are added in reverse with start times 2 then 1. File 1 must therefore hold
		// /1, which shows the numbering follows start order.
		for (int i = 2; i > 0; i--) {
			Transaction t = new Transaction();
			t.setURL(new URL("http://127.0.0.1/" + i));
			t.setStartTime(i);
			t.setRequestHeader(HarRoundTripTest.h("POST /" + i + " HTTP/1.1", "Host", "127.0.0.1"));
			t.setRequestBody(("x=" + i).getBytes());
			t.setResponseHeader(HarRoundTripTest.h("HTTP/1.1 204 No Content"));
			s.addTransaction(t);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new SazExporter().export(s, out);
		ZipInputStream z = new ZipInputStream(new ByteArrayInputStream(out.toByteArray()));
		Map<String, String> files = new TreeMap<String, String>();
		for (ZipEntry e; (e = z.getNextEntry()) != null;) {
			// The \A delimiter reads the whole zip entry as one string.
			files.put(e.getName(), new Scanner(z).useDelimiter("\\A").next());
		}
		assertEquals("[raw/1_c.txt, raw/1_s.txt, raw/2_c.txt, raw/2_s.txt]", files.keySet().toString());
		// Header lines end in CRLF, and a blank line separates them from the body.
		assertEquals("POST /1 HTTP/1.1\r\nHost: 127.0.0.1\r\n\r\nx=1", files.get("raw/1_c.txt"));
		assertEquals("HTTP/1.1 204 No Content\r\n\r\n", files.get("raw/2_s.txt"));
	}
}
