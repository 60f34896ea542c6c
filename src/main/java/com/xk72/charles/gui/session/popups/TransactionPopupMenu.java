/*
 * Context menu for a single transaction. The mouse-driven prepare always builds the full menu,
 * while prepare(false) stops after the copy, save, repeat, edit, validate and navigator-switch
 * items, leaving out reorder, ignore, clear, SSL and tool items. Which body items appear, or are
 * enabled, depends on the transaction's request and response sizes.
 */
package com.xk72.charles.gui.session.popups;

import com.xk72.charles.gui.navigator.Navigator;
import com.xk72.charles.gui.session.tables.SequenceTableNavigator;
import com.xk72.charles.gui.session.trees.SequenceTreeNavigator;
import com.xk72.charles.gui.session.trees.StructureTreeNavigator;
import com.xk72.charles.gui.transaction.actions.AdvancedRepeatAction;
import com.xk72.charles.gui.transaction.actions.CopyToClipboardAction;
import com.xk72.charles.gui.transaction.actions.CopyURLAction;
import com.xk72.charles.gui.transaction.actions.EditAction;
import com.xk72.charles.gui.transaction.actions.RepeatAction;
import com.xk72.charles.gui.transaction.actions.SaveBodyAction;
import com.xk72.charles.gui.transaction.actions.SwitchSequenceNavigatorAction;
import com.xk72.charles.gui.transaction.actions.SwitchStructureNavigatorAction;
import com.xk72.charles.gui.transaction.actions.ValidateAction;
import com.xk72.charles.model.Transaction;
import com.xk72.net.Location;

import java.awt.event.MouseEvent;

public class TransactionPopupMenu extends AbstractModelNodePopupMenu {
  private Transaction transaction;

  public TransactionPopupMenu(Transaction transaction, Navigator navigator) {
    super(transaction, navigator);
    this.transaction = transaction;
  }

  protected void prepare(MouseEvent mouseEvent) {
    prepare(true);
  }

  protected void prepare(boolean full) {
    add(new CopyURLAction(transaction));
    // The request copy and save items are left out when the request size is zero or less, while
    // the response items below are always present but disabled for an empty response.
    if (transaction.getRequestSize() > 0) {
      add(new CopyToClipboardAction.Request(transaction));
    }
    final CopyToClipboardAction.Response copyToClipboardAction = new CopyToClipboardAction.Response(transaction);
    copyToClipboardAction.setEnabled(transaction.getResponseSize() > 0);
    add(copyToClipboardAction);
    if (transaction.getRequestSize() > 0) {
      add(new SaveBodyAction.Request(transaction));
    }
    final SaveBodyAction.Response saveResponseBodyAction = new SaveBodyAction.Response(transaction);
    saveResponseBodyAction.setEnabled(transaction.getResponseSize() > 0);
    add(saveResponseBodyAction);
    add(new RepeatAction(transaction));
    add(new AdvancedRepeatAction(transaction));
    add(new EditAction(transaction));
    add(new ValidateAction(transaction));
    addSeparator();
    // The switch actions receive this transaction and the navigator; a navigator of any other kind
    // gets no switch item.
    if (navigator instanceof SequenceTableNavigator || navigator instanceof SequenceTreeNavigator) {
      add(new SwitchStructureNavigatorAction(transaction, navigator));
    }
    else if (navigator instanceof StructureTreeNavigator) {
      add(new SwitchSequenceNavigatorAction(transaction, navigator));
    }
    // Only the full menu carries the node-level groups below.
    if (full) {
      addSeparator();
      if (addReorder()) {
        addSeparator();
      }
      addIgnore();
      addClear();
      addClearOthers();
      // The same exact "https" test as in the host menu; a null protocol skips it.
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
