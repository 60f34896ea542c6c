/*
 * Round-trips CSV text and cookie strings through FieldParser and CookieParser, checking cell
 * quoting, null results for empty input, and percent-decoding.
 */
package org.json;

import static org.junit.Assert.*;

import org.junit.Test;

public class CsvCookieTest {
	@Test
	public void csvToObjectsAndBack() throws Exception {
		// Line ends mix CRLF and LF, the first line supplies the keys, and 'bob' with an empty
		// cell still counts as a row.
		JSONArray rows = FieldParser.readTable("name,n\r\nbob,\n\"x, y\",2");
		assertEquals(2, rows.length());
		assertEquals("x, y", rows.optJSONObject(1).getString("name"));
		assertTrue(rows.similar(FieldParser.readTable(FieldParser.formatTable(rows))));
	}

	@Test
	public void quotesCellsByContent() throws Exception {
		JSONArray row = new JSONArray().put("x, y").put("say \"hi\", ok").put("q\"").put((Object) null).put(5);
		String line = FieldParser.formatRow(row);
		// A cell with a comma gets double quotes, or single quotes if it also holds a double
		// quote, and a null becomes an empty cell.
		assertEquals("\"x, y\",'say \"hi\", ok',q\",,5\n", line);
		assertEquals("[\"x, y\",\"say \\\"hi\\\", ok\",\"q\\\"\",\"\",\"5\"]", FieldParser.readRow(new JSONTokener(line)).toString());
	}

	@Test
	public void emptyInputsGiveNull() throws Exception {
		assertNull(FieldParser.readTable(""));
		// A header with no data rows also gives null.
		assertNull(FieldParser.readTable("a,b\n"));
		assertNull(FieldParser.formatTable(new JSONArray()));
		assertNull(FieldParser.formatRecords(new JSONArray(), new JSONArray().put(new JSONObject())));
	}

	@Test
	public void cookieListToObjectAndBack() throws Exception {
		JSONObject o = CookieParser.readCookies("a=1; b=x%20y");
		assertEquals("x y", o.getString("b"));
		o.put("n", JSONObject.NULL);
		// The key holding JSONObject.NULL is left out, and the space is encoded back as '+'.
		assertEquals("a=1;b=x+y", CookieParser.formatCookies(o));
	}
}
