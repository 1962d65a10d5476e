package com.brirelin.core.util.csv;

import java.util.Hashtable;

/**
 * 
 * Implementing classes of this interface can be plugged into the CSV rows parsing
 * to filter out rows that are not desired by the developer
 *  
 */
public interface CSVFilter {
  /** 
   * 
   * @param currentLine Current line being processed
   * @param headers Headers
   * @param csvValues Values on current line
   * @param colVarSubst 
   * @return true if row should be removed else false.
   */
  public boolean doFilter( int currentLine, String[] headers, String[] csvValues, Hashtable colVarSubst);
}
