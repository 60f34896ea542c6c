/*
 * Context menu for one validator transaction, offering to copy the URL of its source transaction
 * and to repeat and validate it.
 */
package com.xk72.charles.gui.session.popups;

import com.xk72.charles.gui.navigator.Navigator;
import com.xk72.charles.gui.transaction.actions.CopyURLAction;
import com.xk72.charles.gui.transaction.actions.RepeatAndValidateAction;
import com.xk72.charles.validator.ValidatorTransaction;
import com.xk72.net.Location;

import java.awt.event.MouseEvent;

public class ValidatorTransactionPopupMenu extends AbstractModelNodePopupMenu {
  private ValidatorTransaction transaction;

  public ValidatorTransactionPopupMenu(ValidatorTransaction transaction, Navigator navigator) {
    super(transaction, navigator);
    this.transaction = transaction;
  }

  protected void prepare(MouseEvent mouseEvent) {
    // The URL comes from the source transaction, not from the validator transaction itself.
    add(new CopyURLAction(transaction.getSource()));
    add(new RepeatAndValidateAction(nodes));
  }

  /**
   * Throws, though prepare uses no helper that needs a location.
   */
  protected Location toLocation() {
    throw new UnsupportedOperationException();
  }

}
