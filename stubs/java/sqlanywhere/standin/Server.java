/*
 * Stand-in for the SQL Anywhere database server: H2 does the database's work.
 * It opens the database that a connection string names and takes the SQL
 * that the driver sends.
 */
package sqlanywhere.standin;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

final class Server {
    private static final ThreadLocal<NativeLibrary.Entry> current = new ThreadLocal<>();

    private Server() {}

    /** Makes entry the connection that the server's functions serve on this thread; answers the one before. */
    static NativeLibrary.Entry enter(NativeLibrary.Entry entry) {
        NativeLibrary.Entry previous = current.get();
        current.set(entry);
        return previous;
    }

    /**
     * Opens the database of a connection string: DBF names a database file,
     * otherwise DBN, ENG or DSN an in-memory database that lives as long as the JVM.
     */
    static Connection connect(String connectionString) throws SQLException {
        Map<String, String> parms = new HashMap<>();
        for (String parm : connectionString.split(";")) {
            int eq = parm.indexOf('=');
            if (eq > 0) {
                parms.put(shortName(parm.substring(0, eq).trim().toUpperCase()), parm.substring(eq + 1).trim());
            }
        }
        String url;
        if (parms.containsKey("DBF")) {
            url = "jdbc:h2:file:" + parms.get("DBF");
        } else {
            String name = parms.getOrDefault("DBN", parms.getOrDefault("ENG", parms.getOrDefault("DSN", "")));
            url = "jdbc:h2:mem:" + name + ";DB_CLOSE_DELAY=-1";
        }
        Properties info = new Properties();
        info.setProperty("user", parms.getOrDefault("UID", ""));
        info.setProperty("password", parms.getOrDefault("PWD", ""));
        return new org.h2.Driver().connect(url, info);
    }

    private static String shortName(String key) {
        switch (key) {
        case "USERID":
            return "UID";
        case "PASSWORD":
            return "PWD";
        case "DATABASENAME":
            return "DBN";
        case "SERVERNAME":
            return "ENG";
        case "DATABASEFILE":
            return "DBF";
        case "DATASOURCENAME":
            return "DSN";
        default:
            return key;
        }
    }

    /** The SQL that H2 runs for the SQL that the driver sends. */
    static String rewrite(NativeLibrary.Entry connection, String sql) throws SQLException {
        return sql;
    }
}
