/*
 * Holds the protocol version, numeric status code and reason phrase of a parsed HTTP status line,
 * as built by HttpFields.parseResponseFirstLine.
 */
package com.xk72.proxy.http;

/**
 * The parts of an HTTP status line.
 */
public class ResponseLine {
	private String protocolVersion;
	private int statusCode;
	private String reasonPhrase;

	public ResponseLine(String protocolVersion, int statusCode, String reasonPhrase) {
		this.protocolVersion = protocolVersion;
		this.statusCode = statusCode;
		this.reasonPhrase = reasonPhrase;
	}

	public String getProtocolVersion() {
		return protocolVersion;
	}

	public int getStatusCode() {
		return statusCode;
	}

	/**
	 * The reason is empty, not null, when the parsed line had none.
	 */
	public String getReasonPhrase() {
		return reasonPhrase;
	}
}
