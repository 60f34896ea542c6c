/*
 * Context menu for several nodes in a validator view: one repeat-and-validate action over all of
 * them, followed by the reorder items.
 */
package com.xk72.charles.gui.session.popups;

import com.xk72.charles.gui.navigator.Navigator;
import com.xk72.charles.gui.transaction.actions.RepeatAndValidateAction;
import com.xk72.charles.model.ModelNode;
import com.xk72.net.Location;

import java.awt.event.MouseEvent;

public class ValidatorMultipleNodePopupMenu extends AbstractModelNodePopupMenu {

  public ValidatorMultipleNodePopupMenu(ModelNode[] nodes, Navigator navigator) {
    super(nodes, navigator);
  }

  protected void prepare(MouseEvent mouseEvent) {
    add(new RepeatAndValidateAction(nodes));
    addSeparator();
    // The returned flag is ignored because nothing follows the reorder items.
    addReorder();
  }

  /**
   * Throws, though prepare calls no helper that reaches it.
   */
  protected Location toLocation() {
    throw new UnsupportedOperationException();
  }

}
