package com.xk72.charles.model;

import com.xk72.net.Location;

/**
 * One segment of a URL path below a Host or another Path.
 */
public class Path extends ModelNode {
	private String segment;

	public Path(String segment) {
		this.segment = segment;
	}

	public Host getHost() {
		ModelNode node = getParent();
		// Skips Path ancestors; the first other node must be a Host, or the cast fails.
		while (node instanceof Path) {
			node = node.getParent();
		}
		return (Host) node;
	}

	/**
	 * The path from the host to this segment, followed by a wildcard so that it covers all under
	 * it.
	 */
	public Location toLocation() {
		String path = "";
		for (ModelNode node = this; node instanceof Path; node = node.getParent()) {
			// Builds from the leaf up: Host > "a" > "b" gives "/a/b", then "/a/b*".
			path = "/" + node + path;
		}
		Host host = getHost();
		return new Location(host.getProtocol(), host.getHost(), host.getPort(), path + "*");
	}

	public String toString() {
		return segment;
	}
}
