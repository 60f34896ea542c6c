/*
 * Exports a small session to HAR and checks the JSON fields with pointer queries. It then reads
 * the file back and compares the rebuilt transactions. It also checks that the importer skips
 * unknown nested fields and rejects an entries value that is not an array.
 */
package com.xk72.charles.export;

import static org.junit.Assert.*;

import com.xk72.charles.model.*;
import com.xk72.proxy.http.HttpFields;
import java.io.*;
import java.net.*;
import java.util.*;
import org.codehaus.jackson.JsonParseException;
import org.json.*;
import org.junit.Test;

public class HarRoundTripTest {
	/**
	 * A multipart body with one plain field and one file part, separated by the XyZ boundary that
	 * the request's Content-Type declares.
	 */
	static final String MP = "--XyZ\r\nContent-Disposition: form-data; name=\"f\"\r\n\r\nv\r\n--XyZ\r\nContent-Disposition: form-data; name=\"u\"; filename=\"a.txt\"\r\nContent-Type: text/plain\r\n\r\nhi\r\n--XyZ--\r\n";
	/**
	 * The URL has a port and a query whose '+' stands for a space, so the exported query value is
	 * "a b".
	 */
	static final String URL1 = "http://127.0.0.1:8080/api/items?q=a+b&n=1";

	/**
	 * Arguments alternate name and value, so h("HTTP/1.1 200 OK", "A", "1") gives that first line
	 * and one field.
	 */
	static HttpFields h(String first, String... nv) {
		HttpFields f = new HttpFields();
		f.setFirstLine(first);
		for (int i = 0; i < nv.length; i += 2) {
			f.addField(nv[i], nv[i + 1]);
		}
		return f;
	}

	/**
	 * Each transaction ends 100 ms after it starts and sends the same two cookies, s=1 and u=bob.
	 */
	static Transaction t(Session s, String method, String url, long start, String type, String body) throws Exception {
		Transaction t = new Transaction();
		t.setMethod(method);
		t.setURL(new URL(url));
		t.setProtocolVersion("HTTP/1.1");
		t.setStartTime(start);
		t.setEndTime(start + 100);
		t.setRequestHeader(h(null, "Content-Type", type, "Cookie", "s=1; u=bob"));
		t.setRequestBody(body.getBytes("UTF-8"));
		s.addTransaction(t);
		return t;
	}

	/**
	 * Five transactions go in, but exportsHar expects four entries. Entry 3 is the URL-less one,
	 * so the transaction that starts at 0 is the one left out.
	 */
	static File sample() throws Exception {
		Session s = new Session();
		Transaction a = t(s, "GET", URL1, 1000, "text/plain", "");
		// The Set-Cookie attributes feed the exported cookie's path, secure and _maxAge checks.
		a.setResponseHeader(h("HTTP/1.1 200 OK", "Content-Type", "text/plain; charset=UTF-8", "Set-Cookie", "id=9; Path=/; Secure; Max-Age=60"));
		// Non-ASCII text checks that the body is decoded with the charset from Content-Type.
		a.setResponseBody("h\u00e9llo".getBytes("UTF-8"));
		a.setRequestTime(1040);
		a.setResponseTime(1060);
		a.setRemoteAddress(InetAddress.getByName("127.0.0.1"));
		a.appendNotes("note");
		Transaction b = t(s, "POST", "http://127.0.0.1:8080/form", 2000, "application/x-www-form-urlencoded", "a=1&b=x+y");
		// The lower-case protocol name exercises the case-insensitive parsing of the status line.
		b.setResponseHeader(h("http/2.0 500 Oops", "Content-Type", "image/png"));
		// Binary image bytes are expected in the export as Base 64 text with encoding base64.
		b.setResponseBody(new byte[] {0, -1, 1});
		b.setException(new IOException("boom"));
		b.setStatus(Transaction.STATUS_FAILED);
		t(s, "POST", "http://127.0.0.1:8080/up", 3000, "multipart/form-data; boundary=XyZ", MP);
		// Start time 0: this transaction is expected to be missing from the exported entries.
		t(s, "GET", "http://127.0.0.1:8080/x", 0, "text/plain", "");
		// This one has no URL, method or request headers. Its entry is expected to keep a null url
		// and content text, while its status still comes from the response header.
		Transaction d = new Transaction();
		d.setStartTime(4000);
		d.setEndTime(4100);
		d.setResponseHeader(h("HTTP/1.1 200 OK", "Content-Type", "image/png", "Content-Encoding", "gzip"));
		d.setResponseBody(new byte[] {1});
		s.addTransaction(d);
		File f = File.createTempFile("har", ".har");
		f.deleteOnExit();
		new HarExporter().exportToFile(s, f);
		return f;
	}

	/**
	 * Joins the values at /log/entries/<at><key> for each key with spaces, so a missing value
	 * shows as "null".
	 */
	static String cells(JSONObject o, String at, String... keys) {
		String s = "";
		for (String k : keys) {
			s += " " + o.query("/log/entries/" + at + k);
		}
		return s.trim();
	}

	@Test
	public void exportsHar() throws Exception {
		JSONObject o = new JSONObject(new String(java.nio.file.Files.readAllBytes(sample().toPath()), "UTF-8"));
		assertEquals(4, ((JSONArray) o.query("/log/entries")).length());
		assertEquals("null null 200", cells(o, "3/", "request/url", "response/content/text", "response/status"));
		// The query value "a+b" is expected decoded as "a b", and the second cookie as u=bob.
		assertEquals(URL1 + " a b u bob", cells(o, "0/request/", "url", "queryString/0/value", "cookies/1/name", "cookies/1/value"));
		// The cookie attributes come out as path "/", secure true and _maxAge 60.
		assertEquals("id 9 / true 60", cells(o, "0/response/cookies/0/", "name", "value", "path", "secure", "_maxAge"));
		// The timings follow from the times set: send 1040−1000=40, wait 1060−1040=20, receive
		// 1100−1060=40, and total 1100−1000=100.
		assertEquals("100 40 20 40 h\u00e9llo", cells(o, "0/", "time", "timings/send", "timings/wait", "timings/receive", "response/content/text"));
		// The failed POST has no request or response times, so each timing is -1. Form param b
		// decodes x+y to "x y".
		assertEquals("-1 -1 -1 x y AP8B base64", cells(o, "1/", "timings/send", "timings/wait", "timings/receive", "request/postData/params/1/value", "response/content/text", "response/content/encoding"));
		// The file part's name, fileName and content type come from its part headers. Its value is
		// expected as Base 64 text.
		assertEquals("u a.txt text/plain aGk=", cells(o, "2/request/postData/params/1/", "name", "fileName", "contentType", "value"));
	}

	@Test
	public void importsExportedHar() throws Exception {
		Session s = new HarSessionImporter().read(sample(), null);
		ModelNodeCollector c = new ModelNodeCollector();
		c.collect(s);
		List<Transaction> ts = c.getTransactions();
		// Sorting by start time puts the four imported transactions in build order: a, b, the
		// multipart POST, then the URL-less one.
		Collections.sort(ts, new TransactionComparator());
		assertEquals(4, ts.size());
		Transaction a = ts.get(0), b = ts.get(1);
		// The request first line is expected rebuilt from method, path with query and protocol
		// version.
		assertEquals("GET " + URL1 + " GET /api/items?q=a+b&n=1 HTTP/1.1 s=1; u=bob HTTP/1.1 200 OK", a.getMethod() + " " + a + " " + ((HttpFields) a.getRequestHeader()).getFirstLine() + " " + a.getRequestHeader().get("Cookie") + " " + ((HttpFields) a.getResponseHeader()).getFirstLine());
		// Start and end come back as 1000 and 1100, the notes survive, and the remote address
		// prints as /127.0.0.1.
		assertEquals("h\u00e9llo 1000 1100 note /127.0.0.1", a.getDecodedResponseBodyAsString() + " " + a.getStartTime() + " " + a.getEndTime() + " " + a.getNotes() + " " + a.getRemoteAddress());
		ModelNode p = a.getParent();
		// The imported transaction sits under a path node, a directory node and a host node, and
		// the host node hangs off the session itself.
		assertEquals("items api http://127.0.0.1:8080", p + " " + p.getParent() + " " + p.getParent().getParent());
		assertSame(s, p.getParent().getParent().getParent());
		// The exception message is expected back as the notes, and the header's 500 as the
		// response status.
		assertEquals("a=1&b=x+y boom 500 90", b.getDecodedRequestBodyAsString() + " " + b.getNotes() + " " + b.getResponseStatus() + " " + b.getStatus());
		assertArrayEquals(new byte[] {0, -1, 1}, b.getDecodedResponseBody());
		// The multipart body must come back byte for byte.
		assertEquals(MP, ts.get(2).getDecodedRequestBodyAsString());
	}

	@Test
	public void skipsNestedUnknownFields() throws Exception {
		File f = File.createTempFile("nest", ".har");
		f.deleteOnExit();
		// Unknown keys at top level and inside log hold objects and nested arrays, and must be
		// skipped. The one entry is then found three levels under the session.
		java.nio.file.Files.write(f.toPath(), "{\"_a\":{\"b\":{}},\"log\":{\"u\":[[],[]],\"entries\":[{\"request\":{\"url\":\"http://h/p\"}}]}}".getBytes());
		assertEquals("http://h/p", new HarSessionImporter().read(f, null).getChildren().get(0).getChildren().get(0).getChildren().get(0).toString());
	}

	/**
	 * An object where entries must be an array is expected to make the Jackson parser throw
	 * JsonParseException.
	 */
	@Test(expected = JsonParseException.class)
	public void entriesNotArrayFail() throws Exception {
		File f = File.createTempFile("bad", ".har");
		f.deleteOnExit();
		java.nio.file.Files.write(f.toPath(), "{\"log\":{\"entries\":{}}}".getBytes());
		new HarSessionImporter().read(f, null);
	}
}
