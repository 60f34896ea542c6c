/*
 * Collects the transactions at or below the chosen nodes, then every transaction in the first
 * node's session, and removes each session transaction that is not in the kept set.
 */
package com.xk72.charles.gui.session.actions;

import com.xk72.charles.model.ModelNode;
import com.xk72.charles.model.ModelNodeCollector;
import com.xk72.charles.model.Session;
import com.xk72.charles.model.Transaction;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;

/**
 * Removes every transaction of the session that is not at or below the nodes.
 */
public class ClearOthersAction extends AbstractAction {
	private ModelNode[] nodes;

	public ClearOthersAction(ModelNode[] nodes) {
		super("Clear Others");
		this.nodes = nodes;
	}

	public void actionPerformed(ActionEvent e) {
		// All nodes are taken to share the first node's session; an empty array, or a first node
		// with no session, makes the action do nothing.
		Session session = nodes.length > 0 ? nodes[0].getSession() : null;
		if (session == null) {
			return;
		}
		ModelNodeCollector keep = new ModelNodeCollector();
		keep.addNodes(nodes);
		ModelNodeCollector all = new ModelNodeCollector();
		all.collect(session);
		List<Transaction> transactions = all.getTransactions();
		for (int i = 0; i < transactions.size(); i++) {
			// For example, choosing one host keeps that host's transactions and removes all the
			// others from the session.
			if (!keep.getTransactions().contains(transactions.get(i))) {
				session.remove(transactions.get(i));
			}
		}
	}
}
