/*
 * Searches a Swing tree of DefaultMutableTreeNode for a text and collects matches in the inherited
 * _result in depth-first pre-order. search walks from the node given to the constructor, or from
 * the root of the JTree's model, and asks the comparator whether each node matches.
 * searchTypeTreeNode is a separate walk that matches by substring on a Type's name and, for simple
 * types, on its value as well.
 */
package com.brirelin.core.util.search;

import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.StringUtil;

import java.util.Vector;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

public class DefaultTreeSearcher extends AbstractSearcher
{
  DefaultMutableTreeNode _node = null;
  
  public DefaultTreeSearcher(DefaultMutableTreeNode node)
  {
    _node = node;
  }
  public DefaultTreeSearcher(JTree tree)
  {
    tree.getModel();
    _node = (DefaultMutableTreeNode) tree.getModel().getRoot();
  }

  public boolean search(String value)
  {
    this.initComparator();
    _result = new Vector();
    if (_node!=null)
      searchTreeNode(_node,-1,value);
    this.setSearchValue(value);
    return (_result.size()>0);
  }
  
  public void searchTreeNode(DefaultMutableTreeNode node, int depth,  String searchText)
  {
    String nodeValue = "";
    int pos = -1;
    nodeValue = node.toString();

    if (nodeValue != null) {
      // Only a positive compare result counts. DefaultComparator always returns -1, so without
      // another comparator set nothing is found.
      if (getComparator().compare(node,searchText)>0)
        _result.add(node);
    }
    
    if (depth == 0) return;
    for (int i=0; i<node.getChildCount(); i++)
    {
      DefaultMutableTreeNode childNode = (DefaultMutableTreeNode) node.getChildAt(i);
      searchTreeNode(childNode,depth-1,searchText);
    }
  }
 
  public void searchTypeTreeNode(DefaultMutableTreeNode node, int depth,  String searchText)
  {
    String nodeValue = "";
    int pos = -1;
    if (node.getUserObject() instanceof Type)
    {
      Type aType = (Type) node.getUserObject();
      nodeValue = aType.getName();
      if (aType.isSimple()) 
        nodeValue = nodeValue + " " + ((SimpleType)aType).getValue();
    } else
      nodeValue = node.toString();

    if (nodeValue != null) {
      // The match is case-insensitive unless matchCase was set, and any occurrence counts,
      // including one at index 0.
      if (_matchCase)
        pos = nodeValue.indexOf(searchText);
      else
        pos = StringUtil.indexOfIgnoreCase(nodeValue,searchText,0);
      if (pos>=0)
      {
        _result.add(node);
      }
    }
    
    if (depth == 0) return;
    for (int i=0; i<node.getChildCount(); i++)
    {
      DefaultMutableTreeNode childNode = (DefaultMutableTreeNode) node.getChildAt(i);
      searchTypeTreeNode(childNode,depth-1,searchText);
    }
  }
}
