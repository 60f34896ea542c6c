package com.xk72.charles.gui.navigator;

import javax.swing.table.TableModel;

/**
 * Maps objects to table rows; indexOf returning -1 means not found.
 */
public interface TableNavigatorModel
{
	int indexOf(Object object);
	TableModel getTableModel();
}
