/*
 * Wraps string data as CLOB content, returned as text or as default-charset bytes.
 */
package com.brirelin.core.util.sql;

public class SQLCLOB
{
  private String _data;
  
  public SQLCLOB(String data)
  {
    this._data = data;
  }
  
  public String toString()
  {
    return this._data;
  }
  
  public byte[] getBytes()
  {
    // Null data yields null bytes rather than an empty array.
    return this._data != null ? this._data.getBytes() : null;
  }
}
