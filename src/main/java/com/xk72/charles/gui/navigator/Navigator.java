/*
 * Abstract base for views that let the user browse and select objects, with table and tree forms.
 * Subclasses supply the component, the model and the selection operations, and they call
 * fireChanged when the selection changes. fireAction passes action events on to the registered
 * action listeners. Each component stores its navigator as a client property so that from can find
 * it again.
 */
package com.xk72.charles.gui.navigator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

public abstract class Navigator
{
	/**
	 * Must match the client property key that the table and tree navigators set on their
	 * components, or from returns null for them.
	 */
	private static String NAVIGATOR_PROPERTY = "charles.Navigator";
	/**
	 * Created on the first change notification and reused for every later one, because its only
	 * state is the source.
	 */
	private transient ChangeEvent changeEvent;
	private EventListenerList listenerList = new EventListenerList();

	/**
	 * Returns the object itself if it is a navigator, the navigator stored on a component, or null
	 * for anything else, including null.
	 */
	public static Navigator from(Object object)
	{
	    if (object instanceof Navigator)
	    {
	        return (Navigator) object;
	    } else if (object instanceof JComponent)
	    {
	        return (Navigator) ((JComponent) object).getClientProperty(NAVIGATOR_PROPERTY);
	    }

	    return null;
	}

	public abstract Object getModel();
	public abstract JComponent getComponent();
	public abstract List getSelectedObjects();
	public abstract Object getObjectAt(int x, int y);
	public abstract boolean select(Object object);
	public abstract boolean selectObjects(Object[] objects);
	public abstract void selectAt(int x, int y);

	public final void addChangeListener(ChangeListener changeListener)
	{
	    listenerList.add(getChangeListenerClass(), changeListener);
	}

	private void removeChangeListener(ChangeListener changeListener)
	{
	    listenerList.remove(getChangeListenerClass(), changeListener);
	}

	public final void addActionListener(ActionListener actionListener)
	{
	    listenerList.add(getActionListenerClass(), actionListener);
	}

	private void removeActionListener(ActionListener actionListener)
	{
	    listenerList.remove(getActionListenerClass(), actionListener);
	}

	protected final void fireChanged()
	{
		Object[] listeners = listenerList.getListenerList();

		// The listener list holds class/listener pairs, so stepping by two from the end visits
		// each pair, newest first.
		for (int i = listeners.length - 2; i >= 0; i -= 2)
		{
			if (listeners[i] == getChangeListenerClass())
			{
				if (changeEvent == null)
				{
					changeEvent = new ChangeEvent(this);
				}
				((ChangeListener)listeners[i + 1]).stateChanged(changeEvent);
			}
		}
	}

	public final void fireAction(ActionEvent event)
	{
		Object[] listeners = listenerList.getListenerList();

		for (int i = listeners.length - 2; i >= 0; i -= 2)
		{
			if (listeners[i] == getActionListenerClass())
			{
				((ActionListener)listeners[i + 1]).actionPerformed(event);
			}
		}
	}

	private static Class actionListenerClass;

	private static Class getActionListenerClass()
	{
		return actionListenerClass == null ?
				(actionListenerClass = ActionListener.class) :
					actionListenerClass;
	}

	private static Class changeListenerClass;

	private static Class getChangeListenerClass()
	{
		return changeListenerClass == null ?
				(changeListenerClass = ChangeListener.class) :
					changeListenerClass;
	}
}
