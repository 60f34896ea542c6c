/*
 * Wraps a component in a modeless dialog with a right-aligned Close button, sized to fit its
 * contents and placed relative to the parent.
 */
package com.xk72.charles.gui.lib;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class DialogUtils {
	/**
	 * Shows the content in a modeless dialog with a Close button, over the parent's window.
	 */
	public static JDialog showDialog(JComponent content, Component parent, String title) {
		// With a null parent the dialog has no owner; otherwise the window that encloses the
		// parent owns it.
		final JDialog dialog = new JDialog(parent != null ? SwingUtilities.getWindowAncestor(parent) : null, title);
		dialog.getContentPane().add(content, BorderLayout.CENTER);
		JButton close = new JButton("Close");
		close.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Close disposes of the dialog, which releases its native window resources.
				dialog.dispose();
			}
		});
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(close);
		dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
		// pack must run before setLocationRelativeTo, which positions the dialog using its packed
		// size.
		dialog.pack();
		dialog.setLocationRelativeTo(parent);
		dialog.setVisible(true);
		// The dialog is already visible when it is returned.
		return dialog;
	}
}
