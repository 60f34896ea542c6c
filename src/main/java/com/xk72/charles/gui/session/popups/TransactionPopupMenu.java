package com.xk72.charles.gui.session.popups;

import com.xk72.charles.gui.navigator.Navigator;
import com.xk72.charles.gui.session.trees.StructureTreeNavigator;
import com.xk72.charles.model.Transaction;
import com.xk72.net.Location;

import java.awt.event.MouseEvent;

/**
 * Context menu for a single transaction.
 */
public class TransactionPopupMenu extends AbstractModelNodePopupMenu {
  private Transaction transaction;

  public TransactionPopupMenu(Transaction transaction, Navigator navigator) {
    super(transaction, navigator);
    this.transaction = transaction;
  }

  protected void prepare(MouseEvent mouseEvent) {
    prepare(true);
  }

  /**
   * With full false only the copy, save, repeat, edit, validate and navigator-switch items are
   * built; ignore, clear, SSL and tool items are left out.
   */
  protected void prepare(boolean full) {
    add(new com.xk72.charles.gui.transaction.actions.CopyURLAction(transaction));
    // Request copy and save items are omitted when there is no request body; response items are
    // always present but disabled when the response body is empty.
    if (transaction.getRequestSize() > 0) {
      add(new com.xk72.charles.gui.transaction.actions.CopyToClipboardAction.Request(transaction));
    }
    final com.xk72.charles.gui.transaction.actions.CopyToClipboardAction.Response copyToClipboardAction = new com.xk72.charles.gui.transaction.actions.CopyToClipboardAction.Response(transaction);
    copyToClipboardAction.setEnabled(transaction.getResponseSize() > 0);
    add(copyToClipboardAction);
    if (transaction.getRequestSize() > 0) {
      add(new com.xk72.charles.gui.transaction.actions.SaveBodyAction.Request(transaction));
    }
    final com.xk72.charles.gui.transaction.actions.SaveBodyAction.Response saveResponseBodyAction = new com.xk72.charles.gui.transaction.actions.SaveBodyAction.Response(transaction);
    saveResponseBodyAction.setEnabled(transaction.getResponseSize() > 0);
    add(saveResponseBodyAction);
    add(new com.xk72.charles.gui.transaction.actions.RepeatAction(transaction));
    add(new com.xk72.charles.gui.transaction.actions.AdvancedRepeatAction(transaction));
    add(new com.xk72.charles.gui.transaction.actions.EditAction(transaction));
    add(new com.xk72.charles.gui.transaction.actions.ValidateAction(transaction));
    addSeparator();
    if (navigator instanceof com.xk72.charles.gui.session.tables.SequenceTableNavigator || navigator instanceof com.xk72.charles.gui.session.trees.SequenceTreeNavigator) {
      add(new com.xk72.charles.gui.transaction.actions.SwitchStructureNavigatorAction(transaction, navigator));
    }
    else if (navigator instanceof StructureTreeNavigator) {
      add(new com.xk72.charles.gui.transaction.actions.SwitchSequenceNavigatorAction(transaction, navigator));
    }
    if (full) {
      addSeparator();
      if (addReorder()) {
        addSeparator();
      }
      addIgnore();
      addClear();
      addClearOthers();
      // SSL Proxying only for transactions whose protocol is exactly "https".
      if (transaction.getProtocol() != null && transaction.getProtocol().equals("https")) {
        addSeparator();
        addSSLProxyingSelector();
      }
      addSeparator();
      addSelectingTools();
      addSeparator();
      addUsingTools();
    }
  }

  protected Location toLocation() {
    return transaction.toLocation();
  }

}
