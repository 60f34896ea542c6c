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
		tree.putClientProperty("charles.Navigator", this);
		tree.addTreeSelectionListener(this);
		// The root is hidden, so its children appear as the top-level rows.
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

	public final Object getObjectAt(int i, int j)
	{
        DefaultMutableTreeNode t;

        int k = tree.getRowForLocation(i, j);
		TreePath path = tree.getPathForLocation(i, j);

        // Row -1 means no node lies at the point.
        if (k != -1)
		{
            t = (DefaultMutableTreeNode) path.getLastPathComponent();
			return t.getUserObject();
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
			for (int i1 = 0; i1 < paths.length; i1++)
			{
		    	treeNode = (DefaultMutableTreeNode) paths[i1].getLastPathComponent();
				if (treeNode != null)
				{
					objectList.add(treeNode.getUserObject());
				}
		    }

			// Nothing selected gives null, not an empty list, as in TableNavigator.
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

	public final void selectAt(int i, int j)
	{
		TreePath treepath = tree.getPathForLocation(i, j);
		if (!tree.isPathSelected(treepath))
		{
			tree.setSelectionPath(treepath);
		}
	}

	public final boolean select(Object object)
	{
		TreePath treepath = model.getPath(object);
		if (treepath != null)
		{
			// Ancestors are expanded first so the path has a visible row to select and scroll to.
			tree.makeVisible(treepath);
			tree.setSelectionPath(treepath);
			tree.scrollPathToVisible(treepath);
			return true;
		} else
		{
			return false;
		}
	}

	public final boolean selectObjects(Object[] objects)
	{
		boolean selectedAtLeastOne = false;
		TreePath treepath;
		// Replaces the current selection. False means none of the objects had a path in the model.
		tree.clearSelection();
		for (int i = 0; i < objects.length; i++)
		{
			if ((treepath = model.getPath(objects[i])) != null)
			{
				tree.makeVisible(treepath);
				tree.addSelectionPath(treepath);
				tree.scrollPathToVisible(treepath);
				selectedAtLeastOne = true;
			}
		}

		return selectedAtLeastOne;
	}

	public void valueChanged(TreeSelectionEvent treeselectionevent)
	{
		// Tree selection events have no adjusting flag, so every event is passed on.
		fireChanged();
	}
}
