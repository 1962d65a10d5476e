/*
 * Searches a tree of Type objects depth first and adds each visible type the comparator matches to
 * _result. With the ALL directive the walk starts at the DOM's root type; UP and DOWN are stored,
 * but with either one the walk starts at the given type. Switches decide whether a list's editing
 * type is visited and counted, and whether a choice contributes only its chosen type. The
 * typeNameFilter property limits matches to types that have a parent of that name.
 */
package com.brirelin.core.util.search;

import com.brirelin.core.type.ListType;
import com.brirelin.core.type.Type;

import java.util.List;
import java.util.Vector;

public class DefaultTypeSearcher extends AbstractSearcher
{
  /**
   * Property key that searchType reads through getProperty.
   */
  public static final String TYPE_NAME_FILTER = "typeNameFilter"; // key to be used with prop map
  private Type _rootType;
  private int _searchDirective = ALL;
  public static final int ALL = 0;
  public static final int UP = 1;
  public static final int DOWN = 2;
  private boolean _inclEdType = true;
  private boolean _choosenOnly = false;
  
  public DefaultTypeSearcher(Type aType)
  {
    _rootType = aType;
  }

  public boolean search(String value)
  {
    this.initComparator();
    this._result = new Vector();
    
    if (_rootType!=null)
    {
      Type fromType = _rootType;
      if (_searchDirective == ALL) fromType = _rootType.getDOM().getRootType();
      // A depth of -1 keeps the walk unbounded.
      searchType(fromType,-1,value,_result,null);
    }
    setSearchValue(value);
    return (_result.size()>0);
  }
  
  public void setSearchDirective(int directive)
  {
    _searchDirective = directive;
  }

  private void searchType(Type currentType, int depth, String searchText,  Vector foundNodes, String searchFilter)
  {
    // with a type name filter, only types below a parent of that name are taken
    String typeNameFilter = getProperty(TYPE_NAME_FILTER);
    if (typeNameFilter!=null)
    {
      if (currentType.getParent(typeNameFilter)!=null &&
          getComparator().compare(currentType,searchText)>0 &&
          currentType.getStyle().isVisible())
          checkAdd(currentType, foundNodes);
    } else
      if (getComparator().compare(currentType,searchText)>0 &&
          currentType.getStyle().isVisible())
          checkAdd(currentType, foundNodes);

    
    if (depth == 0) return;

    List directChildren = new Vector();
    // A list yields its editing type first when editing types are included, then its direct
    // children. A choice in chosen-only mode yields its chosen type, or nothing if none is chosen.
    // Every other type yields all its direct children.
    if (currentType.isList())
    {
      if (_inclEdType)
        directChildren.add(((ListType)currentType).getEditingType());
      directChildren.addAll(currentType.getDirectChildren());
    } else
    if (_choosenOnly && currentType.isChoice())
    {
      Type choosen = currentType.getChoosenType();
      if (choosen!=null)       
        directChildren.add(currentType.getChoosenType());
    }
    else    
      directChildren.addAll(currentType.getDirectChildren());
    
    for (int i=0; i<directChildren.size(); i++)
    {
      Type childType = (Type) directChildren.get(i);
      searchType(childType,depth-1,searchText,foundNodes, searchFilter);
    }
  }

  private void checkAdd(Type currentType, Vector foundNodes)
  {
    // Editing types are kept out of the result only when _inclEdType is false; otherwise every
    // match is added.
    if (!_inclEdType)
    {
      if (!currentType.isEditingType())
        foundNodes.add(currentType);
    }  else
      foundNodes.add(currentType);
  }

  public void setRootType(Type type)
  {
    _rootType = type;
  }

  public static DefaultTypeSearcher getDefault(Type type, int dir)
  {
    DefaultTypeSearcher searcher = new DefaultTypeSearcher(type);
    searcher.setSearchDirective(dir);
    return searcher;
  }

  public boolean isInclEdType()
  {
    return _inclEdType;
  }

  public void setInclEdType(boolean edType)
  {
    this._inclEdType = edType;
  }

  public boolean isChoosenOnly()
  {
    return _choosenOnly;
  }

  public void setChoosenOnly(boolean only)
  {
    this._choosenOnly = only;
  }
}
