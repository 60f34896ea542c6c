package com.xk72.charles.gui.lib;

import java.awt.Dimension;

import javax.swing.JTable;

public class TableConfigurator {
	/**
	 * The common table look: no grid, fixed column order, filling its viewport.
	 */
	public static void configure(JTable table) {
		table.setShowGrid(false);
		// With no grid and zero spacing, cells sit edge to edge.
		table.setIntercellSpacing(new Dimension(0, 0));
		// Clicks in the empty space below the last row still land on the table.
		table.setFillsViewportHeight(true);
		table.getTableHeader().setReorderingAllowed(false);
	}
}
