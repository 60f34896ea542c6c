/*
 * Static helpers that escape and unescape HTML special characters, turn line ends into br tags and
 * back, strip tags from markup, and convert colors to and from six-digit hex strings. Each method
 * works only on its argument and keeps no shared state.
 */
package com.xk72.util;

import com.xk72.codec.HexParser;
import java.awt.Color;

public final class HtmlUtils {

	public static String escapeHtml(String str) {
		if (str == null) {
			return null;
		}
		// "&" must be replaced first, or the "&" in entities added below would be escaped again,
		// e.g. "<" turning into "&amp;lt;".
		str = StringUtils.replace(str, "&", "&amp;");
		str = StringUtils.replace(str, "<", "&lt;");
		str = StringUtils.replace(str, ">", "&gt;");
		str = StringUtils.replace(str, "\"", "&quot;");
		str = StringUtils.replace(str, "'", "&#039;");
		return str;
	}

	/**
	 * Undoes escapeHtml, but decoding "&amp;" first means it is not an exact inverse: escaping
	 * "&lt;" gives "&amp;lt;", which this turns into "<" rather than back into "&lt;".
	 */
	private static String unescapeHtml(String str) {
		if (str == null) {
			return null;
		}
		str = StringUtils.replace(str, "&amp;", "&");
		str = StringUtils.replace(str, "&lt;", "<");
		str = StringUtils.replace(str, "&gt;", ">");
		str = StringUtils.replace(str, "&quot;", "\"");
		str = StringUtils.replace(str, "&#039;", "'");
		return str;
	}

	private static String newlinesToBr(String str) {
		// "\r\n" is replaced before the lone "\n" and "\r", so a Windows line end gives one "<br
		// />" instead of two.
		str = StringUtils.replace(str, "\r\n", "<br />");
		str = StringUtils.replace(str, "\n", "<br />");
		str = StringUtils.replace(str, "\r", "<br />");
		return str;
	}

	private static String brToNewlines(String str) {
		str = StringUtils.replaceIgnoreCase(str, "<br />", "\n");
		str = StringUtils.replaceIgnoreCase(str, "<br/>", "\n");
		str = StringUtils.replaceIgnoreCase(str, "<br>", "\n");
		return str;
	}

	/**
	 * A tag runs from '<' to the next '>', and j marks where the next run of kept text starts; for
	 * example "a<b>c</b>" gives "ac". html must not be null.
	 */
	public static String stripTags(String html) {
		StringBuffer buffer = new StringBuffer();
		int i = html.indexOf('<');
		int j = 0;
		while (i != -1) {
			int end = html.indexOf('>', i + 1);
			if (end == -1) {
				// unterminated tag: keep the text before it and drop the rest
				buffer.append(html.substring(j, i));
				j = html.length();
				break;
			} else {
				buffer.append(html.substring(j, i));
				j = end + 1;
				i = html.indexOf('<', j);
			}
		}
		buffer.append(html.substring(j));
		return buffer.toString();
	}

	/**
	 * Pads each channel to two hex digits with no leading '#', and alpha is dropped; for example
	 * red 10, green 255, blue 0 gives "a", "ff", "0", padded to "0aff00".
	 */
	private static String colorToHex(Color col) {
		String red = Integer.toHexString(col.getRed());
		String green = Integer.toHexString(col.getGreen());
		String blue = Integer.toHexString(col.getBlue());
		StringBuffer buffer = new StringBuffer(10);
		if (red.length() < 2) {
			buffer.append('0');
		}
		buffer.append(red);
		if (green.length() < 2) {
			buffer.append('0');
		}
		buffer.append(green);
		if (blue.length() < 2) {
			buffer.append('0');
		}
		buffer.append(blue);
		return buffer.toString();
	}

	/**
	 * The first six characters after an optional '#' are read as red, green and blue pairs; with
	 * fewer than six, substring throws.
	 */
	private static Color hexToColor(String hex) {
		if (hex.startsWith("#")) {
			hex = hex.substring(1);
		}
		return new Color(HexParser.parse(hex.substring(0, 2)), HexParser.parse(hex.substring(2, 4)), HexParser.parse(hex.substring(4, 6)));
	}
}
