/*
 * Covers plain Statement behaviour against an Item table that is recreated before each test. The
 * tests check update counts and result sets from execute, the refusal of SELECT in executeUpdate,
 * batch semantics including a statement that returns rows, row limits, closing, and generated
 * keys. All tests share one statement created in open, and close ends only the connection.
 */
package sqlanywhere.jobs;

import static org.junit.Assert.*;

import java.sql.BatchUpdateException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class StatementTest extends DriverTest {
    private Connection conn;
    private Statement stmt;

    @Before
    public void open() throws SQLException {
        conn = connect("statements");
        run(conn, "DROP TABLE IF EXISTS Item", "CREATE TABLE Item (ID INTEGER PRIMARY KEY, Name VARCHAR(20))");
        stmt = conn.createStatement();
    }

    @After
    public void close() throws SQLException {
        conn.close();
    }

    @Test
    public void executesQueriesAndUpdates() throws SQLException {
        assertEquals(1, stmt.executeUpdate("INSERT INTO Item VALUES (1, 'one')"));
        assertEquals(1, stmt.executeUpdate("INSERT INTO Item VALUES (2, 'two')"));
        // execute returns false for an UPDATE; the count of changed rows, 2, is then read from
        // getUpdateCount.
        assertFalse(stmt.execute("UPDATE Item SET Name = UPPER(Name)"));
        assertEquals(2, stmt.getUpdateCount());
        // With no further results, getMoreResults is false and the update count becomes -1, the
        // JDBC signal that the results are exhausted.
        assertFalse(stmt.getMoreResults());
        assertEquals(-1, stmt.getUpdateCount());

        assertTrue(stmt.execute("SELECT Name FROM Item ORDER BY ID"));
        ResultSet rs = stmt.getResultSet();
        assertTrue(rs.next());
        assertEquals("ONE", rs.getString(1));
        rs = stmt.executeQuery("SELECT COUNT(*) FROM Item");
        rs.next();
        assertEquals(2, rs.getInt(1));
        // assertSame requires getConnection to return the very connection that created the
        // statement.
        assertSame(conn, stmt.getConnection());
    }

    @Test
    public void refusesASelectInExecuteUpdate() throws SQLException {
        try {
            // Leading spaces and lower case still count as a SELECT.
            stmt.executeUpdate("  select * from Item");
            fail("executeUpdate ran a SELECT");
        } catch (SQLException e) {
            assertEquals("executeUpdate cannot run a SELECT statement", e.getMessage());
        }
    }

    @Test
    public void runsBatchesAndStopsAtOneThatReturnsRows() throws SQLException {
        stmt.addBatch("INSERT INTO Item VALUES (1, 'one')");
        stmt.addBatch("INSERT INTO Item VALUES (2, 'two')");
        stmt.addBatch("DELETE FROM Item");
        // DELETE reports 2 because both inserted rows are removed; the batch list is emptied
        // afterwards, so the next batch returns only its own single count.
        assertArrayEquals(new int[] {1, 1, 2}, stmt.executeBatch());
        stmt.addBatch("INSERT INTO Item VALUES (5, 'five')");
        assertArrayEquals("a second batch runs only its own statements", new int[] {1}, stmt.executeBatch());

        stmt.addBatch("INSERT INTO Item VALUES (3, 'three')");
        // The SELECT stops the batch: only the first insert's count is reported, and the insert
        // after the SELECT is not counted.
        stmt.addBatch("SELECT * FROM Item");
        stmt.addBatch("INSERT INTO Item VALUES (4, 'four')");
        try {
            stmt.executeBatch();
            fail("a batch returned rows");
        } catch (BatchUpdateException e) {
            assertEquals("A statement in the batch returned a result set", e.getMessage());
            assertArrayEquals("the counts of the statements that ran", new int[] {1}, e.getUpdateCounts());
        }
        // clearBatch empties the list before a batch against a table that does not exist.
        stmt.clearBatch();
        stmt.addBatch("INSERT INTO Nowhere VALUES (1)");
        try {
            stmt.executeBatch();
            fail("a failing batch passed");
        } catch (BatchUpdateException e) {
            // A database error inside a batch surfaces as a BatchUpdateException that carries an
            // SQLSTATE.
            assertNotNull(e.getSQLState());
        }
    }

    @Test
    public void keepsItsLimits() throws SQLException {
        for (int i = 1; i <= 5; i++) {
            stmt.executeUpdate("INSERT INTO Item VALUES (" + i + ", 'n')");
        }
        // maxRows 3 caps the five rows at three; the fetch size and timeout are only read back.
        stmt.setMaxRows(3);
        stmt.setFetchSize(2);
        stmt.setQueryTimeout(7);
        assertEquals(3, stmt.getMaxRows());
        assertEquals(2, stmt.getFetchSize());
        assertEquals(7, stmt.getQueryTimeout());
        ResultSet rs = stmt.executeQuery("SELECT * FROM Item");
        int rows = 0;
        while (rs.next()) {
            rows++;
        }
        assertEquals(3, rows);
        assertNull(stmt.getWarnings());
        stmt.clearWarnings();
    }

    @Test
    public void isClosedOnceClosed() throws SQLException {
        assertFalse(stmt.isClosed());
        stmt.close();
        assertTrue(stmt.isClosed());
        try {
            stmt.executeQuery("SELECT * FROM Item");
            fail("a closed statement ran");
        } catch (SQLException e) {
            assertEquals("The Statement is closed or no longer available", e.getMessage());
        }
    }

    @Test
    public void refusesGeneratedKeys() throws SQLException {
        String insert = "INSERT INTO Item VALUES (1, 'one')";
        // NO_GENERATED_KEYS runs the insert normally; only requests for keys are refused, both on
        // Statement and on prepareStatement with column names.
        assertEquals(1, stmt.executeUpdate(insert, Statement.NO_GENERATED_KEYS));
        try {
            stmt.executeUpdate(insert, Statement.RETURN_GENERATED_KEYS);
            fail("generated keys were taken");
        } catch (SQLException e) {
            assertEquals("Generated keys are not supported", e.getMessage());
        }
        try {
            conn.prepareStatement(insert, new String[] {"ID"});
            fail("generated keys were taken");
        } catch (SQLException e) {
            assertEquals("Generated keys are not supported", e.getMessage());
        }
    }
}
