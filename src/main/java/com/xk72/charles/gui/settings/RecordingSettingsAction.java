/*
 * Edits the recording ignore-hosts patterns as text, one location per line. On OK, the parsed
 * lines replace the pattern list in place.
 */
package com.xk72.charles.gui.settings;

import com.xk72.charles.gui.CharlesFrame;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class RecordingSettingsAction extends SettingsAction {
	private JTextArea ignoreHosts;

	public RecordingSettingsAction(CharlesFrame frame) {
		super(frame, "Recording Settings");
	}

	protected Object[] createPanel() {
		ignoreHosts = area(config().getRecordingConfiguration().getIgnoreHosts().getLocationPatterns());
		return new Object[] {"Ignore hosts (a location a line):", new JScrollPane(ignoreHosts)};
	}

	protected void apply() {
		replace(config().getRecordingConfiguration().getIgnoreHosts().getLocationPatterns(), locations(ignoreHosts));
	}
}
