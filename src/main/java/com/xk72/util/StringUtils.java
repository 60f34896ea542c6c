/*
 * Replaces text in strings, either literally or ignoring case.
 */
package com.xk72.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StringUtils {
	public static String replace(String str, String find, String replacement) {
		return str.replace(find, replacement);
	}

	public static String replaceIgnoreCase(String str, String find, String replacement) {
		// Quoting both sides keeps find and replacement literal, so "$" or "\" in the replacement
		// are not read as group references.
		return Pattern.compile(Pattern.quote(find), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE).matcher(str).replaceAll(Matcher.quoteReplacement(replacement));
	}
}
