/*
 * A menu action that passes one node to the structure-tree builder's sortByName. The node and
 * builder are fixed at construction, and the sorting itself is done by the builder.
 */
package com.xk72.charles.gui.session.actions;

import com.xk72.charles.gui.session.trees.SessionStructureTreeBuilder;
import com.xk72.charles.model.ModelNode;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Orders the children of a node in the structure tree by name.
 */
public class SortByNameAction extends AbstractAction {
	private ModelNode parent;
	private SessionStructureTreeBuilder builder;

	public SortByNameAction(ModelNode parent, SessionStructureTreeBuilder builder) {
		super("Sort by Name");
		this.parent = parent;
		this.builder = builder;
	}

	public void actionPerformed(ActionEvent e) {
		builder.sortByName(parent);
	}
}
