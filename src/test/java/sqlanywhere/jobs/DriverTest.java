/*
 * Shared helpers for the driver tests: connect opens a named database with fixed credentials, and
 * run executes setup SQL strings in order on one statement.
 */
package sqlanywhere.jobs;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

/** Connects as an application does, through DriverManager. */
abstract class DriverTest {
    static Connection connect(String dbn) throws SQLException {
        return DriverManager.getConnection("jdbc:sqlanywhere:uid=DBA;pwd=sql;dbn=" + dbn);
    }

    static void run(Connection conn, String... sql) throws SQLException {
        // Try-with-resources closes the statement even when a string fails, and that failure stops
        // the remaining strings.
        try (Statement stmt = conn.createStatement()) {
            for (String s : sql) {
                stmt.execute(s);
            }
        }
    }
}
