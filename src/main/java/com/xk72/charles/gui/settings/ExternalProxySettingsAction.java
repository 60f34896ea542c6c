/*
 * Edits the external proxy switch, host and port. createPanel fills the widgets from the
 * configuration, and apply writes them back.
 */
package com.xk72.charles.gui.settings;

import com.xk72.charles.config.Configuration;
import com.xk72.charles.gui.CharlesFrame;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

public class ExternalProxySettingsAction extends SettingsAction {
	private JCheckBox use;
	private JTextField host;
	private JTextField port;

	public ExternalProxySettingsAction(CharlesFrame frame) {
		super(frame, "External Proxy Settings");
	}

	protected Object[] createPanel() {
		Configuration c = config();
		use = new JCheckBox("Use external proxy", c.isUseExternalProxy());
		host = new JTextField(c.getExternalProxyHost(), 20);
		port = new JTextField(String.valueOf(c.getExternalProxyPort()), 6);
		return new Object[] {use, "Host:", host, "Port:", port};
	}

	protected void apply() {
		Configuration c = config();
		// The port is parsed first, so a non-numeric port throws NumberFormatException before the
		// host or the switch is changed.
		c.setExternalProxyPort(Integer.parseInt(port.getText().trim()));
		c.setExternalProxyHost(host.getText().trim());
		c.setUseExternalProxy(use.isSelected());
	}
}
