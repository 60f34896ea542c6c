/*
 * Swing action that decodes Base 64 text supplied by a subclass and shows the resulting bytes,
 * read-only, in a hex and ASCII pane inside a scrolling dialog placed relative to the source
 * component. One nested variant decodes a fixed string. The other decodes a text component's
 * selected text, or all of its text when nothing is selected.
 */
package com.xk72.charles.gui.transaction.actions;

import com.xk72.charles.CharlesContext;
import com.xk72.charles.gui.lib.DialogUtils;
import com.xk72.charles.gui.lib.Resources;
import com.xk72.charles.gui.transaction.lib.HexAsciiTextPane;
import com.xk72.proxy.codec.Base64Codec;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JScrollPane;
import javax.swing.text.JTextComponent;

public abstract class Base64DecodeAction
		extends AbstractAction {
	private Component source;

	protected Base64DecodeAction(Component source) {
		super("Base 64 Decode", Resources.getIcon("Base64Decode", "menu"));
		this.source = source;
	}

	protected abstract String getBody();

	public void actionPerformed(ActionEvent e) {
		byte[] bytes;
		try {
			// Any exception from decoding is reported through the context's error message, not
			// just malformed input, and the action then ends without opening a dialog.
			bytes = Base64Codec.decode(getBody());
		} catch (Exception ex) {
			CharlesContext.getInstance().error("Failed to decode Base 64. Probably not valid Base 64 input.");
			return;
		}

		final HexAsciiTextPane textPane = new HexAsciiTextPane();
		textPane.setEditable(false);
		textPane.setBytes(bytes);

		JScrollPane scrollPane = new JScrollPane(textPane);
		scrollPane.setPreferredSize(new Dimension(700, 200));

		DialogUtils.showDialog(scrollPane, source, null);
	}

	public static class Text
			extends Base64DecodeAction {
		private String text;

		/**
		 * This constructor leaves the source component null, so the dialog is shown without a
		 * component to position against.
		 */
		public Text(String text) {
			super(null);
			this.text = text;
		}

		public Text(String text, Component source) {
			super(source);
			this.text = text;
		}

		protected String getBody() {
			return text;
		}
	}

	public static class TextComponent
			extends Base64DecodeAction {
		private JTextComponent component;

		public TextComponent(JTextComponent component) {
			super(component);
			this.component = component;
		}

		protected String getBody() {
			// getSelectedText returns null when there is no selection, which triggers the fallback
			// to the component's whole text.
			String body = component.getSelectedText();
			if (body == null) {
				body = component.getText();
			}
			return body;
		}
	}
}
