/*
 * Builds a TreeModel over form.xml with an XUI that puts the item list and its entries into the
 * tree, and checks nodes by XPath and visual name. Nothing updates the tree by itself here: the
 * first test registers a DOMChangeListener that inserts or removes the source Type of each add or
 * remove event. Other tests hide list containers so entries hang below the root, and switch a
 * checkbox on an optional entry of shelf.xml to check the serialized output.
 */
package com.brirelin.core.ui;

import static org.junit.jupiter.api.Assertions.*;

import com.brirelin.core.dom.DOMBuilder;
import com.brirelin.core.dom.DOMChangeListener;
import com.brirelin.core.dom.Document;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypePathExecuter;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The navigation tree over form.xml, kept up to date on list changes as a front end does it: from
 * the document's change events.
 */
class TreeModelTest {

    /** form.xml with the XUI that puts the item list and its entries into the tree */
    static Document build() throws Exception {
        return DOMBuilder.getInstance().build(null, TreeModelTest.class.getResource("/form.xsd"),
            TreeModelTest.class.getResource("/form.xml"), TreeModelTest.class.getResource("/item_list_views.xui"), null);
    }

    /**
     * Collects the XPath of each node returned by getTreeNodes(null), in that order.
     */
    static List<String> xpaths(TreeModel tm) {
        List<String> paths = new ArrayList<>();
        for (Type t : tm.getTreeNodes(null)) {
            paths.add(tm.getNode(t).getXPath());
        }
        return paths;
    }

    @Test
    void treeOfTheListEntriesFollowsAddAndRemove() throws Exception {
        Document doc = build();
        TreeModel tm = new TreeModel(doc.getRootType());
        // Adding events insert the source Type's node and removing events drop it; other events
        // are ignored.
        DOMChangeListener follower = e -> {
            if (e.isAddingNode()) {
                tm.insertNode((Type) e.getSource());
            } else if (e.isRemovingNode()) {
                tm.removeNode((Type) e.getSource());
            }
        };
        doc.addDOMChangeListener(follower);

        // With list containers shown, the list gets its own node, marked [list], between the root
        // and its entries.
        assertEquals(List.of("/f:order", "/f:order/f:item[list]", "/f:order/f:item[1]", "/f:order/f:item[2]"), xpaths(tm));
        Type book = TypePathExecuter.getInstance().getTypeForXPath(doc.getRootType(), "item[2]");
        assertEquals("Book", tm.getNode(book).getVisualName());

        // a new first entry is placed by its position, before the others
        ListType items = book.getParentList();
        // Inserting at position 0 puts the new node first under the list node, and Book's node
        // path moves from item[2] to item[3].
        Type added = items.addNewChild(0);
        TreeNode listNode = tm.getNode(items);
        assertEquals(3, listNode.getChildCount());
        assertSame(added, ((TreeNode) listNode.getChildAt(0)).getType());
        assertEquals("/f:order/f:item[3]", tm.getNode(book).getXPath());

        items.delete(added);
        // Deleting the entry removes its node and restores the earlier paths, so Book is item[2]
        // again.
        assertNull(tm.getNode(added));
        assertEquals(List.of("/f:order", "/f:order/f:item[list]", "/f:order/f:item[1]", "/f:order/f:item[2]"), xpaths(tm));
        doc.removeDOMChangeListener(follower);
    }

    @Test
    void entriesHangBelowTheParentWhenListContainersAreHidden() throws Exception {
        Document doc = build();
        // Hiding list containers removes the list's node, so the two entries become the root's
        // direct children.
        doc.getGlobalDefinition().setShowingTreeListContainer(false);
        TreeModel tm = new TreeModel(doc.getRootType());
        TreeNode root = (TreeNode) tm.getRoot();
        Type book = TypePathExecuter.getInstance().getTypeForXPath(doc.getRootType(), "item[2]");
        assertNull(tm.getNode(book.getParentList()));
        assertEquals(2, root.getChildCount());
        assertSame(book, ((TreeNode) root.getChildAt(1)).getType());
        assertEquals("order", root.getVisualName());
    }

    @Test
    void checkboxOfAnOptionalEntrySwitchesItsSerialization() throws Exception {
        Document doc = DOMBuilder.getInstance().build(null, TreeModelTest.class.getResource("/shelf.xsd"),
            TreeModelTest.class.getResource("/shelf.xml"), TreeModelTest.class.getResource("/shelf.xui"), null);
        Type sub = TypePathExecuter.getInstance().getTypeForXPath(doc.getRootType(), "topic/sub");
        TreeNode node = new TreeModel(doc.getRootType()).getNode(sub);
        assertTrue(node.showCheckBox());
        // Unchecking the optional sub entry leaves Physics out of the serialized document;
        // checking it again brings it back.
        node.setIsCheckBoxSelected(false);
        assertFalse(doc.serialize(true).toString().contains("Physics"));
        node.setIsCheckBoxSelected(true);
        assertTrue(doc.serialize(true).toString().contains("Physics"));
    }
}
