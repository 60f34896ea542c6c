/*
 * Concrete navigator switch labelled "Show in Structure" that makes the base class fire
 * "Structure" as the navigator action command. It works for either a single node or an array of
 * nodes.
 */
package com.xk72.charles.gui.transaction.actions;

import com.xk72.charles.gui.navigator.Navigator;
import com.xk72.charles.model.ModelNode;

public class SwitchStructureNavigatorAction extends AbstractSwitchNavigatorAction {
	private static String STRUCTURE_LABEL = "Structure";

	public SwitchStructureNavigatorAction(ModelNode node, Navigator navigator) {
		super("Show in Structure", node, navigator);
	}

	public SwitchStructureNavigatorAction(ModelNode[] nodes, Navigator navigator) {
		super("Show in Structure", nodes, navigator);
	}


	protected String actionCommand() {
		return STRUCTURE_LABEL;
	}
}
