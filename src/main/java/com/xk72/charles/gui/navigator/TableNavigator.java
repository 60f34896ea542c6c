/*
 * Navigator backed by a JTable whose rows come from a TableNavigatorModel. Selecting by object
 * maps the object to a row through indexOf, selects that row at once and queues a RowScroller to
 * bring it into view. Each completed selection change reaches the change listeners through
 * fireChanged.
 */
package com.xk72.charles.gui.navigator;

import com.xk72.charles.gui.lib.TableConfigurator;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public abstract class TableNavigator extends Navigator implements ListSelectionListener
{
	static final int[] columnIndices = {3, 4, 7, 8};

	static final float[] columnWeights = {0.20f, 0.40f, 0.10f, 0.30f};
    protected JTable table;
    private TableNavigatorModel model;

    public TableNavigator(TableNavigatorModel tableModel)
	{
		model = tableModel;
		table = new NavigatorJTable(this, "NavigatorJTable.TABLE_COLUMN_STATES");
		table.setModel(tableModel.getTableModel());
		TableConfigurator.configure(table);
		// Lets Navigator.from find this navigator when it is given the table.
		table.putClientProperty("charles.Navigator", this);

		table.setRowSelectionAllowed(true);
		table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		table.getSelectionModel().addListSelectionListener(this);
		// Keeps rows at least 20 pixels tall: a height of 16 becomes 20, while 24 stays.
		table.setRowHeight(Math.max(table.getRowHeight(), 20));
	}

	public final Object getModel()
	{
		return model;
	}

	public final JComponent getComponent()
	{
		return table;
	}

	public final Object getObjectAt(int x, int y)
	{
		int row = table.rowAtPoint(new Point(x, y));

		if (row != -1)
		{
			// column -1 asks the model for the row's object itself
			return table.getModel().getValueAt(row, -1);
		}

		return null;
	}

	public final List getSelectedObjects()
	{
        int[] indices = table.getSelectedRows();

        if (indices.length > 0)
        {
         	List objectList = new ArrayList(indices.length);

            for (int i = 0; i < indices.length; i++)
            {
            	objectList.add(table.getModel().getValueAt(indices[i], -1));
            }

            return objectList;
        }

		// No selection gives null, not an empty list.
		return null;
	}

	public final boolean select(Object object)
	{
		int row = model.indexOf(object);

        if (row != -1)
        {
            table.setRowSelectionInterval(row, row);
            // The scroll is deferred to the event queue, so it runs after the events already
            // waiting there.
            SwingUtilities.invokeLater(new RowScroller(this, row));
			return true;
        }

        return false;
	}

	public final boolean selectObjects(Object[] objects)
	{
		boolean selectedAtLeastOne = false;
		int row;

		// Starts from an empty selection, so if no object matches, nothing stays selected and the
		// method returns false.
		table.clearSelection();
		for (int i = 0; i < objects.length; i++)
		{
            if ((row = model.indexOf(objects[i])) != -1)
            {
                table.addRowSelectionInterval(row, row);
                // One scroll is queued per matched row, and they run in order, so the last matched
                // row is scrolled to last.
                SwingUtilities.invokeLater(new RowScroller(this, row));
                selectedAtLeastOne = true;
            }
        }

        return selectedAtLeastOne;
	}

	public final void selectAt(int x, int y)
	{
		int row = table.rowAtPoint(new Point(x, y));
		// A click on a row that is already selected leaves the current, possibly multi-row,
		// selection as it is.
		if (row != -1 && !table.isRowSelected(row))
		{
			table.setRowSelectionInterval(row, row);
		}
	}

	public void valueChanged(ListSelectionEvent event)
	{
		// Events during a drag are skipped, so listeners hear once per finished selection change.
		if (event.getValueIsAdjusting())
		{
			return;
		} else
		{
			fireChanged();
			return;
		}
	}

	void scrollToRow(int row)
	{
		// Relies on every row having the same height: row 5 at height 20 gives a band from y 100
		// to 120.
		Rectangle rect = new Rectangle(0, row * table.getRowHeight(), 1, table.getRowHeight());
		table.scrollRectToVisible(rect);
	}
}
