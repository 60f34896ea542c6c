/*
 * Holds header-name strings for a trace format and converts timestamps to and from text with
 * millisecond precision and a zone offset written with a colon. formatTimestamp and parseTimestamp
 * are inverse steps around one shared SimpleDateFormat.
 */
package com.xk72.charles.export;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class HttpTraceHeaders {
	private static String generator = "Generator";
	private static String version = "1.0";
	private static String httpTraceVersion = "HTTP-Trace-Version";
	private static String responseBody = "Response-Body";
	private static String requestBody = "Request-Body";
	private static String responseHeader = "Response-Header";
	private static String requestHeader = "Request-Header";
	private static String responseBodyDecoded = "Response-Body-Decoded";
	private static String requestBodyDecoded = "Request-Body-Decoded";
	private static String exception = "Exception";
	private static String responseBodySize = "Response-Body-Size";
	private static String requestBodySize = "Request-Body-Size";
	private static String responseHeaderSize = "Response-Header-Size";
	private static String requestHeaderSize = "Request-Header-Size";
	private static String endTime = "End-Time";
	private static String requestTime = "Request-Time";
	private static String responseTime = "Response-Time";
	private static String startTime = "Start-Time";
	private static String clientAddress = "Client-Address";
	private static String remoteAddress = "Remote-Address";
	private static String file = "File";
	private static String port = "Port";
	private static String host = "Host";
	private static String protocol = "Protocol";
	private static String protocolVersion = "Protocol-Version";
	private static String method = "Method";	

	/**
	 * Millisecond pattern whose Z writes the offset as a sign and four digits; with no zone set,
	 * it uses the JVM default time zone.
	 */
	private static DateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");

	// Inserts a colon into the zone offset, e.g. +1300 becomes +13:00
	public static String formatTimestamp(Date date) {
		String timestamp = timestampFormat.format(date);
		// Z ends the pattern, so the last two characters are always the offset minutes.
		return timestamp.substring(0, timestamp.length() - 2) + ':' + timestamp.substring(timestamp.length() - 2);
	}

	public static Date parseTimestamp(String timestamp) throws ParseException {
		// Undoes formatTimestamp by dropping the third character from the end, the colon in
		// +13:00, so the input must end in that form; a string shorter than three characters
		// throws StringIndexOutOfBoundsException.
		timestamp = timestamp.substring(0, timestamp.length() - 3) + timestamp.substring(timestamp.length() - 2);
		return timestampFormat.parse(timestamp);
	}
}
