package com.xk72.proxy.http;

import com.xk72.proxy.Fields;
import com.xk72.proxy.ProxyException;

/**
 * HTTP header fields with the request or status line that comes before them.
 */
public class HttpFields extends Fields {
	private String firstLine;

	public String getFirstLine() {
		return firstLine;
	}

	public void setFirstLine(String firstLine) {
		this.firstLine = firstLine;
	}

	/**
	 * Parses a status line of the form "HTTP/x.y NNN reason", the protocol name in any case.
	 */
	public ResponseLine parseResponseFirstLine() throws ProxyException {
		String line = firstLine != null ? firstLine : "";
		// Code is the text between the first and second space, or to the end when there is no
		// second space.
		int space = line.indexOf(' ');
		int space2 = space == -1 ? -1 : line.indexOf(' ', space + 1);
		String code = space == -1 ? "" : space2 == -1 ? line.substring(space + 1) : line.substring(space + 1, space2);
		// Needs exactly three digits, e.g. "HTTP/1.1 200 OK" gives HTTP/1.1, 200 and OK.
		if (!line.regionMatches(true, 0, "HTTP/", 0, 5) || !code.matches("\\d{3}")) {
			throw new ProxyException("Bad response line: " + line);
		}
		// Reason is empty when the line ends after the code.
		return new ResponseLine(line.substring(0, space), Integer.parseInt(code), space2 == -1 ? "" : line.substring(space2 + 1));
	}
}
