package com.brirelin.core.util.csv;

/**
 * Listener iface. Implement to get notified when a row has been parsed.
 * 
 */
public interface CSVProgressListener {
  /**
   * Called with the line number and the arrays of the row just parsed.
   */
  public void processRow( int currentLine, String infoTxt, String headers[], String csvValues[]);

  public void setDivTarget( String s);

  public void setMessageTrailer( String s);

  public String getMessageTrailer();

  public String getDivTarget();

}
