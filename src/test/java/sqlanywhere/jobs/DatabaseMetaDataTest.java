/*
 * Checks DatabaseMetaData on one connection opened for the whole class. @BeforeClass creates two
 * linked tables, an index, a view and a function alias, and each test compares a metadata result
 * with what that schema implies. The column helper reads one named column of a result into a list
 * and closes the result, so most checks are list comparisons.
 */
package sqlanywhere.jobs;

import static org.junit.Assert.*;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class DatabaseMetaDataTest extends DriverTest {
    private static Connection conn;
    private static DatabaseMetaData md;

    @BeforeClass
    public static void open() throws SQLException {
        conn = connect("metadata");
        // Unquoted names are stored in upper case, which is why the checks below look for DEPT,
        // EMP, EMPVIEW, EMPDEPT and BONUS.
        run(conn, "CREATE TABLE Dept (ID INTEGER PRIMARY KEY, Name NVARCHAR(20) NOT NULL)",
            "CREATE TABLE Emp (ID INTEGER PRIMARY KEY, Dept INTEGER REFERENCES Dept(ID), Active BOOLEAN, Photo BLOB)",
            "CREATE INDEX EmpDept ON Emp(Dept)",
            "CREATE VIEW EmpView AS SELECT ID FROM Emp",
            "CREATE ALIAS Bonus FOR 'java.lang.Math.addExact(int,int)'");
        md = conn.getMetaData();
    }

    @AfterClass
    public static void close() throws SQLException {
        conn.close();
    }

    /**
     * Drains rs in cursor order, so the list keeps the row order of the metadata result.
     */
    private static List<String> column(ResultSet rs, String name) throws SQLException {
        List<String> values = new ArrayList<>();
        while (rs.next()) {
            values.add(rs.getString(name));
        }
        rs.close();
        return values;
    }

    @Test
    public void answersItsProperties() throws SQLException {
        assertSame(conn, md.getConnection());
        assertTrue(md.supportsTransactions());
        assertTrue(md.supportsSavepoints());
        assertFalse(md.supportsNamedParameters());
        assertTrue(md.getMaxColumnNameLength() >= 0);
        assertEquals("SQL Anywhere JDBC Driver", md.getDriverName());
        assertEquals(4, md.getDriverMajorVersion());
        assertEquals("4.0", md.getDriverVersion());
        String version = md.getDatabaseProductVersion();
        // The leading non-digits are stripped and the rest is split on runs of non-digits, so the
        // first number becomes the expected major version and the second the minor.
        String[] numbers = version.replaceAll("^[^0-9]*", "").split("[^0-9]+");
        assertEquals(Integer.parseInt(numbers[0]), md.getDatabaseMajorVersion());
        assertEquals(Integer.parseInt(numbers[1]), md.getDatabaseMinorVersion());
        assertTrue(md.getNumericFunctions().contains("ABS"));
        assertTrue(md.getStringFunctions().contains("UPPER"));
        assertNotNull(md.getSystemFunctions());
        assertTrue(md.getTimeDateFunctions().contains("CURRENT_DATE"));
        assertTrue(md.isWrapperFor(DatabaseMetaData.class));
    }

    @Test
    public void listsTablesAndColumns() throws SQLException {
        // With type TABLE only the two tables come back, in name order, and the view is left out;
        // with VIEW and the pattern EMP%, EMP is excluded because it is a table.
        assertEquals(List.of("DEPT", "EMP"), column(md.getTables(null, "PUBLIC", "%", new String[] {"TABLE"}), "TABLE_NAME"));
        assertEquals(List.of("EMPVIEW"), column(md.getTables(null, "PUBLIC", "EMP%", new String[] {"VIEW"}), "TABLE_NAME"));
        // A null schema and null types leave all three objects in the result, among any others.
        assertTrue(column(md.getTables(null, null, "%", null), "TABLE_NAME").containsAll(List.of("DEPT", "EMP", "EMPVIEW")));
        assertFalse(column(md.getTableTypes(), "TABLE_TYPE").isEmpty());
        assertFalse(column(md.getCatalogs(), "TABLE_CAT").isEmpty());

        ResultSet rs = md.getColumns(null, "PUBLIC", "DEPT", "%");
        assertTrue(rs.next());
        assertEquals("ID", rs.getString("COLUMN_NAME"));
        assertEquals(Types.INTEGER, rs.getInt("DATA_TYPE"));
        assertTrue(rs.next());
        // COLUMN_NAME is column 4 of the getColumns layout, and NAME was declared NOT NULL, so
        // NULLABLE is columnNoNulls.
        assertEquals("NAME", rs.getString(4));
        assertEquals(DatabaseMetaData.columnNoNulls, rs.getInt("NULLABLE"));
    }

    @Test
    public void listsTheTypesWithPrecisionAtColumnThree() throws SQLException {
        ResultSet rs = md.getTypeInfo();
        List<Integer> types = new ArrayList<>();
        while (rs.next()) {
            types.add(rs.getInt("DATA_TYPE"));
            // PRECISION is column 3 of getTypeInfo; reading it by index and by label must agree on
            // every row.
            assertEquals(rs.getInt(3), rs.getInt("PRECISION"));
        }
        assertTrue(types.contains(Types.INTEGER));
        assertTrue(types.contains(Types.VARCHAR));
    }

    @Test
    public void describesKeysAndIndexes() throws SQLException {
        assertEquals(List.of("ID"), column(md.getPrimaryKeys(null, "PUBLIC", "DEPT"), "COLUMN_NAME"));
        assertEquals(List.of("DEPT"), column(md.getImportedKeys(null, "PUBLIC", "EMP"), "PKTABLE_NAME"));
        assertEquals(List.of("EMP"), column(md.getExportedKeys(null, "PUBLIC", "DEPT"), "FKTABLE_NAME"));
        // The cross reference runs from DEPT's key to EMP, whose foreign-key column is named DEPT.
        assertEquals(List.of("DEPT"), column(md.getCrossReference(null, "PUBLIC", "DEPT", null, "PUBLIC", "EMP"), "FKCOLUMN_NAME"));
        assertTrue(column(md.getIndexInfo(null, "PUBLIC", "EMP", false, false), "INDEX_NAME").contains("EMPDEPT"));
        // EMP's primary key ID is the best row identifier.
        assertEquals(List.of("ID"), column(md.getBestRowIdentifier(null, "PUBLIC", "EMP", DatabaseMetaData.bestRowSession, false), "COLUMN_NAME"));
        // These three are only checked to return a result set.
        assertNotNull(md.getVersionColumns(null, "PUBLIC", "EMP"));
        assertNotNull(md.getTablePrivileges(null, "PUBLIC", "EMP"));
        assertNotNull(md.getColumnPrivileges(null, "PUBLIC", "EMP", "%"));
    }

    @Test
    public void listsProceduresAndTheirColumns() throws SQLException {
        assertEquals(List.of("BONUS"), column(md.getProcedures(null, "PUBLIC", "BONUS"), "PROCEDURE_NAME"));
        ResultSet rs = md.getProcedureColumns(null, "PUBLIC", "BONUS", "%");
        List<Integer> types = new ArrayList<>();
        while (rs.next()) {
            types.add(rs.getInt("DATA_TYPE"));
            // PRECISION is column 8 of getProcedureColumns, checked the same way as in
            // getTypeInfo.
            assertEquals(rs.getInt(8), rs.getInt("PRECISION"));
        }
        // addExact(int,int) yields three INTEGER rows: the return value and its two arguments.
        assertEquals(List.of(Types.INTEGER, Types.INTEGER, Types.INTEGER), types);
    }

    @Test
    public void describesTheColumnsOfItsResults() throws SQLException {
        ResultSet rs = md.getPrimaryKeys(null, "PUBLIC", "DEPT");
        // TABLE_NAME is column 3 of getPrimaryKeys, which has at least six columns.
        assertEquals("TABLE_NAME", rs.getMetaData().getColumnName(3));
        assertTrue(rs.getMetaData().getColumnCount() >= 6);
    }
}
