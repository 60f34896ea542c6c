/*
 * Popup menu that lists six settings actions taken from the given frame; add builds a menu item
 * from each action.
 */
package com.xk72.charles.gui.menus;

import com.xk72.charles.gui.CharlesFrame;

import javax.swing.JPopupMenu;

public class SettingsMenu extends JPopupMenu
{
	public SettingsMenu(CharlesFrame frame)
	{
		add(frame.preferencesAction);
		add(frame.recordingSettingsAction);
		add(frame.proxySettingsAction);

		add(frame.accessControlSettingsAction);
		add(frame.externalProxySettingsAction);
		add(frame.remoteControlSettingsAction);
	}

}
