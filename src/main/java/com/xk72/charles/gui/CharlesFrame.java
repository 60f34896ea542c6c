/*
 * Builds the main window around one Session, which is shared by a Structure tree navigator and a
 * Sequence table navigator. It shows the request and response text of a single selected
 * transaction, and a timeline chart of every selected node. Building the frame registers it as the
 * context's main window, so errors after that point appear as dialogs over it. Selection changes
 * in either navigator flow through showSelection, and a navigator's switch action selects the same
 * nodes in the other tab. importFile parses a file into a throwaway session and only then copies
 * its transactions into the live one.
 */
package com.xk72.charles.gui;

import com.xk72.charles.CharlesContext;
import com.xk72.charles.export.HarSessionImporter;
import com.xk72.charles.gui.menus.ProxyMenu;
import com.xk72.charles.gui.menus.SettingsMenu;
import com.xk72.charles.gui.navigator.Navigator;
import com.xk72.charles.gui.session.tables.SequenceTableNavigator;
import com.xk72.charles.gui.session.trees.SessionStructureTreeBuilder;
import com.xk72.charles.gui.session.trees.StructureTreeNavigator;
import com.xk72.charles.gui.settings.AccessControlSettingsAction;
import com.xk72.charles.gui.settings.ExternalProxySettingsAction;
import com.xk72.charles.gui.settings.PreferencesAction;
import com.xk72.charles.gui.settings.ProxySettingsAction;
import com.xk72.charles.gui.settings.RecordingSettingsAction;
import com.xk72.charles.gui.settings.RemoteControlSettingsAction;
import com.xk72.charles.gui.transaction.actions.AbstractSwitchNavigatorAction;
import com.xk72.charles.gui.transaction.actions.Base64DecodeAction;
import com.xk72.charles.gui.transaction.actions.CopyToClipboardAction;
import com.xk72.charles.gui.transaction.actions.SaveTransactionsAction;
import com.xk72.charles.gui.transaction.chart.ChartTimelineTableModel;
import com.xk72.charles.gui.transaction.chart.TimelineInfo;
import com.xk72.charles.model.ModelNode;
import com.xk72.charles.model.ModelNodeCollector;
import com.xk72.charles.model.Session;
import com.xk72.charles.model.Transaction;
import com.xk72.proxy.Fields;
import com.xk72.proxy.http.HttpFields;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * The main window: one session in the Structure and Sequence views, the selection's request,
 * response and chart on the right.
 */
public class CharlesFrame extends JFrame {
	/**
	 * These are public and final so that code holding the frame can reach them; each one is built
	 * once and is given this frame as its owner.
	 */
	public final Action preferencesAction = new PreferencesAction(this);
	public final Action recordingSettingsAction = new RecordingSettingsAction(this);
	public final Action proxySettingsAction = new ProxySettingsAction(this);
	public final Action accessControlSettingsAction = new AccessControlSettingsAction(this);
	public final Action externalProxySettingsAction = new ExternalProxySettingsAction(this);
	public final Action remoteControlSettingsAction = new RemoteControlSettingsAction(this);

	/**
	 * Both navigators are built over this same object, and importFile adds to it rather than
	 * replacing it, so this field must remain the session that they were given.
	 */
	private Session session = new Session();
	private StructureTreeNavigator structureNavigator = new StructureTreeNavigator(new SessionStructureTreeBuilder(session));
	private SequenceTableNavigator sequenceNavigator = new SequenceTableNavigator(session);
	final JTabbedPane navigatorTabs = new JTabbedPane();
	final JTextArea requestText = new JTextArea();
	final JTextArea responseText = new JTextArea();
	final ChartTimelineTableModel chartModel = new ChartTimelineTableModel();

	public CharlesFrame() {
		// getVersionName returns null when loading fails with an IOException, and the title then
		// ends in "null".
		super("HTTP Debugging Proxy " + CharlesContext.getInstance().getVersionName());
		// The frame is registered before the rest of the window is built, so from here on
		// CharlesContext.error shows a dialog over this frame instead of writing to standard
		// error.
		CharlesContext.getInstance().setMainWindow(this);
		setDefaultCloseOperation(EXIT_ON_CLOSE);

		JMenu file = new JMenu("File");
		file.add(new AbstractAction("Import HAR...") {
			public void actionPerformed(ActionEvent e) {
				JFileChooser chooser = new JFileChooser();
				if (chooser.showOpenDialog(CharlesFrame.this) == JFileChooser.APPROVE_OPTION) {
					importFile(chooser.getSelectedFile());
				}
			}
		});
		// add returns the new menu item, and its text is replaced so that the menu reads Export...
		// whatever name the action carries.
		file.add(new SaveTransactionsAction(session)).setText("Export...");
		file.addSeparator();
		file.add(new AbstractAction("Quit") {
			public void actionPerformed(ActionEvent e) {
				// Ends the JVM at once with status 0.
				System.exit(0);
			}
		});
		JMenuBar menuBar = new JMenuBar();
		menuBar.add(file);
		menuBar.add(new ProxyMenu());
		setJMenuBar(menuBar);

		// The button is final so the listener can place the popup just below it; a new
		// SettingsMenu is built on each click.
		final JButton settings = new JButton("Settings");
		settings.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				new SettingsMenu(CharlesFrame.this).show(settings, 0, settings.getHeight());
			}
		});
		JToolBar toolBar = new JToolBar();
		toolBar.add(settings);
		getContentPane().add(toolBar, BorderLayout.NORTH);

		navigatorTabs.addTab("Structure", new JScrollPane(structureNavigator.getComponent()));
		navigatorTabs.addTab("Sequence", new JScrollPane(sequenceNavigator.getComponent()));

		// Some platforms fire the popup trigger on press and others on release, so both events go
		// to the same check.
		MouseAdapter textMenu = new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				mouseReleased(e);
			}

			public void mouseReleased(MouseEvent e) {
				if (e.isPopupTrigger()) {
					// The menu is built for the clicked text area at that moment, so Copy reflects
					// that area's current selection.
					textMenu((JTextArea) e.getComponent()).show(e.getComponent(), e.getX(), e.getY());
				}
			}
		};
		JTable chart = new JTable(chartModel);
		// A cell whose value is a Component is drawn as that component; any other value falls back
		// to the default label rendering.
		chart.setDefaultRenderer(TimelineInfo.class, new DefaultTableCellRenderer() {
			public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focus, int row, int column) {
				return value instanceof Component ? (Component) value : super.getTableCellRendererComponent(table, value, selected, focus, row, column);
			}
		});
		chart.getColumnModel().getColumn(0).setMaxWidth(40);
		JTabbedPane detailTabs = new JTabbedPane();
		JTextArea[] texts = { requestText, responseText };
		// Index 0 is the request area and index 1 the response area, matching the tab titles given
		// here.
		for (int i = 0; i < texts.length; i++) {
			texts[i].setEditable(false);
			texts[i].addMouseListener(textMenu);
			detailTabs.addTab(i == 0 ? "Request" : "Response", new JScrollPane(texts[i]));
		}
		detailTabs.addTab("Chart", new JScrollPane(chart));

		ChangeListener selection = new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				// The event source must be a Navigator; both navigators below share this one
				// listener.
				showSelection(((Navigator) e.getSource()).getSelectedObjects());
			}
		};
		ActionListener switcher = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The action command picks the target view: "Sequence" selects tab 1 and the
				// sequence navigator, and any other command selects tab 0 and the structure
				// navigator. The source must be an AbstractSwitchNavigatorAction, whose nodes are
				// then selected in the chosen view.
				boolean sequence = "Sequence".equals(e.getActionCommand());
				navigatorTabs.setSelectedIndex(sequence ? 1 : 0);
				(sequence ? (Navigator) sequenceNavigator : structureNavigator).selectObjects(((AbstractSwitchNavigatorAction) e.getSource()).getNodes());
			}
		};
		// The order of this array matches the tab order, Structure first and then Sequence.
		Navigator[] navigators = { structureNavigator, sequenceNavigator };
		for (int i = 0; i < navigators.length; i++) {
			navigators[i].addChangeListener(selection);
			navigators[i].addActionListener(switcher);
		}

		JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, navigatorTabs, detailTabs);
		// With the window 1200 pixels wide, the navigators get about half of the width.
		split.setDividerLocation(600);
		getContentPane().add(split, BorderLayout.CENTER);
		setSize(new Dimension(1200, 750));
	}

	public Session getSession() {
		return session;
	}

	public StructureTreeNavigator getStructureNavigator() {
		return structureNavigator;
	}

	public SequenceTableNavigator getSequenceNavigator() {
		return sequenceNavigator;
	}

	/**
	 * Adds the HAR file's transactions to the session; on an error the session is left as it was.
	 */
	public void importFile(File file) {
		// Reading into a new Session means that a parse failure throws before anything reaches the
		// live session. The collector then gathers that session's transactions so they can be
		// copied.
		ModelNodeCollector collector = new ModelNodeCollector();
		try {
			collector.collect(new HarSessionImporter().read(file, new Session()));
		} catch (Exception e) {
			CharlesContext.getInstance().error("Failed to import " + file.getName() + ": " + ErrorMessages.describe(e));
			return;
		}
		// The transactions are added to the live session one at a time, only after the whole file
		// has been read.
		for (Transaction t : collector.getTransactions()) {
			session.addTransaction(t);
		}
	}

	JPopupMenu textMenu(JTextArea text) {
		JPopupMenu menu = new JPopupMenu();
		// getSelectedText is null when nothing is selected; the Copy item is then still added, but
		// disabled.
		menu.add(new CopyToClipboardAction.Text(text.getSelectedText())).setEnabled(text.getSelectedText() != null);
		menu.add(new Base64DecodeAction.TextComponent(text));
		return menu;
	}

	private void showSelection(List selected) {
		// A null selection becomes an empty array, so both text areas clear and the chart gets no
		// nodes. Every element must be a ModelNode, or toArray throws ArrayStoreException.
		ModelNode[] nodes = selected != null ? (ModelNode[]) selected.toArray(new ModelNode[selected.size()]) : new ModelNode[0];
		// Text appears only when exactly one Transaction is selected. Two transactions, or a
		// single host, leave both areas empty, while the chart still gets every node.
		Transaction t = nodes.length == 1 && nodes[0] instanceof Transaction ? (Transaction) nodes[0] : null;
		requestText.setText(t != null ? text(t.getRequestHeader(), t.getDecodedRequestBodyAsString()) : "");
		// For a transaction that ended in an exception, the response area shows that exception's
		// description instead of headers and body.
		responseText.setText(t == null ? "" : t.getException() != null ? ErrorMessages.describe(t.getException())
				: text(t.getResponseHeader(), t.getDecodedResponseBodyAsString()));
		// Moving both carets back to 0 makes each area show the start of its new text instead of
		// keeping the previous position.
		requestText.setCaretPosition(0);
		responseText.setCaretPosition(0);
		chartModel.view(nodes);
	}

	/**
	 * Writes the first line (only for HttpFields that have one), then a "Name: value" line per
	 * field, then a blank line and the body. For example, first line GET / HTTP/1.1 and one field
	 * Host: a give "GET / HTTP/1.1\nHost: a\n\n" followed by the body; null fields and a null body
	 * give just "\n".
	 */
	private static String text(Fields fields, String body) {
		StringBuffer buf = new StringBuffer();
		if (fields instanceof HttpFields && ((HttpFields) fields).getFirstLine() != null) {
			buf.append(((HttpFields) fields).getFirstLine()).append('\n');
		}
		for (int i = 0; fields != null && i < fields.getFieldCount(); i++) {
			buf.append(fields.getFieldName(i)).append(": ").append(fields.getFieldValue(i)).append('\n');
		}
		return buf.append('\n').append(body != null ? body : "").toString();
	}
}
