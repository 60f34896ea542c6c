package org.json;

import static org.junit.Assert.*;

import org.junit.Test;

public class CsvCookieTest {
	@Test
	public void csvToObjectsAndBack() throws Exception {
		JSONArray rows = a.a("name,n\r\nbob,\n\"x, y\",2");
		assertEquals(2, rows.length());
		assertEquals("x, y", rows.optJSONObject(1).getString("name"));
		assertTrue(rows.similar(a.a(a.b(rows))));
	}

	@Test
	public void quotesCellsByContent() throws Exception {
		JSONArray row = new JSONArray().put("x, y").put("say \"hi\", ok").put("q\"").put((Object) null).put(5);
		String line = a.a(row);
		assertEquals("\"x, y\",'say \"hi\", ok',q\",,5\n", line);
		assertEquals("[\"x, y\",\"say \\\"hi\\\", ok\",\"q\\\"\",\"\",\"5\"]", a.a(new JSONTokener(line)).toString());
	}

	@Test
	public void emptyInputsGiveNull() throws Exception {
		assertNull(a.a(""));
		assertNull(a.a("a,b\n"));
		assertNull(a.b(new JSONArray()));
		assertNull(a.a(new JSONArray(), new JSONArray().put(new JSONObject())));
	}

	@Test
	public void cookieListToObjectAndBack() throws Exception {
		JSONObject o = c.a("a=1; b=x%20y");
		assertEquals("x y", o.getString("b"));
		o.put("n", JSONObject.NULL);
		assertEquals("a=1;b=x+y", c.a(o));
	}
}
