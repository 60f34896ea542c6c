package com.xk72.charles.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the transactions at and below nodes, each once, into one list filled in place.
 */
public class ModelNodeCollector {
	/**
	 * Raw, but only Transactions are ever added, so getTransactions can return the same list.
	 */
	private List nodes = new ArrayList();

	public List getNodes() {
		return nodes;
	}

	public List<Transaction> getTransactions() {
		return nodes;
	}

	public void collect(Session session) {
		add(session);
	}

	public void addNodes(ModelNode[] source) {
		for (int i = 0; i < source.length; i++) {
			add(source[i]);
		}
	}

	/**
	 * Adds the transactions of t's session whose Referer request header is t's URL.
	 */
	public void addTransactionChildren(Transaction t) {
		if (t.getSession() == null) {
			return;
		}
		ModelNodeCollector all = new ModelNodeCollector();
		all.collect(t.getSession());
		// The full URL with any query, compared exactly with the Referer value.
		String url = t.toString();
		for (Transaction other : all.getTransactions()) {
			if (other.getRequestHeader() != null && url.equals(other.getRequestHeader().get("Referer")) && !nodes.contains(other)) {
				nodes.add(other);
			}
		}
	}

	private void add(ModelNode node) {
		if (node instanceof Transaction) {
			// A transaction reached twice is kept once, at its first position.
			if (!nodes.contains(node)) {
				nodes.add(node);
			}
		} else {
			// Only non-transaction nodes are descended into.
			for (ModelNode child : node.getChildren()) {
				add(child);
			}
		}
	}
}
