package com.xk72.charles.gui.session.trees;

import com.xk72.charles.gui.navigator.TreeNavigator;
import com.xk72.charles.gui.session.popups.NodePopupListener;

/**
 * The session as a tree of hosts, paths and transactions.
 */
public class StructureTreeNavigator extends TreeNavigator {
	public StructureTreeNavigator(SessionStructureTreeBuilder builder) {
		// The builder serves as the tree model and keeps it in step with the session.
		super(builder);
		// Shows expand handles on the top-level nodes.
		tree.setShowsRootHandles(true);
		getComponent().addMouseListener(new NodePopupListener(this));
	}
}
