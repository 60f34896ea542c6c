/*
 * Passes a checkbox change on to the popup menu: ticking asks the menu to select its location in
 * the tool and unticking asks it to deselect, so the menu decides which locations apply.
 */
package com.xk72.charles.gui.session.popups;

import com.xk72.charles.tools.LocationSelectingTool;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public class SelectingToolItemListener implements ItemListener {
  private AbstractModelNodePopupMenu menu;
  private LocationSelectingTool tool;

  public SelectingToolItemListener(AbstractModelNodePopupMenu menu, LocationSelectingTool tool) {
    this.menu = menu;
    this.tool = tool;
  }

  public void itemStateChanged(ItemEvent e) {
    if (e.getStateChange() == ItemEvent.SELECTED) {
      menu.selectLocation(tool);
    }
    else {
      menu.deselectLocation(tool);
    }
  }

}
