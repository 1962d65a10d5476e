/*
 * Runs SQLHelper against an HSQLDB table T that has one column per bound SQL type. Before each
 * test T is created and its column names, column types and primary key are read from JDBC
 * metadata; after each test it is dropped, so every test starts with an empty T. Rows are inserted
 * by metadata type and by Java class, updated and deleted through the generated prepared SQL, and
 * read back. The other tests cover script splitting, identity keys, index lookup, removing columns
 * from insert SQL and the output of main.
 */
package com.brirelin.core.util.sql;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SQLHelperTest {

    /**
     * cols and types line up with T's columns in table order, and pk holds the primary key column
     * names.
     */
    private Connection con;
    private String[] cols;
    private int[] types;
    private String[] pk;

    /** One value of each Java type SQLHelper binds, in the column order of table T. */
    private static Object[] row(int id) {
        // Index i fills column i. 9007199254740993 is 2^53 + 1, which a double cannot hold
        // exactly, and 0.1 is not exact in binary, so equal read-backs show these values never
        // lost precision. Index 10 is null.
        return new Object[] { id, "text 'quoted'", 42, 9007199254740993L, (short) 7, 0.1d, new BigDecimal("12345.6789"),
                java.sql.Date.valueOf("2024-02-29"), Timestamp.valueOf("2024-02-29 13:14:15.123"),
                new byte[] { 1, 2, 3, (byte) 255 }, null, Boolean.TRUE };
    }

    @BeforeEach
    void createTable() throws Exception {
        con = new JdbcConnectionManager("sqlhelper").getConnection("test");
        con.createStatement().execute("CREATE TABLE T (ID INTEGER PRIMARY KEY, S VARCHAR(50), I INTEGER, L BIGINT, SH SMALLINT,"
                + " D DOUBLE, BD DECIMAL(12,4), DT DATE, TS TIMESTAMP, B VARBINARY(100), N VARCHAR(10), BO BOOLEAN)");
        // The metadata comes from a query on the still empty table, and the primary key is looked
        // up with no catalog given.
        ResultSetMetaData meta = con.createStatement().executeQuery("SELECT * FROM T").getMetaData();
        cols = SQLHelper.getColNames(meta);
        types = SQLHelper.getColDataTypes(meta);
        pk = SQLHelper.queryPrimaryKeys(null, "T", con.getMetaData());
    }

    @AfterEach
    void dropTable() throws Exception {
        con.createStatement().execute("DROP TABLE T");
        con.close();
    }

    private void assertRow(Object[] expected) throws Exception {
        // The BigDecimal is compared with compareTo so that scale is ignored; N must read back as
        // SQL NULL.
        ResultSet rs = con.createStatement().executeQuery("SELECT * FROM T WHERE ID = " + expected[0]);
        assertTrue(rs.next());
        assertEquals(expected[1], rs.getString("S"));
        assertEquals(expected[2], rs.getInt("I"));
        assertEquals(expected[3], rs.getLong("L"));
        assertEquals(expected[4], rs.getShort("SH"));
        assertEquals(expected[5], rs.getDouble("D"));
        assertEquals(0, ((BigDecimal) expected[6]).compareTo(rs.getBigDecimal("BD")), "" + rs.getBigDecimal("BD"));
        assertEquals(expected[7], rs.getDate("DT"));
        assertEquals(expected[8], rs.getTimestamp("TS"));
        assertArrayEquals((byte[]) expected[9], rs.getBytes("B"));
        assertNull(rs.getString("N"));
        assertEquals(expected[11], rs.getBoolean("BO"));
    }

    @Test
    void insertUpdateDeleteFromMetadataBindEachTypeSoItReadsBackEqual() throws Exception {
        assertEquals(List.of("ID"), Arrays.asList(pk));
        // by the column types of the metadata
        PreparedStatement ps = con.prepareStatement(SQLHelper.createSQLPreparedInsert("T", cols));
        Object[] first = row(1);
        for (int i = 0; i < cols.length; i++)
            SQLHelper.addValueToSQLStatement(types[i], ps, i + 1, first[i]);
        assertEquals(1, ps.executeUpdate());
        assertRow(first);

        // by the Java class of each value
        ps = con.prepareStatement(SQLHelper.createSQLPreparedInsert("T", cols));
        Object[] second = row(2);
        // Picks the setter from each value's Java class, including the null at index 10.
        SQLHelper.addGenericToSQLPreparedStatement(ps, second);
        assertEquals(1, ps.executeUpdate());
        assertRow(second);

        // update every column but the key, then the key
        String[] fields = Arrays.copyOfRange(cols, 1, cols.length);
        // With 11 non-key fields and a one-column key, the statement has 12 placeholders: the SET
        // values at 1 to 11 and the key last at 12 (cols.length).
        String update = SQLHelper.getSQLPreparedUpdate("T", pk, new Object[] { 2 }, fields);
        assertEquals(fields.length + 1, update.chars().filter(c -> c == '?').count());
        ps = con.prepareStatement(update);
        Object[] changed = { 2, "new", -5, -1L, (short) -2, 2.5d, new BigDecimal("-0.0001"), java.sql.Date.valueOf("1999-12-31"),
                Timestamp.valueOf("1999-12-31 23:59:59.0"), new byte[0], null, 0 };
        for (int i = 1; i < cols.length; i++)
            SQLHelper.addValueToSQLStatement(types[i], ps, i, changed[i]);
        SQLHelper.addValueToSQLStatement(types[0], ps, cols.length, 2);
        assertEquals(1, ps.executeUpdate());
        changed[11] = Boolean.FALSE; // the number 0 is bound as false
        assertRow(changed);
        // Row 1 must be unchanged, so the WHERE clause touched only key 2.
        assertRow(first);

        ps = con.prepareStatement(SQLHelper.getSQLPreparedDelete("T", pk, new Object[] { 1 }));
        SQLHelper.addValueToSQLStatement(types[0], ps, 1, 1);
        assertEquals(1, ps.executeUpdate());
        assertFalse(con.createStatement().executeQuery("SELECT * FROM T WHERE ID = 1").next());
        // A null key value must give "N IS NULL" instead of a placeholder.
        assertTrue(SQLHelper.getSQLPreparedDelete("T", new Object[] { "N" }, new Object[] { null }).endsWith("N IS NULL "));
    }

    @Test
    void parseSQLCommandsSplitsAScriptIntoStatements() throws Exception {
        // The script has lines starting with "--" and "#", a blank line and statements spread over
        // several lines. Three commands must come out, with the trailing ';' dropped and line
        // breaks inside a statement kept. Running them leaves row 10 as 'a' and row 11 updated
        // from 'b' to 'c'.
        String script = "-- create\nINSERT INTO T (ID, S)\nVALUES (10, 'a');\n# second\nINSERT INTO T (ID, S) VALUES (11, 'b');\n"
                + "\nUPDATE T SET S = 'c'\nWHERE ID = 11;\n";
        List commands = SQLHelper.parseSQLCommands(new StringReader(script));
        assertEquals(3, commands.size(), commands.toString());
        assertEquals("INSERT INTO T (ID, S)\nVALUES (10, 'a')", commands.get(0));
        Statement st = con.createStatement();
        for (Object sql : commands)
            st.executeUpdate((String) sql);
        ResultSet rs = st.executeQuery("SELECT S FROM T ORDER BY ID");
        assertTrue(rs.next());
        assertEquals("a", rs.getString(1));
        assertTrue(rs.next());
        assertEquals("c", rs.getString(1));
    }

    @Test
    void createIdentityByAutoIncrementInsertsARowAndReturnsItsKey() throws Exception {
        // The identity starts at 5, so the two calls must return "5" and then "6", and the count
        // of 2 shows that each call inserted a row. A is dropped in finally because dropTable
        // drops only T.
        con.createStatement().execute("CREATE TABLE A (ID INTEGER GENERATED BY DEFAULT AS IDENTITY (START WITH 5) PRIMARY KEY, S VARCHAR(5))");
        try {
            assertEquals("5", SQLHelper.createIdentityByAutoIncrement(con, "A", "ID", null));
            assertEquals("6", SQLHelper.createIdentityByAutoIncrement(con, "A", "ID", null));
            ResultSet rs = con.createStatement().executeQuery("SELECT COUNT(*) FROM A");
            rs.next();
            assertEquals(2, rs.getInt(1));
        } finally {
            con.createStatement().execute("DROP TABLE A");
        }
    }

    @Test
    void queryIndexFindsANonUniqueIndex() throws Exception {
        con.createStatement().execute("CREATE INDEX IX_S ON T (S)");
        // With false, the result must be exactly ["S"], so the key column ID is not listed.
        assertEquals(List.of("S"), SQLHelper.queryIndex(con, null, "T", false));
    }

    @Test
    void removeFromPreparedInsertSQLRemovesOnlyTheWholeColumnName() {
        // "ID" is removed with one of its placeholders, while "UUID", which contains it, stays.
        assertEquals("insert into \"T\" (\"UUID\",\"X\") values (?,?)", SQLHelper.removeFromPreparedInsertSQL(
                "insert into \"T\" (\"UUID\",\"ID\",\"X\") values (?,?,?)", new String[] { "ID" }));
    }

    @Test
    void mainPrintsTheSampleInsertWithoutTheRemovedColumns() {
        // System.out is swapped to capture main's output and restored in finally, so output still
        // works even if main throws.
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true));
        try {
            SQLHelper.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        String sql = buffer.toString().trim();
        // The printed insert must have 23 placeholders and must not contain LASTUPDATE or POS.
        assertTrue(sql.startsWith("insert into \"JAX_FORM_ACTION_MAP\" (\"UUID\",\"MANDANT_ID\",\"CREATED\",\"UUID_GROUP\","), sql);
        assertFalse(sql.contains("LASTUPDATE") || sql.contains("\"POS\""), sql);
        assertEquals(23, sql.chars().filter(c -> c == '?').count());
    }
}
