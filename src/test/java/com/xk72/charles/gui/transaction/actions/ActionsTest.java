/*
 * Tests the transaction actions (repeat, advanced repeat, edit, diff, copy, save, clear, sort,
 * expand and collapse) and the black-list, map-remote, SSL and external-proxy settings. Each test
 * gets a new in-process HTTP server on a free loopback port. The server echoes method, path, X-A
 * header and request body, answers 404 for /missing, and records absolute request URIs, which
 * arrive only when it is used as a proxy. Helpers build transactions, repeat one and wait for its
 * callback, and count completions through a model listener.
 */
package com.xk72.charles.gui.transaction.actions;

import static org.junit.Assert.*;

import com.sun.net.httpserver.*;
import com.xk72.charles.CharlesContext;
import com.xk72.charles.config.Configuration;
import com.xk72.charles.gui.lib.actions.*;
import com.xk72.charles.gui.session.actions.*;
import com.xk72.charles.gui.session.trees.SessionStructureTreeBuilder;
import com.xk72.charles.model.*;
import com.xk72.charles.tools.*;
import com.xk72.net.Location;
import com.xk72.proxy.Fields;
import com.xk72.proxy.http.HttpFields;

import java.awt.*;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.io.*;
import java.net.*;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.*;
import java.util.zip.GZIPOutputStream;

import javax.swing.*;
import javax.swing.text.JTextComponent;
import javax.swing.tree.*;

import org.junit.*;

public class ActionsTest {
	private HttpServer server;
	private int port;
	/**
	 * The last absolute request URI seen, which is set only by proxied requests.
	 */
	private String proxied;

	@Before
	public void start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange x) throws IOException {
				// A request line carrying a full URL is what a client sends to a proxy.
				if (x.getRequestURI().isAbsolute()) {
					proxied = x.getRequestURI().toString();
				}
				ByteArrayOutputStream in = new ByteArrayOutputStream();
				for (int b; (b = x.getRequestBody().read()) != -1;) {
					in.write(b);
				}
				// For example, POST to /echo?q=1 with X-A 1 and body "abc" gives "POST /echo 1
				// abc". The query is dropped, and a missing header would print "null".
				byte[] body = (x.getRequestMethod() + " " + x.getRequestURI().getPath() + " " + x.getRequestHeaders().getFirst("X-A") + " " + in).getBytes("UTF-8");
				x.sendResponseHeaders(x.getRequestURI().getPath().equals("/missing") ? 404 : 200, body.length);
				x.getResponseBody().write(body);
				x.close();
			}
		});
		server.start();
		port = server.getAddress().getPort();
	}

	@After
	public void stop() {
		server.stop(0);
		// Turns off the external proxy that toolsAndExternalProxyApply enables.
		CharlesContext.getInstance().getConfiguration().setUseExternalProxy(false);
	}

	/**
	 * Every transaction carries X-A: 1 and an ":authority" pseudo header, gets a UTF-8 request
	 * body, and is added to the session.
	 */
	private static Transaction add(Session s, String method, String url, String body) throws IOException {
		Transaction t = new Transaction();
		t.setMethod(method);
		t.setURL(new URL(url));
		Fields f = new Fields();
		f.addField("X-A", "1");
		f.addField(":authority", "pseudo");
		t.setRequestHeader(f);
		t.setRequestBody(body.getBytes("UTF-8"));
		s.addTransaction(t);
		return t;
	}

	/**
	 * Starts the repeat on the event thread and then waits on the calling thread. It must be
	 * called off the event thread, because invokeAndWait throws when called from it.
	 */
	private static Transaction send(final Transaction source) throws Exception {
		final CountDownLatch done = new CountDownLatch(1);
		final Transaction[] t = new Transaction[1];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				t[0] = RepeatAction.repeat(source, new Runnable() {
					public void run() {
						done.countDown();
					}
				});
			}
		});
		// Fails if the completion callback has not run within 10 s. Otherwise it returns the
		// repeat's transaction, which is complete or failed by then.
		assertTrue(done.await(10, TimeUnit.SECONDS));
		return t[0];
	}

	/**
	 * Counts modelChanged events whose transaction has status complete. The listener is registered
	 * before r runs, so completions that happen quickly are still counted.
	 */
	private static void awaitCompleted(Session s, int n, Runnable r) throws Exception {
		final CountDownLatch done = new CountDownLatch(n);
		s.addModelListener(new ModelListener() {
			public void modelChildAdded(ModelEvent e) {
			}

			public void modelChildRemoved(ModelEvent e) {
			}

			public void modelChanged(ModelEvent e) {
				if (((Transaction) e.getNode()).getStatus() == Transaction.STATUS_COMPLETE) {
					done.countDown();
				}
			}
		});
		SwingUtilities.invokeAndWait(r);
		assertTrue(done.await(10, TimeUnit.SECONDS));
	}

	/**
	 * Binds a free loopback port and closes it again, so a later connection to that port is
	 * expected to be refused.
	 */
	private static int deadPort() throws IOException {
		ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		socket.close();
		return socket.getLocalPort();
	}

	@Test
	public void repeatRecordsAnswerOrFailure() throws Exception {
		Session s = new Session();
		final Transaction source = add(s, "POST", "http://127.0.0.1:" + port + "/echo?q=1", "abc");
		Transaction t = send(source);
		// The repeated transaction joins the session of its source.
		assertSame(s, t.getSession());
		assertEquals(Transaction.STATUS_COMPLETE, t.getStatus());
		assertEquals("HTTP/1.1 200 OK", ((HttpFields) t.getResponseHeader()).getFirstLine());
		assertEquals("POST /echo 1 abc", t.getDecodedResponseBodyAsString());
		// The timestamps must be ordered as start ≤ response ≤ end.
		assertTrue(t.getStartTime() > 0 && t.getEndTime() >= t.getResponseTime() && t.getResponseTime() >= t.getStartTime());
		assertEquals("127.0.0.1", t.getRemoteAddress().getHostAddress());

		t = send(add(s, "GET", "http://127.0.0.1:" + port + "/missing", ""));
		assertEquals(404, t.getResponseStatus());
		assertEquals("GET /missing 1 ", t.getDecodedResponseBodyAsString());

		t = send(add(s, "GET", "http://127.0.0.1:" + deadPort() + "/", ""));
		// A refused connection leaves the transaction failed, with the ConnectException kept.
		assertEquals(Transaction.STATUS_FAILED, t.getStatus());
		assertTrue(t.getException() instanceof ConnectException);

		// Four completions are expected: one from RepeatAction and three from repeat(3).
		awaitCompleted(s, 4, new Runnable() {
			public void run() {
				new RepeatAction(source).actionPerformed(null);
				new AdvancedRepeatAction(source).repeat(3);
			}
		});
	}

	@Test
	public void toolsAndExternalProxyApply() throws Exception {
		Session s = new Session();
		Transaction source = add(s, "GET", "http://127.0.0.1:" + port + "/a", "");
		BlackListTool black = (BlackListTool) CharlesContext.getInstance().getAllTools().get(0);
		// The black list is applied to the path location of the source and removed right after the
		// send, so the shared tool does not affect later tests.
		black.selectLocation(source.getParent().toLocation());
		Transaction t = send(source);
		black.deselectLocation(source.getParent().toLocation());
		assertEquals("Blocked by Black List", t.getException().getMessage());

		MapRemoteTool map = (MapRemoteTool) CharlesContext.getInstance().getAllTools().get(1);
		Transaction dead = add(s, "GET", "http://127.0.0.1:" + deadPort() + "/b", "");
		// Maps the dead port to the live server. The echoed "/b" shows the path is kept.
		map.setDestination(dead.getParent().toLocation(), "127.0.0.1:" + port);
		assertEquals("GET /b 1 ", send(dead).getDecodedResponseBodyAsString());
		// A whitespace destination leaves the location unused by the tool.
		map.setDestination(dead.getParent().toLocation(), " ");
		assertFalse(map.isUsingLocation(dead.getParent().toLocation()));

		// the server is also the proxy; only the proxy can resolve the host
		Configuration config = CharlesContext.getInstance().getConfiguration();
		config.setUseExternalProxy(true);
		config.setExternalProxyHost("127.0.0.1");
		config.setExternalProxyPort(port);
		Transaction far = add(s, "GET", "http://only-the-proxy-knows.invalid/c", "");
		send(far);
		// The .invalid host cannot be resolved, so the request only succeeds through the proxy.
		// Its absolute URI equals the transaction's string form.
		assertEquals(far.toString(), proxied);

		SSLProxyingTool ssl = new SSLProxyingTool();
		Location location = Location.parse("https://127.0.0.1");
		// Selecting a location adds it to the SSL location patterns of the proxy configuration.
		ssl.selectLocation(location);
		assertTrue(config.getProxyConfiguration().getSSLLocations().getLocationPatterns().contains(location));
		ssl.deselectLocation(location);
		assertFalse(ssl.isSelectedLocation(location));
	}

	/** The text components and plain buttons of the showing dialog with the title, in order. */
	private static List<Component> dialog(String title) throws InterruptedException {
		// Checks up to 100 times, sleeping 100 ms after each round, then fails with the title as
		// the message.
		for (int i = 0; i < 100; i++, Thread.sleep(100)) {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle())) {
					return parts(w, new ArrayList<Component>());
				}
			}
		}
		throw new AssertionError(title);
	}

	private static List<Component> parts(Container c, List<Component> out) {
		for (Component child : c.getComponents()) {
			// Only components whose class is exactly JButton are kept, so JButton subclasses are
			// skipped. Text components are kept in depth-first order.
			if (child instanceof JTextComponent || child.getClass() == JButton.class) {
				out.add(child);
			} else if (child instanceof Container) {
				parts((Container) child, out);
			}
		}
		return out;
	}

	@Test
	public void editExecutesEditedRequest() throws Exception {
		Session s = new Session();
		final Transaction source = add(s, "GET", "http://127.0.0.1:" + port + "/a", "");
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				new EditAction(source).actionPerformed(null);
			}
		});
		final List<Component> parts = dialog("Edit Request");
		// In order, the parts are method, URL, headers, body and the send button. The headers text
		// includes the pseudo header.
		assertEquals("X-A: 1\n:authority: pseudo\n", ((JTextComponent) parts.get(2)).getText());
		awaitCompleted(s, 1, new Runnable() {
			public void run() {
				((JTextComponent) parts.get(0)).setText("PUT");
				((JTextComponent) parts.get(1)).setText("http://127.0.0.1:" + port + "/edited");
				((JTextComponent) parts.get(2)).setText("X-A: 2\n:path: /p");
				((JTextComponent) parts.get(3)).setText("new");
				((JButton) parts.get(4)).doClick();
			}
		});
		// The new transaction is the first under the host's second path node: "/edited", which
		// follows "/a".
		Transaction t = (Transaction) s.getChildren().get(0).getChildren().get(1).getChildren().get(0);
		// The echo shows the new method, path, X-A value and body. The ":path" pseudo header
		// entered in the editor is kept on the request.
		assertEquals("PUT /edited 2 new /p", t.getDecodedResponseBodyAsString() + " " + t.getRequestHeader().get(":path"));
	}

	@Test
	public void diffShowsChanges() throws Exception {
		Session s = new Session();
		final Transaction a = add(s, "GET", "http://127.0.0.1:" + port + "/a", "one\ntwo");
		final Transaction b = add(s, "GET", "http://127.0.0.1:" + port + "/b", "one\nthree");
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				new DiffAction(new ModelNode[] { a, b }).actionPerformed(null);
			}
		});
		Component area = dialog("Diff").get(0);
		// The window is disposed before the text is read; the area component is still held.
		SwingUtilities.getWindowAncestor(area).dispose();
		String text = ((JTextComponent) area).getText();
		// Each request line is marked "-" or "+", and shared body lines start with a space.
		assertTrue(text, text.contains("-GET " + a + "\n+GET " + b + "\n") && text.contains(" one\n-two\n+three"));
	}

	private static String copy(Action action) throws Exception {
		// A JPanel is given as the event source. The action's result is read back from the system
		// clipboard as a string.
		action.actionPerformed(new ActionEvent(new JPanel(), 0, null));
		return (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
	}

	@Test
	public void copyURLsOfNodes() throws Exception {
		Session s = new Session();
		Transaction t = add(s, "GET", "http://127.0.0.1:81/a/b?x=1", "");
		add(s, "GET", "http://127.0.0.1:81/c", "");
		ModelNode host = s.getChildren().get(0);
		// A host copies only scheme, host and port, and a path node copies its URL up to the path.
		// CopyURLsAction joins the transaction URLs under a node with newlines.
		assertEquals("http://127.0.0.1:81", copy(new CopyURLAction(host)));
		assertEquals("http://127.0.0.1:81/a", copy(new CopyURLAction(host.getChildren().get(0))));
		assertEquals("http://127.0.0.1:81/a/b?x=1", copy(new CopyURLAction(t)));
		assertEquals("http://127.0.0.1:81/a/b?x=1\nhttp://127.0.0.1:81/c", copy(new CopyURLsAction(host)));
	}

	@Test
	public void copyAndSaveDecodedBodies() throws Exception {
		Transaction t = add(new Session(), "POST", "http://127.0.0.1:81/", "q=1");
		HttpFields h = new HttpFields();
		h.addField("Content-Encoding", "gzip");
		t.setResponseHeader(h);
		ByteArrayOutputStream gz = new ByteArrayOutputStream();
		GZIPOutputStream z = new GZIPOutputStream(gz);
		z.write("h\u00e9llo".getBytes("UTF-8"));
		z.close();
		t.setResponseBody(gz.toByteArray());
		assertEquals("q=1", copy(new CopyToClipboardAction.Request(t)));
		assertEquals("h\u00e9llo", copy(new CopyToClipboardAction.Response(t)));

		File f = File.createTempFile("body", ".txt");
		f.deleteOnExit();
		// Save writes the decoded response bytes. The Request save then overwrites the same file
		// with the request body.
		new SaveBodyAction.Response(t).save(f);
		assertArrayEquals("h\u00e9llo".getBytes("UTF-8"), Files.readAllBytes(f.toPath()));
		new SaveBodyAction.Request(t).save(f);
		assertArrayEquals("q=1".getBytes("UTF-8"), Files.readAllBytes(f.toPath()));
	}

	@Test
	public void clearSortExpandAndCollapse() throws Exception {
		Session s = new Session();
		Transaction b = add(s, "GET", "http://127.0.0.1/b/x", "");
		Transaction a = add(s, "GET", "http://127.0.0.1/a", "");
		Transaction other = add(s, "GET", "http://localhost/c", "");
		ModelNode host = s.getChildren().get(0);

		SessionStructureTreeBuilder builder = new SessionStructureTreeBuilder(s);
		// b was added before a, so this sort is what puts "a" at index 0.
		new SortByNameAction(host, builder).actionPerformed(null);
		TreeModel model = builder.getTreeModel();
		Object hostNode = builder.getPath(host).getLastPathComponent();
		assertEquals("a", model.getChild(hostNode, 0).toString());
		assertEquals("b", model.getChild(hostNode, 1).toString());

		JTree tree = new JTree(model);
		TreePath[] paths = { builder.getPath(host) };
		// A host has children to expand, while a transaction leaf has none.
		assertTrue(ExpandPathAction.hasExpandablePaths(tree, paths));
		assertFalse(ExpandPathAction.hasExpandablePaths(tree, new TreePath[] { builder.getPath(a) }));
		new ExpandPathAction(tree, paths).actionPerformed(null);
		TreePath deep = builder.getPath(b.getParent());
		// Expanding the host also expanded b's path node one level down.
		assertTrue(tree.isExpanded(deep));
		new CollapsePathAction(tree, paths).actionPerformed(null);
		assertFalse(tree.isExpanded(deep) || tree.isExpanded(paths[0]));

		// Clear Others keeps only b's path subtree. a, under another path of the same host, and
		// other, under another host, lose their session.
		new ClearOthersAction(new ModelNode[] { b.getParent() }).actionPerformed(null);
		assertSame(s, b.getSession());
		assertNull(a.getSession());
		assertNull(other.getSession());
		new ClearAction(new ModelNode[] { b }).actionPerformed(null);
		// Clearing the last transaction also removes its path and host, which empties the session.
		assertTrue(s.getChildren().isEmpty());
	}
}
