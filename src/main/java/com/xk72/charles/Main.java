package com.xk72.charles;

import com.xk72.charles.gui.CharlesFrame;

import java.io.File;

import javax.swing.SwingUtilities;

public class Main {
	/**
	 * Opens the main window; each argument is a HAR file imported into its session.
	 */
	public static void main(final String[] args) {
		// Swing is built on the event dispatch thread. Files are imported after the frame is
		// visible and registered, so import errors show as dialogs over it.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				CharlesFrame frame = new CharlesFrame();
				frame.setVisible(true);
				for (int i = 0; i < args.length; i++) {
					frame.importFile(new File(args[i]));
				}
			}
		});
	}
}
