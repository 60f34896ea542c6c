package com.xk72.charles.gui.navigator;

/**
 * Scrolls the navigator's table to one row when the event queue runs it.
 */
final class RowScroller
		implements Runnable
{

	private int row;
	private TableNavigator table;

	RowScroller(TableNavigator nt, int i)
	{
		table = nt;
		row = i;
	}

	public final void run()
	{
		table.scrollToRow(row);
	}
}
