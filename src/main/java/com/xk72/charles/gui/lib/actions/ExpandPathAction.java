/*
 * Expands the given paths of a tree and every non-leaf node beneath them. It walks the model
 * recursively from each path, expanding each parent before its children.
 */
package com.xk72.charles.gui.lib.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTree;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Expands each path and all below it.
 */
public class ExpandPathAction extends AbstractAction {
	private JTree tree;
	private TreePath[] paths;

	public ExpandPathAction(JTree tree, TreePath[] paths) {
		super("Expand All");
		this.tree = tree;
		this.paths = paths;
	}

	/**
	 * True when some path is not a leaf.
	 */
	public static boolean hasExpandablePaths(JTree tree, TreePath[] paths) {
		for (int i = 0; i < paths.length; i++) {
			if (!tree.getModel().isLeaf(paths[i].getLastPathComponent())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The paths are fixed at construction, while the model is read again on each run, so nodes
	 * added since then are included.
	 */
	public void actionPerformed(ActionEvent e) {
		for (int i = 0; i < paths.length; i++) {
			expand(paths[i]);
		}
	}

	private void expand(TreePath path) {
		TreeModel model = tree.getModel();
		Object node = path.getLastPathComponent();
		// A path that ends in a leaf is left as it is, so a leaf never gets expandPath called on
		// it.
		if (!model.isLeaf(node)) {
			tree.expandPath(path);
			// The recursion goes as deep as the subtree below the path.
			for (int i = 0; i < model.getChildCount(node); i++) {
				expand(path.pathByAddingChild(model.getChild(node, i)));
			}
		}
	}
}
