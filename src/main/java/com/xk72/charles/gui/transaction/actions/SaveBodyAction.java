/*
 * Lets the user pick a file and writes a transaction's decoded body to it. The Request and
 * Response subclasses choose which body through getBody. save can be called directly and throws
 * IOException to its caller, while actionPerformed reports the error.
 */
package com.xk72.charles.gui.transaction.actions;

import com.xk72.charles.CharlesContext;
import com.xk72.charles.gui.ErrorMessages;
import com.xk72.charles.model.Transaction;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

/**
 * Writes a decoded body of a transaction to a file the user chooses.
 */
public abstract class SaveBodyAction extends AbstractAction {
	protected Transaction transaction;

	protected SaveBodyAction(String name, Transaction transaction) {
		super(name);
		this.transaction = transaction;
	}

	protected abstract byte[] getBody() throws IOException;

	public void actionPerformed(ActionEvent e) {
		JFileChooser chooser = new JFileChooser();
		if (chooser.showSaveDialog(CharlesContext.getInstance().getMainWindow()) == JFileChooser.APPROVE_OPTION) {
			try {
				save(chooser.getSelectedFile());
			} catch (IOException ex) {
				CharlesContext.getInstance().error("Failed to save: " + ErrorMessages.describe(ex));
			}
		}
	}

	public void save(File file) throws IOException {
		// The body is read before the file is opened, so a getBody failure leaves the file
		// untouched. A null body still creates the file, or truncates it to zero bytes.
		byte[] body = getBody();
		OutputStream out = new FileOutputStream(file);
		try {
			if (body != null) {
				out.write(body);
			}
		} finally {
			// Closed in finally, so the file handle is released even when the write fails.
			out.close();
		}
	}

	public static class Request extends SaveBodyAction {
		public Request(Transaction transaction) {
			super("Save Request...", transaction);
		}

		protected byte[] getBody() throws IOException {
			return transaction.getDecodedRequestBody();
		}
	}

	public static class Response extends SaveBodyAction {
		public Response(Transaction transaction) {
			super("Save Response...", transaction);
		}

		protected byte[] getBody() throws IOException {
			return transaction.getDecodedResponseBody();
		}
	}
}
