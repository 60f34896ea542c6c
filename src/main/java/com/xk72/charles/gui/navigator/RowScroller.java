/*
 * Runnable that scrolls a table navigator to one row; it is queued so the scroll runs later.
 */
package com.xk72.charles.gui.navigator;

final class RowScroller
		implements Runnable
{

	private int row;
	private TableNavigator navigator;

	RowScroller(TableNavigator navigator, int row)
	{
		this.navigator = navigator;
		this.row = row;
	}

	public final void run()
	{
		navigator.scrollToRow(row);
	}
}
