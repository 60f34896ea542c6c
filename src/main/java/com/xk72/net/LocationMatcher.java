/*
 * Decides whether a location matches any pattern in a list. Every part a pattern sets must match:
 * protocol ignoring case, port exactly, and host and path as case-insensitive globs. The globs are
 * turned into regular expressions.
 */
package com.xk72.net;

import java.util.List;
import java.util.regex.Pattern;

public final class LocationMatcher {

	/**
	 * True when some pattern has all its set parts matching the location; host and path are
	 * case-insensitive globs.
	 */
	public static boolean matches(Location location, List patterns) {
		for (int i = 0; i < patterns.size(); i++) {
			Location p = (Location) patterns.get(i);
			if ((p.getProtocol() == null || p.getProtocol().equalsIgnoreCase(location.getProtocol()))
					&& (p.getHost() == null || glob(p.getHost(), location.getHost()))
					&& (p.getPort() == -1 || p.getPort() == location.getPort())
					&& (p.getPath() == null || glob(p.getPath(), location.getPath()))) {
				return true;
			}
		}
		return false;
	}

	private static boolean glob(String pattern, String text) {
		// A pattern that sets a host or path never matches a location lacking that part.
		if (text == null) {
			return false;
		}
		StringBuffer regex = new StringBuffer();
		for (int i = 0; i < pattern.length(); i++) {
			char c = pattern.charAt(i);
			if (c == '*') {
				regex.append(".*");
			} else if (c == '?') {
				regex.append('.');
			} else {
				// Quoting every other character keeps dots and other regex symbols literal. For
				// example, "*.test" becomes ".*", then a quoted ".", then the quoted letters of
				// "test".
				regex.append(Pattern.quote(String.valueOf(c)));
			}
		}
		return Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE).matcher(text).matches();
	}
}
