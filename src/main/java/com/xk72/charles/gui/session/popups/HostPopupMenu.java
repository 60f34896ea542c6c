/*
 * Context menu for a single host node: URL, save, repeat and validate actions, then reorder,
 * ignore and clear items, an SSL proxying toggle for https hosts, and the location-selecting and
 * location-using tools, with separators between groups. Its location is the host's own.
 */
package com.xk72.charles.gui.session.popups;

import com.xk72.charles.gui.navigator.Navigator;
import com.xk72.charles.gui.transaction.actions.AdvancedRepeatAction;
import com.xk72.charles.gui.transaction.actions.CopyURLAction;
import com.xk72.charles.gui.transaction.actions.CopyURLsAction;
import com.xk72.charles.gui.transaction.actions.RepeatAction;
import com.xk72.charles.gui.transaction.actions.SaveTransactionsAction;
import com.xk72.charles.gui.transaction.actions.ValidateAction;
import com.xk72.charles.model.Host;
import com.xk72.net.Location;

import java.awt.event.MouseEvent;

public class HostPopupMenu extends AbstractModelNodePopupMenu {
  private Host host;

  public HostPopupMenu(Host host, Navigator navigator) {
    super(host, navigator);
    this.host = host;
  }

  protected void prepare(MouseEvent mouseEvent) {
    add(new CopyURLAction(host));
    add(new CopyURLsAction(host));
    add(new SaveTransactionsAction(host));
    add(new RepeatAction(host));
    add(new AdvancedRepeatAction(host));
    add(new ValidateAction(host));
    addSeparator();
    // The extra separator follows only when addReorder added something, so two separators never
    // sit together.
    if (addReorder()) {
      addSeparator();
    }
    addIgnore();
    addClear();
    addClearOthers();
    // The protocol test is an exact, case-sensitive match on "https"; a null protocol leaves out
    // both the separator and the SSL item.
    if (host.getProtocol() != null && host.getProtocol().equals("https")) {
      addSeparator();
      addSSLProxyingSelector();
    }
    addSeparator();
    addSelectingTools();
    addSeparator();
    addUsingTools();
  }

  protected Location toLocation() {
    return host.toLocation();
  }

}
