/*
 * Renders a byte array as a hex dump into a monospaced text area, and each setBytes call replaces
 * all of the text.
 */
package com.xk72.charles.gui.transaction.lib;

import java.awt.Font;

import javax.swing.JTextArea;

/**
 * Shows bytes as lines of offset, hex and ASCII columns, 16 bytes a line.
 */
public class HexAsciiTextPane extends JTextArea {
	public HexAsciiTextPane() {
		setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
	}

	public void setBytes(byte[] bytes) {
		StringBuffer buf = new StringBuffer();
		for (int line = 0; line < bytes.length; line += 16) {
			buf.append(String.format("%08x ", line));
			for (int i = line; i < line + 16; i++) {
				// Past the last byte, three spaces stand in for each missing byte so the ASCII
				// column stays aligned, and & 0xff shows negative bytes as 80 to ff.
				buf.append(i < bytes.length ? String.format(" %02x", bytes[i] & 0xff) : "   ");
			}
			buf.append("  ");
			for (int i = line; i < line + 16 && i < bytes.length; i++) {
				buf.append(bytes[i] >= 32 && bytes[i] < 127 ? (char) bytes[i] : '.');
			}
			buf.append('\n');
		}
		setText(buf.toString());
	}
}
