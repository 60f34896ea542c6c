/*
 * Base for the settings dialogs. The menu label is the title plus "...". actionPerformed asks the
 * subclass for new content each time, shows it in a modal OK/Cancel pane and calls apply only on
 * OK. The static helpers move list settings to and from text areas: area writes one item per line,
 * lines and locations read them back, and replace overwrites the live list.
 */
package com.xk72.charles.gui.settings;

import com.xk72.charles.CharlesContext;
import com.xk72.charles.config.Configuration;
import com.xk72.charles.gui.CharlesFrame;
import com.xk72.net.Location;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;

/**
 * Shows an OK/Cancel dialog with the current settings; OK applies what was entered.
 */
public abstract class SettingsAction extends AbstractAction {
	private final CharlesFrame frame;
	private final String title;

	protected SettingsAction(CharlesFrame frame, String title) {
		super(title + "...");
		this.frame = frame;
		this.title = title;
	}

	public void actionPerformed(ActionEvent e) {
		if (JOptionPane.showConfirmDialog(frame, createPanel(), title, JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION) {
			// Only NumberFormatException is caught. A subclass that parses its numbers before
			// setting anything leaves the settings intact when a number is bad.
			try {
				apply();
			} catch (NumberFormatException ex) {
				CharlesContext.getInstance().error("Settings not changed, a number is invalid (" + ex.getMessage() + ")");
			}
		}
	}

	/**
	 * The dialog's content (labels and components), showing the current configuration.
	 */
	protected abstract Object[] createPanel();

	/**
	 * Stores the content's values in the configuration.
	 */
	protected abstract void apply();

	protected static Configuration config() {
		return CharlesContext.getInstance().getConfiguration();
	}

	protected static JTextArea area(List<?> items) {
		StringBuffer text = new StringBuffer();
		for (Object item : items) {
			// Every item, the last included, is followed by a newline, so [a, b] becomes "a\nb\n".
			text.append(item).append('\n');
		}
		return new JTextArea(text.toString(), 8, 30);
	}

	protected static List<String> lines(JTextArea area) {
		List<String> lines = new ArrayList<String>();
		// Splitting on \n leaves any \r at the line ends, and trim removes it. Empty and blank
		// lines are dropped.
		String[] split = area.getText().split("\n");
		for (int i = 0; i < split.length; i++) {
			if (split[i].trim().length() > 0) {
				lines.add(split[i].trim());
			}
		}
		return lines;
	}

	protected static List<Location> locations(JTextArea area) {
		List<Location> locations = new ArrayList<Location>();
		for (String line : lines(area)) {
			locations.add(Location.parse(line));
		}
		return locations;
	}

	protected static <T> void replace(List<T> list, List<T> items) {
		// Clears and refills the same list object, so holders of a reference to it see the new
		// items.
		list.clear();
		list.addAll(items);
	}
}
