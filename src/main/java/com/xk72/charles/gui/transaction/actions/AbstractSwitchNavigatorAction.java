/*
 * Swing action that asks the navigator to fire an action event whose command string comes from the
 * subclass. The nodes are only stored and exposed through getters.
 */
package com.xk72.charles.gui.transaction.actions;

import com.xk72.charles.gui.lib.Resources;
import com.xk72.charles.gui.navigator.Navigator;
import com.xk72.charles.model.ModelNode;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public abstract class AbstractSwitchNavigatorAction extends AbstractAction {
	private ModelNode[] nodes;
	private Navigator navigator;

	public AbstractSwitchNavigatorAction(String actionText, ModelNode[] nodes, Navigator navigator) {
		super(actionText, Resources.getIcon("Next", "menu"));
		this.nodes = nodes;
		this.navigator = navigator;
	}

	public AbstractSwitchNavigatorAction(String actionText, final ModelNode node, Navigator navigator) {
		this(actionText, new ModelNode[] { node }, navigator);
	}

	/**
	 * Nothing is fired when the node array is null. The single-node constructor always passes a
	 * one-element array, so that form always fires, even when the node itself is null.
	 */
	public void actionPerformed(ActionEvent e) {
		if (nodes != null) {
			navigator.fireAction(new ActionEvent(this, 0, actionCommand()));
		}
	}

	protected abstract String actionCommand();

	public ModelNode[] getNodes() {
		return nodes;
	}

	public Navigator getNavigator() {
		return navigator;
	}
}
