package com.xk72.charles.gui.session.popups;

import com.xk72.charles.tools.LocationUsingTool;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Either way the tool is asked to use the location; it decides (and may ask) what that means.
 */
public class UsingToolItemListener implements ItemListener {
  private AbstractModelNodePopupMenu menu;
  private LocationUsingTool tool;

  public UsingToolItemListener(AbstractModelNodePopupMenu menu, LocationUsingTool tool) {
    this.menu = menu;
    this.tool = tool;
  }

  public void itemStateChanged(ItemEvent e) {
    // The event's state is not read, so a change made by code calls this too.
    menu.useLocation(tool);
  }

}
