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
	 * TableNavigator and TreeNavigator write this key as a literal, so their copies must stay
	 * equal to this value.
	 */
	private static String NAVIGATOR_PROPERTY = "charles.Navigator";
	private transient ChangeEvent changeEvent;
	private EventListenerList listenerList = new EventListenerList();

	/**
	 * Accepts a navigator or a component that holds one under the client property; anything else
	 * yields null.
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
	    listenerList.add(getClass0(), changeListener);
	}

	private void removeChangeListener(ChangeListener changeListener)
	{
	    listenerList.remove(getClass0(), changeListener);
	}

	public final void addActionListener(ActionListener actionListener)
	{
	    listenerList.add(getClass1(), actionListener);
	}

	private void removeActionListener(ActionListener actionListener)
	{
	    listenerList.remove(getClass1(), actionListener);
	}

	protected final void fireChanged()
	{
		Object[] listeners = listenerList.getListenerList();

		// The array holds type/listener pairs, read from the end, so the most recently added
		// listener is notified first.
		for (int i = listeners.length - 2; i >= 0; i -= 2)
		{
			if (listeners[i] == getClass0())
			{
				// One event is created on first use and reused for every later notification; its
				// source is always this navigator.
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
			if (listeners[i] == getClass1())
			{
				((ActionListener)listeners[i + 1]).actionPerformed(event);
			}
		}
	}

	private static Class actionListenerClass;

	/**
	 * Caches the listener interface class used as the key when adding, removing and matching in
	 * the list.
	 */
	private static Class getClass1()
	{
		return actionListenerClass == null ?
				(actionListenerClass = (new ActionListener[0]).getClass().getComponentType()) :
					actionListenerClass;
	}

	private static Class changeListenerClass;

	private static Class getClass0()
	{
		return changeListenerClass == null ?
				(changeListenerClass = (new ChangeListener[0]).getClass().getComponentType()) :
					changeListenerClass;
	}
}
