package com.xk72.charles.gui.transaction.actions;

import com.xk72.charles.gui.navigator.Navigator;
import com.xk72.charles.gui.session.trees.SequenceTreeNavigator;
import com.xk72.charles.model.ModelNode;
import com.xk72.charles.model.Transaction;
import com.xk72.charles.validator.ValidatorTransaction;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JPopupMenu;

/**
 * Repeats the source of each validation result and adds the new transaction's result to the
 * Validation Results window whose context menu holds this action.
 */
public class RepeatAndValidateAction extends AbstractAction {
	private ModelNode[] nodes;

	public RepeatAndValidateAction(ModelNode[] nodes) {
		super("Repeat and Validate");
		this.nodes = nodes;
	}

	public void actionPerformed(ActionEvent e) {
		// The item's parent is the popup menu, and the menu's invoker is the results tree, so the
		// navigator found from it is the one for this window.
		JPopupMenu menu = (JPopupMenu) ((Component) e.getSource()).getParent();
		final SequenceTreeNavigator navigator = (SequenceTreeNavigator) Navigator.from(menu.getInvoker());
		for (int i = 0; i < nodes.length; i++) {
			// A local assigned after repeat returns could not be captured by the Runnable; the
			// one-element array lets the callback read it.
			final Transaction[] repeated = new Transaction[1];
			// Every node must be a ValidatorTransaction, or this cast throws ClassCastException.
			repeated[0] = RepeatAction.repeat(((ValidatorTransaction) nodes[i]).getSource(), new Runnable() {
				public void run() {
					navigator.add(new ValidatorTransaction(repeated[0]));
				}
			});
		}
	}
}
