package com.brirelin.core.util.csv;

import java.util.Hashtable;
import java.util.List;

/**
 * 
 * Contract required by classes implementing this interface to plug into the 
 * CSV loading process when attempting to do validations on the csv data.
 * 
 */
public interface CSVValidator {
  /**
   * This method is called when a row has been read in and put into an array of 
   * Strings.
   * @param currentLine Current line being processed
   * @param cols The array of columns
   * @param row The current row to be validated
   * @param colVarSubst 
   * @throws CSVException
   */
  public void validate( int currentLine, String[] cols, Object[] row, Hashtable colVarSubst) throws CSVException;

  /**
   * 
   * @return A list of values to display in an error message if for some reason
   * the validation of a row failed.
   */
  public List getErrors();
}
