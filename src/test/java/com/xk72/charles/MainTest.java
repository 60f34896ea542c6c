/*
 * Checks that starting the program with a HAR file path opens the main window. The window must
 * show that file's transactions.
 */
package com.xk72.charles;

import static org.junit.Assert.*;

import com.xk72.charles.export.HarExporter;
import com.xk72.charles.gui.CharlesFrame;
import com.xk72.charles.gui.CharlesFrameTest;
import com.xk72.charles.model.Session;

import java.io.File;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class MainTest {
	@Test
	public void opensWindowWithTheFilesTransactions() throws Exception {
		Session session = new Session();
		session.addTransaction(CharlesFrameTest.transaction("http://a.test/x", 1000, 1010));
		session.addTransaction(CharlesFrameTest.transaction("http://b.test/y", 1005, 1020));
		File har = File.createTempFile("main", ".har");
		har.deleteOnExit();
		new HarExporter().exportToFile(session, har);
		Main.main(new String[] { har.getPath() });
		// An empty task waits out the event queue, so the window that Main opens is in place
		// before it is inspected.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
			}
		});
		CharlesFrame frame = (CharlesFrame) CharlesContext.getInstance().getMainWindow();
		assertTrue(frame.isShowing());
		// Two transactions were exported, so two nodes are expected in the loaded session.
		assertEquals(2, CharlesFrameTest.count(frame.getSession()));
		frame.dispose();
	}
}
