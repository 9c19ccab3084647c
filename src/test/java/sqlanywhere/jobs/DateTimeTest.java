/*
 * Checks how the driver turns date, time and boolean values to and from text. Per-connection
 * format properties shape what getString returns, text columns are parsed into Date, Time and
 * Timestamp, and getBoolean matches against a connection's list of true strings. Each test opens
 * its own connection to the dates database and closes it at the end.
 */
package sqlanywhere.jobs;

import static org.junit.Assert.*;

import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.util.Properties;
import org.junit.Test;
import sap.jdbc4.sqlanywhere.IConnection;

public class DateTimeTest extends DriverTest {
    /**
     * Runs the query on a new statement and moves to the first row, failing the test when the
     * result is empty, so callers can read column values at once.
     */
    private static ResultSet query(Connection conn, String sql) throws SQLException {
        ResultSet rs = conn.createStatement().executeQuery(sql);
        assertTrue(rs.next());
        return rs;
    }

    @Test
    public void givesDatesAndTimesAsStringsInTheConnectionsFormats() throws SQLException {
        Properties info = new Properties();
        // With these patterns DATE '2024-01-15' is expected to read back as 15.01.2024, and TIME
        // '10:11:12' as 10-11, which drops the seconds.
        info.setProperty("dateFormat", "dd.MM.yyyy");
        info.setProperty("timeFormat", "HH-mm");
        info.setProperty("timestampFormat", "yyyy/MM/dd HH:mm:ss.SSS");
        Connection conn = DriverManager.getConnection("jdbc:sqlanywhere:uid=DBA;pwd=sql;dbn=dates", info);
        ResultSet rs = query(conn, "SELECT DATE '2024-01-15', TIME '10:11:12', TIMESTAMP '2024-01-15 10:11:12.345',"
            + " CAST(NULL AS DATE)");
        assertEquals("15.01.2024", rs.getString(1));
        assertEquals("10-11", rs.getString(2));
        assertEquals("2024/01/15 10:11:12.345", rs.getString(3));
        // A NULL column gives null from getString rather than a formatted string.
        assertNull(rs.getString(4));
        conn.close();

        // A connection opened without the properties falls back to ISO-style text, as the
        // assertions below show.
        conn = connect("dates");
        rs = query(conn, "SELECT DATE '2024-01-15', TIMESTAMP '2024-01-15 10:11:12.345'");
        assertEquals("2024-01-15", rs.getString(1));
        assertEquals("2024-01-15 10:11:12.345", rs.getString(2));
        conn.close();
    }

    @Test
    public void parsesDatesAndTimesFromText() throws SQLException {
        Connection conn = connect("dates");
        // The text is built with the JVM's default locale format, so the driver is expected to
        // parse that same format.
        String day = DateFormat.getDateInstance().format(Date.valueOf("2024-01-15"));
        String time = DateFormat.getTimeInstance().format(Time.valueOf("10:11:12"));
        ResultSet rs = query(conn, "SELECT '" + day + "', '" + time + "', '2024-01-15 10:11:12.5'");
        assertEquals(Date.valueOf("2024-01-15"), rs.getDate(1));
        assertEquals(Time.valueOf("10:11:12"), rs.getTime(2));
        assertEquals(Timestamp.valueOf("2024-01-15 10:11:12.5"), rs.getTimestamp(3));
        conn.close();
    }

    @Test
    public void readsTrueStrings() throws SQLException {
        Connection conn = connect("dates");
        ResultSet rs = query(conn, "SELECT 'true', ' 1 ', 'yes', CAST(NULL AS VARCHAR(3))");
        assertTrue(rs.getBoolean(1));
        assertTrue(rs.getBoolean(2));
        // 'yes' is not yet a true string, so it reads as false until it is added below; NULL also
        // reads as false, with wasNull set.
        assertFalse(rs.getBoolean(3));
        assertFalse(rs.getBoolean(4));
        assertTrue(rs.wasNull());
        ((IConnection) conn).addTrueString("yes");
        // The same row is read again after addTrueString, which shows the connection's list is
        // consulted on each getBoolean call.
        assertTrue(rs.getBoolean(3));
        conn.close();
    }
}
