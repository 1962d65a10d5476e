/*
 * Base class for searchers. Subclasses fill _result in search, and callers step through it with
 * getNext and getPrevious, which move the shared cursor _pos. The match-case, match-word and regex
 * flags are stored here and pushed into the comparator, which getComparator creates as a
 * DefaultComparator when none is set. initComparator applies all three flags again before a
 * search.
 */
package com.brirelin.core.util.search;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public abstract class AbstractSearcher implements Search
{
  private int _pos = -1;
  protected Vector _result = null;
  private SearchComparator _comparator;
  protected boolean _matchCase = false;
  protected boolean _matchWord = false;
  protected boolean _isRegEx = false;
  private Hashtable _properties;
  private String _searchValue;

  public Object getPrevious()
  {
    // When getNext has parked the cursor at the size, this returns the last item again. At 0 it
    // returns null and drops the cursor to -1, so the next getNext starts over at the first item.
    if (_result!=null && _pos-1 >= 0 && _result.size()>_pos-1)
      return _result.get(--_pos);
    else
      if (_pos==0) _pos--;
    return null;
  }

  public Object getNext()
  {
    Object result = null;
    if (_result!=null)
    {
      if (_pos+1 >= 0 && _pos+1 < _result.size())
        result = _result.get(++_pos);
      // Parking the cursor at the size after the last item lets getPrevious hand that item back.
      // For example, with size 2 the second item is returned, _pos goes from 1 to 2, and
      // getPrevious then yields the second item.
      if (_pos+1 == _result.size()) _pos = _result.size();
    }
    return result;
  }

  public void reset()
  {
    _result = new Vector();
    _pos = -1;
  }

  public List getAll()
  {
    return _result;
  }

  public void matchCase(boolean matchCase)
  {
    _matchCase = matchCase;
    if (getComparator()!=null)
      getComparator().setMatchCase(matchCase);
  }

  public void matchWord(boolean matchWord)
  {
    _matchWord = matchWord;
    if (getComparator()!=null)
      getComparator().setMatchWord(matchWord);

  }

  /**
   * The replace methods only apply the flags to the comparator again; _result is left unchanged.
   */
  public void replaceNext(Object what, Object with)
  {
    initComparator();
  }

  public void replacePrevious(Object what, Object with)
  {
    initComparator();
  }

  public void replaceAll(Object what, Object with)
  {
    initComparator();
  }

  public void setComparator(SearchComparator comparator)
  {
    _comparator = comparator;
  }

  public SearchComparator getComparator()
  {
    if (_comparator==null)
      _comparator = new DefaultComparator();
    return _comparator;
  }

  protected void initComparator()
  {
   if (getComparator()!=null)
   {
     getComparator().setMatchCase(_matchCase);
     getComparator().setMatchWord(_matchWord);
     getComparator().setIsRegEx(_isRegEx);
   }
  }
  
  public void putProperty(String key, String value)
  {
    if (_properties==null) _properties = new Hashtable();
    _properties.put(key,value);
  }
  public String getProperty(String key)
  {
    if (_properties==null) return null;
    return (String) _properties.get(key);

  }

  public void isRegEx(boolean isRegEx)
  {
   _isRegEx = isRegEx;
   if (getComparator()!=null)
   {
    getComparator().setIsRegEx(_isRegEx);
   }
  }

  public String getSearchValue()
  {
    return _searchValue;
  }

  protected void setSearchValue(String value)
  {
    this._searchValue = value;
  }
  
  public abstract boolean search(String value);
}
