/*
 * Moves the selection to the clicked point, keeps only the selected model nodes, and picks a
 * context menu based on how many nodes there are and their types. Several nodes get a multi-node
 * menu, with a validator variant in a SequenceTreeNavigator. A single node is matched as a
 * validator transaction, then a host, a path and a transaction, in that order.
 */
package com.xk72.charles.gui.session.popups;

import com.xk72.charles.gui.navigator.Navigator;
import com.xk72.charles.gui.session.trees.SequenceTreeNavigator;
import com.xk72.charles.model.Host;
import com.xk72.charles.model.ModelNode;
import com.xk72.charles.model.Path;
import com.xk72.charles.model.Transaction;
import com.xk72.charles.validator.ValidatorTransaction;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

/**
 * Right-click on a navigator: selects there and shows the context menu for the selection.
 */
public class NodePopupListener extends MouseAdapter {
  private Navigator navigator;

  public NodePopupListener(Navigator navigator) {
    this.navigator = navigator;
  }

  /**
   * Both press and release are checked because platforms differ on which one is the popup trigger.
   */
  public void mousePressed(MouseEvent mouseEvent) {
    popup(mouseEvent);
  }

  public void mouseReleased(MouseEvent mouseEvent) {
    popup(mouseEvent);
  }

  private void popup(MouseEvent mouseEvent) {
    if (!mouseEvent.isPopupTrigger()) {
      return;
    }
    // Selection happens first, so the menu is built from the selection as it stands after the
    // click.
    navigator.selectAt(mouseEvent.getX(), mouseEvent.getY());
    List selected = navigator.getSelectedObjects();
    if (selected == null) {
      return;
    }
    // Only model nodes get a menu (the validation tree also holds its messages).
    List nodeList = new ArrayList();
    for (int n = 0; n < selected.size(); n++) {
      if (selected.get(n) instanceof ModelNode) {
        nodeList.add(selected.get(n));
      }
    }
    if (nodeList.isEmpty()) {
      return;
    }
    ModelNode[] nodes = (ModelNode[])nodeList.toArray(new ModelNode[nodeList.size()]);
    AbstractModelNodePopupMenu menu = null;
    boolean validator = navigator instanceof SequenceTreeNavigator;
    if (nodes.length > 1) {
      // The nodes' types are not checked in the multi-node case; any mix gets the same menu.
      menu = validator ? new ValidatorMultipleNodePopupMenu(nodes, navigator) : new MultipleNodePopupMenu(nodes, navigator);
    }
    else if (validator && nodes[0] instanceof ValidatorTransaction) {
      menu = new ValidatorTransactionPopupMenu((ValidatorTransaction)nodes[0], navigator);
    }
    else if (nodes[0] instanceof Host) {
      menu = new HostPopupMenu((Host)nodes[0], navigator);
    }
    else if (nodes[0] instanceof Path) {
      menu = new PathPopupMenu((Path)nodes[0], navigator);
    }
    else if (nodes[0] instanceof Transaction) {
      menu = new TransactionPopupMenu((Transaction)nodes[0], navigator);
    }
    // A single node of any other type gets no menu.
    if (menu != null) {
      menu.show(mouseEvent);
    }
  }

}
