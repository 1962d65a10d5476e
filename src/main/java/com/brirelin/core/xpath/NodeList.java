package com.brirelin.core.xpath;

import java.util.List;

import org.w3c.dom.Node;

/**
 * A List of W3C nodes seen as an org.w3c.dom.NodeList.
 */
public class NodeList implements org.w3c.dom.NodeList {

    private List _list;

    public NodeList(List list) {
        _list = list;
    }

    /**
     * null for an index outside the list, as the DOM contract says.
     */
    public Node item(int index) {
        if (_list == null || index < 0 || index >= _list.size()) {
            return null;
        }
        return (Node) _list.get(index);
    }

    public int getLength() {
        return _list == null ? 0 : _list.size();
    }
}
