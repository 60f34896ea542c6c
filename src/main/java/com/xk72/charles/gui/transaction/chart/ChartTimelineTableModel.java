/*
 * Timeline chart model that, on each update, sorts the transactions and records the earliest start
 * and latest end across them for the timeline info and the footer to read. Its single footer row
 * shows the total duration, with an ellipsis appended while any transaction is unfinished.
 */
package com.xk72.charles.gui.transaction.chart;

import com.xk72.charles.gui.lib.DurationFormatter;
import com.xk72.charles.model.Transaction;
import com.xk72.charles.model.TransactionComparator;

import java.util.Collections;

public class ChartTimelineTableModel extends AbstractChartTableModel {
	final DurationFormatter formatter = new DurationFormatter();
	long minStart;
	long maxEnd;
	private boolean active;

	private StringBuffer buf = new StringBuffer();

	private static final String[] COLUMN_NAMES = { "#", "Resource", "Timeline" };
	private static final Class[] COLUMN_CLASSES = { Integer.class, Transaction.class, TimelineInfo.class };


	public ChartTimelineTableModel() {
		super(COLUMN_NAMES, COLUMN_CLASSES, 1);
		info = new TimelineInfo(this);
	}

	protected void update() {
		Collections.sort(transactions, new TransactionComparator());

		int size = transactions.size();

		minStart = Long.MAX_VALUE;
		maxEnd = 0;

		for (int n = 0; n < size; n++) {
			Transaction t = (Transaction) transactions.get(n);
			if (t.getStartTime() < minStart) {
				minStart = t.getStartTime();
			}

			// An end time of zero marks an unfinished transaction. It pins maxEnd to
			// Long.MAX_VALUE so that no later end time can lower it.
			if (t.getEndTime() == 0) {
				maxEnd = Long.MAX_VALUE;
			} else if (t.getEndTime() > maxEnd) {
				maxEnd = t.getEndTime();
			}
		}

		if (maxEnd == Long.MAX_VALUE) {
			// An unfinished transaction stretches the span to the current time. For example, a
			// start of 1000 with the clock at 4000 gives a duration of 3000 ms.
			maxEnd = System.currentTimeMillis();
			active = true;

		} else {
			active = false;
		}
	}

	protected Object getFooterValueAt(int row, int col) {
		switch (col) {
			case 1:
				return "Total Duration";
			case 2:
				// With no transactions, maxEnd stays 0 and minStart stays Long.MAX_VALUE, so no
				// duration is formatted.
				if (maxEnd != 0) {
					buf.setLength(0);
					DurationFormatter.format(buf, maxEnd - minStart);
					if (active) {
						buf.append("...");
					}
					return buf.toString();
				} else {
					return null;
				}
			default:
				return null;
		}
	}

	public long getMaxEnd() {
		return maxEnd;
	}

	public long getMinStart() {
		return minStart;
	}
}
