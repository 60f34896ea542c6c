/*
 * Builds a sequence table navigator over a session and checks that rows follow additions and
 * removals, that default column widths fill a 1250-pixel table, and that a user-resized column
 * width is picked up by a later table.
 */
package com.xk72.charles.gui.session.tables;

import static org.junit.Assert.*;

import com.xk72.charles.gui.CharlesFrameTest;
import com.xk72.charles.model.Session;
import com.xk72.charles.model.Transaction;

import java.util.prefs.Preferences;

import javax.swing.JTable;
import javax.swing.table.TableColumn;

import org.junit.Test;

public class SequenceTableNavigatorTest {
	private static final String KEY = "NavigatorJTable.TABLE_COLUMN_STATES";

	@Test
	public void tableListsTransactionsAndKeepsColumnWidths() throws Exception {
		// Any stored column states are saved and cleared so default widths apply, then put back or
		// removed in the finally block.
		Preferences prefs = Preferences.userRoot().node("/com/xk72/charles/gui/navigator");
		String old = prefs.get(KEY, null);
		prefs.remove(KEY);
		try {
			Session session = new Session();
			Transaction t = CharlesFrameTest.transaction("http://h.test/p?q=1", 0, 250);
			session.addTransaction(t);
			JTable table = (JTable) new SequenceTableNavigator(session).getComponent();
			// This transaction is added after the navigator is built, so the row count shows the
			// table tracking later additions.
			session.addTransaction(CharlesFrameTest.transaction("http://h.test/z", 10, 20));
			assertEquals(2, table.getRowCount());
			// Model column -1 yields the transaction itself.
			assertSame(t, table.getModel().getValueAt(0, -1));
			assertEquals("/p?q=1", table.getValueAt(0, 4));
			session.remove(t);
			assertEquals(1, table.getRowCount());

			table.setSize(1250, 100);
			table.doLayout();
			// These widths sum to 50+50+50+200+400+50+50+100+300 = 1250, the table width set
			// above.
			int[] expected = { 50, 50, 50, 200, 400, 50, 50, 100, 300 };
			for (int i = 0; i < expected.length; i++) {
				assertEquals(expected[i], table.getColumnModel().getColumn(i).getWidth());
			}
			TableColumn host = table.getColumnModel().getColumn(3);
			// Marking the column as the header's resizing column makes the width change count as a
			// user resize. The second table below then reads 250 as its preferred width.
			table.getTableHeader().setResizingColumn(host);
			host.setWidth(250);

			JTable again = (JTable) new SequenceTableNavigator(session).getComponent();
			again.setSize(1250, 100);
			again.doLayout();
			assertEquals(250, again.getColumnModel().getColumn(3).getPreferredWidth());
		} finally {
			if (old != null) {
				prefs.put(KEY, old);
			} else {
				prefs.remove(KEY);
			}
		}
	}
}
