/*
 * Exposes only getters over a node tree: lookups move down by single name or name path and up to
 * the parent, returning further binders.
 */
package com.brirelin.core.type;

public interface TypeBinder {
    
    public TypeBinder getFirstChild();

    public String getNodeName();

    public TypeBinder getParentNode();

    public TypeBinder getChild(String nodeName);
    
    public TypeBinder getChild(String[] path);
    
    public String getAttribute(String name);
    
    public String getText();

    public String getMixedContentText();

    public short getNodeType();
}
