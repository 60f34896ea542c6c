/*
 * A tree node for one protocol, host and port, whose location and string form leave the port out
 * when it is -1.
 */
package com.xk72.charles.model;

import com.xk72.net.Location;

public class Host extends ModelNode {
	private String protocol;
	private String host;
	private int port;

	/**
	 * A port of -1 is the protocol's default.
	 */
	public Host(String protocol, String host, int port) {
		this.protocol = protocol;
		this.host = host;
		this.port = port;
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

	public Location toLocation() {
		return new Location(protocol, host, port, null);
	}

	public String toString() {
		return protocol + "://" + host + (port != -1 ? ":" + port : "");
	}
}
