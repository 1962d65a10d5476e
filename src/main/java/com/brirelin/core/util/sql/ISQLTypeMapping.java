/*
 * Declares the database-specific SQL operations: reading column values from a ResultSet as text or
 * objects, binding values to a PreparedStatement, building SQL value fragments, converting strings
 * to native values, and producing current-timestamp SQL, the SQL null marker and next sequence
 * values. Callers can check isSupportedDataType before relying on the binding and conversion
 * methods.
 */
package com.brirelin.core.util.sql;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

public interface ISQLTypeMapping
{
  
  public String getStringValueFromDBColumn(ResultSetMetaData metaData,ResultSet result,int dataType)
  throws SQLException;
  
  public Object getValueFromDBColumn(ResultSetMetaData metaData,ResultSet resultSet,int columnPos)
  throws SQLException;
  
  public void addValueToSQLStatement(int type,PreparedStatement stmnt,int idx,Object val)
  throws SQLException;
  
  public String createSQLValueFieldFor(String type,String val,boolean isUrl,boolean hasTillNow);
  
  public Object convertToDBNativeVal(String value,int valueType);
  
  public String getSQLInNullString();
  
  public boolean isSupportedDataType(int type);
  
  public String getCurrentDateTimeSQL();
  
  public String getCurrentDateTimeSQLField();
  
  /**
   * The two overloads differ only in the explicit schema argument.
   */
  public String getNextSequenceValue(Connection connection,String sequenceName,String schema,int datatype)
  throws SQLException;
  
  public String getNextSequenceValue(Connection connection,String sequenceName,int datatype)
  throws SQLException;
}
