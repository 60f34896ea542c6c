package com.xk72.charles.gui.transaction.actions;

import javax.swing.text.JTextComponent;

public class Base64DecodeAction$TextComponent
		extends Base64DecodeAction {
	private JTextComponent component;

	public Base64DecodeAction$TextComponent(JTextComponent component) {
		super(component);
		this.component = component;
	}

	protected String getBody() {
		// With no selection the whole text is decoded, so an empty selection never means empty
		// input.
		String body = component.getSelectedText();
		if (body == null) {
			body = component.getText();
		}
		return body;
	}
}
