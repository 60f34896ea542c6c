/*
 * Opens a non-modal dialog filled with the transaction's method, URL, request fields and decoded
 * body. Execute parses the edited text into a new Transaction and hands it to RepeatAction.send
 * with the original transaction's session. The dialog is disposed only when that succeeds; an
 * IOException is reported and the dialog stays open for another try.
 */
package com.xk72.charles.gui.transaction.actions;

import com.xk72.charles.CharlesContext;
import com.xk72.charles.gui.ErrorMessages;
import com.xk72.charles.lib.HttpUtils;
import com.xk72.charles.model.Transaction;
import com.xk72.proxy.Fields;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Opens the transaction's request for editing; Execute sends it as a new transaction.
 */
public class EditAction extends AbstractAction {
	private Transaction transaction;

	public EditAction(Transaction transaction) {
		super("Edit");
		this.transaction = transaction;
	}

	public void actionPerformed(ActionEvent e) {
		final JDialog dialog = new JDialog(CharlesContext.getInstance().getMainWindow(), "Edit Request");
		final JTextField method = new JTextField(transaction.getMethod(), 8);
		// The transaction's toString is the URL text offered for editing.
		final JTextField url = new JTextField(transaction.toString(), 50);
		StringBuffer lines = new StringBuffer();
		Fields fields = transaction.getRequestHeader();
		for (int i = 0; fields != null && i < fields.getFieldCount(); i++) {
			// the body is edited decoded, so it is sent without its Content-Encoding
			if (!fields.getFieldName(i).equalsIgnoreCase("Content-Encoding")) {
				lines.append(fields.getFieldName(i)).append(": ").append(fields.getFieldValue(i)).append('\n');
			}
		}
		final JTextArea header = new JTextArea(lines.toString(), 10, 60);
		String text = transaction.getDecodedRequestBodyAsString();
		// A null decoded body becomes an empty editor.
		final JTextArea body = new JTextArea(text != null ? text : "", 10, 60);

		JPanel top = new JPanel(new BorderLayout());
		top.add(method, BorderLayout.WEST);
		top.add(url, BorderLayout.CENTER);
		JPanel center = new JPanel(new GridLayout(2, 1));
		center.add(new JScrollPane(header));
		center.add(new JScrollPane(body));
		JButton execute = new JButton(new AbstractAction("Execute") {
			public void actionPerformed(ActionEvent e) {
				try {
					execute(method.getText().trim(), url.getText().trim(), header.getText(), body.getText());
					dialog.dispose();
				} catch (IOException ex) {
					CharlesContext.getInstance().error(ErrorMessages.describe(ex));
				}
			}
		});
		dialog.getContentPane().add(top, BorderLayout.NORTH);
		dialog.getContentPane().add(center, BorderLayout.CENTER);
		dialog.getContentPane().add(execute, BorderLayout.SOUTH);
		dialog.pack();
		dialog.setLocationRelativeTo(dialog.getOwner());
		dialog.setVisible(true);
	}

	private void execute(String method, String url, String header, String body) throws IOException {
		Transaction t = new Transaction();
		t.setMethod(method);
		// A malformed URL throws MalformedURLException, an IOException, so the Execute handler
		// reports it.
		t.setURL(new URL(url));
		Fields fields = new Fields();
		String[] lines = header.split("\r?\n");
		for (int i = 0; i < lines.length; i++) {
			// Lines with no colon after their first character, blank lines among them, are
			// skipped. "Host: a:80" splits at its first colon into "Host" and "a:80".
			int colon = lines[i].indexOf(':', 1);
			if (colon > 0) {
				fields.addField(lines[i].substring(0, colon).trim(), lines[i].substring(colon + 1).trim());
			}
		}
		t.setRequestHeader(fields);
		String charset = HttpUtils.getCharset(fields);
		// Encodes the body with the charset that HttpUtils reads from the edited fields, or UTF-8
		// if it finds none. An unsupported charset name throws UnsupportedEncodingException, which
		// is reported like the other IOExceptions.
		t.setRequestBody(body.getBytes(charset != null ? charset : "UTF-8"));
		RepeatAction.send(t, transaction.getSession(), null);
	}
}
