/*
 * Builds a tree of validation results. Each added ValidatorTransaction becomes a child of the
 * root, its messages become leaf children below it, and the new branch is expanded. The public
 * constructor creates the tree model once and shares it with an anonymous TreeNavigatorModel,
 * whose getPath searches breadth-first for a user object.
 */
package com.xk72.charles.gui.session.trees;

import com.xk72.charles.gui.navigator.TreeNavigator;
import com.xk72.charles.gui.navigator.TreeNavigatorModel;
import com.xk72.charles.gui.session.popups.NodePopupListener;
import com.xk72.charles.validator.ValidatorTransaction;

import java.util.Enumeration;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * The Validation Results tree: validation results in the order added, their messages below them.
 */
public class SequenceTreeNavigator extends TreeNavigator {
	public SequenceTreeNavigator() {
		// asksAllowsChildren is true, so only nodes created with allowsChildren false, such as the
		// message nodes, are drawn as leaves.
		this(new DefaultTreeModel(new DefaultMutableTreeNode(), true));
	}

	private SequenceTreeNavigator(final DefaultTreeModel treeModel) {
		super(new TreeNavigatorModel() {
			public TreePath getPath(Object object) {
				Enumeration e = ((DefaultMutableTreeNode) treeModel.getRoot()).breadthFirstEnumeration();
				while (e.hasMoreElements()) {
					DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
					// The match is by identity, so an equal but distinct object is not found and
					// null is returned.
					if (node.getUserObject() == object) {
						return new TreePath(node.getPath());
					}
				}
				return null;
			}

			public TreeModel getTreeModel() {
				return treeModel;
			}
		});
		tree.setShowsRootHandles(true);
		getComponent().addMouseListener(new NodePopupListener(this));
	}

	public void add(ValidatorTransaction result) {
		DefaultTreeModel treeModel = (DefaultTreeModel) tree.getModel();
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) treeModel.getRoot();
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(result);
		for (int i = 0; i < result.getMessages().size(); i++) {
			node.add(new DefaultMutableTreeNode(result.getMessages().get(i), false));
		}
		treeModel.insertNodeInto(node, root, root.getChildCount());
		tree.expandPath(new TreePath(node.getPath()));
	}
}
