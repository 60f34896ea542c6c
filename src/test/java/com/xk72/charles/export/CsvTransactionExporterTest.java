/*
 * Tests CSV export of a session. It checks row order by start time, the header's column count,
 * quoting of text that holds commas and quotes, and the timing and size cells. It also checks the
 * time-stamped default file name.
 */
package com.xk72.charles.export;

import static org.junit.Assert.*;

import com.xk72.charles.model.*;
import java.io.*;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.zip.GZIPOutputStream;
import org.junit.Test;

public class CsvTransactionExporterTest {
	static Session session() throws Exception {
		Session s = new Session();
		// The later transaction is added first, so the rows must follow start order rather than
		// insertion order.
		Transaction late = new Transaction();
		late.setURL(new URL("http://127.0.0.1/b"));
		late.setException(new IOException("x,\"y"));
		late.setStartTime(5000);
		s.addTransaction(late);
		Transaction t = new Transaction();
		t.setURL(new URL("http://127.0.0.1/a"));
		t.setMethod("GET");
		t.setStatus(Transaction.STATUS_COMPLETE);
		t.setResponseHeader(HarRoundTripTest.h("HTTP/1.1 200 OK", "Content-Type", "text/html", "Content-Encoding", "gzip"));
		ByteArrayOutputStream gz = new ByteArrayOutputStream();
		OutputStream o = new GZIPOutputStream(gz);
		// The body is gzipped, so the response must be decoded through its Content-Encoding.
		o.write(new byte[2048]);
		o.close();
		t.setResponseBody(gz.toByteArray());
		t.setResponseHeaderSize(512);
		t.setResponseSize(512);
		t.setStartTime(1000);
		t.setRequestTime(1050);
		t.setResponseTime(1200);
		t.setEndTime(2000);
		s.addTransaction(t);
		return s;
	}

	@Test
	public void exportsRowsInStartOrder() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new CsvTransactionExporter().export(session(), out);
		String[] lines = out.toString().split("\n");
		assertEquals(3, lines.length);
		assertEquals(25, lines[0].split(",").length);
		assertTrue(lines[0].startsWith("URL,Status,Response Code,"));
		assertTrue(lines[1], lines[1].startsWith("http://127.0.0.1/a,COMPLETE,200,http,GET,text/html,,,,"));
		// The 50, 800 and 150 follow from the times set: 1050−1000, 2000−1200 and 1200−1050.
		assertTrue(lines[1], lines[1].endsWith(",1000,50,800,150,1.0,1.25,,,512,512,,75%"));
		// The exception text holds a comma and a quote, so the cell is wrapped in quotes and the
		// inner quote doubled.
		assertTrue(lines[2], lines[2].startsWith("http://127.0.0.1/b,UNKNOWN,0,http,,,,,\"java.io.IOException: x,\"\"y\","));
		// The failed row ends in a time of day followed by twelve empty cells.
		assertTrue(lines[2], lines[2].matches(".*:\\d\\d,{12}"));
	}

	@Test
	public void exportsToFileNamedByTime() throws Exception {
		TransactionExporter e = new CsvTransactionExporter();
		String name = e.getFileName();
		assertTrue(name, name.matches("charles\\d{12}\\.csv"));
		// The name is "charles" plus a yyyyMMddHHmm stamp in characters 7 to 19. The stamp must
		// lie within 120000 ms of now.
		long when = new SimpleDateFormat("yyyyMMddHHmm").parse(name.substring(7, 19)).getTime();
		assertTrue(Math.abs(System.currentTimeMillis() - when) < 120000);
		File f = File.createTempFile("csv", name);
		f.deleteOnExit();
		e.exportToFile(session(), f);
		assertEquals(3, new String(java.nio.file.Files.readAllBytes(f.toPath())).split("\n").length);
	}
}
