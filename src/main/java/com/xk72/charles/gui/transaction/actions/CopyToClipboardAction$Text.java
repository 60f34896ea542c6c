package com.xk72.charles.gui.transaction.actions;

import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;

public class CopyToClipboardAction$Text extends CopyToClipboardAction {
	private String text;

	public CopyToClipboardAction$Text(String clipboard) {
		super("Copy Selection");
		this.text = clipboard;
	}

	/**
	 * A new selection is built on each call, so each copy has its own clipboard contents.
	 */
	protected Transferable getBody() {
		return new StringSelection(text);
	}
}
