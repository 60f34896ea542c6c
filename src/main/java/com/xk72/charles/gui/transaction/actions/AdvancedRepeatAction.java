/*
 * Asks for an iteration count, 10 by default, and passes it to the inherited repeat. Cancel gives
 * null and does nothing.
 */
package com.xk72.charles.gui.transaction.actions;

import com.xk72.charles.CharlesContext;
import com.xk72.charles.model.ModelNode;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

/**
 * Repeats the transactions of the nodes the number of times the user gives.
 */
public class AdvancedRepeatAction extends RepeatAction {

	public AdvancedRepeatAction(ModelNode node) {
		this(new ModelNode[] { node });
	}

	public AdvancedRepeatAction(ModelNode[] nodes) {
		super("Advanced Repeat...", nodes);
	}

	public void actionPerformed(ActionEvent e) {
		String iterations = JOptionPane.showInputDialog(CharlesContext.getInstance().getMainWindow(), "Iterations:", "10");
		if (iterations != null) {
			try {
				// The input is trimmed before parsing, so " 5 " repeats five times. Text such as
				// "five" only reports an error.
				repeat(Integer.parseInt(iterations.trim()));
			} catch (NumberFormatException ex) {
				CharlesContext.getInstance().error("Not a number of iterations: " + iterations);
			}
		}
	}
}
