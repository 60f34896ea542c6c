/*
 * Removes each node from the session that the node itself reports. Nodes without a session are
 * skipped, so nodes from different sessions are each handled.
 */
package com.xk72.charles.gui.session.actions;

import com.xk72.charles.model.ModelNode;
import com.xk72.charles.model.Session;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Removes the nodes from their session.
 */
public class ClearAction extends AbstractAction {
	private ModelNode[] nodes;

	public ClearAction(ModelNode[] nodes) {
		super("Clear");
		this.nodes = nodes;
	}

	public void actionPerformed(ActionEvent e) {
		for (int i = 0; i < nodes.length; i++) {
			Session session = nodes[i].getSession();
			if (session != null) {
				session.remove(nodes[i]);
			}
		}
	}
}
