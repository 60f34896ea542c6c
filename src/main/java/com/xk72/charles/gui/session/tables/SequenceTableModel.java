/*
 * Presents a session's transactions as a nine-column Swing table and keeps the rows in step with
 * the session. The constructor gathers the session's nodes with a ModelNodeCollector, sorts them
 * with TransactionComparator and registers as the session's listener. After that, added
 * transactions are appended, removed ones are found by indexOf and deleted, and changed ones fire
 * a row update. getValueAt turns a row and column into display text, and column -1 hands back the
 * Transaction object itself.
 */
package com.xk72.charles.gui.session.tables;

import com.xk72.charles.gui.lib.DurationFormatter;
import com.xk72.charles.gui.navigator.TableNavigatorModel;
import com.xk72.charles.model.ModelEvent;
import com.xk72.charles.model.ModelListener;
import com.xk72.charles.model.ModelNode;
import com.xk72.charles.model.ModelNodeCollector;
import com.xk72.charles.model.Session;
import com.xk72.charles.model.Transaction;
import com.xk72.charles.model.TransactionComparator;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * The session's transactions in arrival order, following its events; column -1 is the Transaction.
 */
public class SequenceTableModel extends AbstractTableModel implements TableNavigatorModel, ModelListener {
	/**
	 * Headers for columns 0 to 8. The switch in getValueAt uses the same order, so reordering here
	 * means reordering its cases too.
	 */
	private static final String[] COLUMNS = { "#", "Code", "Method", "Host", "Path", "Start", "Duration", "Size", "Status" };
	private List transactions;
	private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");

	public SequenceTableModel(Session session) {
		ModelNodeCollector collector = new ModelNodeCollector();
		collector.collect(session);
		transactions = collector.getNodes();
		Collections.sort(transactions, new TransactionComparator());
		session.addModelListener(this);
	}

	public int indexOf(Object object) {
		return transactions.indexOf(object);
	}

	public TableModel getTableModel() {
		return this;
	}

	public int getRowCount() {
		return transactions.size();
	}

	public int getColumnCount() {
		return COLUMNS.length;
	}

	public String getColumnName(int column) {
		return COLUMNS[column];
	}

	public Object getValueAt(int row, int column) {
		Transaction t = (Transaction) transactions.get(row);
		switch (column) {
			case -1:
				return t;
			case 0:
				return String.valueOf(row + 1);
			case 1:
				// A response status of 0 shows as an empty cell rather than "0".
				return t.getResponseStatus() != 0 ? String.valueOf(t.getResponseStatus()) : "";
			case 2:
				return t.getMethod();
			case 3:
				return t.getHost();
			case 4:
				return t.getFile();
			case 5:
				return timeFormat.format(new Date(t.getStartTime()));
			case 6:
				StringBuffer buf = new StringBuffer();
				// An end time of 0 leaves the cell empty. Otherwise the duration is end minus
				// start: for example, 1500 - 1000 passes 500 to DurationFormatter.
				if (t.getEndTime() != 0) {
					DurationFormatter.format(buf, t.getEndTime() - t.getStartTime());
				}
				return buf.toString();
			case 7:
				return String.valueOf(t.getTotalResponseSize());
			// Column 8, and any index not matched above, shows the transaction's status name.
			default:
				return Transaction.getStatusName(t.getStatus());
		}
	}

	public void modelChildAdded(ModelEvent e) {
		if (e.getChild() instanceof Transaction) {
			// Appended without re-sorting, so rows added after construction follow event order,
			// not the comparator.
			transactions.add(e.getChild());
			fireTableRowsInserted(transactions.size() - 1, transactions.size() - 1);
		}
	}

	public void modelChildRemoved(ModelEvent e) {
		ModelNodeCollector removed = new ModelNodeCollector();
		removed.addNodes(new ModelNode[] { e.getChild() });
		// Each collected node is looked up on its own, and nodes that are not rows are skipped.
		// Each removal fires its own one-row delete before the next lookup, so the indexes fired
		// always match the current list.
		for (int n = 0; n < removed.getNodes().size(); n++) {
			int row = transactions.indexOf(removed.getNodes().get(n));
			if (row != -1) {
				transactions.remove(row);
				fireTableRowsDeleted(row, row);
			}
		}
	}

	public void modelChanged(ModelEvent e) {
		int row = transactions.indexOf(e.getNode());
		if (row != -1) {
			fireTableRowsUpdated(row, row);
		}
	}
}
