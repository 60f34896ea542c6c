/*
 * Keeps the recording ignore list in step with a checkbox for the nodes of a popup menu.
 */
package com.xk72.charles.gui.session.popups;

import com.xk72.charles.CharlesContext;
import com.xk72.charles.model.Session;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;

/**
 * Ticked: ignores the menu's locations and removes its nodes from their session; unticked: stops
 * ignoring them.
 */
public class IgnoreItemListener implements ItemListener {
  private AbstractModelNodePopupMenu menu;

  public IgnoreItemListener(AbstractModelNodePopupMenu menu) {
    this.menu = menu;
  }

  public void itemStateChanged(ItemEvent e) {
    // The shared configuration's live list is edited in place, so anything that reads that list
    // sees the change.
    List patterns = CharlesContext.getInstance().getConfiguration().getRecordingConfiguration().getIgnoreHosts().getLocationPatterns();
    if (e.getStateChange() == ItemEvent.SELECTED) {
      // Ticking adds the locations and also removes the nodes from their sessions; unticking only
      // removes the patterns and does not bring the nodes back.
      patterns.addAll(menu.toLocations());
      for (int n = 0; n < menu.nodes.length; n++) {
        Session session = menu.nodes[n].getSession();
        if (session != null) {
          session.remove(menu.nodes[n]);
        }
      }
    }
    else {
      // removeAll drops every entry equal to one of the menu's locations, duplicates included.
      patterns.removeAll(menu.toLocations());
    }
  }

}
