package com.xk72.charles.gui.transaction.chart;

import com.xk72.charles.model.Transaction;

import javax.swing.JComponent;

/**
 * A chart cell: loaded with one row's transaction just before it is painted.
 */
public abstract class ChartInfo extends JComponent {
	/**
	 * Null until load is first called.
	 */
	protected Transaction transaction;

	public void load(Transaction transaction) {
		this.transaction = transaction;
	}
}
