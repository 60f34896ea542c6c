/*
 * Holds a captured HTTP request and its response: URL parts, headers, raw bodies, sizes, timings,
 * addresses, an error and notes. Bodies are stored as received. The decoded getters undo gzip or
 * deflate according to Content-Encoding unless a body is marked decoded, and the text getters
 * apply the Content-Type charset. Sizes not set explicitly are computed from the headers and
 * bodies.
 */
package com.xk72.charles.model;

import com.xk72.charles.lib.HttpUtils;
import com.xk72.net.Location;
import com.xk72.proxy.Fields;
import com.xk72.proxy.ProxyException;
import com.xk72.proxy.http.HttpFields;
import com.xk72.proxy.http.ResponseLine;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

/**
 * One HTTP request and its response.
 */
public class Transaction extends ModelNode {
	/**
	 * Only these four values have names; getStatusName maps any other value to UNKNOWN.
	 */
	public static final int STATUS_UNKNOWN = 0;
	public static final int STATUS_SENDING = 20;
	public static final int STATUS_COMPLETE = 80;
	public static final int STATUS_FAILED = 90;

	/**
	 * The two arrays are parallel, so index i of one names index i of the other, and they must
	 * keep the same length and order.
	 */
	private static final int[] STATUSES = { STATUS_UNKNOWN, STATUS_SENDING, STATUS_COMPLETE, STATUS_FAILED };
	private static final String[] STATUS_NAMES = { "UNKNOWN", "SENDING", "COMPLETE", "FAILED" };

	private int status;
	private String method;
	private String protocol;
	private String host;
	/**
	 * -1 means the protocol's default port, as setURL stores it.
	 */
	private int port = -1;
	private String path;
	private String query;
	private String protocolVersion;
	private Fields requestHeader;
	private Fields responseHeader;
	private byte[] requestBody;
	private byte[] responseBody;
	private boolean requestBodyDecoded;
	private boolean responseBodyDecoded;
	/**
	 * -1 means unset, so the size getters compute a value instead.
	 */
	private int requestHeaderSize = -1;
	private int requestSize = -1;
	private int responseHeaderSize = -1;
	private int responseSize = -1;
	private long startTime;
	private long requestTime;
	private long responseTime;
	private long endTime;
	private InetAddress clientAddress;
	private InetAddress remoteAddress;
	private Throwable exception;
	private String notes;

	public static String getStatusName(int status) {
		for (int i = 0; i < STATUSES.length; i++) {
			if (STATUSES[i] == status) {
				return STATUS_NAMES[i];
			}
		}
		return STATUS_NAMES[0];
	}

	public static int parseStatus(String name) {
		for (int i = 0; i < STATUS_NAMES.length; i++) {
			if (STATUS_NAMES[i].equals(name)) {
				return STATUSES[i];
			}
		}
		// Unknown or null names give STATUS_UNKNOWN, and matching is case-sensitive.
		return STATUS_UNKNOWN;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public String getProtocol() {
		return protocol;
	}

	public String getHost() {
		return host;
	}

	/**
	 * The port, or -1 for the protocol's default.
	 */
	public int getPort() {
		return port;
	}

	public String getPath() {
		return path;
	}

	public String getQuery() {
		return query;
	}

	public void setQuery(String query) {
		this.query = query;
	}

	/**
	 * The path and, when there is one, "?" and the query.
	 */
	public String getFile() {
		// For example, path /a and query x=1 give /a?x=1, while a null query leaves just /a.
		return query != null ? path + '?' + query : path;
	}

	public void setURL(URL url) {
		protocol = url.getProtocol();
		host = url.getHost();
		// Both an omitted port (-1) and an explicit default port, such as 80 for http, are stored
		// as -1, so toString leaves the port out.
		port = url.getPort() == url.getDefaultPort() ? -1 : url.getPort();
		path = url.getPath().length() > 0 ? url.getPath() : "/";
		query = url.getQuery();
	}

	public URL toURL() throws MalformedURLException {
		// Rebuilds the URL from toString, so a protocol that URL does not know throws
		// MalformedURLException.
		return new URL(toString());
	}

	public Location toLocation() {
		return new Location(protocol, host, port, path);
	}

	public String toString() {
		return protocol + "://" + host + (port != -1 ? ":" + port : "") + getFile();
	}

	public String getProtocolVersion() {
		return protocolVersion;
	}

	public void setProtocolVersion(String protocolVersion) {
		this.protocolVersion = protocolVersion;
	}

	public Fields getRequestHeader() {
		return requestHeader;
	}

	public void setRequestHeader(Fields requestHeader) {
		this.requestHeader = requestHeader;
	}

	public Fields getResponseHeader() {
		return responseHeader;
	}

	public void setResponseHeader(Fields responseHeader) {
		this.responseHeader = responseHeader;
	}

	private ResponseLine getResponseLine() {
		// Only HttpFields that have a first line can give a status line, and a line that fails to
		// parse is treated as absent.
		if (responseHeader instanceof HttpFields && ((HttpFields) responseHeader).getFirstLine() != null) {
			try {
				return ((HttpFields) responseHeader).parseResponseFirstLine();
			} catch (ProxyException e) {
				return null;
			}
		}
		return null;
	}

	/**
	 * The status code of the response first line, or 0 without one.
	 */
	public int getResponseStatus() {
		ResponseLine line = getResponseLine();
		return line != null ? line.getStatusCode() : 0;
	}

	public String getResponseProtocolVersion() {
		ResponseLine line = getResponseLine();
		return line != null ? line.getProtocolVersion() : null;
	}

	public byte[] getRequestBody() {
		return requestBody;
	}

	public void setRequestBody(byte[] requestBody) {
		this.requestBody = requestBody;
	}

	public byte[] getResponseBody() {
		return responseBody;
	}

	public void setResponseBody(byte[] responseBody) {
		this.responseBody = responseBody;
	}

	public void setRequestBodyDecoded(boolean decoded) {
		requestBodyDecoded = decoded;
	}

	public void setResponseBodyDecoded(boolean decoded) {
		responseBodyDecoded = decoded;
	}

	public boolean hasRequestBody() {
		// An empty array counts as no body.
		return requestBody != null && requestBody.length > 0;
	}

	public boolean hasResponseBody() {
		return responseBody != null && responseBody.length > 0;
	}

	public String getRequestContentEncoding() {
		// Null when there is no request header or no Content-Encoding field.
		return requestHeader != null ? requestHeader.get("Content-Encoding") : null;
	}

	public String getResponseContentEncoding() {
		return responseHeader != null ? responseHeader.get("Content-Encoding") : null;
	}

	/**
	 * A body marked decoded is returned as it is; otherwise it is decoded by its Content-Encoding.
	 */
	private static byte[] decode(byte[] body, boolean decoded, String encoding) throws IOException {
		// The body comes back unchanged when it is null, marked decoded or has no
		// Content-Encoding, and encoding names match case-insensitively.
		if (body == null || decoded || encoding == null) {
			return body;
		}
		InputStream in;
		if (encoding.equalsIgnoreCase("gzip")) {
			in = new GZIPInputStream(new ByteArrayInputStream(body));
		} else if (encoding.equalsIgnoreCase("deflate")) {
			in = new InflaterInputStream(new ByteArrayInputStream(body));
		} else {
			// Encodings other than gzip and deflate are returned undecoded instead of failing.
			return body;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		// A corrupt gzip or deflate body throws IOException to the caller, either here or when the
		// stream is created.
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	private static String toText(byte[] body, Fields header) {
		// The charset comes from the Content-Type, and UTF-8 is used when there is no header or no
		// charset.
		String charset = header != null ? HttpUtils.getCharset(header) : null;
		try {
			return new String(body, charset != null ? charset : "UTF-8");
		} catch (IOException e) {
			// An unsupported charset name throws UnsupportedEncodingException, which is an
			// IOException, so the platform default charset is used instead.
			return new String(body);
		}
	}

	public byte[] getDecodedRequestBody() throws IOException {
		return decode(requestBody, requestBodyDecoded, getRequestContentEncoding());
	}

	public InputStream getDecodedRequestBodyStream() throws IOException {
		byte[] body = getDecodedRequestBody();
		// A null body gives an empty stream, so callers need no null check.
		return new ByteArrayInputStream(body != null ? body : new byte[0]);
	}

	/**
	 * The decoded body as text in its Content-Type charset, else UTF-8; null without a body or
	 * when it cannot be decoded.
	 */
	public String getDecodedRequestBodyAsString() {
		try {
			byte[] body = getDecodedRequestBody();
			return body != null ? toText(body, requestHeader) : null;
		} catch (IOException e) {
			return null;
		}
	}

	public byte[] getDecodedResponseBody() throws IOException {
		return decode(responseBody, responseBodyDecoded, getResponseContentEncoding());
	}

	public String getDecodedResponseBodyAsString() {
		try {
			byte[] body = getDecodedResponseBody();
			return body != null ? toText(body, responseHeader) : null;
		} catch (IOException e) {
			return null;
		}
	}

	private static int headerSize(Fields header) {
		if (header == null) {
			return 0;
		}
		// Starts with 2 for the blank line that ends the header; each field counts its name, 2 for
		// the colon and space, its value and a 2-character CRLF, so Host: a adds 4+2+1+2 = 9.
		int size = 2;
		// The first line is counted with its CRLF only for HttpFields that have one.
		if (header instanceof HttpFields && ((HttpFields) header).getFirstLine() != null) {
			size += ((HttpFields) header).getFirstLine().length() + 2;
		}
		for (int i = 0; i < header.getFieldCount(); i++) {
			size += header.getFieldName(i).length() + 2 + String.valueOf(header.getFieldValue(i)).length() + 2;
		}
		return size;
	}

	public int getRequestHeaderSize() {
		// A negative stored size means unset, so the size is estimated from the header; setting -1
		// returns to that estimate.
		return requestHeaderSize >= 0 ? requestHeaderSize : headerSize(requestHeader);
	}

	public void setRequestHeaderSize(int size) {
		requestHeaderSize = size;
	}

	public int getResponseHeaderSize() {
		return responseHeaderSize >= 0 ? responseHeaderSize : headerSize(responseHeader);
	}

	public void setResponseHeaderSize(int size) {
		responseHeaderSize = size;
	}

	/**
	 * The body size as transferred.
	 */
	public int getRequestSize() {
		// Without a set size, the stored body length is used, which is the raw, still-encoded
		// length, and no body counts as 0.
		return requestSize >= 0 ? requestSize : requestBody != null ? requestBody.length : 0;
	}

	public void setRequestSize(int size) {
		requestSize = size;
	}

	public int getResponseSize() {
		return responseSize >= 0 ? responseSize : responseBody != null ? responseBody.length : 0;
	}

	public void setResponseSize(int size) {
		responseSize = size;
	}

	public int getTotalRequestSize() {
		return getRequestHeaderSize() + getRequestSize();
	}

	public int getTotalResponseSize() {
		return getResponseHeaderSize() + getResponseSize();
	}

	/**
	 * The length after Content-Encoding is undone; if decoding fails, the transferred size is
	 * returned instead.
	 */
	public int getDecodedRequestSize() {
		try {
			byte[] body = getDecodedRequestBody();
			return body != null ? body.length : 0;
		} catch (IOException e) {
			return getRequestSize();
		}
	}

	public int getDecodedResponseSize() {
		try {
			byte[] body = getDecodedResponseBody();
			return body != null ? body.length : 0;
		} catch (IOException e) {
			return getResponseSize();
		}
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getRequestTime() {
		return requestTime;
	}

	public void setRequestTime(long requestTime) {
		this.requestTime = requestTime;
	}

	public long getResponseTime() {
		return responseTime;
	}

	public void setResponseTime(long responseTime) {
		this.responseTime = responseTime;
	}

	/**
	 * TimelineInfo reads an end time of 0 as not yet finished.
	 */
	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public InetAddress getClientAddress() {
		return clientAddress;
	}

	public void setClientAddress(InetAddress clientAddress) {
		this.clientAddress = clientAddress;
	}

	public InetAddress getRemoteAddress() {
		return remoteAddress;
	}

	public void setRemoteAddress(InetAddress remoteAddress) {
		this.remoteAddress = remoteAddress;
	}

	public Throwable getException() {
		return exception;
	}

	public void setException(Throwable exception) {
		this.exception = exception;
	}

	public String getNotes() {
		return notes;
	}

	public void appendNotes(String text) {
		// Each text goes on its own line after the earlier notes, and the first call adds no
		// leading newline; for example, a then b gives a, a newline, then b.
		notes = notes != null ? notes + '\n' + text : text;
	}
}
