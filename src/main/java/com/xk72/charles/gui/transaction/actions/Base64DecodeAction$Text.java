package com.xk72.charles.gui.transaction.actions;

import java.awt.Component;

public class Base64DecodeAction$Text
		extends Base64DecodeAction {
	private String text;

	public Base64DecodeAction$Text(String text) {
		// Without a component the dialog has no parent to anchor to.
		super(null);
		this.text = text;
	}

	public Base64DecodeAction$Text(String text, Component source) {
		super(source);
		this.text = text;
	}

	/**
	 * The text is fixed at construction and never re-read.
	 */
	protected String getBody() {
		return text;
	}
}
