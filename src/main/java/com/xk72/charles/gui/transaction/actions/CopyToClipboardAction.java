package com.xk72.charles.gui.transaction.actions;

import com.xk72.charles.gui.lib.ExtendedJOptionPane;
import com.xk72.charles.gui.lib.Resources;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.io.IOException;

import javax.swing.AbstractAction;

public abstract class CopyToClipboardAction extends AbstractAction {
	protected CopyToClipboardAction(String actionText) {
		super(actionText, Resources.getString("Copy", "menu"));
	}

	protected abstract Transferable getBody() throws IOException;

	/**
	 * A null body is skipped silently, leaving the clipboard unchanged.
	 */
	public void actionPerformed(ActionEvent e) {
		try {
			final Transferable body = getBody();
			if (body != null) {
				// No clipboard owner is registered, so losing ownership is not reported back.
				Toolkit.getDefaultToolkit().getSystemClipboard().setContents(body, null);
			}

		} catch (IOException ex) {
			// Assumes the event source is a Component; another source type throws
			// ClassCastException here.
			ExtendedJOptionPane.showMessageDialog((Component) e.getSource(), ex, "Copy To Clipboard Error", ExtendedJOptionPane.ERROR_MESSAGE);
		}
	}
}
