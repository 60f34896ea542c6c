package org.json;

import static org.junit.Assert.*;

import org.junit.Test;

public class CsvCookieTest {
	@Test
	public void csvToObjectsAndBack() throws Exception {
		f rows = a.a("name,n\r\nbob,\n\"x, y\",2");
		assertEquals(2, rows.a());
		assertEquals("x, y", rows.e(1).g("name"));
		assertTrue(rows.similar(a.a(a.b(rows))));
	}

	@Test
	public void quotesCellsByContent() throws Exception {
		f row = new f().a("x, y").a("say \"hi\", ok").a("q\"").a(null).a(5);
		String line = a.a(row);
		assertEquals("\"x, y\",'say \"hi\", ok',q\",,5\n", line);
		assertEquals("[\"x, y\",\"say \\\"hi\\\", ok\",\"q\\\"\",\"\",\"5\"]", a.a(new m(line)).toString());
	}

	@Test
	public void emptyInputsGiveNull() throws Exception {
		assertNull(a.a(""));
		assertNull(a.a("a,b\n"));
		assertNull(a.b(new f()));
		assertNull(a.a(new f(), new f().a(new g())));
	}

	@Test
	public void cookieListToObjectAndBack() throws Exception {
		g o = c.a("a=1; b=x%20y");
		assertEquals("x y", o.g("b"));
		o.put("n", JSONObject.NULL);
		assertEquals("a=1;b=x+y", c.a(o));
	}
}
