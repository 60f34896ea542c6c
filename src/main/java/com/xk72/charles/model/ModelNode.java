/*
 * Tree nodes keep parent and child links in step through addChild and removeChild, and these fire
 * events up the chain of ancestors. getSession climbs the same chain to the nearest Session.
 */
package com.xk72.charles.model;

import com.xk72.net.Location;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of a session's tree. Events go to the node's listeners and then to each ancestor's.
 */
public abstract class ModelNode {
	/**
	 * Event kinds used only inside fire to choose which listener method to call.
	 */
	private static final int ADDED = 0;
	private static final int REMOVED = 1;
	private static final int CHANGED = 2;

	private ModelNode parent;
	private List<ModelNode> children = new ArrayList<ModelNode>();
	private List<ModelListener> listeners = new ArrayList<ModelListener>();

	public ModelNode getParent() {
		return parent;
	}

	public List<ModelNode> getChildren() {
		return children;
	}

	public abstract Location toLocation();

	/**
	 * The session this node belongs to, or null when it is not in one.
	 */
	public Session getSession() {
		ModelNode node = this;
		while (node != null && !(node instanceof Session)) {
			node = node.parent;
		}
		return (Session) node;
	}

	protected void addChild(ModelNode child) {
		children.add(child);
		child.parent = this;
		// The parent is set before firing, so listeners already see the child placed in the tree.
		fire(ADDED, new ModelEvent(this, child));
	}

	protected void removeChild(ModelNode child) {
		if (children.remove(child)) {
			// Listeners run before the parent link is cleared, so the removed child still points
			// to its old parent; nothing fires when the child was not present.
			fire(REMOVED, new ModelEvent(this, child));
			child.parent = null;
		}
	}

	public void fireChanged() {
		fire(CHANGED, new ModelEvent(this, null));
	}

	public void addModelListener(ModelListener listener) {
		listeners.add(listener);
	}

	public void removeModelListener(ModelListener listener) {
		listeners.remove(listener);
	}

	private void fire(int type, ModelEvent e) {
		for (ModelNode node = this; node != null; node = node.parent) {
			// Copying the listeners lets a listener add or remove listeners while an event is
			// being delivered.
			ModelListener[] copy = node.listeners.toArray(new ModelListener[node.listeners.size()]);
			for (int i = 0; i < copy.length; i++) {
				if (type == ADDED) {
					copy[i].modelChildAdded(e);
				} else if (type == REMOVED) {
					copy[i].modelChildRemoved(e);
				} else {
					copy[i].modelChanged(e);
				}
			}
		}
	}
}
