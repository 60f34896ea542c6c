package com.xk72.charles.gui.navigator;

import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Maps objects to tree paths; getPath returning null means not found.
 */
public interface TreeNavigatorModel
{
	TreePath getPath(Object object);
	TreeModel getTreeModel();
}
