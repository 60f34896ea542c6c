/*
 * Edits the allowed-client list as free text. On OK, the trimmed non-blank lines replace the
 * configuration's list in place.
 */
package com.xk72.charles.gui.settings;

import com.xk72.charles.gui.CharlesFrame;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class AccessControlSettingsAction extends SettingsAction {
	private JTextArea allowedClients;

	public AccessControlSettingsAction(CharlesFrame frame) {
		super(frame, "Access Control Settings");
	}

	protected Object[] createPanel() {
		allowedClients = area(config().getAllowedClients());
		return new Object[] {"Allowed client addresses (one a line):", new JScrollPane(allowedClients)};
	}

	protected void apply() {
		replace(config().getAllowedClients(), lines(allowedClients));
	}
}
