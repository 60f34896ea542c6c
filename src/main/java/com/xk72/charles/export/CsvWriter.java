/*
 * Commas are written between cells by tracking lineStarted, and endLine resets it. A cell that
 * contains a comma, a quote or a line break is wrapped in quotes.
 */
package com.xk72.charles.export;

import java.io.PrintWriter;

/**
 * Writes comma-separated cells, a line at a time; a null cell is empty.
 */
public class CsvWriter {
	private PrintWriter out;
	private boolean lineStarted;

	public CsvWriter(PrintWriter out) {
		this.out = out;
	}

	public void write(String cell) {
		if (lineStarted) {
			out.print(',');
		}
		lineStarted = true;
		if (cell == null) {
			return;
		}
		if (cell.indexOf(',') != -1 || cell.indexOf('"') != -1 || cell.indexOf('\n') != -1 || cell.indexOf('\r') != -1) {
			// Inner quotes are doubled; for example a"b becomes "a""b".
			cell = '"' + cell.replace("\"", "\"\"") + '"';
		}
		out.print(cell);
	}

	public void write(long cell) {
		write(String.valueOf(cell));
	}

	public void write(float cell) {
		write(String.valueOf(cell));
	}

	public void endLine() {
		out.print('\n');
		lineStarted = false;
	}

	public void close() {
		out.close();
	}
}
