/*
 * Drives the right-click popup menus of the session navigators in one CharlesFrame, which is built
 * and shown once for the whole class. Helpers add transactions to a session, fake a right-button
 * release over the selected tree path or table row, and flatten a popup into a
 * "ClassName:text|text(off)|" string that the tests compare whole. The tests cover menus for
 * hosts, paths, transactions and multiple selections; the Ignore toggle's effect on later imports;
 * the tool items; and the menus of the validation results window.
 */
package com.xk72.charles.gui.session.popups;

import static org.junit.Assert.*;

import com.sun.net.httpserver.*;
import com.xk72.charles.CharlesContext;
import com.xk72.charles.gui.CharlesFrame;
import com.xk72.charles.gui.navigator.Navigator;
import com.xk72.charles.gui.transaction.actions.ValidateAction;
import com.xk72.charles.model.*;
import com.xk72.charles.tools.*;
import com.xk72.charles.validator.ValidatorTransaction;
import com.xk72.net.Location;
import java.awt.*;
import java.awt.event.*;
import java.io.*;
import java.net.*;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import javax.swing.*;
import javax.swing.tree.*;
import org.junit.*;

public class PopupMenusTest {
	/**
	 * Shared by all tests, so transactions added to its session by one test stay there for the
	 * next.
	 */
	static CharlesFrame frame;

	@BeforeClass
	public static void open() throws Exception {
		// The frame is created on the event thread, and invokeAndWait blocks until it is assigned
		// and visible before any test runs.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				frame = new CharlesFrame();
				frame.setSize(800, 600);
				frame.setVisible(true);
			}
		});
	}

	/**
	 * The MalformedURLException is wrapped unchecked because callers run inside Runnable.run.
	 * Callers reach the host from the returned transaction through getParent().getParent()
	 * (transaction, then path, then host).
	 */
	static Transaction tx(Session session, String url, String body) {
		Transaction t = new Transaction();
		t.setMethod("GET");
		try {
			t.setURL(new URL(url));
		} catch (MalformedURLException e) {
			throw new IllegalArgumentException(e);
		}
		t.setResponseBody(body.getBytes());
		session.addTransaction(t);
		return t;
	}

	static JPopupMenu rightClick(Navigator nav, Object... objects) {
		nav.selectObjects(objects);
		JComponent c = nav.getComponent();
		// Finds the bounds of the selection: the tree's selected path, or the first cell of the
		// table's selected row. Any other component type fails the cast.
		Rectangle r = c instanceof JTree ? ((JTree) c).getPathBounds(((JTree) c).getSelectionPath()) : ((JTable) c).getCellRect(((JTable) c).getSelectedRow(), 0, true);
		// A release with popupTrigger true and button 3, placed 2 pixels inside the selected cell.
		MouseEvent e = new MouseEvent(c, MouseEvent.MOUSE_RELEASED, 0, InputEvent.BUTTON3_DOWN_MASK, r.x + 2, r.y + 2, 1, true, MouseEvent.BUTTON3);
		// Only NodePopupListener instances get the event; the component's other mouse listeners
		// are not invoked.
		for (MouseListener l : c.getMouseListeners()) {
			if (l instanceof NodePopupListener) {
				l.mouseReleased(e);
			}
		}
		// The popup that was shown is the first element of the menu selection path. It is hidden
		// at once, and its items can still be read.
		JPopupMenu menu = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
		menu.setVisible(false);
		return menu;
	}

	static String items(JPopupMenu menu) {
		String s = menu.getClass().getSimpleName() + ":";
		for (Component c : menu.getComponents()) {
			if (c instanceof JMenuItem) {
				// Separators and any other non-item components are left out. Disabled items get
				// "(off)", as in "SSL Proxying(off)|".
				s += ((JMenuItem) c).getText() + (c.isEnabled() ? "|" : "(off)|");
			}
		}
		return s;
	}

	/**
	 * Returns the first item whose text matches exactly, or null. Callers call doClick on the
	 * result directly, so a label that is not found throws NullPointerException.
	 */
	static JMenuItem item(JPopupMenu menu, String text) {
		for (Component c : menu.getComponents()) {
			if (c instanceof JMenuItem && ((JMenuItem) c).getText().equals(text)) {
				return (JMenuItem) c;
			}
		}
		return null;
	}

	@Test
	public void rightClickShowsTheMenuForTheSelection() throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				Navigator tree = frame.getStructureNavigator(), table = frame.getSequenceNavigator();
				Transaction page = tx(frame.getSession(), "https://secure.test/a?page", "x");
				Transaction t1 = tx(frame.getSession(), "http://menus.test/d?1", ""), t2 = tx(frame.getSession(), "http://menus.test/d?2", "");
				String common = "Repeat|Advanced Repeat...|Validate|", end = "Ignore|Clear|Clear Others|";
				String tools = end + "SSL Proxying(off)|Black List|Map Remote...|";
				// page.getParent().getParent() is the host node of the https transaction.
				assertEquals("HostPopupMenu:Copy URL|Copy URLs|Save Selected...|" + common + "Sort by Name|Expand All|Collapse All|" + tools, items(rightClick(tree, page.getParent().getParent())));
				assertEquals("TransactionPopupMenu:Copy URL|Copy Response|Save Response...|Repeat|Advanced Repeat...|Edit|Validate|Show in Sequence|Sort by Name|" + tools, items(rightClick(tree, page)));
				// With SSL decryption on, the path menu's SSL Proxying item shows enabled. The
				// flag is switched back off before the assertion, so it is reset even when the
				// check fails.
				CharlesContext.getInstance().getConfiguration().getProxyConfiguration().setDecryptSSL(true);
				String path = items(rightClick(tree, page.getParent()));
				CharlesContext.getInstance().getConfiguration().getProxyConfiguration().setDecryptSSL(false);
				assertTrue(path, path.startsWith("PathPopupMenu:Copy URL|") && path.contains("|SSL Proxying|"));
				// The http host's menu has no SSL item at all, enabled or not.
				assertFalse(items(rightClick(tree, t1.getParent().getParent())).contains("SSL"));
				assertEquals("MultipleNodePopupMenu:Diff|Copy URLs|Save Selected...|" + common + "Show in Sequence|Sort by Name|" + end, items(rightClick(tree, t1, t2)));
				// The sequence table sits in a tabbed pane. Tab 1 is selected before
				// right-clicking it, and tab 0 is selected again afterwards.
				JTabbedPane tabs = (JTabbedPane) SwingUtilities.getAncestorOfClass(JTabbedPane.class, table.getComponent());
				tabs.setSelectedIndex(1);
				assertEquals("MultipleNodePopupMenu:Diff|Copy URLs|Save Selected...|" + common + "Show in Structure|" + end, items(rightClick(table, t1, t2)));
				tabs.setSelectedIndex(0);
			}
		});
	}

	@Test
	public void ignoreDropsTheHostAndLaterImports() throws Exception {
		final File har = File.createTempFile("ignore", ".har");
		har.deleteOnExit();
		// The HAR file holds a single GET entry for ignored.test/b.
		Files.write(har.toPath(), "{\"log\":{\"entries\":[{\"request\":{\"method\":\"GET\",\"url\":\"http://ignored.test/b\"}}]}}".getBytes());
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				Session session = frame.getSession();
				List ignored = CharlesContext.getInstance().getConfiguration().getRecordingConfiguration().getIgnoreHosts().getLocationPatterns();
				Host host = (Host) tx(session, "http://ignored.test/a", "").getParent().getParent();
				// Ignore, reached by a real right-click, adds the host's location to the recording
				// ignore list, so the import that follows records nothing for that host.
				item(rightClick(frame.getStructureNavigator(), host), "Ignore").doClick();
				assertTrue(ignored.contains(host.toLocation()));
				frame.importFile(har);
				assertFalse(session.getChildren().toString().contains("ignored.test"));
				// A fresh HostPopupMenu for the same host, prepared with null. Its Ignore click
				// takes the host back off the list, so the same HAR import is recorded this time.
				HostPopupMenu menu = new HostPopupMenu(host, null);
				menu.prepare(null);
				item(menu, "Ignore").doClick();
				frame.importFile(har);
				assertTrue(session.getChildren().toString().contains("ignored.test"));
			}
		});
	}

	@Test
	public void toolItemsSelectAndUseTheLocation() throws Exception {
		// Port -1 matches the Host created with -1 on the next line.
		final Location location = new Location("http", "tools.test", -1, null);
		final HostPopupMenu menu = new HostPopupMenu(new Host("http", "tools.test", -1), null);
		// Tools are looked up by position: index 0 is cast to BlackListTool and index 1 to
		// MapRemoteTool.
		final BlackListTool blackList = (BlackListTool) CharlesContext.getInstance().getAllTools().get(0);
		MapRemoteTool mapRemote = (MapRemoteTool) CharlesContext.getInstance().getAllTools().get(1);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				menu.prepare(null);
				// Each click on Black List toggles selection of the host's location.
				item(menu, "Black List").doClick();
				assertTrue(blackList.isSelectedLocation(location));
				item(menu, "Black List").doClick();
				assertFalse(blackList.isSelectedLocation(location));
			}
		});
		// invokeLater is used because the click opens a modal dialog, and an invokeAndWait here
		// would not return until that dialog closed.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				item(menu, "Map Remote...").doClick();
			}
		});
		// runs inside the modal dialog's event loop
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				for (Window w : Window.getWindows()) {
					if (w instanceof JDialog && w.isShowing()) {
						// The showing dialog's first content component is taken as the
						// JOptionPane. Setting its input and an OK value closes the dialog.
						JOptionPane pane = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
						pane.setInputValue("127.0.0.1:9");
						pane.setValue(JOptionPane.OK_OPTION);
					}
				}
			}
		});
		// Polls for up to 100 × 50 ms = 5 s, because the destination is stored on the event thread
		// after the dialog closes.
		for (int i = 0; i < 100 && mapRemote.getDestination(location) == null; i++) {
			Thread.sleep(50);
		}
		assertEquals("127.0.0.1:9", mapRemote.getDestination(location));
		mapRemote.setDestination(location, "");
	}

	@Test
	public void validateListsParseErrorsAndRepeatRefetches() throws Exception {
		// Port 0 picks a free port. The handler answers every path with "<p>fixed</p>", so a later
		// refetch of /broken validates with no errors.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				// A length of 0 makes the exchange send a chunked body.
				ex.sendResponseHeaders(200, 0);
				ex.getResponseBody().write("<p>fixed</p>".getBytes());
				ex.close();
			}
		});
		server.start();
		final String base = "http://127.0.0.1:" + server.getAddress().getPort();
		// A one-element array lets the anonymous Runnable hand the results tree back to the test
		// thread.
		final JTree[] tree = new JTree[1];
		try {
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					// A new Session, separate from the frame's.
					Session session = new Session();
					tx(session, base + "/clean", "<p>ok</p>");
					// Validating the host node covers both transactions under it, and opens a
					// "Validation Results" frame.
					new ValidateAction(tx(session, base + "/broken", "<div></span></div>").getParent().getParent()).actionPerformed(null);
					for (Frame f : Frame.getFrames()) {
						if (f.getTitle().equals("Validation Results")) {
							// The tree is the view of the scroll pane that is the window's first
							// content component.
							tree[0] = (JTree) ((JScrollPane) ((JFrame) f).getContentPane().getComponent(0)).getViewport().getView();
						}
					}
					DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree[0].getModel().getRoot();
					// One child per transaction, in order, each labelled with its error count.
					assertEquals("[" + base + "/clean (0 errors), " + base + "/broken (1 error)]", Collections.list(root.children()).toString());
					assertTrue(root.getChildAt(1).getChildAt(0).toString().contains("Unexpected EndTag token [</span>]"));
					Object broken = ((DefaultMutableTreeNode) root.getChildAt(1)).getUserObject();
					// Navigator.from wraps the results tree so rightClick can select nodes by
					// their user objects.
					Navigator nav = Navigator.from(tree[0]);
					assertEquals("ValidatorMultipleNodePopupMenu:Repeat and Validate|", items(rightClick(nav, ((DefaultMutableTreeNode) root.getChildAt(0)).getUserObject(), broken)));
					JPopupMenu menu = rightClick(nav, broken);
					assertEquals("ValidatorTransactionPopupMenu:Copy URL|Repeat and Validate|", items(menu));
					// Repeat and Validate refetches /broken from the server, which now returns
					// valid markup. The result is appended as a third child some time after this
					// returns.
					item(menu, "Repeat and Validate").doClick();
				}
			});
			DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree[0].getModel().getRoot();
			// Waits up to 200 × 50 ms = 10 s for that third child.
			for (int i = 0; i < 200 && root.getChildCount() < 3; i++) {
				Thread.sleep(50);
			}
			ValidatorTransaction repeated = (ValidatorTransaction) ((DefaultMutableTreeNode) root.getChildAt(2)).getUserObject();
			assertEquals(base + "/broken (0 errors)", repeated.toString());
			// The results window is disposed here, and the finally block stops the server even
			// when an assertion fails.
			SwingUtilities.getWindowAncestor(tree[0]).dispose();
		} finally {
			server.stop(0);
		}
	}
}
