/*
 * Implements IConnectionManager over plain JDBC for an HSQLDB in-memory database. The URL depends
 * only on the database name, so managers made with the same name reach the same database. Every
 * getConnection opens a new DriverManager connection and ignores the context and pool arguments.
 * Queries go through queryDB2 and updates through queryUpdate or executeSQL. storeResource creates
 * the JAX_FORM_RESOURCES table when it is first needed and inserts one row per call.
 */
package com.brirelin.core.util.sql;

import com.brirelin.core.util.io.IConnectionManager;
import com.brirelin.core.util.io.IDBInfo;
import com.brirelin.core.util.io.IResult;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Date;

/** The caller's part: an IConnectionManager over plain JDBC, here on an in-process HSQLDB. */
public class JdbcConnectionManager implements IConnectionManager {

    private final String url;

    /** A fresh in-memory database of the given name. */
    public JdbcConnectionManager(String dbName) {
        this.url = "jdbc:hsqldb:mem:" + dbName;
    }

    public Connection getConnection(String context, boolean applicationPool) throws SQLException {
        return getConnection(context);
    }

    public Connection getConnection(String context) throws SQLException {
        // Opens a new connection on each call; the caller closes it, for example through
        // close(Connection).
        return DriverManager.getConnection(url, "SA", "");
    }

    public String getContext() {
        return "test";
    }

    public String getApplicationContext() {
        return "test";
    }

    public void close(Connection con) {
        SQLHelper.closeConnection(con);
    }

    public void close(Statement st) {
        SQLHelper.closeStatement(st);
    }

    public IDBInfo getDataBaseInfo() {
        return null;
    }

    public PreparedStatement prepareStmnt(Connection con, String sql) throws SQLException {
        return con.prepareStatement(sql);
    }

    public IResult queryDB(PreparedStatement stmnt) {
        // Results are read through queryDB2; this form always throws.
        throw new UnsupportedOperationException();
    }

    public ResultSet queryDB2(PreparedStatement stmnt) throws SQLException {
        return stmnt.executeQuery();
    }

    public int queryUpdate(PreparedStatement stmnt) throws SQLException {
        return stmnt.executeUpdate();
    }

    public int executeSQL(String sql) throws SQLException {
        // try-with-resources closes the statement and the connection, and the update count is
        // returned.
        try (Connection con = getConnection("executeSQL"); Statement st = con.createStatement()) {
            return st.executeUpdate(sql);
        }
    }

    /**
     * Server time is the local clock. The Timestamp and Date forms each read it again when called.
     */
    public long getCommonServerTime() {
        return System.currentTimeMillis();
    }

    public Timestamp getCommonServerTimeStamp() {
        return new Timestamp(getCommonServerTime());
    }

    public Date getCommonServerDate() {
        return new Date(getCommonServerTime());
    }

    /** Stores a row of table JAX_FORM_RESOURCES (created on first use). */
    public void storeResource(String id, byte[] data) throws SQLException {
        // IF NOT EXISTS lets every call run the CREATE. ID is the primary key, so storing the same
        // id twice fails with SQLException. Closing the connection also closes the statements made
        // on it.
        try (Connection con = getConnection("storeResource")) {
            con.createStatement().execute("CREATE TABLE IF NOT EXISTS JAX_FORM_RESOURCES (ID VARCHAR(255) PRIMARY KEY, DATA BLOB)");
            PreparedStatement ps = con.prepareStatement("INSERT INTO JAX_FORM_RESOURCES (ID, DATA) VALUES (?, ?)");
            ps.setString(1, id);
            ps.setBytes(2, data);
            ps.executeUpdate();
        }
    }
}
