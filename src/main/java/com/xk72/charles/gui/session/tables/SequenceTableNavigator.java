package com.xk72.charles.gui.session.tables;

import com.xk72.charles.gui.navigator.TableNavigator;
import com.xk72.charles.gui.session.popups.NodePopupListener;
import com.xk72.charles.model.Session;

/**
 * The session's transactions as a table in arrival order.
 */
public class SequenceTableNavigator extends TableNavigator {
	public SequenceTableNavigator(Session session) {
		// The model registers with the session, so the table follows the session from here on.
		super(new SequenceTableModel(session));
		getComponent().addMouseListener(new NodePopupListener(this));
	}
}
