/*
 * Copies node URLs to the system clipboard as plain text. actionPerformed builds the text through
 * appendURLs for its one node. appendURLs is protected and accepts any node array, joining the
 * URLs with newlines and with no newline after the last.
 */
package com.xk72.charles.gui.transaction.actions;

import com.xk72.charles.gui.lib.Resources;
import com.xk72.charles.model.ModelNode;
import com.xk72.charles.model.Transaction;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

/**
 * Puts the node's URL on the clipboard.
 */
public class CopyURLAction extends AbstractAction {
	private ModelNode node;

	public CopyURLAction(ModelNode node) {
		this("Copy URL", Resources.getIcon("URL", "menu"));
		this.node = node;
	}

	protected CopyURLAction(String name, Icon icon) {
		super(name, icon);
	}

	public void actionPerformed(ActionEvent e) {
		StringBuffer buf = new StringBuffer();
		appendURLs(new ModelNode[] { node }, buf);
		StringSelection selection = new StringSelection(buf.toString());
		// The StringSelection serves as its own clipboard owner.
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, selection);
	}

	/**
	 * One URL a line: a transaction's full URL, a host's or path's protocol://host[:port][/path].
	 */
	protected void appendURLs(ModelNode[] nodes, StringBuffer buf) {
		for (int i = 0; i < nodes.length; i++) {
			if (i > 0) {
				buf.append('\n');
			}
			String url = nodes[i] instanceof Transaction ? nodes[i].toString() : nodes[i].toLocation().toString();
			buf.append(url.endsWith("*") ? url.substring(0, url.length() - 1) : url);
		}
	}
}
