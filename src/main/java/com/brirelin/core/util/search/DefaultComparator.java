package com.brirelin.core.util.search;

import java.util.List;

/**
 * Holds the match flags only. Because compare always returns -1, a searcher using this class
 * unchanged finds nothing.
 */
public class DefaultComparator implements SearchComparator
{
  protected boolean _matchCase = false;
  protected boolean _matchWord = false;
  protected boolean _isRegEx = false;
  protected SearchFilter _searchFilter;

  public DefaultComparator()
  {
  }

  /**
   * Returns a positive value if two objects match; this default never matches.
   */
  public int compare( Object obj1, Object obj2 )
  {
    return -1;
  }

  /**
   * Defines if two instances are to be compared with
   * respect to lower / UPPER case distinction. Default is false (indifferent).
   */
  public void setMatchCase(boolean match)
  {
    _matchCase = match;
  }

  /**
   * Tests if the first instance completely contains the second value
   * as a word.
   */
  public void setMatchWord(boolean match)
  {
    _matchWord = match;
  }

  public void setFilter( SearchFilter filter )
  {
    _searchFilter = filter;
  }

  /**
   * The filter is created lazily, so filterOut never sees null and by default keeps every node.
   */
  public SearchFilter getFilter()
  {
    if (_searchFilter==null)
      _searchFilter = new DefaultSearchFilter();
    return _searchFilter;
  }

  public List getEqualityFields()
  {
    return null;
  }

  public boolean filterOut( Object node )
  {
    return getFilter().filter(node);
  }

  public void setEqualityFields( List fields )
  {
    // allow null
  }

  public void setIsRegEx(boolean regEx)
  {
   _isRegEx = regEx;
  }

  public boolean isRegEx()
  {
    return _isRegEx;
  }

  public boolean isMatchCase()
  {
    return _matchCase;
  }

  public boolean isMatchWord()
  {
    return _matchWord;
  }

}
