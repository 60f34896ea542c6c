/*
 * Collapses the given paths of a tree depth first. Children are collapsed before their parent, so
 * no expanded descendant stays expanded beneath a collapsed node.
 */
package com.xk72.charles.gui.lib.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTree;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Collapses each path and all below it.
 */
public class CollapsePathAction extends AbstractAction {
	private JTree tree;
	private TreePath[] paths;

	public CollapsePathAction(JTree tree, TreePath[] paths) {
		super("Collapse All");
		this.tree = tree;
		this.paths = paths;
	}

	public void actionPerformed(ActionEvent e) {
		// The paths are fixed at construction, while the tree model is read again on each run.
		for (int i = 0; i < paths.length; i++) {
			collapse(paths[i]);
		}
	}

	private void collapse(TreePath path) {
		TreeModel model = tree.getModel();
		Object node = path.getLastPathComponent();
		// Leaves have no children and are skipped entirely.
		if (!model.isLeaf(node)) {
			for (int i = 0; i < model.getChildCount(node); i++) {
				collapse(path.pathByAddingChild(model.getChild(node, i)));
			}
			tree.collapsePath(path);
		}
	}
}
