/*
 * Context menu for a selection of several nodes, built from actions that take the whole array.
 * toLocation is unsupported here; the ignore check instead runs through the overridden
 * toLocations, which gathers each node's own location, so no single-location tool or SSL items are
 * added.
 */
package com.xk72.charles.gui.session.popups;

import com.xk72.charles.gui.navigator.Navigator;
import com.xk72.charles.gui.session.tables.SequenceTableNavigator;
import com.xk72.charles.gui.session.trees.SequenceTreeNavigator;
import com.xk72.charles.gui.session.trees.StructureTreeNavigator;
import com.xk72.charles.gui.transaction.actions.AdvancedRepeatAction;
import com.xk72.charles.gui.transaction.actions.CopyURLsAction;
import com.xk72.charles.gui.transaction.actions.DiffAction;
import com.xk72.charles.gui.transaction.actions.RepeatAction;
import com.xk72.charles.gui.transaction.actions.SaveTransactionsAction;
import com.xk72.charles.gui.transaction.actions.SwitchSequenceNavigatorAction;
import com.xk72.charles.gui.transaction.actions.SwitchStructureNavigatorAction;
import com.xk72.charles.gui.transaction.actions.ValidateAction;
import com.xk72.charles.model.ModelNode;
import com.xk72.charles.model.Transaction;
import com.xk72.net.Location;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;

public class MultipleNodePopupMenu extends AbstractModelNodePopupMenu {

  public MultipleNodePopupMenu(ModelNode[] nodes, Navigator navigator) {
    super(nodes, navigator);
  }

  protected void prepare(MouseEvent mouseEvent) {
    // Diff is offered only for exactly two selected nodes that are both transactions.
    if (nodes.length == 2 && nodes[0] instanceof Transaction && nodes[1] instanceof Transaction) {
      add(new DiffAction(nodes));
    }
    add(new CopyURLsAction(nodes));
    add(new SaveTransactionsAction(nodes));
    add(new RepeatAction(nodes));
    add(new AdvancedRepeatAction(nodes));
    add(new ValidateAction(nodes));
    addSeparator();
    // Offers a switch to the other navigator kind: from a sequence table or tree to the structure
    // view, and from the structure tree to the sequence view; any other navigator gets neither.
    if (navigator instanceof SequenceTableNavigator || navigator instanceof SequenceTreeNavigator) {
      add(new SwitchStructureNavigatorAction(nodes, navigator));
    }
    else if (navigator instanceof StructureTreeNavigator) {
      add(new SwitchSequenceNavigatorAction(nodes, navigator));
    }
    addSeparator();
    if (addReorder()) {
      addSeparator();
    }
    addIgnore();
    addClear();
    addClearOthers();
  }

  /**
   * Throws because a selection of several nodes has no single location; prepare calls no helper
   * that reaches this.
   */
  protected Location toLocation() {
    throw new UnsupportedOperationException();
  }

  /**
   * Skips nodes whose location is null, so the result can be empty, and isIgnored then returns
   * false.
   */
  protected Collection toLocations() {
    Collection locations = new ArrayList();
    for (int n = 0; n < nodes.length; n++) {
      Location location = nodes[n].toLocation();
      if (location != null) {
        locations.add(location);
      }
    }
    return locations;
  }

}
