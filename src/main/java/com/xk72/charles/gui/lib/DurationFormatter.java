package com.xk72.charles.gui.lib;

/**
 * Formats durations and compression ratios for display.
 */
public class DurationFormatter {
	/**
	 * Appends e.g. "250 ms", "1.50 s" or "2 m 5 s".
	 */
	public static void format(StringBuffer buf, long millis) {
		// Negative values also land here, e.g. "-5 ms".
		if (millis < 1000) {
			buf.append(millis).append(" ms");
		} else if (millis < 60000) {
			// Two decimals by truncation, not rounding: 1505 gives "1.50 s" and 1999 gives "1.99
			// s".
			buf.append(millis / 1000).append('.').append(millis % 1000 / 100).append(millis % 100 / 10).append(" s");
		} else {
			// Whole minutes and the remaining seconds: 125000 gives "2 m 5 s".
			buf.append(millis / 60000).append(" m ").append(millis / 1000 % 60).append(" s");
		}
	}

	/**
	 * The share of the decoded size saved by the encoding, e.g. "75%"; "-" when nothing was decoded.
	 */
	public String formatCompression(long encoded, long decoded) {
		if (decoded == 0) {
			return "-";
		}
		// Encoded 250 and decoded 1000 give "75%". An encoded size larger than the decoded size
		// gives a negative percentage.
		return Math.round((decoded - encoded) * 100.0 / decoded) + "%";
	}
}
