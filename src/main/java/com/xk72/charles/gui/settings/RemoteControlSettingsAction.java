/*
 * One checkbox for the remote-control switch, set from the configuration and written back on OK.
 */
package com.xk72.charles.gui.settings;

import com.xk72.charles.gui.CharlesFrame;

import javax.swing.JCheckBox;

public class RemoteControlSettingsAction extends SettingsAction {
	private JCheckBox enabled;

	public RemoteControlSettingsAction(CharlesFrame frame) {
		super(frame, "Remote Control Settings");
	}

	protected Object[] createPanel() {
		enabled = new JCheckBox("Enable remote control", config().isRemoteControlEnabled());
		return new Object[] {enabled};
	}

	protected void apply() {
		config().setRemoteControlEnabled(enabled.isSelected());
	}
}
