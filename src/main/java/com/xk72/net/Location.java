package com.xk72.net;

/**
 * A location pattern: protocol, host, port and path, each optional (null, or -1 for the port).
 * Host and path may hold * and ? wildcards.
 */
public class Location {
	private String protocol;
	private String host;
	private int port;
	private String path;

	public Location(String protocol, String host, int port, String path) {
		this.protocol = protocol;
		this.host = host;
		this.port = port;
		this.path = path;
	}

	/**
	 * Parses [protocol://]host[:port][/path].
	 */
	public static Location parse(String text) {
		String protocol = null;
		int i = text.indexOf("://");
		if (i != -1) {
			protocol = text.substring(0, i);
			text = text.substring(i + 3);
		}
		String path = null;
		i = text.indexOf('/');
		if (i != -1) {
			path = text.substring(i);
			text = text.substring(0, i);
		}
		int port = -1;
		i = text.indexOf(':');
		if (i != -1) {
			// A non-numeric port throws NumberFormatException.
			port = Integer.parseInt(text.substring(i + 1));
			text = text.substring(0, i);
		}
		return new Location(protocol, text.length() > 0 ? text : null, port, path);
	}

	public String getProtocol() {
		return protocol;
	}

	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}

	public String getPath() {
		return path;
	}

	public String toString() {
		return (protocol != null ? protocol + "://" : "") + (host != null ? host : "") + (port != -1 ? ":" + port : "") + (path != null ? path : "");
	}

	public boolean equals(Object o) {
		return o instanceof Location && o.toString().equals(toString());
	}

	public int hashCode() {
		return toString().hashCode();
	}
}
