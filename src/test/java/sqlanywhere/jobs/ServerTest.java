/*
 * Tests connection-level server features: savepoints inside a manual transaction, catalog metadata
 * for schemas, functions and domains, server-side date parsing, a client message handler, and
 * client file transfers gated by a callback. Every test gets its own connection to the server
 * database, opened before it and closed after it. The message and file tests cast the connection
 * to IConnection to register their handlers.
 */
package sqlanywhere.jobs;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Savepoint;
import java.sql.Time;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import sap.jdbc4.sqlanywhere.IConnection;

public class ServerTest extends DriverTest {
    private Connection conn;

    @Before
    public void open() throws SQLException {
        conn = connect("server");
    }

    @After
    public void close() throws SQLException {
        conn.close();
    }

    /**
     * Concatenates V from every Steps row in ascending order, so rows holding 1 and 2 read as
     * "12".
     */
    private String values() throws SQLException {
        ResultSet rs = conn.createStatement().executeQuery("SELECT V FROM Steps ORDER BY V");
        StringBuilder sb = new StringBuilder();
        while (rs.next()) {
            sb.append(rs.getInt(1));
        }
        return sb.toString();
    }

    @Test
    public void rollsBackToAndReleasesSavepoints() throws SQLException {
        run(conn, "DROP TABLE IF EXISTS Steps", "CREATE TABLE Steps (V INTEGER)");
        // Auto-commit is turned off so the inserts stay in one open transaction that the
        // savepoints can divide.
        conn.setAutoCommit(false);
        run(conn, "INSERT INTO Steps VALUES (1)");
        Savepoint named = conn.setSavepoint("first");
        assertEquals("first", named.getSavepointName());
        run(conn, "INSERT INTO Steps VALUES (2)");
        Savepoint unnamed = conn.setSavepoint();
        assertNull(unnamed.getSavepointName());
        run(conn, "INSERT INTO Steps VALUES (3)");
        // Rolling back to the unnamed savepoint undoes only the insert of 3 and keeps the
        // savepoint, so it can be rolled back to again after 4 is inserted.
        conn.rollback(unnamed);
        assertEquals("12", values());
        run(conn, "INSERT INTO Steps VALUES (4)");
        conn.rollback(unnamed);
        assertEquals("12", values());
        // The inner savepoint is released first; rolling back to the outer one then removes 2 as
        // well, leaving only 1.
        conn.releaseSavepoint(unnamed);
        conn.rollback(named);
        assertEquals("1", values());
        conn.releaseSavepoint(named);
        for (Savepoint released : new Savepoint[] {unnamed, named}) {
            try {
                conn.rollback(released);
                fail("a released savepoint was rolled back to");
            } catch (SQLException expected) {
                // 3B001 is the SQL standard state for an invalid savepoint specification.
                assertEquals("3B001", expected.getSQLState());
            }
        }
        // Committing keeps the single remaining row.
        conn.commit();
    }

    @Test
    public void listsSchemasFunctionsAndTheirColumns() throws SQLException {
        // IF NOT EXISTS lets the schema and the alias survive repeated runs without failing; the
        // alias maps to Math.max on two longs.
        run(conn, "CREATE SCHEMA IF NOT EXISTS Payroll",
            "CREATE ALIAS IF NOT EXISTS Payroll.Larger FOR 'java.lang.Math.max(long,long)'");
        DatabaseMetaData md = conn.getMetaData();
        List<String> schemas = new ArrayList<>();
        ResultSet rs = md.getSchemas();
        while (rs.next()) {
            schemas.add(rs.getString("TABLE_SCHEM"));
            assertEquals("SERVER", rs.getString("TABLE_CATALOG"));
        }
        // containsAll allows schemas other than these three to be present.
        assertTrue(schemas.containsAll(List.of("PAYROLL", "PUBLIC", "SYS")));
        assertTrue(md.getSchemas(conn.getCatalog(), "PAYROLL").next());
        // A null catalog with the pattern PAY% must match exactly one schema, PAYROLL.
        rs = md.getSchemas(null, "PAY%");
        assertTrue(rs.next());
        assertEquals("PAYROLL", rs.getString(1));
        assertFalse(rs.next());

        rs = md.getFunctions(null, "PAYROLL", "LARGER");
        assertTrue(rs.next());
        assertEquals("PAYROLL", rs.getString("FUNCTION_SCHEMA"));
        assertEquals("LARGER", rs.getString("FUNCTION_NAME"));
        assertFalse(rs.next());

        rs = md.getFunctionColumns(null, "PAYROLL", "LARGER", null);
        // The return value is expected first, at position 0, followed by the two long parameters
        // at positions 1 and 2, all of type BIGINT.
        int[][] expected = {
            {DatabaseMetaData.functionReturn, Types.BIGINT, 0},
            {DatabaseMetaData.functionColumnIn, Types.BIGINT, 1},
            {DatabaseMetaData.functionColumnIn, Types.BIGINT, 2}};
        for (int[] column : expected) {
            assertTrue(rs.next());
            assertEquals("LARGER", rs.getString("FUNCTION_NAME"));
            assertEquals(column[0], rs.getInt("COLUMN_TYPE"));
            assertEquals(column[1], rs.getInt("DATA_TYPE"));
            assertEquals("bigint", rs.getString("TYPE_NAME"));
            assertEquals(column[2], rs.getInt("ORDINAL_POSITION"));
        }
        assertFalse(rs.next());
    }

    @Test
    public void listsUserDefinedTypesAndTheirSuperTypes() throws SQLException {
        run(conn, "CREATE DOMAIN IF NOT EXISTS Amount AS NUMERIC(10, 2)");
        DatabaseMetaData md = conn.getMetaData();
        // The domain lives in PUBLIC and is reported upper-cased; its Java class follows its
        // NUMERIC base type.
        ResultSet rs = md.getUDTs(null, "PUBLIC", "AMOUNT", null);
        assertTrue(rs.next());
        assertEquals("AMOUNT", rs.getString("TYPE_NAME"));
        assertEquals("java.math.BigDecimal", rs.getString("CLASS_NAME"));
        assertEquals(Types.JAVA_OBJECT, rs.getInt("DATA_TYPE"));
        // The types filter includes the domain only when JAVA_OBJECT is among the listed types.
        assertTrue(md.getUDTs(null, "PUBLIC", "AMOUNT", new int[] {Types.STRUCT, Types.JAVA_OBJECT}).next());
        assertFalse(md.getUDTs(null, "PUBLIC", "AMOUNT", new int[] {Types.STRUCT}).next());

        // Here the type pattern carries the schema-qualified name, with null catalog and schema.
        rs = md.getSuperTypes(null, null, "PUBLIC.AMOUNT");
        assertTrue(rs.next());
        assertEquals("AMOUNT", rs.getString("TYPE_NAME"));
        assertEquals("numeric", rs.getString("SUPERTYPE_NAME"));
        assertEquals("SERVER", rs.getString("SUPERTYPE_CAT"));
    }

    @Test
    public void parsesDatesAndTimesWithTheServersFormats() throws SQLException {
        // The literals arrive as strings, so getDate and getTime must parse them; 'soon' has no
        // date form and must raise an SQLException.
        ResultSet rs = conn.createStatement().executeQuery("SELECT '2024-01-15', '10:11:12.345', 'soon'");
        rs.next();
        assertEquals(Date.valueOf("2024-01-15"), rs.getDate(1));
        // The .345 fraction is not kept: the result equals a Time with zero milliseconds.
        assertEquals(Time.valueOf("10:11:12"), rs.getTime(2));
        try {
            rs.getDate(3);
            fail("'soon' was taken for a date");
        } catch (SQLException expected) {
        }
    }

    @Test
    public void sendsMessagesToTheRegisteredHandler() throws SQLException {
        List<SQLException> messages = new ArrayList<>();
        // This message is sent before any handler is registered, so it is not collected.
        run(conn, "MESSAGE 'dropped' TO CLIENT");
        ((IConnection) conn).setASAMessageHandler(messages::add);
        // The expression is evaluated on the server, giving 'starting 42'.
        run(conn, "MESSAGE 'starting ' || 6 * 7 TYPE INFO TO CLIENT");
        PreparedStatement ps = conn.prepareStatement("MESSAGE ? TO CLIENT");
        ps.setString(1, "bound");
        ps.execute();
        // Only the two messages sent after registration are collected, in order, and the INFO one
        // arrives as an SQLWarning.
        assertEquals(2, messages.size());
        assertTrue(messages.get(0) instanceof SQLWarning);
        assertEquals("starting 42", messages.get(0).getMessage());
        assertEquals("bound", messages.get(1).getMessage());
    }

    @Test
    public void transfersClientFilesThatTheCallbackAllows() throws Exception {
        File dir = Files.createTempDirectory("client").toFile();
        File source = new File(dir, "in.txt");
        Files.write(source.toPath(), "client data".getBytes(StandardCharsets.UTF_8));
        File target = new File(dir, "out.txt");
        String read = "SELECT READ_CLIENT_FILE('" + source.getPath() + "')";
        String write = "SELECT WRITE_CLIENT_FILE('" + target.getPath() + "', CAST('written' AS VARBINARY))";
        // Both transfers must fail while no callback is registered.
        for (String sql : new String[] {read, write}) {
            try {
                run(conn, sql);
                fail("a transfer ran without a callback");
            } catch (SQLException expected) {
            }
        }
        List<String> asked = new ArrayList<>();
        ((IConnection) conn).setSAValidateFileTransferCallback((name, isReadable) -> {
            asked.add(name + ":" + isReadable);
            return name.endsWith(".txt") ? 1 : 0;
        });
        ResultSet rs = conn.createStatement().executeQuery(read);
        rs.next();
        assertEquals("client data", new String(rs.getBytes(1), StandardCharsets.UTF_8));
        rs = conn.createStatement().executeQuery(write);
        rs.next();
        // WRITE_CLIENT_FILE returns the number of bytes written, 7 for 'written'.
        assertEquals(7, rs.getInt(1));
        assertEquals("written", new String(Files.readAllBytes(target.toPath()), StandardCharsets.UTF_8));
        assertEquals(List.of(source.getPath() + ":1", target.getPath() + ":0"), asked);
        try {
            // secret.key fails the .txt check, so the callback returns 0 and the read is refused.
            run(conn, "SELECT READ_CLIENT_FILE('" + new File(dir, "secret.key").getPath() + "')");
            fail("a refused transfer ran");
        } catch (SQLException expected) {
        }
    }
}
