/*
 * Checks that a structure tree navigator follows its session: transactions added after the builder
 * exists appear in the tree, sorting reorders a host's children, and removing a transaction drops
 * its now-empty path node.
 */
package com.xk72.charles.gui.session.trees;

import static org.junit.Assert.*;

import com.xk72.charles.gui.CharlesFrameTest;
import com.xk72.charles.model.ModelNode;
import com.xk72.charles.model.Session;
import com.xk72.charles.model.Transaction;

import javax.swing.JTree;
import javax.swing.tree.TreeNode;

import org.junit.Test;

public class StructureTreeNavigatorTest {
	@Test
	public void treeFollowsTheSession() throws Exception {
		Session session = new Session();
		Transaction b = CharlesFrameTest.transaction("http://h.test/b", 0, 1);
		Transaction a = CharlesFrameTest.transaction("http://h.test/A", 0, 1);
		// The builder and navigator are created before any transaction is added, so the tree is
		// filled only through session events.
		SessionStructureTreeBuilder builder = new SessionStructureTreeBuilder(session);
		StructureTreeNavigator navigator = new StructureTreeNavigator(builder);
		session.addTransaction(b);
		session.addTransaction(a);
		assertEquals(1, ((JTree) navigator.getComponent()).getRowCount());
		assertTrue(navigator.select(a));
		// Four components: root, host, path node and transaction.
		assertEquals(4, builder.getPath(a).getPathCount());

		ModelNode host = b.getParent().getParent();
		TreeNode hostNode = (TreeNode) builder.getPath(host).getLastPathComponent();
		// b was added first, so it is first until sortByName reorders the host's children.
		assertEquals("b", hostNode.getChildAt(0).toString());
		builder.sortByName(host);
		assertEquals("A", hostNode.getChildAt(0).toString());

		ModelNode pathA = a.getParent();
		// Removing the only transaction under a path also removes that path node, which leaves the
		// host with one child.
		session.remove(a);
		assertNull(builder.getPath(a));
		assertNull(builder.getPath(pathA));
		assertEquals(1, hostNode.getChildCount());
	}
}
