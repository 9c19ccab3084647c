/*
 * Checks the driver's transaction handling on a fresh connection to the transactions database for
 * each test. It covers commit and rollback with autocommit off, the switch that blocks transaction
 * control, isolation levels including the snapshot levels and attribute 108, and the read-only and
 * holdability settings. open() recreates an empty Ledger table before each test, and close()
 * closes the connection after it.
 */
package sqlanywhere.jobs;

import static org.junit.Assert.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import sap.jdbc4.sqlanywhere.IConnection;

public class TransactionTest extends DriverTest {
    private Connection conn;

    @Before
    public void open() throws SQLException {
        conn = connect("transactions");
        // Dropping and recreating Ledger means each test starts with zero rows, whatever an
        // earlier test committed.
        run(conn, "DROP TABLE IF EXISTS Ledger", "CREATE TABLE Ledger (ID INTEGER)");
    }

    @After
    public void close() throws SQLException {
        conn.close();
    }

    /**
     * Counts through a new statement on the same connection, so the count also includes this
     * connection's uncommitted rows.
     */
    private int rows() throws SQLException {
        ResultSet rs = conn.createStatement().executeQuery("SELECT COUNT(*) FROM Ledger");
        rs.next();
        return rs.getInt(1);
    }

    @Test
    public void commitsAndRollsBack() throws SQLException {
        // A new connection starts in autocommit mode. Turning that off keeps each insert pending
        // until commit or rollback.
        assertTrue(conn.getAutoCommit());
        conn.setAutoCommit(false);
        run(conn, "INSERT INTO Ledger VALUES (1)");
        // The rollback discards row 1, so the count is 0.
        conn.rollback();
        assertEquals(0, rows());
        run(conn, "INSERT INTO Ledger VALUES (2)");
        conn.commit();
        // This rollback comes after the commit and has nothing to undo, so row 2 stays and the
        // count is 1.
        conn.rollback();
        assertEquals(1, rows());
    }

    @Test
    public void refusesTransactionControlUntilItIsAllowed() throws SQLException {
        IConnection ic = (IConnection) conn;
        // With control switched off, commit must throw an SQLException. Switching control back on
        // lets the same call succeed.
        ic.setAllowTransactionControl(false);
        try {
            conn.commit();
            fail("commit was allowed");
        } catch (SQLException expected) {
        }
        ic.setAllowTransactionControl(true);
        conn.commit();
    }

    @Test
    public void setsIsolationLevelsWithSnapshots() throws SQLException {
        conn.setTransactionIsolation(Connection.TRANSACTION_SERIALIZABLE);
        assertEquals(Connection.TRANSACTION_SERIALIZABLE, conn.getTransactionIsolation());
        conn.setTransactionIsolation(IConnection.SA_TRANSACTION_STATEMENT_SNAPSHOT);
        assertEquals(IConnection.SA_TRANSACTION_STATEMENT_SNAPSHOT, conn.getTransactionIsolation());
        // Attribute 108 read as a number gives the same code that getTransactionIsolation reports.
        assertEquals(IConnection.SA_TRANSACTION_STATEMENT_SNAPSHOT, ((IConnection) conn).getNumAttr(108));
        conn.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);
        // Read as a string, the attribute gives the JDBC code of TRANSACTION_READ_COMMITTED, which
        // is 2.
        assertEquals("2", ((IConnection) conn).getStrAttr(108));

        Properties info = new Properties();
        // ASAUseIsolationOnOpen sets the level for the new connection as it opens. That connection
        // is closed here because close() only closes conn.
        info.setProperty("ASAUseIsolationOnOpen", String.valueOf(IConnection.SA_TRANSACTION_SNAPSHOT));
        Connection snapshot = DriverManager.getConnection("jdbc:sqlanywhere:uid=DBA;pwd=sql;dbn=transactions", info);
        assertEquals(IConnection.SA_TRANSACTION_SNAPSHOT, snapshot.getTransactionIsolation());
        snapshot.close();
    }

    @Test
    public void keepsReadOnlyAndHoldability() throws SQLException {
        assertFalse(conn.isReadOnly());
        conn.setReadOnly(true);
        assertTrue(conn.isReadOnly());
        // After setReadOnly(true), attribute 101 reads 1. Setting it to "0" through setAttribute
        // clears isReadOnly, so both paths share one flag.
        assertEquals(1, ((IConnection) conn).getNumAttr(101));
        ((IConnection) conn).setAttribute(101, "0");
        assertFalse(conn.isReadOnly());

        int holdability = conn.getHoldability();
        // The default holdability must match what the metadata says about cursors across commit.
        assertEquals(conn.getMetaData().supportsOpenCursorsAcrossCommit()
            ? ResultSet.HOLD_CURSORS_OVER_COMMIT : ResultSet.CLOSE_CURSORS_AT_COMMIT, holdability);
        conn.setHoldability(holdability);
        // other is the one holdability value that differs from the current one.
        int other = holdability == ResultSet.HOLD_CURSORS_OVER_COMMIT
            ? ResultSet.CLOSE_CURSORS_AT_COMMIT : ResultSet.HOLD_CURSORS_OVER_COMMIT;
        try {
            conn.setHoldability(other);
            fail("an unsupported holdability was taken");
        } catch (SQLException e) {
            assertEquals("The requested result set holdability is not supported", e.getMessage());
        }
        try {
            // A statement that asks for the other holdability is refused as well. The current
            // value is accepted.
            conn.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, other);
            fail("an unsupported holdability was taken");
        } catch (SQLException expected) {
        }
        assertNotNull(conn.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, holdability));
    }
}
