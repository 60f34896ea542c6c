/*
 * Each invocation builds a new results tree and window. The results are added in comparator order
 * before the frame is shown.
 */
package com.xk72.charles.gui.transaction.actions;

import com.xk72.charles.CharlesContext;
import com.xk72.charles.gui.session.trees.SequenceTreeNavigator;
import com.xk72.charles.model.ModelNode;
import com.xk72.charles.model.ModelNodeCollector;
import com.xk72.charles.model.Transaction;
import com.xk72.charles.model.TransactionComparator;
import com.xk72.charles.validator.ValidatorTransaction;

import java.awt.event.ActionEvent;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JFrame;
import javax.swing.JScrollPane;

/**
 * Validates the transactions at and below the nodes and lists the results in a Validation Results window.
 */
public class ValidateAction extends AbstractAction {
	private ModelNode[] nodes;

	public ValidateAction(ModelNode node) {
		this(new ModelNode[] { node });
	}

	public ValidateAction(ModelNode[] nodes) {
		super("Validate");
		this.nodes = nodes;
	}

	public void actionPerformed(ActionEvent e) {
		ModelNodeCollector collector = new ModelNodeCollector();
		collector.addNodes(nodes);
		// An empty selection gives an empty results window.
		List<Transaction> transactions = collector.getTransactions();
		// The sort order matters because the navigator keeps results in the order they are added.
		Collections.sort(transactions, new TransactionComparator());
		SequenceTreeNavigator navigator = new SequenceTreeNavigator();
		for (Transaction transaction : transactions) {
			navigator.add(new ValidatorTransaction(transaction));
		}
		JFrame frame = new JFrame("Validation Results");
		// Closing releases only this window; JFrame's default would just hide it.
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.getContentPane().add(new JScrollPane(navigator.getComponent()));
		frame.setSize(600, 400);
		frame.setLocationRelativeTo(CharlesContext.getInstance().getMainWindow());
		frame.setVisible(true);
	}
}
