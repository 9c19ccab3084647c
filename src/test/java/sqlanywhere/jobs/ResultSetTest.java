/*
 * Reads a three-row Sample table through ResultSet: cursor movement on a scrollable result, the
 * Java type getObject returns for each SQL type, Calendar-adjusted times, Blob and Clob access,
 * and column metadata. open recreates the table with row 1 filling every column, while rows 2 and
 * 3 set only ID and Name, so row 2 supplies the NULL cases. Each test uses the one connection
 * opened before it and closed after it.
 */
package sqlanywhere.jobs;

import static org.junit.Assert.*;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;
import java.util.TimeZone;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ResultSetTest extends DriverTest {
    private Connection conn;

    @Before
    public void open() throws SQLException {
        conn = connect("results");
        run(conn, "DROP TABLE IF EXISTS Sample",
            "CREATE TABLE Sample (ID INTEGER PRIMARY KEY, Name VARCHAR(20), Flag BOOLEAN, Small TINYINT,"
            + " Big BIGINT, Price NUMERIC(8,2), Ratio REAL, Weight DOUBLE, Raw VARBINARY(4), Data BLOB,"
            + " Notes CLOB, Born DATE, Moment TIME, Stamp TIMESTAMP)",
            "INSERT INTO Sample VALUES (1, 'first', TRUE, 100, 5000000000, 9.99, 0.5, 1.25, X'0102',"
            + " X'0A0B0C', 'some notes', DATE '2024-01-15', TIME '10:11:12', TIMESTAMP '2024-01-15 10:11:12.345')",
            "INSERT INTO Sample (ID, Name) VALUES (2, 'second')",
            "INSERT INTO Sample (ID, Name) VALUES (3, 'third')");
    }

    @After
    public void close() throws SQLException {
        conn.close();
    }

    @Test
    public void scrolls() throws SQLException {
        // Scroll-insensitive, read-only results are requested because last, absolute, previous and
        // beforeFirst need a scrollable cursor.
        Statement stmt = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
        ResultSet rs = stmt.executeQuery("SELECT ID FROM Sample ORDER BY ID");
        assertTrue(rs.isBeforeFirst());
        assertTrue(rs.last());
        // getRow counts from 1, so last on three rows gives 3.
        assertEquals(3, rs.getRow());
        assertTrue(rs.isLast());
        assertTrue(rs.first());
        assertTrue(rs.isFirst());
        // absolute(2) lands on ID 2; previous then goes back to 1, and relative(2) moves two rows
        // on to 3, the last row.
        assertTrue(rs.absolute(2));
        assertEquals(2, rs.getInt(1));
        assertTrue(rs.previous());
        assertEquals(1, rs.getInt(1));
        assertTrue(rs.relative(2));
        assertEquals(3, rs.getInt(1));
        // next past the last row returns false and leaves the cursor after the last row.
        assertFalse(rs.next());
        assertTrue(rs.isAfterLast());
        rs.beforeFirst();
        assertTrue(rs.next());
        assertEquals(1, rs.getInt("ID"));
        // A result set equals itself, while a separate result set over the same table is not equal
        // to it.
        assertEquals(rs, rs);
        assertNotEquals(rs, conn.createStatement().executeQuery("SELECT ID FROM Sample"));
        rs.close();
        assertTrue(rs.isClosed());
    }

    @Test
    public void mapsEachTypeInGetObject() throws SQLException {
        ResultSet rs = conn.createStatement().executeQuery("SELECT * FROM Sample ORDER BY ID");
        assertTrue(rs.next());
        assertEquals(Integer.valueOf(1), rs.getObject("ID"));
        assertEquals("first", rs.getObject("Name"));
        assertEquals(Boolean.TRUE, rs.getObject("Flag"));
        assertEquals(Short.valueOf((short) 100), rs.getObject("Small"));
        // 5000000000 exceeds int range, so BIGINT must map to Long; the TINYINT above maps to
        // Short.
        assertEquals(Long.valueOf(5000000000L), rs.getObject("Big"));
        assertEquals(new BigDecimal("9.99"), rs.getObject("Price"));
        assertEquals(Float.valueOf(0.5f), rs.getObject("Ratio"));
        assertEquals(Double.valueOf(1.25), rs.getObject("Weight"));
        assertArrayEquals(new byte[] {1, 2}, (byte[]) rs.getObject("Raw"));
        // The BLOB column gives a Blob object, while the CLOB column gives a plain String.
        assertTrue(rs.getObject("Data") instanceof Blob);
        assertEquals("some notes", rs.getObject("Notes"));
        assertEquals(Date.valueOf("2024-01-15"), rs.getObject("Born"));
        assertEquals(Time.valueOf("10:11:12"), rs.getObject("Moment"));
        assertEquals(Timestamp.valueOf("2024-01-15 10:11:12.345"), rs.getObject("Stamp"));
        // Row 2 set only ID and Name, so every listed column is NULL; the column name serves as
        // the assertion message, to show which one failed.
        assertTrue(rs.next());
        for (String column : new String[] {"Flag", "Small", "Big", "Price", "Ratio", "Weight", "Data", "Born", "Stamp"}) {
            assertNull(column, rs.getObject(column));
        }
        // getInt on a NULL BIGINT yields 0, and wasNull reports the NULL.
        assertEquals(0, rs.getInt("Big"));
        assertTrue(rs.wasNull());
    }

    @Test
    public void appliesTheCalendarOfTheCaller() throws SQLException {
        ResultSet rs = conn.createStatement().executeQuery("SELECT Born, Moment, Stamp FROM Sample WHERE ID = 1");
        rs.next();
        // The expected millis are the stored wall-clock time read in GMT+05:00, so getTimestamp
        // with that calendar must interpret the stored value in the calendar's zone rather than
        // the JVM's.
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+05:00"));
        // clear resets every field, milliseconds included, before the date and time are set.
        cal.clear();
        cal.set(2024, Calendar.JANUARY, 15, 10, 11, 12);
        cal.set(Calendar.MILLISECOND, 345);
        long stampThere = cal.getTimeInMillis();
        assertEquals(stampThere, rs.getTimestamp(3, Calendar.getInstance(TimeZone.getTimeZone("GMT+05:00"))).getTime());
        assertEquals(stampThere, rs.getTimestamp("Stamp", Calendar.getInstance(TimeZone.getTimeZone("GMT+05:00"))).getTime());
        // With a default-zone calendar, getDate and getTime return the same values as their
        // calendar-free forms.
        assertEquals(Date.valueOf("2024-01-15"), rs.getDate(1, Calendar.getInstance()));
        assertEquals(Time.valueOf("10:11:12"), rs.getTime("Moment", Calendar.getInstance()));
    }

    @Test
    public void readsBlobsAndClobs() throws Exception {
        ResultSet rs = conn.createStatement().executeQuery("SELECT Data, Notes FROM Sample ORDER BY ID");
        rs.next();
        // The Blob, the Clob and the NClob reader are taken from row 1 before the cursor moves to
        // row 2, whose NULLs then give null for each getter.
        Blob blob = rs.getBlob(1);
        Clob clob = rs.getClob("Notes");
        Reader nclob = rs.getNClob(2).getCharacterStream();
        rs.next();
        assertNull(rs.getBlob(1));
        assertNull(rs.getClob(2));
        assertNull(rs.getNClob("Notes"));
        // the Blob stays readable after the cursor moved
        assertEquals(3, blob.length());
        // Blob positions count from 1; asking for five bytes from position 2 of a three-byte value
        // returns only 0x0B and 0x0C.
        assertArrayEquals(new byte[] {0x0B, 0x0C}, blob.getBytes(2, 5));
        InputStream in = blob.getBinaryStream();
        assertEquals(0x0A, in.read());
        char[] chars = new char[20];
        int n = clob.getCharacterStream().read(chars);
        assertEquals("some notes", new String(chars, 0, n));
        n = nclob.read(chars);
        assertEquals("some notes", new String(chars, 0, n));
        // Once the whole text has been read, the reader reports the end of the stream with -1.
        assertEquals(-1, nclob.read());

        // a piece that cannot be fetched is an error, not the end of the value
        rs = conn.createStatement().executeQuery("SELECT Notes FROM Sample WHERE ID = 1");
        rs.next();
        // Two readers over one value: one is advanced by skip and the other by a buffered read, so
        // both code paths are checked after the result is closed.
        Reader byChar = rs.getClob(1).getCharacterStream();
        Reader byBuffer = rs.getClob(1).getCharacterStream();
        assertEquals(10, byChar.skip(10));
        assertEquals(10, byBuffer.read(chars));
        // 'some notes' is exactly ten characters, so each reader sits at the end of what it has,
        // and its next read must ask for another piece that the closed result can no longer
        // supply.
        rs.close();
        try {
            byChar.read();
            fail("the end of a piece was taken for the end of the value");
        } catch (IOException expected) {
        }
        try {
            byBuffer.read(chars);
            fail("the end of a piece was taken for the end of the value");
        } catch (IOException expected) {
        }
    }

    @Test
    public void describesItsColumns() throws SQLException {
        // Title is an alias of Name, so the label and the name differ for column 2.
        ResultSet rs = conn.createStatement().executeQuery("SELECT ID, Name AS Title, Flag, Price, Data, Notes FROM Sample");
        ResultSetMetaData md = rs.getMetaData();
        assertEquals(6, md.getColumnCount());
        assertEquals("NAME", md.getColumnName(2));
        assertEquals("TITLE", md.getColumnLabel(2));
        // Names are reported upper-cased, the table name SAMPLE included.
        assertEquals("SAMPLE", md.getTableName(1));
        assertEquals(Types.INTEGER, md.getColumnType(1));
        // The primary-key ID is reported as not nullable, while Name is nullable.
        assertEquals(ResultSetMetaData.columnNoNulls, md.isNullable(1));
        assertEquals(ResultSetMetaData.columnNullable, md.isNullable(2));
        assertEquals(Types.BIT, md.getColumnType(3));
        // NUMERIC(8,2) reports precision 8 and scale 2.
        assertEquals(8, md.getPrecision(4));
        assertEquals(2, md.getScale(4));
        assertTrue(md.isSigned(4));
        assertEquals("java.math.BigDecimal", md.getColumnClassName(4));
        // BLOB reports LONGVARBINARY with class Blob, and CLOB reports LONGVARCHAR with class
        // String, which matches what getObject returned for them.
        assertEquals(Types.LONGVARBINARY, md.getColumnType(5));
        assertEquals("java.sql.Blob", md.getColumnClassName(5));
        assertEquals(Types.LONGVARCHAR, md.getColumnType(6));
        assertEquals("java.lang.String", md.getColumnClassName(6));
        assertFalse(md.isReadOnly(2));
        assertTrue(md.isSearchable(2));
    }
}
