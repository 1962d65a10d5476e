package com.brirelin.core.util.csv;

import com.brirelin.core.util.ArrayUtil;

import java.util.HashMap;
import java.util.Hashtable;

/**
 * 
 * Filters out rows that has a similar value in a specified column.
 *           
 */
public class CSVUniqueColFilter implements CSVFilter {
  private String        _colToFilter;
  // index of the column to filter, -1 until resolved from the headers
  private int           _colToFilterIdx = -1;
  private HashMap       _uniqueMap = new HashMap();

  public CSVUniqueColFilter( String colToFilter) {
    _colToFilter = colToFilter;
  }

  /**
   * With an index the header lookup is skipped and _colToFilter stays null.
   */
  public CSVUniqueColFilter( int colToFilter) {
    _colToFilterIdx = colToFilter;
  }

  public boolean doFilter( int currentLine, String[] headers, String[] csvValues, Hashtable colVarSubst) {
    // The index is resolved on the first call and kept. If the lookup gives -1, no row is ever
    // removed and the lookup runs again for every row.
    if (_colToFilterIdx == -1) {
      _colToFilterIdx = ArrayUtil.contains( headers, _colToFilter);
    }

    // remove the row if its value in the column was already seen
    if (_colToFilterIdx != -1) {
      // Each row needs more than _colToFilterIdx values. HashMap takes a null key, so null values
      // are deduplicated too.
      String value = csvValues[_colToFilterIdx];
      if (_uniqueMap.containsKey( value)) {
        return true;
      } else {
        _uniqueMap.put( value, value);
      }
    }
    return false;
  }

  /**
   * resets the filter so that it may be used again with a set of data.
   */
  public void reset() {
    // Only the seen values are cleared; the resolved column index is kept.
    _uniqueMap.clear();
  }
  
  public HashMap getUniqueMap() {
    return _uniqueMap;
  }
}
