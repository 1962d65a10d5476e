/*
 * Search filter that filters out nothing and only keeps a list of filter values and a list of
 * listeners, each created as a Vector on first access. The fire methods call every registered
 * listener in list order. The add and set methods change the values list without notifying any
 * listener.
 */
package com.brirelin.core.util.search;

import java.util.List;
import java.util.Vector;

public class DefaultSearchFilter implements SearchFilter
{
  protected List _filterValues;
  protected List _filterListeners;
  
  /**
   * Returns true if the object is to be filtered out; this default filters nothing.
   */
  public boolean filter( Object toBeFiltered )
  {
    return false;
  }

  /**
   * Returns a list of filter values. This method can be used to
   * list all available filter values in a UI.
   */
  public List getFilterValues()
  {
    if (_filterValues==null)
      _filterValues = new Vector();
    return _filterValues;
  }

  public void addFilterValue( Object filter )
  {
    getFilterValues().add(filter);
  }

  public void addFilterValues( List filters )
  {
    getFilterValues().addAll(filters);
  }

  /**
   * Replaces the list by reference. A null argument makes the next getFilterValues start a new
   * empty Vector.
   */
  public void setFilterValues( List filters )
  {
    _filterValues = filters;
  }

  public void addFilterListener( SearchFilterListener listener )
  {
    getFilterListeners().add(listener);
  }

  public void removeFilterListener( SearchFilterListener listener )
  {
    List listeners = getFilterListeners();
    // Walks backwards so a removal doesn't shift entries still to be visited. The test is by
    // identity, but Vector.remove deletes the first entry that is equal to the listener, once for
    // each identical occurrence.
    for (int i=listeners.size()-1; i>=0; i--)
    {
      Object aListener = listeners.get(i);
      if (aListener==listener)
        getFilterListeners().remove(listener);
    }    
  }

  public List getFilterListeners()
  {
    if (_filterListeners==null)
      _filterListeners = new Vector(1);
    return _filterListeners;
  }

  public void fireFilterAdded( Object filter )
  {
    List listeners = this.getFilterListeners();
    for (int i=0; i<listeners.size(); i++)
    {
      SearchFilterListener aListener = (SearchFilterListener) listeners.get(i);
      aListener.filterAdded(filter);            
    }        
  }

  public void fireFilterRemoved( Object filter )
  {
    List listeners = this.getFilterListeners();
    for (int i=0; i<listeners.size(); i++)
    {
      SearchFilterListener aListener = (SearchFilterListener) listeners.get(i);
      aListener.filterRemoved(filter);            
    }
    
  }
}
