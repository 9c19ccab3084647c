/*
 * Checks how the driver opens connections: parameters in the URL or in Properties, a bare data
 * source name, a database file, numeric attribute properties, which URLs it accepts and the
 * shutdown hook a connection registers. Several tests show that two connections reach the same
 * data, either by creating something through one and reading it through the other or by reopening.
 */
package sqlanywhere.jobs;

import static org.junit.Assert.*;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;
import org.junit.Test;

public class ConnectTest extends DriverTest {
    @Test
    public void connectsWithTheParametersOfTheUrl() throws Exception {
        Connection conn = connect("connect");
        // The object that DriverManager returns must be this driver's own connection class.
        assertEquals("sap.jdbc4.sqlanywhere.IConnection", conn.getClass().getName());
        assertTrue(conn.isValid(1));
        ResultSet rs = conn.createStatement().executeQuery("SELECT 6 * 7");
        assertTrue(rs.next());
        assertEquals(42, rs.getInt(1));
        conn.close();
        assertTrue(conn.isClosed());
        // After close, the connection reports itself closed and no longer valid.
        assertFalse(conn.isValid(1));
    }

    @Test
    public void takesUserAndPasswordAsPropertiesAndRefusesAWrongPassword() throws Exception {
        Properties info = new Properties();
        info.setProperty("user", "joe");
        info.setProperty("password", "secret");
        // long parameter names, in any case
        Connection conn = DriverManager.getConnection("jdbc:sqlanywhere:DatabaseName=accounts", info);
        run(conn, "CREATE TABLE Account (ID INTEGER)");
        // Credentials given in the URL instead of in info reach the same database, shown by the
        // table that the first connection created.
        Connection again = DriverManager.getConnection("jdbc:sqlanywhere:UserID=joe;Password=secret;DBN=accounts");
        run(again, "SELECT * FROM Account");
        info.setProperty("password", "wrong");
        try {
            // Changing only the password property must make the connection fail with SQLException.
            DriverManager.getConnection("jdbc:sqlanywhere:dbn=accounts", info);
            fail("a wrong password was taken");
        } catch (SQLException expected) {
        }
        conn.close();
        again.close();
    }

    @Test
    public void connectsToABareDataSourceName() throws Exception {
        Connection conn = DriverManager.getConnection("jdbc:sqlanywhere:Sales", "DBA", "sql");
        run(conn, "CREATE TABLE Region (Name VARCHAR(10))", "INSERT INTO Region VALUES ('East')");
        // A name directly after the prefix is read as dsn=, so the row written through the first
        // connection is visible through the second.
        Connection same = DriverManager.getConnection("jdbc:sqlanywhere:uid=DBA;pwd=sql;dsn=Sales");
        ResultSet rs = same.createStatement().executeQuery("SELECT Name FROM Region");
        assertTrue(rs.next());
        assertEquals("East", rs.getString(1));
        conn.close();
        same.close();
    }

    @Test
    public void opensTheDatabaseFileThatDbfNames() throws Exception {
        File dir = Files.createTempDirectory("dbf").toFile();
        String url = "jdbc:sqlanywhere:uid=DBA;pwd=sql;dbf=" + new File(dir, "demo").getPath();
        Connection conn = DriverManager.getConnection(url);
        run(conn, "CREATE TABLE Kept (ID INTEGER)", "INSERT INTO Kept VALUES (1)");
        conn.close();
        // Reopening the same dbf path must find the row, so the data outlived the first
        // connection.
        conn = DriverManager.getConnection(url);
        ResultSet rs = conn.createStatement().executeQuery("SELECT COUNT(*) FROM Kept");
        rs.next();
        assertEquals(1, rs.getInt(1));
        conn.close();
    }

    @Test
    public void setsNumericPropertiesAsAttributesAndRefusesTheLicence() throws Exception {
        Properties info = new Properties();
        info.setProperty("102", "0"); // autocommit
        info.setProperty("101", "1"); // read-only
        // A property whose key is not a number is ignored rather than refused.
        info.setProperty("ignored", "x");
        Connection conn = DriverManager.getConnection("jdbc:sqlanywhere:uid=DBA;pwd=sql;dbn=attributes", info);
        assertFalse(conn.getAutoCommit());
        assertTrue(conn.isReadOnly());
        conn.close();
        // The licence properties licpwd and licfile are each refused with SQLException.
        for (String licence : new String[] {"licpwd", "licfile"}) {
            info = new Properties();
            info.setProperty(licence, "anything");
            try {
                DriverManager.getConnection("jdbc:sqlanywhere:uid=DBA;pwd=sql;dbn=attributes", info);
                fail(licence + " was taken");
            } catch (SQLException expected) {
            }
        }
        info = new Properties();
        // A numeric key that the driver has no attribute for must also make the connection fail.
        info.setProperty("4711", "1");
        try {
            DriverManager.getConnection("jdbc:sqlanywhere:uid=DBA;pwd=sql;dbn=attributes", info);
            fail("an unknown attribute was taken");
        } catch (SQLException expected) {
        }
    }

    @Test
    public void acceptsOnlyItsOwnUrls() throws Exception {
        Driver driver = DriverManager.getDriver("jdbc:sqlanywhere:dbn=x");
        assertTrue(driver.acceptsURL("jdbc:sqlanywhere:uid=DBA"));
        assertFalse(driver.acceptsURL("jdbc:odbc:sales"));
        // For a URL of another subprotocol, connect returns null instead of throwing, as the
        // Driver contract asks, so DriverManager can try other drivers.
        assertNull(driver.connect("jdbc:odbc:sales", null));
        assertEquals(4, driver.getMajorVersion());
    }

    @Test
    public void closesAConnectionLeftOpenWhenTheJvmExits() throws Exception {
        Connection conn = connect("hook");
        // The test reads the private sdhook field to reach the Thread the connection registered.
        // removeShutdownHook returns true only for a registered hook, and running the hook
        // directly must close the connection.
        Field field = conn.getClass().getDeclaredField("sdhook");
        field.setAccessible(true);
        Thread hook = (Thread) field.get(conn);
        assertTrue("the hook is registered", Runtime.getRuntime().removeShutdownHook(hook));
        hook.run();
        assertTrue(conn.isClosed());

        conn = connect("hook");
        hook = (Thread) field.get(conn);
        conn.close();
        // After close, removal returns false, so close has already deregistered the hook.
        assertFalse("close removes the hook", Runtime.getRuntime().removeShutdownHook(hook));
    }
}
