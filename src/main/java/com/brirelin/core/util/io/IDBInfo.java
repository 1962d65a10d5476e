package com.brirelin.core.util.io;

import com.brirelin.core.util.sql.ISQLTypeMapping;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;

/********************************
 *
 *	Defines methods to access DB specific stuff.
 *
 *******************************/
public interface IDBInfo
{
	
	/**
	 * IDs of the database products. GENERIC_DB is 0 and the named products use 1 to 6.
	 */
	public static final int ORACLE = 1;
	
	public static final int DB2 = 2;

	public static final int SQLSERVER = 3;

	public static final int MYSQL = 4;

	public static final int SYBASE = 5;

	public static final int HSQL = 6;

	public static final int GENERIC_DB = 0;
	
	
	/****
	 *
	 *	the major version of the DB product
	 *
	 ****/
	public int getDataBaseMajorVersion();


	/****
	 *
	 *	returns the context under which the application has been executed
	 *
	 ****/
	public String getDBManagerContext();

	/****
	 *
	 *	returns the <code>ApplicationContext</code> the DB manager was called under if there was any
	 *
	 ****/
	public String getDBManagerApplicationContext();

	/****
	 *
	 *	the minor version of the DB product
	 *
	 ****/
	public int getDataBaseMinorVersion();
	
	
	public String getDataBaseProductName();


	/****
	 *
	 *	the specific version of the DB product
	 *
	 ****/
	public String getDataBaseProductVersion();
	
	
	public boolean isOracle();
	
	public boolean isDB2();

	
	public boolean isSQLServer();
	

	public boolean isMySQL();

  public boolean isSybase();

	public boolean isHSQL();


	/**
	 * Meant to be compared with the ID constants declared above.
	 */
	public int getDatabaseID();

	
	/********
	 * 
	 * @param con
	 * @param table
	 * @param column
	 * 
	 * @return return sql statement, generated for DB
	 ********/
	public String createIdentity(Connection con, String table,  String column);

	/**
	 * Same as the form above, but without a Connection argument.
	 */
	public String createIdentity(String table,  String column); 
	
	
	
	/**
	 * The sequence value is returned as a String.
	 */
	public String getNextSequenceValue(Connection con, String id);
	

	public String getDBRuntimeInfos(Connection con);


	/**
	 * Returns nothing, unlike getCreateSequenceSQL, which returns the SQL as text.
	 */
	public void createSequence(Connection con, String seq, String increment);

	
	public String getCreateSequenceSQL(String seq, String increment);
	
	/*********
	 * 
	 * @param con
	 * @param name
	 * @param increment if <code>null</code> <code>1</code> is default
	 *********/
	public String generateNextSequenceValue(Connection con, String name, String increment);
	
	public Timestamp getCurrentDBTimestamp(Connection con);

	/****
	 * Looks up internal DB specific errors and maps them to BrireLin definitions.
	 *
	 * @return returns the key which is used to find the human readable error within a NLS file.
	 * returns <code>null</code> if an translation is not possible or has to be done directly
	 ****/
	public String getErrorNLSKey(SQLException e);


	/****
	 * Just translates the internal numeric error codes to the human readable string
	 * @return the translated message or "" if no message has been found!
	 ****/
	public String translateDBError(SQLException e);

	/****
	 *
	 *	returns a specific instance to create DB-style-specific SQL statements
	 *
	 ****/
	public  ISQLTypeMapping getSQLTypeMapping();
}
