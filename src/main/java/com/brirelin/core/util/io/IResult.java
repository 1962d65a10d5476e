package com.brirelin.core.util.io;

import com.brirelin.core.access.IUser;
import com.brirelin.core.util.ListEntry;
import com.brirelin.core.util.PrintfFormat;

import java.io.PrintWriter;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/********************************
 *
 *	Result set wrapper interface. Returns the result as list for the tier 3 UI-components and
 *  lots of useful information related to it.
 *
 *******************************/
public interface IResult extends java.util.List
{
	/****
	 * Returns the sql datatype of a column
	 ****/
	public int getColDataType(int column);


	/****
	 * Returns the alignment Hint for each particular column
	 ****/
	public String[] getColAlignments();


	/*****
	 * Returns the result as a CSV string
	 * The first row contains the column info
	 *****/
	public String toString();
	
	
	/*********
	 * Returns the results as array (string values)
	 *********/
	public String[][] toStringArray();

	public Vector toListEntries();

	/********
	 * Removes all items from result and returns them (cpy). remove operations are used.
	 * 
	 * @param on
	 * @param values
	 * 
	 * @return all removed entries.
	 *******/
	public java.util.List filterOut(int[] on, Object[][] values);
	
	
	/*******
	 * Get indexes of rows mapping to values
	 * 
	 * @param on
	 * @param values
	 * @param returnFirst
	 * 
	 * @return indexes of the matching rows
	 *******/
	public int[] getIdx(int[] on, Object[][] values, boolean returnFirst);
	
	/*********
	 * Returns the results as array (string values)
	 * internal representation is used.
	 * 
	 * @param internal
	 *********/
	public String[][] toStringArray(boolean internal);

	/**************
	 *
	 *	Returns the result returned from the ResultSet as an stringarray defined by
	 *	the column names
	 *
	 *************/
	public String[][] toStringArray(String[] names, boolean flat);
	
	
	/***********************
	 *
	 *	Returns the result returned from the ResultSet as an stringarray defined by
	 *  the column nams for a particular row.
	 *
	 **********************/
	public String[] toStringArray(String[] names, int idx);
	
	
	/*****
	 * Returns a list of logical columns that have been specified be the select statement.
	 *****/
	public String[] getLogicalColNames();


	/**************
	 *
	 *	Returns the result returned from the ResultSet as an stringarray defined by
	 * 	the table name and all columns of this table in that result set
	 *
	 ***************/
	public String[] toStringArray(String tableID, int[] rows);

	/***********
	 *
	 *	Creates an ordered result array
	 *
	 **********/
	public String[][] toStringArrayOrdered(String[] keys, boolean flat);

	/**************
	 *
	 *	Returns the result returned from the ResultSet
	 *	into an string array
	 *
	 *	row index: 0
	 *
	 ***************/
	public String[] toStringArray(int row);
	
	
	/********
	 * values are used to filter out desired columns array
	 * 
	 * @param idx
	 *****/
	public String[] toStringArrayForCol(int idx, boolean internal, int on, Object[] val);
	
	
	/******
	 * Filter internal data
	 * 
	 * @param on column
	 * @param val values 
	 *****/
	public void filter(int on, Object[] val);



	/**********
	 * Remove  all rows that satisfy values defined for columns
	 *
	 * @param on
	 * @param val
	 **********/
	public void remove(int on, Object[] val);


	/**
	 * Takes row indexes, unlike remove(int, Object[]), which matches values in one column.
	 */
	public void remove(int[] rowsWithNoInfos);

	/**
	 * The removeDuplicates overloads differ in how the compared columns are given: by uid column
	 * name, by column names, by one index, by an index array, or as the whole row.
	 */
	public void removeDuplicates(String uid);

	public void removeDuplicates(String[] colNames);

	/**
	 * Replaces the rows. The String[][] form takes a column index array alongside the values.
	 */
	public void setRows(List<ListEntry[]> rows);
	
	public void setRows(String[][] v, int[] idx);
	
	/**
	 * cols and rows are index arrays. getValues below takes the same pair and returns plain
	 * strings.
	 */
	public List<ListEntry[]> getRows(int[] cols, int[] rows);
	
	
	
	public String[][] getValues(int[] cols, int[] rows);
	
	
	public void removeDuplicates(int colIdx);


	/************
	 *
	 *	Resets any internal related db code/value pairs e.g. used by table mode
	 *
	 **********/
	public void setCodes(Map confMap, Map tableMap);

	
	public Map getCodes();
	
	/*********
	 * Remove all duplicate rows from result
	 * 
	 * @param cols
	 *********/
	public void removeDuplicates(int[] cols);

	/****
	 * Remove all duplicate rows from result
	 ****/
	public void removeDuplicates();

	
	/*********
	 * Get strign values for each item of a logical column
	 * name.
	 * 
	 * @param colName
	 *********/
	public String[] toStringArrayForCol(String colName);

	
	public String[] toStringArrayForCol(int idx);



	/*******
	 * Serialize to XML
	 * 
	 * @param maxRowsVal max number of rows that will be serialized
	 * @param key
	 * @param codes
	 *******/
	public String toXML(int maxRowsVal, String key, Hashtable codes);


	/****
	 * 
	 * @param convertCodes
	 * @param emptyValue
	 ****/
	public String toCSV(boolean convertCodes, String emptyValue);


	/***
	 * Print the result to an consumer
	 *
	 * @param out
	 */
	public void toCSV(boolean convertCodes, PrintWriter out, String emptyValue);


	/****
	 * Returns the column names for a print
	 */
	public String[] getColNamesForPrint();

	public int[] getOptimalColWidth(HashMap fonts, int totalPageWidth, int[] colFittings, int pageWidth, int fontSize, ListEntry[] orderedCols);



	/*******
	 * Just shows menu internals.
	 * 
	 * @param out
	 *******/
	public void toInfo(PrintWriter out, String headerLabel, String pfPattern, String footerLabel, boolean groupMode);


	/***
	 *  Just shows menu internals.
	 *
	 * @param out
	 * @param pfPattern
	 */
	public void toInfo(PrintWriter out, String headerLabel, PrintfFormat pfPattern, boolean groupMode);


	public int getMaxRows();
	
	
	/*********
	 * user/connector specific value.
	 *********/
	public boolean exceedReadLimit();
	
	
	/******
	 * 
	 * @param colName name of column
	 * @return index of column or <code>-1</code> if column can not be find.
	 ******/
	public int getColumnForName(String colName);


	/******
	 *
	 * @param name names of columns
	 * @return indexes of columns or <code>-1</code> if a column can not be find.
	 ******/
	public int[] getColumnsForNames(String[] name);


	/****
	 * Returns the index positions to the result. If value has no entry it will be replaced
	 * by null in the result.
	 *
	 * @param from
	 ****/
	public int[] getResultColumnIndexes(ListEntry[] from);
	
	
	
	/**
	 * Positions are column indexes as returned by getColumnForName. That method returns -1 for an
	 * unknown name, so check the index before passing it here.
	 */
	public String getColumnName(int pos);
	
	
	public String[] getColNames();
	
	/*****
	 * count all columns
	 *****/
	public int getColCount();
	
	
	/******
	 * Returns all values of a row as <code>String[]</code>
	 * @param row
	 ******/
	public String[] getRow(int row);
	
	
	/**
	 * Row index first, then column index. The String overloads below look the column up by logical
	 * name.
	 */
	public String getValue(int row, int col);

	
	
	/******
	 * find first matching (after row pos row) row. row assumed to be anchested at idx 0 <b>first row will never match</b>.
	 * 
	 * @param colName
	 * @param val
	 * 
	 * @return -1 if row can not be found
	 ******/
	public int findRow(String colName, String val);


	/*****
	 * find first matching (after row pos row) row. row assumed to be anchested at idx 0 <b>first row will never match</b>
	 *
	 * @param colName
	 * @param val
	 *
	 * @return -1 if row can not be found
	 *******/
	public int findRow(String colName, int val);
	
	

	/****
	 * Searches result for given columns and return the pos of the row within the list.
	 * 
	 * @param colNames
	 * @param row
	 * 
	 * @return -1 idx for row can not be found
	 ****/
	public int findRow(String[] colNames, int[] row);

	
	
	
	public String getValue(int row, String colName);
	
	public String[] getValues(int row, String[] cols);

	public String[] getValues(int row, int[] colIdx);

	
	public String[] getValues(int row, String[] colName, String delim);

	public String getValue(int row, String colName, String delimiter);
	
	/****
	 * Translates the code row to an logical label<br>
	 * returns empty string/<code>null</code> value if item has no label
	 * 
	 * @param row
	 * @param colName
	 * @param delimiter
	 ****/
	public String getTranslatedValue(int row, String colName, String delimiter);
	
	/**
	 * line is the row index, as in the other line-based accessors below.
	 */
	public void setValue(int line, int col, String val);


	/****
	 * Return all information stored within object
	 */
	public String getInfo();

	
	/**
	 * Counterpart of setRowConsumer. A consumer that has been set is not necessarily used.
	 */
	public RowConsumer getRowConsumer();
	
	
	/******
	 * Tells result if rows form an consumer should be accepted.
	 * This does not mean that the consumer will be used!
	 * 
	 * @param consumer
	 ******/
	public void setRowConsumer(RowConsumer consumer);


	/*****
	 * 
	 * @return index of row that was read before all rows were read.
	 *****/
	public int getLastReadRow();


	public String[] toStringArrayForCol(int pos, boolean intVal);


	/******
	 *	Converts result to <code>HashMap</code> with <code>keyCol</code> as map key and <code>valCol</code> as map
	 *	value. returns <code>Map</code> of <code>ListEntrys[]</code>
	 ******/
	public Map toMap(String keyCol, String valCol);


	/******
	 *	Converts result to <code>HashMap</code> with <code>keyCol</code> as map key and <code>valCol</code> as map
	 *	value. returns <code>Map</code> of <code>ListEntrys[]</code>
	 ******/
	public Map toMap(int keyColIdx, int valColIdx);


	/******
	 * Converts values to a Map
	 * @param keyCol
	 * @param valCol
	 * @param delim
	 ******/
	public Map toMap(int keyCol, int[] valCol, String delim);


	/****
	 * Overwrites result (clean up internals!)
	 * @param res
	 * @param cols
	 * @param rows
	 * @param cols1
	 * @param intMode
	 ****/
	public void create(String[][] res, String[] cols, int rows, int cols1, int intMode) throws SQLException;


	/*****
	 *
	 * @param colName qualified column name
	 *******/
	public int getColumnForQName(String colName);

	/**
	 * Counterpart of getColumnForQName: maps an index back to the qualified name.
	 */
	public String getQualifiedColumnName(int idx);

	/**
	 * The type checks take column indexes; getDataType also accepts a column name.
	 */
	public boolean isText(int colIdx);

	public boolean isDateTime(int colIdx);

	public boolean isDate(int colIdx);

	public boolean isTime(int colIdx);

	public boolean isNumeric(int colIdx);

	public int getDataType(int colIdx);


	public String[] getQualifiedColNames();


	public int getDataType(String colName);
	
	
	/**
	 * Takes a row index.
	 */
	public long getLastUpdateTS(int line);
	
	
	/**
	 * A NumberResultComparator built from column names has no column indexes until setResult is
	 * called, so that call must come before the comparator is used here.
	 */
	public void sort(ResultComparator comp);

	public int[] getDBColumnMapping(ListEntry[] orderedCols);

	public java.util.List toList(String column);

	/**
	 * The toList overloads select columns by name, by index, by names or by indexes.
	 */
	public java.util.List toList(int idx);

	public java.util.List toList(String[] colNames);

	public java.util.List toList(int[] colIdx);

	/**
	 * size() is also declared by java.util.List. getDataSize is a separate method, so do not
	 * assume the two return the same count.
	 */
	public int getDataSize();

	public int size();

	/**
	 * The typed getters take a row index and either a column name or a column index.
	 */
	public boolean getBooleanValue(int line, String colName);
	
	public long getLongValue(int line, String col);

	public int getIntValue(int line, String col);

	public double getDoubleValue(int line, String col);
	
	public boolean getBooleanValue(int line, int col);

	public long getDate(int line, String colName);

	public IUser getUser();

	/**
	 * charSet is passed as an int, not as a charset name.
	 */
	public String toCSV(boolean rawValues, String separator, int charSet);



	public Object[] format(IUser user, int[] cols, Object[] values);
}
