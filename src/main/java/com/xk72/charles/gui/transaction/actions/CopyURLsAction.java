/*
 * Copies the URLs of the given nodes to the system clipboard as a single string. The nodes are
 * gathered through a ModelNodeCollector, and the text is built with the appendURLs method
 * inherited from the parent action.
 */
package com.xk72.charles.gui.transaction.actions;

import com.xk72.charles.gui.lib.Resources;
import com.xk72.charles.model.ModelNode;
import com.xk72.charles.model.ModelNodeCollector;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;

public class CopyURLsAction extends CopyURLAction {
	private ModelNode[] nodes;

	public CopyURLsAction(ModelNode[] nodes) {
		super("Copy URLs", Resources.getIcon("URL", "menu"));
		this.nodes = nodes;
	}

	public CopyURLsAction(ModelNode node) {
		this(new ModelNode[] { node });
	}

	public void actionPerformed(ActionEvent e) {
		StringBuffer buf = new StringBuffer();

		ModelNodeCollector collector = new ModelNodeCollector();
		collector.addNodes(nodes);

		// The collector's list is converted to an array because appendURLs takes ModelNode[].
		// Whatever it appends to buf becomes the clipboard text.
		appendURLs((ModelNode[]) collector.getNodes().toArray(new ModelNode[collector.getNodes().size()]), buf);

		StringSelection selection = new StringSelection(buf.toString());

		// The selection is registered as its own clipboard owner.
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, selection);
	}
}
