/*
 * Parses hexadecimal text to an int, so "ff" gives 255.
 */
package com.xk72.codec;

public final class HexParser {
	public static int parse(String hex) {
		return Integer.parseInt(hex, 16);
	}
}
