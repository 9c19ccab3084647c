/*
 * Checks callable statements through the driver. A function called in escape syntax returns its
 * value into a registered out parameter, and parameters named rather than numbered are refused
 * with a fixed message.
 */
package sqlanywhere.jobs;

import static org.junit.Assert.*;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;
import org.junit.Test;

public class CallableStatementTest extends DriverTest {
    @Test
    public void callsAFunctionAndReadsItsResultByTheRegisteredType() throws SQLException {
        Connection conn = connect("callable");
        // Each alias binds a SQL function name to a static Java method; IF NOT EXISTS lets the
        // statement succeed when the alias is already present.
        run(conn, "CREATE ALIAS IF NOT EXISTS NEGATE FOR 'java.lang.Math.negateExact(int)'",
            "CREATE ALIAS IF NOT EXISTS HEX FOR 'java.lang.Integer.toHexString(int)'",
            "CREATE ALIAS IF NOT EXISTS ROOT FOR 'java.lang.Math.sqrt'");
        CallableStatement cs = conn.prepareCall("{? = call NEGATE(?)}");
        cs.registerOutParameter(1, Types.INTEGER);
        cs.setInt(2, 5);
        cs.execute();
        assertEquals(-5, cs.getInt(1));
        assertFalse(cs.wasNull());
        assertEquals(Integer.valueOf(-5), cs.getObject(1));
        // NEGATE(5) is -5, and the same out value reads as int, as Integer through getObject and
        // as long.
        assertEquals(-5L, cs.getLong(1));

        cs.setNull(2, Types.INTEGER);
        cs.execute();
        assertNull(cs.getObject(1));
        // A NULL argument yields a NULL result, and wasNull reports it after getObject returned
        // null.
        assertTrue(cs.wasNull());

        cs = conn.prepareCall("{? = call HEX(?)}");
        cs.registerOutParameter(1, Types.VARCHAR);
        cs.setInt(2, 255);
        cs.execute();
        assertEquals("ff", cs.getObject(1));
        assertEquals("ff", cs.getString(1));

        cs = conn.prepareCall("{? = call ROOT(?)}");
        cs.registerOutParameter(1, Types.FLOAT);
        cs.setDouble(2, 2);
        cs.execute();
        // getObject must give a Double equal to Math.sqrt(2), about 1.4142, for assertEquals to
        // pass, even though the parameter was registered as FLOAT.
        assertEquals(Math.sqrt(2), cs.getObject(1));
        conn.close();
    }

    @Test
    public void refusesParametersByName() throws SQLException {
        Connection conn = connect("callable");
        run(conn, "CREATE ALIAS IF NOT EXISTS NEGATE FOR 'java.lang.Math.negateExact(int)'");
        CallableStatement cs = conn.prepareCall("{? = call NEGATE(?)}");
        try {
            cs.registerOutParameter("result", Types.INTEGER);
            fail("a parameter by name was taken");
        } catch (SQLException e) {
            // Both the out registration by name and the setter by name must fail with exactly this
            // message.
            assertEquals("Parameters by name are not supported", e.getMessage());
        }
        try {
            cs.setInt("value", 1);
            fail("a parameter by name was taken");
        } catch (SQLException e) {
            assertEquals("Parameters by name are not supported", e.getMessage());
        }
        conn.close();
    }
}
