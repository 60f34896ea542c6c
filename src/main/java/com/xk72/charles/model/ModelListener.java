/*
 * Receives the add, remove and change events that a ModelNode fires.
 */
package com.xk72.charles.model;

public interface ModelListener {
	void modelChildAdded(ModelEvent e);

	void modelChildRemoved(ModelEvent e);

	void modelChanged(ModelEvent e);
}
