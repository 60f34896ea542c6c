/*
 * Ties a checkbox to one location of an SSL proxying tool: ticking selects the location in the
 * tool and unticking deselects it. The menu that is passed in is not kept.
 */
package com.xk72.charles.gui.session.popups;

import com.xk72.charles.tools.SSLProxyingTool;
import com.xk72.net.Location;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public class SSLProxyingItemListener implements ItemListener {
  private SSLProxyingTool tool;
  private Location location;

  public SSLProxyingItemListener(AbstractModelNodePopupMenu menu, SSLProxyingTool tool, Location location) {
    this.tool = tool;
    this.location = location;
  }

  public void itemStateChanged(ItemEvent e) {
    if (e.getStateChange() == ItemEvent.SELECTED) {
      tool.selectLocation(location);
    }
    else {
      tool.deselectLocation(location);
    }
  }

}
