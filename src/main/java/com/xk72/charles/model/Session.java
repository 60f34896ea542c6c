package com.xk72.charles.model;

import com.xk72.charles.CharlesContext;
import com.xk72.net.Location;
import com.xk72.net.LocationMatcher;

import java.util.List;

/**
 * The recorded transactions, filed under Host and Path nodes.
 */
public class Session extends ModelNode {

	public Location toLocation() {
		return null;
	}

	/**
	 * Files the transaction under its host and path, unless its location is an ignored host.
	 */
	public void addTransaction(Transaction t) {
		// An ignored transaction is not filed anywhere.
		List patterns = CharlesContext.getInstance().getConfiguration().getRecordingConfiguration().getIgnoreHosts().getLocationPatterns();
		if (LocationMatcher.matches(t.toLocation(), patterns)) {
			return;
		}
		ModelNode parent = null;
		for (ModelNode child : getChildren()) {
			Host host = (Host) child;
			// Protocol matches exactly, host in any case, and port as stored, with -1 for the
			// default.
			if (host.getProtocol().equals(t.getProtocol()) && host.getHost().equalsIgnoreCase(t.getHost()) && host.getPort() == t.getPort()) {
				parent = host;
			}
		}
		if (parent == null) {
			parent = new Host(t.getProtocol(), t.getHost(), t.getPort());
			addChild(parent);
		}
		// Empty segments from leading, doubled or trailing slashes are skipped, so "/a//b/" files
		// under a and b, and "/" files directly under the Host.
		String[] segments = t.getPath() != null ? t.getPath().split("/") : new String[0];
		for (int i = 0; i < segments.length; i++) {
			if (segments[i].length() == 0) {
				continue;
			}
			ModelNode next = null;
			for (ModelNode child : parent.getChildren()) {
				// Only Path children match, so a transaction with the same text is never taken as
				// a segment.
				if (child instanceof Path && child.toString().equals(segments[i])) {
					next = child;
				}
			}
			if (next == null) {
				next = new Path(segments[i]);
				parent.addChild(next);
			}
			parent = next;
		}
		parent.addChild(t);
	}

	/**
	 * Removes the node from its parent; a Host or Path left empty goes too.
	 */
	public void remove(ModelNode node) {
		ModelNode parent = node.getParent();
		// A node outside the tree is left alone.
		if (parent == null) {
			return;
		}
		parent.removeChild(node);
		// Stops at the session, so the session itself is never removed.
		while (parent != this && parent.getChildren().isEmpty()) {
			ModelNode up = parent.getParent();
			up.removeChild(parent);
			parent = up;
		}
	}
}
