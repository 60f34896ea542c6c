/*
 * Swing action that places a transferable supplied by a subclass on the system clipboard. Nested
 * variants copy a fixed string, or a transaction's decoded request or response body, as plain
 * text. A null body leaves the clipboard unchanged. An IOException from getBody is shown in an
 * error dialog instead.
 */
package com.xk72.charles.gui.transaction.actions;

import com.xk72.charles.gui.lib.ExtendedJOptionPane;
import com.xk72.charles.gui.lib.Resources;
import com.xk72.charles.model.Transaction;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.io.IOException;

import javax.swing.AbstractAction;

public abstract class CopyToClipboardAction extends AbstractAction {
	protected CopyToClipboardAction(String actionText) {
		super(actionText, Resources.getIcon("Copy", "menu"));
	}

	protected abstract Transferable getBody() throws IOException;

	public void actionPerformed(ActionEvent e) {
		try {
			final Transferable body = getBody();
			if (body != null) {
				// The clipboard owner is null, so this action is not notified when other content
				// replaces what it copied.
				Toolkit.getDefaultToolkit().getSystemClipboard().setContents(body, null);
			}

		} catch (IOException ex) {
			// The event source is cast to Component to parent the error dialog, so this path needs
			// the action to be fired from a component.
			ExtendedJOptionPane.showMessageDialog((Component) e.getSource(), ex, "Copy To Clipboard Error", ExtendedJOptionPane.ERROR_MESSAGE);
		}
	}

	public static class Text extends CopyToClipboardAction {
		private String text;

		public Text(String text) {
			super("Copy Selection");
			this.text = text;
		}

		protected Transferable getBody() {
			return new StringSelection(text);
		}
	}

	public static class Request extends CopyToClipboardAction {
		private Transaction transaction;

		public Request(Transaction transaction) {
			super("Copy Request");
			this.transaction = transaction;
		}

		protected Transferable getBody() {
			String body = transaction.getDecodedRequestBodyAsString();
			// A transaction with no decoded request body yields null, so the clipboard keeps its
			// previous contents instead of receiving an empty string.
			return body != null ? new StringSelection(body) : null;
		}
	}

	public static class Response extends CopyToClipboardAction {
		private Transaction transaction;

		public Response(Transaction transaction) {
			super("Copy Response");
			this.transaction = transaction;
		}

		protected Transferable getBody() {
			String body = transaction.getDecodedResponseBodyAsString();
			return body != null ? new StringSelection(body) : null;
		}
	}
}
