/*
 * Checks an updatable, scrollable result set over a three-row Stock table by updating, cancelling,
 * deleting and inserting rows through it. It then compares the table, read back by a plain query,
 * with the expected names, quantities and prices.
 */
package sqlanywhere.jobs;

import static org.junit.Assert.*;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import org.junit.Test;

public class UpdatableResultSetTest extends DriverTest {
    /**
     * Builds "Name=Qty" pairs in ID order, separated by spaces. trim drops the last space, and an
     * empty table gives an empty string.
     */
    private static String names(Connection conn) throws SQLException {
        ResultSet rs = conn.createStatement().executeQuery("SELECT Name, Qty FROM Stock ORDER BY ID");
        StringBuilder sb = new StringBuilder();
        while (rs.next()) {
            sb.append(rs.getString(1)).append('=').append(rs.getInt(2)).append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void updatesInsertsAndDeletesRows() throws SQLException {
        Connection conn = connect("updatable");
        run(conn, "DROP TABLE IF EXISTS Stock",
            "CREATE TABLE Stock (ID INTEGER PRIMARY KEY, Name VARCHAR(20), Qty INTEGER, Price NUMERIC(6,2))",
            "INSERT INTO Stock VALUES (1, 'bolt', 10, 1.00), (2, 'nut', 20, 0.50), (3, 'screw', 30, 0.25)");
        Statement stmt = conn.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_UPDATABLE);
        ResultSet rs = stmt.executeQuery("SELECT ID, Name, Qty, Price FROM Stock ORDER BY ID");
        assertEquals(ResultSet.CONCUR_UPDATABLE, rs.getConcurrency());

        assertTrue(rs.next());
        rs.updateString("Name", "BOLT");
        rs.updateObject(3, 11);
        // The NUMERIC(6,2) column stores 1.5 as 1.50, which is what the check near the end
        // expects.
        rs.updateObject("Price", new BigDecimal("1.5"), 2);
        rs.updateRow();

        assertTrue(rs.next());
        rs.updateInt(3, 99);
        // Cancelling discards the pending Qty of 99, so only the null Price is written and row 2
        // keeps a quantity of 20.
        rs.cancelRowUpdates();
        rs.updateObject("Price", null);
        rs.updateRow();

        assertTrue(rs.next());
        // Deletes row 3, "screw", so it is missing from the expected string.
        rs.deleteRow();

        rs.moveToInsertRow();
        rs.updateInt(1, 4);
        rs.updateObject(2, "washer");
        rs.updateInt("Qty", 40);
        rs.updateNull(4);
        rs.insertRow();
        rs.moveToCurrentRow();

        // Row 1 was changed to BOLT with 11, row 2 kept nut with 20, and row 4 was inserted as
        // washer with 40.
        assertEquals("BOLT=11 nut=20 washer=40", names(conn));
        rs = conn.createStatement().executeQuery("SELECT Price FROM Stock WHERE ID IN (1, 2) ORDER BY ID");
        rs.next();
        assertEquals(new BigDecimal("1.50"), rs.getBigDecimal(1));
        rs.next();
        assertNull(rs.getBigDecimal(1));
        conn.close();
    }
}
