/*
 * Context menu for a single path node with the same groups as the host menu; the SSL toggle
 * depends on the protocol of the path's host, while the menu's location comes from the path
 * itself.
 */
package com.xk72.charles.gui.session.popups;

import com.xk72.charles.gui.navigator.Navigator;
import com.xk72.charles.gui.transaction.actions.AdvancedRepeatAction;
import com.xk72.charles.gui.transaction.actions.CopyURLAction;
import com.xk72.charles.gui.transaction.actions.CopyURLsAction;
import com.xk72.charles.gui.transaction.actions.RepeatAction;
import com.xk72.charles.gui.transaction.actions.SaveTransactionsAction;
import com.xk72.charles.gui.transaction.actions.ValidateAction;
import com.xk72.charles.model.Path;
import com.xk72.net.Location;

import java.awt.event.MouseEvent;

public class PathPopupMenu extends AbstractModelNodePopupMenu {
  private Path path;

  public PathPopupMenu(Path path, Navigator navigator) {
    super(path, navigator);
    this.path = path;
  }

  protected void prepare(MouseEvent mouseEvent) {
    add(new CopyURLAction(path));
    add(new CopyURLsAction(path));
    add(new SaveTransactionsAction(path));
    add(new RepeatAction(path));
    add(new AdvancedRepeatAction(path));
    add(new ValidateAction(path));
    addSeparator();
    if (addReorder()) {
      addSeparator();
    }
    addIgnore();
    addClear();
    addClearOthers();
    // A null protocol on the owning host, or any value other than exactly "https", leaves out the
    // SSL item and its separator.
    if (path.getHost().getProtocol() != null && path.getHost().getProtocol().equals("https")) {
      addSeparator();
      addSSLProxyingSelector();
    }
    addSeparator();
    addSelectingTools();
    addSeparator();
    addUsingTools();
  }

  protected Location toLocation() {
    return path.toLocation();
  }

}
