/*
 * Turns each of the first two nodes into the lines of its request and response and diffs them with
 * java-diff-utils. The unified diff, with three lines of context, is shown read-only in a
 * monospaced dialog. The nodes' toString values serve as the two file names in the diff header.
 */
package com.xk72.charles.gui.transaction.actions;

import com.github.difflib.DiffUtils;
import com.github.difflib.UnifiedDiffUtils;
import com.xk72.charles.CharlesContext;
import com.xk72.charles.gui.lib.DialogUtils;
import com.xk72.charles.model.ModelNode;
import com.xk72.charles.model.Transaction;
import com.xk72.proxy.Fields;
import com.xk72.proxy.http.HttpFields;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Shows a unified diff of the text of two transactions.
 */
public class DiffAction extends AbstractAction {
	private ModelNode[] nodes;

	public DiffAction(ModelNode[] nodes) {
		super("Diff");
		this.nodes = nodes;
	}

	public void actionPerformed(ActionEvent e) {
		// Only nodes[0] and nodes[1] are used. Both must be Transactions, or the cast throws
		// ClassCastException.
		List<String> a = lines((Transaction) nodes[0]);
		List<String> b = lines((Transaction) nodes[1]);
		List<String> diff = UnifiedDiffUtils.generateUnifiedDiff(nodes[0].toString(), nodes[1].toString(), a, DiffUtils.diff(a, b), 3);
		StringBuffer text = new StringBuffer();
		for (int i = 0; i < diff.size(); i++) {
			text.append(diff.get(i)).append('\n');
		}
		JTextArea area = new JTextArea(text.toString(), 30, 80);
		area.setEditable(false);
		area.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
		DialogUtils.showDialog(new JScrollPane(area), CharlesContext.getInstance().getMainWindow(), "Diff");
	}

	/**
	 * The request (method and URL, fields, blank line, decoded body) and then the response (status
	 * line, fields, blank line, decoded body).
	 */
	private static List<String> lines(Transaction t) {
		StringBuffer buf = new StringBuffer(t.getMethod() + " " + t + "\n");
		append(buf, t.getRequestHeader(), t.getDecodedRequestBodyAsString());
		buf.append('\n');
		Fields response = t.getResponseHeader();
		// A status line is written only when the response header is HttpFields with a first line;
		// otherwise the response part starts with its fields.
		if (response instanceof HttpFields && ((HttpFields) response).getFirstLine() != null) {
			buf.append(((HttpFields) response).getFirstLine()).append('\n');
		}
		append(buf, response, t.getDecodedResponseBodyAsString());
		// The limit of -1 keeps trailing empty strings, so text ending in a newline gives an empty
		// last line. Splitting on \r?\n makes CRLF text compare equal to LF text.
		return Arrays.asList(buf.toString().split("\r?\n", -1));
	}

	private static void append(StringBuffer buf, Fields fields, String body) {
		for (int i = 0; fields != null && i < fields.getFieldCount(); i++) {
			buf.append(fields.getFieldName(i)).append(": ").append(fields.getFieldValue(i)).append('\n');
		}
		buf.append('\n');
		if (body != null) {
			buf.append(body);
		}
	}
}
