/*
 * Table model whose rows are the transactions collected from the chosen model nodes, followed by a
 * fixed number of footer rows supplied by a subclass. view rebuilds the transaction list and lets
 * the subclass recompute through update while holding the list's lock, then tells the table that
 * its data changed. When exactly one transaction is viewed, its child transactions are added and
 * listened to, so any change to them reruns view on the same source.
 */
package com.xk72.charles.gui.transaction.chart;

import com.xk72.charles.model.ModelEvent;
import com.xk72.charles.model.ModelListener;
import com.xk72.charles.model.ModelNode;
import com.xk72.charles.model.ModelNodeCollector;
import com.xk72.charles.model.Transaction;

import java.util.Collections;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public abstract class AbstractChartTableModel extends AbstractTableModel implements ModelListener{
	protected ModelNode[] source;

	/**
	 * Starts as the shared empty list, so getRowCount and the unlisten loop in view work before
	 * the first view call.
	 */
	protected List transactions = Collections.EMPTY_LIST;

	private String[] columnNames;
	private Class[] columnClasses;
	protected int footerRows;

	protected ChartInfo info;

	public AbstractChartTableModel(String[] columnNames, Class[] columnClasses, int footerRows) {
		this.columnNames = columnNames;
		this.columnClasses = columnClasses;
		this.footerRows = footerRows;
	}

	/**
	 * Listeners on the previous list are removed first, so transactions that are no longer shown
	 * stop triggering rebuilds.
	 */
	public void view(ModelNode[] source) {
		synchronized (transactions) {
			for (int n = 0; n < transactions.size(); n++) {
				((ModelNode) transactions.get(n)).removeModelListener(this);
			}
		}

		this.source = source;

		ModelNodeCollector collector = new ModelNodeCollector();
		// The list is taken from the collector before it is filled, so the lock below covers the
		// new list while it is filled and while update processes it.
		transactions = collector.getNodes();
		synchronized (transactions) {
			collector.addNodes(source);
			if (source.length == 1 && source[0] instanceof Transaction) {
				collector.addTransactionChildren((Transaction) source[0]);
				// Index 0 is skipped, so only entries after the first get this model as a
				// listener.
				for (int n = 1; n < transactions.size(); n++) {
					((Transaction) transactions.get(n)).addModelListener(this);
				}
			}

			update();
		}

		fireTableDataChanged();
	}

	protected abstract void update();

	public int getColumnCount() {
		return columnClasses.length;
	}

	public Class getColumnClass(int col) {
		return columnClasses[col];
	}

	public String getColumnName(int col) {
		return columnNames[col];
	}

	public int getRowCount() {
		return transactions.size() + footerRows;
	}

	public Object getValueAt(int row, int col) {
		if (row < transactions.size()) {
			Transaction transaction = (Transaction) transactions.get(row);
			switch (col) {
				case 0:
					return new Integer(row + 1);
				case 1:
					return transaction;
				case 2:
					// The subclass's single info object is reloaded on every call, so the returned
					// object holds only the most recently requested row's data.
					info.load(transaction);
					return info;
				default:
					return transaction;
			}

		} else {
			// Footer rows are numbered from zero. For example, with 3 transactions and 1 footer
			// row, table row 3 becomes footer row 0.
			return getFooterValueAt(row - transactions.size(), col);
		}
	}


	protected abstract Object getFooterValueAt(int row, int col);

	/**
	 * Only change events are handled. Child additions or removals reported to this listener throw.
	 */
	public void modelChildAdded(ModelEvent e) {
		throw new UnsupportedOperationException();
	}

	public void modelChanged(ModelEvent e) {
		view(source);
	}

	public void modelChildRemoved(ModelEvent e) {
		throw new UnsupportedOperationException();
	}
}
