/*
 * Mirrors a session's ModelNode hierarchy as a Swing tree and keeps it current from model events.
 * The nodes map links each ModelNode to its DefaultMutableTreeNode. build fills it recursively,
 * getPath reads it, and the listener methods change the tree through the tree model so that a
 * JTree is notified. The map and the tree must change together: each event handler ignores a
 * ModelNode that is not in the map.
 */
package com.xk72.charles.gui.session.trees;

import com.xk72.charles.gui.navigator.TreeNavigatorModel;
import com.xk72.charles.model.ModelEvent;
import com.xk72.charles.model.ModelListener;
import com.xk72.charles.model.ModelNode;
import com.xk72.charles.model.Session;
import com.xk72.charles.model.Transaction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * The session's hosts, paths and transactions as a tree of DefaultMutableTreeNodes holding the
 * ModelNodes (only transactions are leaves). It follows the session's events, which come on the
 * event thread.
 */
public class SessionStructureTreeBuilder implements TreeNavigatorModel, ModelListener {
	/**
	 * Keyed by ModelNode, so lookups depend on its equals and hashCode.
	 */
	private Map nodes = new HashMap();
	private DefaultTreeModel treeModel;

	public SessionStructureTreeBuilder(Session session) {
		treeModel = new DefaultTreeModel(build(session), true);
		session.addModelListener(this);
	}

	private DefaultMutableTreeNode build(ModelNode node) {
		// Only Transaction nodes get allowsChildren false. Because the model asks allowsChildren,
		// they are the only nodes drawn as leaves, and an empty host or path still shows as a
		// folder.
		DefaultMutableTreeNode treeNode = new DefaultMutableTreeNode(node, !(node instanceof Transaction));
		nodes.put(node, treeNode);
		for (ModelNode child : node.getChildren()) {
			treeNode.add(build(child));
		}
		return treeNode;
	}

	public TreePath getPath(Object object) {
		DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) nodes.get(object);
		return treeNode != null ? new TreePath(treeNode.getPath()) : null;
	}

	public TreeModel getTreeModel() {
		return treeModel;
	}

	/**
	 * Orders the parent's tree children by name, ignoring case.
	 */
	public void sortByName(ModelNode parent) {
		DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) nodes.get(parent);
		List children = new ArrayList();
		// Detaches the children one at a time from index 0 so they can be sorted and re-added. No
		// tree events fire meanwhile; reload refreshes the subtree once at the end.
		while (treeNode.getChildCount() > 0) {
			children.add(treeNode.getFirstChild());
			treeNode.remove(0);
		}
		Collections.sort(children, new Comparator() {
			public int compare(Object a, Object b) {
				// DefaultMutableTreeNode.toString gives its user object's toString, so this
				// compares the ModelNodes' text.
				return a.toString().compareToIgnoreCase(b.toString());
			}
		});
		for (int i = 0; i < children.size(); i++) {
			treeNode.add((DefaultMutableTreeNode) children.get(i));
		}
		treeModel.reload(treeNode);
	}

	public void modelChildAdded(ModelEvent e) {
		DefaultMutableTreeNode parent = (DefaultMutableTreeNode) nodes.get(e.getNode());
		// Skipping a child already in the map prevents a second tree node for the same ModelNode.
		if (parent != null && !nodes.containsKey(e.getChild())) {
			treeModel.insertNodeInto(build(e.getChild()), parent, parent.getChildCount());
		}
	}

	public void modelChildRemoved(ModelEvent e) {
		DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) nodes.get(e.getChild());
		if (treeNode != null) {
			treeModel.removeNodeFromParent(treeNode);
			// Runs after detaching, so every node of the removed subtree, descendants included,
			// leaves the map.
			for (Enumeration en = treeNode.depthFirstEnumeration(); en.hasMoreElements();) {
				nodes.remove(((DefaultMutableTreeNode) en.nextElement()).getUserObject());
			}
		}
	}

	public void modelChanged(ModelEvent e) {
		DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) nodes.get(e.getNode());
		if (treeNode != null) {
			treeModel.nodeChanged(treeNode);
		}
	}
}
