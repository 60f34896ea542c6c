/*
 * Checks that the proxy menu's first item points the desktop proxy at the configured port, and
 * that a failed update is reported. Each test sets the port on the shared proxy configuration,
 * toggles the item, and reads the resulting values back by running the gsettings command. The port
 * is reset to 8888 after each test.
 */
package com.xk72.charles.gui.menus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.xk72.charles.CharlesContext;
import com.xk72.charles.config.ProxyConfiguration;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Scanner;

import javax.swing.JCheckBoxMenuItem;

import org.junit.After;
import org.junit.Test;

// gsettings writes to a keyfile under target/ (GSETTINGS_BACKEND, XDG_CONFIG_HOME set in the pom).
public class ProxyMenuTest {
	private ProxyConfiguration proxy = CharlesContext.getInstance().getConfiguration().getProxyConfiguration();
	/**
	 * The test expects item 0 of a fresh ProxyMenu to be the "System Proxy" checkbox.
	 */
	private JCheckBoxMenuItem item = (JCheckBoxMenuItem) new ProxyMenu().getItem(0);

	@After
	public void restore() {
		proxy.setPort(8888);
	}

	@Test
	public void systemProxyPointsDesktopAtProxyPort() throws Exception {
		assertEquals("System Proxy", item.getText());
		proxy.setPort(9999);
		item.setSelected(true);
		assertEquals(" 'manual' '127.0.0.1' 9999 '127.0.0.1' 9999",
				get(" mode") + get(".http host") + get(".http port") + get(".https host") + get(".https port"));
		item.setSelected(false);
		assertEquals(" 'none'", get(" mode"));
	}

	@Test
	public void failingCommandIsReported() {
		proxy.setPort(70000); // out of gsettings' range
		PrintStream err = System.err;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// System.err is captured with autoflush while the item runs, then restored before
		// asserting on the captured text.
		System.setErr(new PrintStream(out, true));
		item.setSelected(true);
		System.setErr(err);
		assertTrue(out.toString().contains("Could not set"));
	}

	private static String get(String key) throws Exception {
		// Splitting on spaces turns key " mode" into "gsettings get org.gnome.system.proxy mode"
		// and ".http host" into "gsettings get org.gnome.system.proxy.http host".
		Process p = new ProcessBuilder(("gsettings get org.gnome.system.proxy" + key).split(" ")).start();
		// Only the first output line is read, with a space prefixed for the concatenation above.
		return " " + new Scanner(p.getInputStream()).nextLine();
	}
}
