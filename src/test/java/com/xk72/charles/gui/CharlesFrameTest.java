/*
 * Drives the main window's Swing UI in-process. It covers HAR import, export through the file
 * chooser, switching between structure and sequence navigators, and the request, response and
 * chart views with their copy and decode menu. setUp builds a fresh frame holding a page and an
 * image. tearDown disposes the frame, clears the main window and restores standard error.
 */
package com.xk72.charles.gui;

import static org.junit.Assert.*;

import com.xk72.charles.CharlesContext;
import com.xk72.charles.export.HarExporter;
import com.xk72.charles.export.HarSessionImporter;
import com.xk72.charles.gui.transaction.actions.SwitchSequenceNavigatorAction;
import com.xk72.charles.gui.transaction.actions.SwitchStructureNavigatorAction;
import com.xk72.charles.gui.transaction.lib.HexAsciiTextPane;
import com.xk72.charles.model.ModelNodeCollector;
import com.xk72.charles.model.Session;
import com.xk72.charles.model.Transaction;
import com.xk72.proxy.http.HttpFields;

import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class CharlesFrameTest {
	private CharlesFrame frame;
	private Transaction page;
	private Transaction image;
	/**
	 * Kept so that tearDown can undo the redirection made by errors().
	 */
	private static final PrintStream ERR = System.err;

	/**
	 * Shared builder for completed GET transactions, also used by MainTest.
	 */
	public static Transaction transaction(String url, long start, long end) throws Exception {
		Transaction t = new Transaction();
		t.setURL(new URL(url));
		t.setMethod("GET");
		t.setStartTime(start);
		t.setEndTime(end);
		t.setStatus(Transaction.STATUS_COMPLETE);
		return t;
	}

	/**
	 * Counts the nodes the collector gathers. The import test expects this count to grow by one
	 * for each imported transaction.
	 */
	public static int count(Session session) {
		ModelNodeCollector collector = new ModelNodeCollector();
		collector.collect(session);
		return collector.getNodes().size();
	}

	@Before
	public void setUp() throws Exception {
		frame = new CharlesFrame();
		page = transaction("http://a.test/page", 1000, 1300);
		HttpFields request = new HttpFields();
		request.setFirstLine("GET /page HTTP/1.1");
		page.setRequestHeader(request);
		HttpFields response = new HttpFields();
		response.setFirstLine("HTTP/1.1 200 OK");
		page.setResponseHeader(response);
		// The body is Base 64 text, which the decode test selects later.
		page.setResponseBody("aGVsbG8=".getBytes("UTF-8"));
		image = transaction("http://a.test/img/logo.png", 1100, 1200);
		image.setRequestHeader(new HttpFields());
		// The image's Referer names the page, and the chart test expects the image listed when the
		// page is selected.
		image.getRequestHeader().addField("Referer", "http://a.test/page");
		frame.getSession().addTransaction(page);
		frame.getSession().addTransaction(image);
	}

	@After
	public void tearDown() {
		frame.dispose();
		CharlesContext.getInstance().setMainWindow(null);
		System.setErr(ERR);
	}

	// without a main window errors go to standard error
	private ByteArrayOutputStream errors() {
		CharlesContext.getInstance().setMainWindow(null);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Autoflush is on, so each error is in the buffer by the time it is checked.
		System.setErr(new PrintStream(out, true));
		return out;
	}

	@Test
	public void importAddsHarAndLeavesSessionOnError() throws Exception {
		Session other = new Session();
		other.addTransaction(transaction("http://b.test/", 1000, 1005));
		File har = File.createTempFile("import", ".har");
		har.deleteOnExit();
		new HarExporter().exportToFile(other, har);
		// One imported transaction joins the two from setUp, giving 3.
		frame.importFile(har);
		assertEquals(3, count(frame.getSession()));

		// cut off the closing "]}}": its entry reads, then the file fails
		byte[] bytes = Files.readAllBytes(har.toPath());
		Files.write(har.toPath(), Arrays.copyOf(bytes, bytes.length - 3));
		ByteArrayOutputStream errors = errors();
		frame.importFile(har);
		// A failed import must report the error and leave the session as it was, even though one
		// entry was read first.
		assertTrue(errors.toString().contains("Failed to import"));
		assertEquals(3, count(frame.getSession()));
	}

	@Test
	public void exportWritesTheChosenFormat() throws Exception {
		final File out = File.createTempFile("export", ".har");
		out.deleteOnExit();
		final StringBuffer names = new StringBuffer();
		// Polls every 100 ms for the save dialog, because the click blocks inside the modal dialog
		// until the dialog closes.
		Timer timer = new Timer(100, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				for (Window w : Window.getWindows()) {
					if (w.isShowing() && w instanceof JDialog && ((JDialog) w).getContentPane().getComponent(0) instanceof JFileChooser) {
						JFileChooser chooser = (JFileChooser) ((JDialog) w).getContentPane().getComponent(0);
						names.append(chooser.getSelectedFile()).append(' ');
						// Switching to the second filter changes the suggested name's extension.
						// The name is recorded before and after, and must read csv then har.
						chooser.setFileFilter(chooser.getChoosableFileFilters()[1]);
						names.append(chooser.getSelectedFile());
						// Approving the temp file makes the export write HAR there, and the file
						// is read back afterwards.
						chooser.setSelectedFile(out);
						chooser.approveSelection();
					}
				}
			}
		});
		timer.start();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// Clicking item 1 of the first menu is expected to open the export dialog.
				frame.getJMenuBar().getMenu(0).getItem(1).doClick();
			}
		});
		timer.stop();
		assertTrue(names.toString(), names.toString().matches("charles\\d+\\.csv charles\\d+\\.har"));
		assertEquals(2, count(new HarSessionImporter().read(out, new Session())));
		// Exporting must leave the page in the frame's own session.
		assertSame(frame.getSession(), page.getSession());
	}

	@Test
	public void showInOtherNavigatorSelectsTheNodes() {
		// Showing the image in the other navigator switches to tab 1 and selects only that image.
		// The reverse action goes back to tab 0 with the page selected.
		new SwitchSequenceNavigatorAction(image, frame.getStructureNavigator()).actionPerformed(null);
		assertEquals(1, frame.navigatorTabs.getSelectedIndex());
		assertEquals(Arrays.asList(image), frame.getSequenceNavigator().getSelectedObjects());
		new SwitchStructureNavigatorAction(page, frame.getSequenceNavigator()).actionPerformed(null);
		assertEquals(0, frame.navigatorTabs.getSelectedIndex());
		assertEquals(Arrays.asList(page), frame.getStructureNavigator().getSelectedObjects());
	}

	@Test
	public void detailViewsChartCopyAndDecode() throws Exception {
		frame.getStructureNavigator().select(page);
		// Selecting the page fills the request view, starting with its request line.
		assertTrue(frame.requestText.getText().startsWith("GET /page HTTP/1.1\n"));
		// The chart is expected to have three rows, the image in row 1 and "300 ms" in row 2,
		// which is the page's 1300−1000.
		assertEquals(3, frame.chartModel.getRowCount());
		assertSame(image, frame.chartModel.getValueAt(1, 1));
		assertEquals("300 ms", frame.chartModel.getValueAt(2, 2));
		// The response view shows the status line, a blank line and the body.
		assertEquals("HTTP/1.1 200 OK\n\naGVsbG8=", frame.responseText.getText());
		// Offsets 17 to 25 select only the body: the 15-character status line plus two newlines
		// come first, and the body is 8 characters.
		frame.responseText.select(17, 25);
		((JMenuItem) frame.textMenu(frame.responseText).getComponent(0)).doClick();
		// The first menu item copied the selection to the system clipboard.
		assertEquals("aGVsbG8=", Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
		((JMenuItem) frame.textMenu(frame.responseText).getComponent(1)).doClick();
		// The decode dialog is taken as the last window opened.
		JDialog dialog = (JDialog) Window.getWindows()[Window.getWindows().length - 1];
		String hex = ((HexAsciiTextPane) ((JScrollPane) dialog.getContentPane().getComponent(0)).getViewport().getView()).getText();
		// The hex view shows an offset, then the hex bytes and the ASCII text of the decoded body.
		assertTrue(hex, hex.startsWith("00000000  68 65 6c 6c 6f") && hex.contains("hello"));
		dialog.dispose();

		// The status line is not Base 64, so decoding it must fail with an error on standard
		// error.
		frame.responseText.select(0, 15);
		ByteArrayOutputStream errors = errors();
		((JMenuItem) frame.textMenu(frame.responseText).getComponent(1)).doClick();
		assertTrue(errors.toString().contains("Failed to decode Base 64"));

		// A transaction's exception message replaces the response view's content.
		image.setException(new Exception("Blocked by Black List"));
		frame.getStructureNavigator().select(image);
		assertEquals("Blocked by Black List", frame.responseText.getText());
	}
}
