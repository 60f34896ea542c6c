/*
 * Edits the proxy port, the SSL proxying switch and the SSL location patterns, one per line.
 */
package com.xk72.charles.gui.settings;

import com.xk72.charles.config.ProxyConfiguration;
import com.xk72.charles.gui.CharlesFrame;
import com.xk72.net.Location;

import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class ProxySettingsAction extends SettingsAction {
	private JTextField port;
	private JCheckBox decryptSSL;
	private JTextArea sslLocations;

	public ProxySettingsAction(CharlesFrame frame) {
		super(frame, "Proxy Settings");
	}

	protected Object[] createPanel() {
		ProxyConfiguration proxy = config().getProxyConfiguration();
		port = new JTextField(String.valueOf(proxy.getPort()), 6);
		decryptSSL = new JCheckBox("Enable SSL Proxying", proxy.isDecryptSSL());
		sslLocations = area(proxy.getSSLLocations().getLocationPatterns());
		return new Object[] {"Port:", port, decryptSSL, "SSL locations (a location a line):", new JScrollPane(sslLocations)};
	}

	protected void apply() {
		ProxyConfiguration proxy = config().getProxyConfiguration();
		// The port and the locations are parsed before any setter runs. A bad port therefore
		// throws NumberFormatException while the proxy configuration is still untouched, and a
		// parse failure in a location also stops apply before anything is set.
		int p = Integer.parseInt(port.getText().trim());
		List<Location> locations = locations(sslLocations);
		proxy.setPort(p);
		proxy.setDecryptSSL(decryptSSL.isSelected());
		replace(proxy.getSSLLocations().getLocationPatterns(), locations);
	}
}
