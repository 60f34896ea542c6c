/*
 * Base for right-click menus over session model nodes: show clears the menu, lets the subclass's
 * prepare add items, then opens it at the mouse point. Subclasses supply toLocation, which feeds
 * the ignore, SSL proxying and tool checkbox items; toLocations and getIgnoreLocations wrap it so
 * that menus over several nodes can supply a different set. The add helpers read shared state from
 * CharlesContext (recording ignore hosts, proxy configuration, installed tools) and from the nodes
 * and navigator fields set at construction.
 */
package com.xk72.charles.gui.session.popups;

import com.xk72.charles.CharlesContext;
import com.xk72.charles.config.LocationPatternConfiguration;
import com.xk72.charles.gui.lib.Resources;
import com.xk72.charles.gui.lib.actions.CollapsePathAction;
import com.xk72.charles.gui.lib.actions.ExpandPathAction;
import com.xk72.charles.gui.navigator.Navigator;
import com.xk72.charles.gui.session.actions.ClearAction;
import com.xk72.charles.gui.session.actions.ClearOthersAction;
import com.xk72.charles.gui.session.actions.SortByNameAction;
import com.xk72.charles.gui.session.trees.SessionStructureTreeBuilder;
import com.xk72.charles.model.ModelNode;
import com.xk72.charles.tools.LocationSelectingTool;
import com.xk72.charles.tools.LocationUsingTool;
import com.xk72.charles.tools.SSLProxyingTool;
import com.xk72.charles.tools.lib.Tool;
import com.xk72.net.Location;
import com.xk72.net.LocationMatcher;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

public abstract class AbstractModelNodePopupMenu extends JPopupMenu {
  /**
   * The single-node constructor wraps its node in a one-element array, so subclasses can always
   * treat this as an array.
   */
  protected ModelNode[] nodes;
  /**
   * May be null, in which case addReorder adds nothing.
   */
  protected Navigator navigator;

  public AbstractModelNodePopupMenu(ModelNode node, Navigator navigator) {
    this(new ModelNode[]{node}, navigator);
  }

  public AbstractModelNodePopupMenu(ModelNode[] nodes, Navigator navigator) {
    this.nodes = nodes;
    this.navigator = navigator;
  }

  public void show(MouseEvent mouseEvent) {
    // Items are rebuilt on every show, so clearing first keeps a reused menu from listing each
    // item twice.
    if (this.getComponentCount() != 0) {
      this.removeAll();
    }
    prepare(mouseEvent);
    // Opens relative to the component that fired the event, using the event's coordinates, which
    // are already in that component's space.
    this.show((Component)mouseEvent.getSource(), mouseEvent.getX(), mouseEvent.getY());
  }

  protected abstract void prepare(MouseEvent mouseEvent);

  /**
   * Adds items only when the navigator's model is a SessionStructureTreeBuilder, and returns true
   * if any item was added so callers know to follow with a separator.
   */
  protected boolean addReorder() {
    boolean separator = false;
    if (navigator != null && navigator.getModel() instanceof SessionStructureTreeBuilder) {
      JTree tree = (JTree)navigator.getComponent();
      // sorting is only offered when all selected nodes share the same parent
      ModelNode parent = null;
      // With no nodes the parent stays null and no sort item is offered.
      if (nodes.length != 0) {
        parent = nodes[0].getParent();
      }
      // Once a mismatch sets parent to null it stays null, and the loop stops when a later node's
      // parent is also null. Example: parents A, A, B give null at the third node, so no sort
      // item.
      for (int n = 1; n < nodes.length; n++) {
        if (nodes[n].getParent() != parent) {
          parent = null;
        } else if (parent == null) {
          break;
        }
      }
      if (parent != null) {
        add(new SortByNameAction(parent, (SessionStructureTreeBuilder)navigator.getModel()));
        separator = true;
      }
      TreePath[] paths = tree.getSelectionPaths();
      // Expand and collapse are added as a pair, only when the tree has a selection and
      // ExpandPathAction finds an expandable path in it.
      if (paths != null && ExpandPathAction.hasExpandablePaths(tree, paths)) {
        add(new ExpandPathAction(tree, paths));
        add(new CollapsePathAction(tree, paths));
        separator = true;
      }
    }
    return separator;
  }

  protected void addIgnore() {
    JCheckBoxMenuItem ignoreMenuItem = new JCheckBoxMenuItem("Ignore", Resources.getIcon("Ignore", "menu"));
    // The checked state reflects the ignore list at the moment the menu is built.
    ignoreMenuItem.setSelected(isIgnored());
    ignoreMenuItem.addItemListener(new IgnoreItemListener(this));
    add(ignoreMenuItem);
  }

  protected void addClear() {
    add(new ClearAction(nodes));
  }

  protected void addClearOthers() {
    add(new ClearOthersAction(nodes));
  }

  protected abstract Location toLocation();

  /**
   * Returns a one-element set, or an empty list when toLocation gives null.
   */
  protected Collection toLocations() {
    Location location = toLocation();
    if (location != null) {
      return Collections.singleton(location);
    }
    else {
      return Collections.emptyList();
    }
  }

  /**
   * True as soon as any location matches a recording ignore-host pattern; an empty location
   * collection gives false.
   */
  protected boolean isIgnored() {
    LocationPatternConfiguration ignoreLocationConfig = CharlesContext.getInstance().getConfiguration().getRecordingConfiguration().getIgnoreHosts();
    for (Location location : (Collection<Location>)getIgnoreLocations()) {
      if (LocationMatcher.matches(location, ignoreLocationConfig.getLocationPatterns())) {
        return true;
      }
    }
    return false;
  }

  protected Collection getIgnoreLocations() {
    return toLocations();
  }

  /**
   * These single-location helpers all go through toLocation, so they throw in subclasses whose
   * toLocation throws.
   */
  protected boolean isSelectedLocation(LocationSelectingTool tool) {
    return tool.isSelectedLocation(toLocation());
  }

  protected void selectLocation(LocationSelectingTool tool) {
    tool.selectLocation(toLocation());
  }

  protected void deselectLocation(LocationSelectingTool tool) {
    tool.deselectLocation(toLocation());
  }

  protected void useLocation(LocationUsingTool tool) {
    tool.useLocation(toLocation());
  }

  protected boolean isUsingLocation(LocationUsingTool tool) {
    return tool.isUsingLocation(toLocation());
  }

  protected void addSelectingTools() {
    // One checkbox per installed LocationSelectingTool, in getAllTools order, checked when the
    // tool already selects this location.
    List tools = CharlesContext.getInstance().getAllTools();
    for (int n = 0; n < tools.size(); n++) {
      Tool tool = (Tool)tools.get(n);
      if (tool instanceof LocationSelectingTool) {
        final LocationSelectingTool locationSelectingTool = (LocationSelectingTool)tool;
        JCheckBoxMenuItem menuItem = new JCheckBoxMenuItem(locationSelectingTool.getName());
        menuItem.setSelected(isSelectedLocation(locationSelectingTool));
        menuItem.addItemListener(new SelectingToolItemListener(this, locationSelectingTool));
        add(menuItem);
      }
    }
  }

  protected void addSSLProxyingSelector() {
    // Skipped when there are no nodes; otherwise the checked state comes from a fresh
    // SSLProxyingTool's view of the location.
    if (nodes.length > 0) {
      Location location = toLocation();
      final SSLProxyingTool sslProxyingTool = new SSLProxyingTool();
      final JCheckBoxMenuItem sslSelectingMenuItem = new JCheckBoxMenuItem("SSL Proxying");
      sslSelectingMenuItem.setSelected(sslProxyingTool.isSelectedLocation(location));
      sslSelectingMenuItem.addItemListener(new SSLProxyingItemListener(this, sslProxyingTool, location));
      add(sslSelectingMenuItem);
      // The item is still shown while SSL decryption is off in the proxy configuration, but it is
      // disabled.
      sslSelectingMenuItem.setEnabled(CharlesContext.getInstance().getConfiguration().getProxyConfiguration().isDecryptSSL());
    }
  }

  protected void addUsingTools() {
    List tools = CharlesContext.getInstance().getAllTools();
    for (int n = 0; n < tools.size(); n++) {
      Tool tool = (Tool)tools.get(n);
      if (tool instanceof LocationUsingTool) {
        final LocationUsingTool locationUsingTool = (LocationUsingTool)tool;
        // Unlike the selecting tools, these labels end with an ellipsis.
        JCheckBoxMenuItem menuItem = new JCheckBoxMenuItem(locationUsingTool.getName() + "...");
        menuItem.setSelected(isUsingLocation(locationUsingTool));
        menuItem.addItemListener(new UsingToolItemListener(this, locationUsingTool));
        add(menuItem);
      }
    }
  }

}
