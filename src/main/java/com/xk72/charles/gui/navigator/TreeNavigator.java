/*
 * Navigator backed by a JTree built on the tree model of a TreeNavigatorModel, with the root
 * hidden. Objects map to paths through getPath, and selected nodes map back to objects through
 * their user objects, so nodes must be DefaultMutableTreeNode. Every tree selection event is
 * passed on to change listeners through fireChanged.
 */
package com.xk72.charles.gui.navigator;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public abstract class TreeNavigator extends Navigator implements TreeSelectionListener
{
	protected JTree tree;
	private TreeNavigatorModel model;

	public TreeNavigator(TreeNavigatorModel treeModel)
	{
		tree = new JTree(treeModel.getTreeModel());
		// Registers this navigator so Navigator.from can find it from the tree.
		tree.putClientProperty("charles.Navigator", this);
		tree.addTreeSelectionListener(this);
		tree.setShowsRootHandles(false);
		tree.setRootVisible(false);
		model = treeModel;
	}

	public final Object getModel()
	{
		return model;
	}

	public final JComponent getComponent()
	{
		return tree;
	}

	public final Object getObjectAt(int x, int y)
	{
        DefaultMutableTreeNode node;

        int row = tree.getRowForLocation(x, y);
		TreePath path = tree.getPathForLocation(x, y);

        // A valid row means the location hit a node, so path is not null here.
        if (row != -1)
		{
            node = (DefaultMutableTreeNode) path.getLastPathComponent();
			return node.getUserObject();
		}

		return null;
	}

	public final List getSelectedObjects()
	{
		TreePath[] paths = tree.getSelectionPaths();

        if (paths != null)
		{
            List objectList = new ArrayList();
			DefaultMutableTreeNode treeNode;
			for (int i = 0; i < paths.length; i++)
			{
		    	treeNode = (DefaultMutableTreeNode) paths[i].getLastPathComponent();
				if (treeNode != null)
				{
					objectList.add(treeNode.getUserObject());
				}
		    }

			// Returns null rather than an empty list when nothing is selected.
			if (!objectList.isEmpty())
			{
				return objectList;
			} else
			{
				return null;
			}
		}

		return null;
	}

	public final void selectAt(int x, int y)
	{
		TreePath path = tree.getPathForLocation(x, y);
		if (!tree.isPathSelected(path))
		{
			tree.setSelectionPath(path);
		}
	}

	public final boolean select(Object object)
	{
		TreePath path = model.getPath(object);
		if (path != null)
		{
			// Expands the ancestors of the path first, so the node has a visible row that can be
			// selected and scrolled to.
			tree.makeVisible(path);
			tree.setSelectionPath(path);
			tree.scrollPathToVisible(path);
			return true;
		} else
		{
			return false;
		}
	}

	public final boolean selectObjects(Object[] objects)
	{
		boolean selectedAtLeastOne = false;
		TreePath path;
		// Clearing first means that a call with no resolvable objects leaves nothing selected.
		tree.clearSelection();
		for (int i = 0; i < objects.length; i++)
		{
			if ((path = model.getPath(objects[i])) != null)
			{
				tree.makeVisible(path);
				tree.addSelectionPath(path);
				tree.scrollPathToVisible(path);
				selectedAtLeastOne = true;
			}
		}

		return selectedAtLeastOne;
	}

	public void valueChanged(TreeSelectionEvent event)
	{
		// Every selection event, including one that clears the selection, notifies the change
		// listeners.
		fireChanged();
	}
}
