/*
 * Exercises PreparedStatement binding against a fresh Val table. Each test inserts rows through
 * typed setters, setObject conversions, nulls, streams or batches, then reads them back by ID
 * through row and compares the values. open drops and recreates the table before every test, so
 * IDs may repeat across tests, and close ends the connection afterwards. The last test checks
 * parameter and result metadata before anything is executed.
 */
package sqlanywhere.jobs;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import javax.sql.rowset.serial.SerialClob;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class PreparedStatementTest extends DriverTest {
    private Connection conn;

    @Before
    public void open() throws SQLException {
        conn = connect("prepared");
        // Dropping the table first means each test starts from an empty table that has a column
        // for most SQL types.
        run(conn, "DROP TABLE IF EXISTS Val",
            "CREATE TABLE Val (ID INTEGER PRIMARY KEY, I INTEGER, S SMALLINT, L BIGINT, T TINYINT, B BOOLEAN,"
            + " R REAL, D DOUBLE, N NUMERIC(10,2), V VARCHAR(40), BIN VARBINARY(10), DT DATE, TM TIME,"
            + " TS TIMESTAMP, C CLOB, BL BLOB)");
    }

    @After
    public void close() throws SQLException {
        conn.close();
    }

    /**
     * Selects the row by its int ID and positions on it, failing when the insert left no such row.
     */
    private ResultSet row(int id) throws SQLException {
        ResultSet rs = conn.createStatement().executeQuery("SELECT * FROM Val WHERE ID = " + id);
        assertTrue(rs.next());
        return rs;
    }

    @Test
    public void bindsEverySetter() throws SQLException {
        PreparedStatement ps = conn.prepareStatement(
            "INSERT INTO Val (ID, I, S, L, T, B, R, D, N, V, BIN, DT, TM, TS) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
        ps.setInt(1, 1);
        ps.setInt(2, -5);
        ps.setShort(3, (short) 300);
        // 1L << 40 is 1099511627776, well beyond INTEGER range, so this checks that BIGINT keeps
        // the full long value.
        ps.setLong(4, 1L << 40);
        ps.setByte(5, (byte) 7);
        ps.setBoolean(6, true);
        ps.setFloat(7, 1.5f);
        ps.setDouble(8, 2.25);
        ps.setBigDecimal(9, new BigDecimal("12.34"));
        ps.setString(10, "text");
        ps.setBytes(11, new byte[] {1, 2, 3});
        ps.setDate(12, Date.valueOf("2024-01-15"));
        ps.setTime(13, Time.valueOf("10:11:12"));
        ps.setTimestamp(14, Timestamp.valueOf("2024-01-15 10:11:12.5"));
        // executeUpdate returns the inserted row count, which is one for a single VALUES row.
        assertEquals(1, ps.executeUpdate());

        ResultSet rs = row(1);
        assertEquals(-5, rs.getInt("I"));
        assertEquals(300, rs.getShort("S"));
        assertEquals(1L << 40, rs.getLong("L"));
        assertEquals(7, rs.getByte("T"));
        assertTrue(rs.getBoolean("B"));
        // A delta of zero demands exact equality, which holds because 1.5 and 2.25 are exact in
        // binary floating point.
        assertEquals(1.5f, rs.getFloat("R"), 0);
        assertEquals(2.25, rs.getDouble("D"), 0);
        assertEquals(new BigDecimal("12.34"), rs.getBigDecimal("N"));
        assertEquals("text", rs.getString("V"));
        assertArrayEquals(new byte[] {1, 2, 3}, rs.getBytes("BIN"));
        assertEquals(Date.valueOf("2024-01-15"), rs.getDate("DT"));
        assertEquals(Time.valueOf("10:11:12"), rs.getTime("TM"));
        assertEquals(Timestamp.valueOf("2024-01-15 10:11:12.5"), rs.getTimestamp("TS"));
    }

    @Test
    public void convertsInSetObject() throws SQLException {
        PreparedStatement ps = conn.prepareStatement("INSERT INTO Val (ID, I, L, N, V, C, B, DT, S, D) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
        ps.setObject(1, 2);
        // Conversion to INTEGER truncates, so 2.7f is stored as 2; likewise 9.9 converted to
        // BIGINT reads back as 9.
        ps.setObject(2, 2.7f, Types.INTEGER);
        ps.setObject(3, 9.9, Types.BIGINT);
        // The scale argument pads 3.5 to 3.50 in the NUMERIC(10,2) column.
        ps.setObject(4, new BigDecimal("3.5"), Types.NUMERIC, 2);
        // A StringBuilder is bound as its text, "built".
        ps.setObject(5, new StringBuilder("built"));
        ps.setObject(6, "long text", Types.LONGVARCHAR);
        ps.setObject(7, Boolean.TRUE);
        ps.setObject(8, Date.valueOf("2020-02-29"));
        // A null value with a target type binds SQL NULL, which getObject later reads back as
        // null.
        ps.setObject(9, null, Types.SMALLINT);
        // With scale 2, the value 2.346 becomes 2.35 rather than being truncated to 2.34 before it
        // reaches the DOUBLE column.
        ps.setObject(10, new BigDecimal("2.346"), Types.DECIMAL, 2);
        ps.executeUpdate();

        ResultSet rs = row(2);
        assertEquals(2, rs.getInt("I"));
        assertEquals(9, rs.getLong("L"));
        assertEquals(new BigDecimal("3.50"), rs.getBigDecimal("N"));
        assertEquals("built", rs.getString("V"));
        assertEquals("long text", rs.getString("C"));
        assertTrue(rs.getBoolean("B"));
        assertEquals(Date.valueOf("2020-02-29"), rs.getDate("DT"));
        assertNull(rs.getObject("S"));
        assertEquals(2.35, rs.getDouble("D"), 0);
    }

    @Test
    public void bindsNullsStreamsAndClobs() throws Exception {
        PreparedStatement ps = conn.prepareStatement("INSERT INTO Val (ID, I, V, C, BL, BIN) VALUES (?, ?, ?, ?, ?, ?)");
        ps.setInt(1, 3);
        // setNull stores NULL; getInt then returns 0, and wasNull tells it apart from a real zero.
        ps.setNull(2, Types.INTEGER);
        ps.setCharacterStream(3, new StringReader("from a reader"));
        ps.setClob(4, new SerialClob("a clob".toCharArray()));
        // The length argument is the number of bytes to take from the stream; 3 matches the array.
        ps.setBinaryStream(5, new ByteArrayInputStream(new byte[] {9, 8, 7}), 3);
        // Two ASCII bytes go into the VARBINARY column; the test does not read them back.
        ps.setAsciiStream(6, new ByteArrayInputStream("ab".getBytes(StandardCharsets.US_ASCII)), 2);
        ps.executeUpdate();

        ResultSet rs = row(3);
        assertEquals(0, rs.getInt("I"));
        assertTrue(rs.wasNull());
        assertEquals("from a reader", rs.getString("V"));
        assertEquals("a clob", rs.getString("C"));
        assertArrayEquals(new byte[] {9, 8, 7}, rs.getBytes("BL"));

        // clearParameters drops the earlier bindings, so the second row, ID 4, is bound from
        // scratch.
        ps.clearParameters();
        ps.setInt(1, 4);
        ps.setNull(2, Types.INTEGER, "INTEGER");
        ps.setString(3, null);
        // The length 9 equals the number of characters in 'read clob'.
        ps.setClob(4, new StringReader("read clob"), 9);
        ps.setBlob(5, new ByteArrayInputStream(new byte[] {1}));
        ps.setNull(6, Types.VARBINARY);
        ps.executeUpdate();
        rs = row(4);
        assertNull(rs.getString("V"));
        assertEquals("read clob", rs.getString("C"));
    }

    @Test
    public void runsBatchesOfParameterSets() throws SQLException {
        PreparedStatement ps = conn.prepareStatement("INSERT INTO Val (ID, V) VALUES (?, ?)");
        // Three parameter sets, with IDs 10 to 12, are queued, one per addBatch call.
        for (int i = 10; i < 13; i++) {
            ps.setInt(1, i);
            ps.setString(2, "row " + i);
            ps.addBatch();
        }
        // executeBatch returns one update count per queued set, and the table, which open left
        // empty, then holds exactly three rows.
        assertArrayEquals(new int[] {1, 1, 1}, ps.executeBatch());
        ResultSet rs = conn.createStatement().executeQuery("SELECT COUNT(*) FROM Val");
        rs.next();
        assertEquals(3, rs.getInt(1));
    }

    @Test
    public void describesParametersAndTheResultBeforeItRuns() throws SQLException {
        PreparedStatement ps = conn.prepareStatement("SELECT ID, V AS Label, B FROM Val WHERE ID = ? AND V = ?");
        // The metadata is requested without executing or binding anything, so the driver must
        // describe the parameters from the prepared SQL alone.
        ParameterMetaData pmd = ps.getParameterMetaData();
        assertEquals(2, pmd.getParameterCount());
        assertEquals(Types.INTEGER, pmd.getParameterType(1));
        assertEquals("java.lang.Integer", pmd.getParameterClassName(1));
        assertTrue(pmd.isSigned(1));
        assertEquals(Types.VARCHAR, pmd.getParameterType(2));
        assertEquals("VARCHAR", pmd.getParameterTypeName(2));
        // The parameter mode is reported as unknown rather than IN.
        assertEquals(ParameterMetaData.parameterModeUnknown, pmd.getParameterMode(2));

        ResultSetMetaData md = ps.getMetaData();
        assertEquals(3, md.getColumnCount());
        assertEquals("ID", md.getColumnName(1));
        // The alias Label comes back upper-cased as LABEL.
        assertEquals("LABEL", md.getColumnLabel(2));
        // The BOOLEAN column is reported as Types.BIT, with Boolean as its Java class.
        assertEquals(Types.BIT, md.getColumnType(3));
        assertEquals("java.lang.Boolean", md.getColumnClassName(3));
    }
}
