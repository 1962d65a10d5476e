/*
 * Tests SQLProcessor against a table P that is created before each test and dropped after it, so
 * every test starts with no rows. rows() reads the table back through a separate "check"
 * connection and joins each row into an "id:name:amount" token. One string comparison therefore
 * checks both the row count and the row contents. The tests cover statements run at once, batches
 * of size 2 where a short trailing batch needs release(), a batch that fails, and batches of
 * literal SQL strings.
 */
package com.brirelin.core.util.sql;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SQLProcessorTest {

    /**
     * JUnit Jupiter creates a new test instance for each test method by default, so each test gets
     * its own manager named "sqlprocessor".
     */
    private final JdbcConnectionManager conMan = new JdbcConnectionManager("sqlprocessor");

    @BeforeEach
    void createTable() throws Exception {
        conMan.executeSQL("CREATE TABLE P (ID INTEGER PRIMARY KEY, NAME VARCHAR(20), AMOUNT DECIMAL(10,2))");
    }

    @AfterEach
    void dropTable() throws Exception {
        // Dropping the table after each test stops the next test's CREATE from failing on a table
        // that already exists.
        conMan.executeSQL("DROP TABLE P");
    }

    private String rows() throws Exception {
        StringBuilder sb = new StringBuilder();
        try (Connection con = conMan.getConnection("check")) {
            // ORDER BY ID fixes the row order, so the expected strings can list rows by id.
            ResultSet rs = con.createStatement().executeQuery("SELECT ID, NAME, AMOUNT FROM P ORDER BY ID");
            while (rs.next())
                sb.append(rs.getInt(1)).append(':').append(rs.getString(2)).append(':').append(rs.getBigDecimal(3)).append(' ');
        }
        // trim removes the space after the last row, and an empty table gives "".
        return sb.toString().trim();
    }

    @Test
    void runsAtOnce() throws Exception {
        // With the third argument false, the test expects each call to run at once and return one
        // update count per statement.
        SQLProcessor proc = new SQLProcessor("tester", null, false);
        proc.setBatchStmntSQL("INSERT INTO P (ID, NAME, AMOUNT) VALUES (?, ?, ?)");
        assertArrayEquals(new int[] { 1 }, proc.doUpdateInsertForObjArray(conMan, new Object[] { 1, "one", new java.math.BigDecimal("1.50") }));
        assertArrayEquals(new int[] { 1 }, proc.doUpdateInsert(conMan, "UPDATE P SET NAME = 'uno' WHERE ID = 1"));
        assertEquals("1:uno:1.50", rows());
    }

    @Test
    void valueArraysInBatchesAllArrive() throws Exception {
        SQLProcessor proc = new SQLProcessor("tester", null, true);
        proc.setBatchSize(2);
        proc.setBatchStmntSQL("INSERT INTO P (ID, NAME, AMOUNT) VALUES (?, ?, ?)");
        for (int i = 1; i <= 5; i++) {
            // With batch size 2, each odd-numbered call returns null because its row waits in the
            // queue, and each even call sends the pair; 1.25 × i is stored in DECIMAL(10,2), so i
            // = 2 reads back as 2.50.
            int[] done = proc.doUpdateInsertForObjArray(conMan, new Object[] { i, "n" + i, i * 1.25d });
            if (i % 2 == 1)
                assertNull(done); // still queued
        }
        // Five calls give four rows: 5 is odd, so row 5 still waits alone in the queue.
        assertEquals("1:n1:1.25 2:n2:2.50 3:n3:3.75 4:n4:5.00", rows());
        proc.release(conMan); // the last, short batch
        assertEquals("1:n1:1.25 2:n2:2.50 3:n3:3.75 4:n4:5.00 5:n5:6.25", rows());
    }

    @Test
    void aFailedBatchLeavesNoRowBehind() throws Exception {
        SQLProcessor proc = new SQLProcessor("tester", null, true);
        proc.setBatchSize(2);
        proc.setBatchStmntSQL("INSERT INTO P (ID, NAME, AMOUNT) VALUES (?, ?, ?)");
        proc.doUpdateInsertForObjArray(conMan, new Object[] { 1, "a", 1d });
        // The second row repeats primary key 1, so the batch of two fails, and the empty table
        // shows that the first, queued row was not kept either.
        assertThrows(SQLException.class, () -> proc.doUpdateInsertForObjArray(conMan, new Object[] { 1, "b", 2d }));
        assertEquals("", rows());
    }

    @Test
    void sqlStringsInBatchesAllArrive() throws Exception {
        SQLProcessor proc = new SQLProcessor("tester", null, true);
        proc.setBatchSize(2);
        // With batch size 2, the first two statements go out together and the third waits for
        // release(); no AMOUNT is given, so it reads back as null.
        for (int i = 1; i <= 3; i++)
            proc.doUpdateInsert(conMan, "INSERT INTO P (ID, NAME) VALUES (" + i + ", 's" + i + "')");
        proc.release(conMan);
        assertEquals("1:s1:null 2:s2:null 3:s3:null", rows());
    }
}
