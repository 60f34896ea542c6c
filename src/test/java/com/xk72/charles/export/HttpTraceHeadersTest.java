/*
 * Checks that timestamps are formatted with milliseconds and a colon in the zone offset, and parse
 * back to the same instant. The fixed +13:00 string must parse to that instant too.
 */
package com.xk72.charles.export;

import static org.junit.Assert.*;

import java.util.Date;
import org.junit.Test;

public class HttpTraceHeadersTest {
	@Test
	public void timestampRoundTripsWithColonOffset() throws Exception {
		Date d = new Date(1262307845678L);
		String s = HttpTraceHeaders.formatTimestamp(d);
		assertTrue(s, s.matches(".*\\.\\d{3}[+-]\\d\\d:\\d\\d"));
		assertEquals(d, HttpTraceHeaders.parseTimestamp(s));
		assertEquals(d, HttpTraceHeaders.parseTimestamp("2010-01-01T14:04:05.678+13:00"));
	}
}
