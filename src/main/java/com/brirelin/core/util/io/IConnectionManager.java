/*
 * Declares database access by context: getting connections (optionally from an application pool),
 * closing connections and statements, and preparing and running statements. It also exposes
 * database info and a common server time in three forms.
 */
package com.brirelin.core.util.io;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Date;

/********************************
 *
 *	Interface to database connections and queries
 *
 *******************************/
public interface IConnectionManager
{
    public Connection getConnection(String context, boolean applicationPool ) throws SQLException;

	public Connection getConnection(String context ) throws SQLException;

	public String getContext();

	public String getApplicationContext();

    public void close(Connection con);
    
    public void close(Statement st);
    
    public IDBInfo getDataBaseInfo();

    public PreparedStatement prepareStmnt(Connection con, String sql) throws SQLException;
    
    /**
     * queryDB returns the IResult list wrapper, while queryDB2 hands back the raw JDBC ResultSet.
     */
    public IResult queryDB(PreparedStatement stmnt) throws SQLException;

	public ResultSet queryDB2(PreparedStatement stmnt) throws SQLException;
    
    public int queryUpdate(PreparedStatement stmnt) throws SQLException;
    
    public int executeSQL(String sql) throws SQLException;
    
    /**
     * The same server time is offered as a long, a Timestamp and a Date.
     */
    public long getCommonServerTime();
    
    public Timestamp getCommonServerTimeStamp();
    
    public Date getCommonServerDate();

}
