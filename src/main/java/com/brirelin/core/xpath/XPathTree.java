/*
 * Builds a tree of XPath steps from a list of components that each carry an "xpath" child value,
 * so that paths sharing leading steps share nodes. createTree tokenizes each path, attaches the
 * component to the path's last step, and merges the step list into the tree through addNode.
 * addNode descends by step name, reusing an existing child where the name matches and grafting the
 * remaining steps where it does not. When a second component ends on a step that already holds
 * one, it is kept as a same-axis node on that step rather than replacing the first.
 */
package com.brirelin.core.xpath;

import com.brirelin.core.type.Type;

import java.util.List;
import java.util.Vector;

/**
 * A Tree with XPath nodes
 */
public class XPathTree {

    XPNode _rootNode;

    public XPathTree() {
        _rootNode = null;
    }

    /**
     * Walks the given steps from the root, matching each step to a child of the current node by
     * name; the list's own node objects become tree nodes, so the caller should not reuse them
     * afterwards.
     */
    public void addNode(final List nodePath) throws XPathError {
        XPNode baseNode = getRootNode();
        for (int i = 0; i < nodePath.size(); i++) {
            XPNode pNode = (XPNode)nodePath.get(i);
            XPNode aChild = baseNode.getChild(pNode.getNodeName());
            if (aChild == null) {
                // No match: the given node is attached as is, and the following steps descend
                // beneath it, so the rest of the path is grafted unchanged.
                baseNode.addChild(pNode);
                baseNode = pNode;
            } else {
                // A match keeps the existing node; only a non-null user object on the incoming
                // step is carried over, either filling the empty slot or becoming a new same-axis
                // node.
                if (pNode.getUserObject() != null) {
                    if (aChild.getUserObject() != null) {
                        XPNode sameAxisNode = new XPNode(pNode.getNodeName(), false);
                        sameAxisNode.setUserObject(pNode.getUserObject());
                        aChild.addSameAxis(sameAxisNode);
                    } else {
                        aChild.setUserObject(pNode.getUserObject());
                    }
                }
                baseNode = aChild;
            }
        }
    }

    public static XPathTree createTree(final Vector xuiComponents, boolean check) throws XPathError {
        XPathTree tree = new XPathTree();
        for (int i = 0; i < xuiComponents.size(); i++) {
            Type xuiC = (Type)xuiComponents.get(i);

            List nodes = (new XPathNodeExtractor()).tokenize(xuiC.getDirectChildValue("xpath"),check);

            XPNode lastNode = (XPNode)nodes.get(nodes.size() - 1);
            // Only the last step of each path is tagged with its component.
            lastNode.setUserObject(xuiC);

            tree.addNode(nodes);
        }
        return tree;
    }

    /**
     * The root is created on first use, so addNode works on a freshly built tree.
     */
    public XPNode getRootNode() throws XPathError {
        if (_rootNode == null) {
            _rootNode = new XPNode("root", -1, false);
        }
        return _rootNode;
    }
}
