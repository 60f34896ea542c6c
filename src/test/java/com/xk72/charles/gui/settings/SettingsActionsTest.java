/*
 * Opens dialogs through the Settings menu, edits their fields and presses OK or Cancel, then
 * checks the shared configuration. A Swing timer finds the modal dialog while the menu click is
 * blocked inside it, hands the dialog's inputs to an Edit callback, and presses one of the last
 * two buttons. Each test gets a new frame, and the After method disposes it and resets the proxy,
 * SSL, ignore-host and look-and-feel settings.
 */
package com.xk72.charles.gui.settings;

import static org.junit.Assert.assertEquals;

import com.xk72.charles.CharlesContext;
import com.xk72.charles.config.Configuration;
import com.xk72.charles.config.ProxyConfiguration;
import com.xk72.charles.gui.CharlesFrame;
import com.xk72.charles.gui.menus.SettingsMenu;
import com.xk72.charles.model.Session;
import com.xk72.charles.model.Transaction;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.plaf.synth.SynthUI;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Test;

public class SettingsActionsTest {
	private Configuration config = CharlesContext.getInstance().getConfiguration();
	/**
	 * A new frame per test instance, disposed in restore.
	 */
	private CharlesFrame frame = new CharlesFrame();
	/**
	 * Holds values read from the dialogs before they are edited.
	 */
	private List<String> seen = new ArrayList<String>();

	private interface Edit {
		/**
		 * Receives the dialog's text components, buttons and combo boxes in depth-first order.
		 */
		void edit(List<Component> p);
	}

	@After
	public void restore() throws Exception {
		frame.dispose();
		CharlesContext.getInstance().setMainWindow(null);
		ProxyConfiguration proxy = config.getProxyConfiguration();
		proxy.setPort(8888);
		proxy.setDecryptSSL(false);
		proxy.getSSLLocations().getLocationPatterns().clear();
		config.getRecordingConfiguration().getIgnoreHosts().getLocationPatterns().clear();
		config.setLookAndFeel(null);
		// Resets the installed look and feel, which the Nimbus test changes.
		UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
	}

	@Test
	public void proxySettingsOkStoresAndCancelKeeps() throws Exception {
		// In menu item 2, index 0 is the port field, 1 the SSL checkbox, and 2 the SSL locations
		// text area. The blank line and trailing newline entered here do not appear in the stored
		// list checked below.
		open(2, true, new Edit() {
			public void edit(List<Component> p) {
				seen.add(((JTextField) p.get(0)).getText());
				((JTextField) p.get(0)).setText("9090");
				((JCheckBox) p.get(1)).setSelected(true);
				((JTextArea) p.get(2)).setText("secure.example\n\n*.test:443\n");
			}
		});
		open(2, false, new Edit() {
			public void edit(List<Component> p) {
				// Reopening shows "9090 true", proving the first OK was stored. The port "1" typed
				// here is then cancelled.
				seen.add(((JTextField) p.get(0)).getText() + " " + ((JCheckBox) p.get(1)).isSelected());
				((JTextField) p.get(0)).setText("1");
			}
		});
		ProxyConfiguration proxy = config.getProxyConfiguration();
		// seen holds the values shown before each edit ("8888", then "9090 true"). The port, the
		// SSL flag and the two SSL patterns show what OK stored and Cancel left alone.
		assertEquals("[8888, 9090 true] 9090 true [secure.example, *.test:443]", seen + " " + proxy.getPort() + " "
				+ proxy.isDecryptSSL() + " " + proxy.getSSLLocations().getLocationPatterns());
	}

	@Test
	public void ignoredHostIsNotAddedToSession() throws Exception {
		open(1, true, new Edit() {
			public void edit(List<Component> p) {
				((JTextArea) p.get(0)).setText("ignored.example");
			}
		});
		Session session = new Session();
		for (String url : new String[] { "http://ignored.example/a", "http://kept.example/a" }) {
			Transaction t = new Transaction();
			t.setURL(new URL(url));
			session.addTransaction(t);
		}
		// Only the host that was not ignored becomes a child of the session.
		assertEquals("[http://kept.example]", session.getChildren().toString());
	}

	@Test
	public void preferencesApplyLookAndFeelToOpenWindow() throws Exception {
		open(0, true, new Edit() {
			public void edit(List<Component> p) {
				((JComboBox) p.get(0)).setSelectedItem("Nimbus");
			}
		});
		assertEquals("javax.swing.plaf.nimbus.NimbusLookAndFeel true",
				config.getLookAndFeel() + " " + (frame.getRootPane().getUI() instanceof SynthUI));
	}

	// Clicks the Settings menu's item; when its dialog shows, edits it and presses OK or Cancel.
	private void open(final int item, final boolean ok, final Edit edit) throws Exception {
		// Fires every 50 ms on the event thread, which still runs while the modal dialog pumps
		// events. The timer stops at the first showing dialog it finds.
		final Timer timer = new Timer(50, null);
		timer.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				for (Window w : Window.getWindows()) {
					if (w instanceof JDialog && w.isShowing()) {
						timer.stop();
						List<Component> p = new ArrayList<Component>();
						collect(w, p);
						// In collected order, OK is the second-to-last input and Cancel is the
						// last.
						edit.edit(p);
						((AbstractButton) p.get(p.size() - (ok ? 2 : 1))).doClick();
					}
				}
			}
		});
		// The timer is started before the click because doClick does not return while the modal
		// dialog is open.
		timer.start();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				((JMenuItem) new SettingsMenu(frame).getComponent(item)).doClick();
			}
		});
	}

	private static void collect(Container container, List<Component> p) {
		for (Component c : container.getComponents()) {
			if (c instanceof JTextComponent || c instanceof AbstractButton || c instanceof JComboBox) {
				p.add(c);
			} else {
				// Components of other types are searched recursively and are cast to Container.
				collect((Container) c, p);
			}
		}
	}
}
