/*
 * Offers one file filter per exporter (CSV, HAR, SAZ) in a save dialog and exports with the
 * exporter behind the chosen filter. export gathers the nodes with ModelNodeCollector and returns
 * them as the children of an anonymous Session subclass. The exporter therefore reads the
 * collected nodes as that session's contents.
 */
package com.xk72.charles.gui.transaction.actions;

import com.xk72.charles.CharlesContext;
import com.xk72.charles.export.CsvTransactionExporter;
import com.xk72.charles.export.HarExporter;
import com.xk72.charles.export.SazExporter;
import com.xk72.charles.export.TransactionExporter;
import com.xk72.charles.gui.ErrorMessages;
import com.xk72.charles.model.ModelNode;
import com.xk72.charles.model.ModelNodeCollector;
import com.xk72.charles.model.Session;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Saves the transactions at and below the nodes in the format of the chosen file filter.
 */
public class SaveTransactionsAction extends AbstractAction {
	private ModelNode[] nodes;

	public SaveTransactionsAction(ModelNode node) {
		this(new ModelNode[] { node });
	}

	public SaveTransactionsAction(ModelNode[] nodes) {
		super("Save Selected...");
		this.nodes = nodes;
	}

	public void actionPerformed(ActionEvent e) {
		final TransactionExporter[] exporters = { new CsvTransactionExporter(), new HarExporter(), new SazExporter() };
		// Fixed-size list with one slot per exporter. Filter i belongs to exporter i, and indexOf
		// on the chooser's current filter recovers i.
		final List filters = Arrays.asList(new FileFilter[exporters.length]);
		final JFileChooser chooser = new JFileChooser();
		// With the all-files filter off, the chooser offers only the exporters' filters.
		chooser.setAcceptAllFileFilterUsed(false);
		// the default name follows the chosen format
		chooser.addPropertyChangeListener(JFileChooser.FILE_FILTER_CHANGED_PROPERTY, new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent event) {
				// Switching format resets the selected file to that exporter's default name and
				// replaces any name already typed.
				chooser.setSelectedFile(new File(exporters[filters.indexOf(chooser.getFileFilter())].getFileName()));
			}
		});
		for (int i = 0; i < exporters.length; i++) {
			// The slot is filled before the filter is added, because adding the first filter can
			// select it and fire the listener, which looks the filter up in this list.
			filters.set(i, new FileNameExtensionFilter(exporters[i].getDescription(), exporters[i].getExtension()));
			chooser.addChoosableFileFilter((FileFilter) filters.get(i));
		}
		if (chooser.showSaveDialog(CharlesContext.getInstance().getMainWindow()) == JFileChooser.APPROVE_OPTION) {
			export(chooser.getSelectedFile(), exporters[filters.indexOf(chooser.getFileFilter())]);
		}
	}

	/**
	 * Writes the transactions through a stand-in session, leaving them where they are.
	 */
	public void export(File file, TransactionExporter exporter) {
		final ModelNodeCollector collector = new ModelNodeCollector();
		collector.addNodes(nodes);
		Session selected = new Session() {
			public List<ModelNode> getChildren() {
				return collector.getNodes();
			}
		};
		try {
			exporter.exportToFile(selected, file);
		} catch (IOException ex) {
			CharlesContext.getInstance().error(ErrorMessages.describe(ex));
		}
	}
}
