package com.xk72.charles.model;

public class ModelEvent {
	private ModelNode node;
	private ModelNode child;

	/**
	 * node is the node that fired; the same event reaches every ancestor's listeners, so node may
	 * be below the listened node.
	 */
	public ModelEvent(ModelNode node, ModelNode child) {
		this.node = node;
		this.child = child;
	}

	public ModelNode getNode() {
		return node;
	}

	/**
	 * The child added or removed; null for a change of the node itself.
	 */
	public ModelNode getChild() {
		return child;
	}
}
