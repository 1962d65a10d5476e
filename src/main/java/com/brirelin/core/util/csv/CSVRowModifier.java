package com.brirelin.core.util.csv;

/**
 * 
 * Implementing classes of this interface can be plugged into the CSV rows parsing
 * to allow a developer modify the rows before adding the column and value array
 * to the result.
 * 
 */
public interface CSVRowModifier {
  /**
   * 
   * @param headers Headers from column
   * @param values Values from column
   * @return the possibly modified values
   */
  public String[] modify( String[] headers, String[] values);
}
