/*
 * Lets the user pick one of the installed Swing look and feels. apply switches to it, refreshes
 * every open window and stores the class name.
 */
package com.xk72.charles.gui.settings;

import com.xk72.charles.CharlesContext;
import com.xk72.charles.gui.CharlesFrame;

import java.awt.Window;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class PreferencesAction extends SettingsAction {
	/**
	 * Kept from createPanel so apply can map the combo box index back to a class name; the items
	 * are added in this array's order.
	 */
	private UIManager.LookAndFeelInfo[] infos;
	private JComboBox<String> lookAndFeel;

	public PreferencesAction(CharlesFrame frame) {
		super(frame, "Preferences");
	}

	protected Object[] createPanel() {
		infos = UIManager.getInstalledLookAndFeels();
		lookAndFeel = new JComboBox<String>();
		String current = UIManager.getLookAndFeel().getClass().getName();
		for (int i = 0; i < infos.length; i++) {
			lookAndFeel.addItem(infos[i].getName());
			if (infos[i].getClassName().equals(current)) {
				lookAndFeel.setSelectedIndex(i);
			}
		}
		return new Object[] {"Look and feel:", lookAndFeel};
	}

	protected void apply() {
		String name = infos[lookAndFeel.getSelectedIndex()].getClassName();
		try {
			UIManager.setLookAndFeel(name);
		} catch (Exception e) {
			CharlesContext.getInstance().error("Cannot use the look and feel " + name + ": " + e);
			// On failure no window is refreshed and the stored look and feel stays as it was.
			return;
		}
		Window[] windows = Window.getWindows();
		for (int i = 0; i < windows.length; i++) {
			SwingUtilities.updateComponentTreeUI(windows[i]);
		}
		config().setLookAndFeel(name);
	}
}
