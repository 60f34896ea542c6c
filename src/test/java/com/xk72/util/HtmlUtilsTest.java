/*
 * Tests HtmlUtils entity escaping, null passthrough and tag stripping.
 */
package com.xk72.util;

import static org.junit.Assert.*;

import org.junit.Test;

public class HtmlUtilsTest {
	@Test
	public void escapesAndStrips() {
		assertEquals("&lt;a href=&quot;x&quot;&gt;Tom &amp; Jerry&#039;s&lt;/a&gt;", HtmlUtils.escapeHtml("<a href=\"x\">Tom & Jerry's</a>"));
		assertNull(HtmlUtils.escapeHtml(null));
		// A lone '>' survives, but the unclosed trailing '<i' is dropped.
		assertEquals("Tom > Jerry", HtmlUtils.stripTags("<b>Tom</b> > Jerry<i"));
	}
}
