/*
 * Concrete navigator switch labelled "Show in Sequence" that makes the base class fire "Sequence"
 * as the action command. Both constructors hand the node or nodes and the navigator straight to
 * the base class.
 */
package com.xk72.charles.gui.transaction.actions;

import com.xk72.charles.gui.navigator.Navigator;
import com.xk72.charles.model.ModelNode;

public class SwitchSequenceNavigatorAction extends AbstractSwitchNavigatorAction {
	private static String SEQUENCE_LABEL = "Sequence";

	public SwitchSequenceNavigatorAction(ModelNode node, Navigator navigator) {
		super("Show in Sequence", node, navigator);
	}

	public SwitchSequenceNavigatorAction(ModelNode[] nodes, Navigator navigator) {
		super("Show in Sequence", nodes, navigator);
	}

	protected String actionCommand() {
		return SEQUENCE_LABEL;
	}
}
