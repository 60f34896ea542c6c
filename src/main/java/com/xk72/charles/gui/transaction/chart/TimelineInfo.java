/*
 * Paints the loaded transaction as a blue bar placed within the model's span from earliest start
 * to latest end, so load must run before painting.
 */
package com.xk72.charles.gui.transaction.chart;

import java.awt.Color;
import java.awt.Graphics;

/**
 * Draws the transaction's bar on the time span of all the chart's transactions.
 */
public class TimelineInfo extends ChartInfo {
	private ChartTimelineTableModel model;

	public TimelineInfo(ChartTimelineTableModel model) {
		this.model = model;
	}

	protected void paintComponent(Graphics g) {
		long min = model.getMinStart();
		// The span is at least 1 so the division below never divides by zero, and an end time of 0
		// means unfinished, so the bar stretches to the latest end.
		long span = Math.max(1, model.getMaxEnd() - min);
		long end = transaction.getEndTime() != 0 ? transaction.getEndTime() : model.getMaxEnd();
		int x = (int) ((transaction.getStartTime() - min) * getWidth() / span);
		int w = (int) ((end - min) * getWidth() / span) - x;
		g.setColor(Color.BLUE);
		g.fillRect(x, 3, Math.max(w, 1), getHeight() - 6);
	}
}
