package com.xk72.charles.gui.navigator;

import java.util.prefs.Preferences;

import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableColumnModel;

/**
 * The navigator's table: on its first layout the weighted columns share the width left by the
 * others, unless widths the user set are kept under the key.
 */
class NavigatorJTable extends JTable {
	private Preferences prefs = Preferences.userNodeForPackage(NavigatorJTable.class);
	private String key;
	private boolean sized;

	NavigatorJTable(TableNavigator navigator, String key) {
		this.key = key;
	}

	public void doLayout() {
		TableColumnModel columns = getColumnModel();
		// Sized only once, on the first layout that has a width and columns; layouts before the
		// table is shown have width 0.
		if (!sized && getWidth() > 0 && columns.getColumnCount() > 0) {
			sized = true;
			// Saved widths are comma-separated and in column order. They are used only when their
			// count matches the column count.
			String[] saved = prefs.get(key, "").split(",");
			if (saved.length == columns.getColumnCount()) {
				for (int i = 0; i < saved.length; i++) {
					columns.getColumn(i).setPreferredWidth(Integer.parseInt(saved[i]));
				}
			} else {
				// the other columns get 50 pixels each
				int rest = getWidth() - 50 * (columns.getColumnCount() - TableNavigator.columnIndices.length);
				// Example: width 1000, 5 columns and 2 weighted leave rest = 1000 - 3 * 50 = 850;
				// a weight of 0.6 then gives 510.
				for (int i = 0; i < columns.getColumnCount(); i++) {
					columns.getColumn(i).setPreferredWidth(50);
				}
				for (int i = 0; i < TableNavigator.columnIndices.length; i++) {
					// Rest is raised to at least 200, so weighted columns keep a usable width in a
					// narrow table.
					columns.getColumn(TableNavigator.columnIndices[i]).setPreferredWidth((int) (Math.max(rest, 200) * TableNavigator.columnWeights[i]));
				}
			}
		}
		super.doLayout();
	}

	/**
	 * Keeps the widths when the user drags a column edge.
	 */
	public void columnMarginChanged(ChangeEvent e) {
		super.columnMarginChanged(e);
		// Saved only while the header reports a column being resized, that is during a user drag,
		// not on changes made by code.
		if (getTableHeader() != null && getTableHeader().getResizingColumn() != null) {
			StringBuffer buf = new StringBuffer();
			for (int i = 0; i < getColumnCount(); i++) {
				buf.append(i > 0 ? "," : "").append(getColumnModel().getColumn(i).getWidth());
			}
			// Kept in the user preferences node for this package under the table's key.
			prefs.put(key, buf.toString());
		}
	}
}
