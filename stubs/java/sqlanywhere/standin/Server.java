/*
 * Stand-in for the SQL Anywhere database server: H2 does the database's work.
 * It opens the database that a connection string names, gives each database
 * the SYS catalog views and the functions that the driver queries, and takes
 * SQL Anywhere's own SQL: unnamed savepoints, key joins, CHAR casts without
 * blank padding, MESSAGE ... TO CLIENT, and READ_CLIENT_FILE and
 * WRITE_CLIENT_FILE, whose transfers the client's callback allows.
 */
package sqlanywhere.standin;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Server {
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
        Connection conn = new org.h2.Driver().connect(url, info);
        installCatalog(conn);
        return conn;
    }

    /** The SYS catalog, the options and the functions, once in each database. */
    private static void installCatalog(Connection conn) throws SQLException {
        try (Statement stmt = conn.createStatement()) {
            ResultSet rs = stmt.executeQuery("SELECT COUNT(*) FROM INFORMATION_SCHEMA.TABLES"
                + " WHERE TABLE_SCHEMA = 'SYS' AND TABLE_NAME = 'SYSOPTION'");
            rs.next();
            if (rs.getInt(1) > 0) {
                return;
            }
            String id = "SPECIFIC_SCHEMA || '.' || SPECIFIC_NAME";
            String width = "COALESCE(CHARACTER_MAXIMUM_LENGTH, NUMERIC_PRECISION)";
            for (String sql : new String[] {
                "CREATE SCHEMA IF NOT EXISTS SYS",
                "CREATE TABLE SYS.SYSOPTION (option_name VARCHAR(128) PRIMARY KEY, setting VARCHAR(128))",
                "INSERT INTO SYS.SYSOPTION VALUES ('date_format', 'YYYY-MM-DD'), ('time_format', 'HH:NN:SS.SSS'),"
                    + " ('timestamp_format', 'YYYY-MM-DD HH:NN:SS.SSS')",
                // views over H2's INFORMATION_SCHEMA; views that join share the names of their key columns
                "CREATE VIEW SYS.SYSUSERPERMS AS SELECT SCHEMA_NAME AS user_id, SCHEMA_NAME AS user_name"
                    + " FROM INFORMATION_SCHEMA.SCHEMATA",
                "CREATE VIEW SYS.SYSDOMAIN (domain_id, domain_name) AS VALUES ('INTEGER', 'integer'),"
                    + " ('SMALLINT', 'smallint'), ('BIGINT', 'bigint'), ('TINYINT', 'tinyint'), ('NUMERIC', 'numeric'),"
                    + " ('DECIMAL', 'decimal'), ('DOUBLE PRECISION', 'double'), ('REAL', 'float'), ('CHARACTER', 'char'),"
                    + " ('CHARACTER VARYING', 'varchar'), ('CHARACTER LARGE OBJECT', 'long varchar'),"
                    + " ('NATIONAL CHARACTER', 'nchar'), ('NATIONAL CHARACTER VARYING', 'nvarchar'), ('BINARY', 'binary'),"
                    + " ('BINARY VARYING', 'varbinary'), ('BINARY LARGE OBJECT', 'long binary'), ('DATE', 'date'),"
                    + " ('TIME', 'time'), ('TIMESTAMP', 'timestamp'), ('BOOLEAN', 'bit')",
                "CREATE VIEW SYS.SYSUSERTYPE AS SELECT DOMAIN_NAME AS type_name, DATA_TYPE AS domain_id,"
                    + " DOMAIN_SCHEMA AS creator FROM INFORMATION_SCHEMA.DOMAINS",
                "CREATE VIEW SYS.SYSPROCEDURE AS SELECT " + id + " AS proc_id, ROUTINE_NAME AS proc_name,"
                    + " ROUTINE_SCHEMA AS creator, REMARKS AS remarks, ROUTINE_SCHEMA AS user_id"
                    + " FROM INFORMATION_SCHEMA.ROUTINES",
                "CREATE VIEW SYS.SYSPROCPARM AS SELECT " + id + " AS proc_id, ORDINAL_POSITION AS parm_id,"
                    + " PARAMETER_NAME AS parm_name, 0 AS parm_type,"
                    + " CASE WHEN PARAMETER_MODE IN ('IN', 'INOUT') THEN 'Y' ELSE 'N' END AS parm_mode_in,"
                    + " CASE WHEN PARAMETER_MODE IN ('OUT', 'INOUT') THEN 'Y' ELSE 'N' END AS parm_mode_out,"
                    + " DATA_TYPE AS domain_id, " + width + " AS width, NUMERIC_SCALE AS scale"
                    + " FROM INFORMATION_SCHEMA.PARAMETERS UNION ALL"
                    + " SELECT " + id + ", 0, ROUTINE_NAME, 4, 'N', 'Y', DATA_TYPE, " + width + ", NUMERIC_SCALE"
                    + " FROM INFORMATION_SCHEMA.ROUTINES WHERE ROUTINE_TYPE = 'FUNCTION'",
                "CREATE ALIAS DB_NAME FOR 'sqlanywhere.standin.Server.dbName'",
                "CREATE ALIAS CONNECTION_PROPERTY FOR 'sqlanywhere.standin.Server.connectionProperty'",
                "CREATE ALIAS SA_MESSAGE_TO_CLIENT FOR 'sqlanywhere.standin.Server.messageToClient'",
                "CREATE ALIAS READ_CLIENT_FILE FOR 'sqlanywhere.standin.Server.readClientFile'",
                "CREATE ALIAS WRITE_CLIENT_FILE FOR 'sqlanywhere.standin.Server.writeClientFile'",
            }) {
                stmt.execute(sql);
            }
        }
    }

    /** db_name(): the current database. */
    public static String dbName(Connection conn) throws SQLException {
        return conn.getCatalog();
    }

    /** connection_property(name): the server's option of that name. */
    public static String connectionProperty(Connection conn, String name) throws SQLException {
        // Only the three format options in SYS.SYSOPTION are known here, so any other name gives
        // null, unlike SQL Anywhere, whose connection_property answers its many connection
        // properties.
        try (PreparedStatement ps = conn.prepareStatement("SELECT setting FROM SYS.SYSOPTION WHERE option_name = ?")) {
            ps.setString(1, name.toLowerCase());
            ResultSet rs = ps.executeQuery();
            return rs.next() ? rs.getString(1) : null;
        }
    }

    /** MESSAGE ... TO CLIENT: to the connection's message handler, if one is registered. */
    public static String messageToClient(String message) {
        NativeLibrary.Entry c = current.get();
        if (c != null && c.messageHandler) {
            c.connection().callMessageHandler(new SQLWarning(message));
        }
        return message;
    }

    /** READ_CLIENT_FILE(path): the bytes of a file on the client's machine. */
    public static byte[] readClientFile(String path) throws Exception {
        allowTransfer(path, 1);
        return Files.readAllBytes(Paths.get(path));
    }

    /** WRITE_CLIENT_FILE(path, data): writes a file on the client's machine; answers the count written. */
    public static int writeClientFile(String path, byte[] data) throws Exception {
        allowTransfer(path, 0);
        Files.write(Paths.get(path), data);
        return data.length;
    }

    private static void allowTransfer(String path, int isReadable) throws SQLException {
        NativeLibrary.Entry c = current.get();
        if (c == null || !c.transferCallback || c.connection().callValidateFileTransferCallback(path, isReadable) == 0) {
            throw new SQLException("The client refused the transfer of " + path, "28000");
        }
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

    private static final Pattern SAVEPOINT = Pattern.compile(
        "(?is)\\s*(SAVEPOINT|ROLLBACK\\s+TO\\s+SAVEPOINT|RELEASE\\s+SAVEPOINT)(?:\\s+(\\w+))?\\s*");
    private static final Pattern MESSAGE = Pattern.compile(
        "(?is)\\s*MESSAGE\\s+(.+?)(?:\\s+TYPE\\s+\\w+)?\\s+TO\\s+CLIENT\\s*");
    // CAST(x AS CHAR(n)); not the function CHAR(n)
    private static final Pattern CHAR_CAST = Pattern.compile("(?i)\\bAS\\s+CHAR\\s*\\(");
    // a JOIN with neither ON nor USING after its table and alias
    private static final Pattern KEY_JOIN = Pattern.compile(
        "(?i)(?<!\\bNATURAL\\s{1,9}|\\bCROSS\\s{1,9})\\bJOIN(?>\\s+[\\w.]+(?:\\s+(?:AS\\s+)?(?!(?:ON|USING|JOIN|WHERE"
        + "|GROUP|ORDER|HAVING|INNER|LEFT|RIGHT|FULL|CROSS|NATURAL|UNION|LIMIT)\\b)\\w+)?)(?!\\s+(?:ON|USING)\\b)");

    /** The SQL that H2 runs for the SQL that the driver sends. */
    static String rewrite(NativeLibrary.Entry connection, String sql) throws SQLException {
        Matcher m = SAVEPOINT.matcher(sql);
        if (m.matches()) {
            return savepoint(connection.savepoints, m.group(1).toUpperCase().replaceAll("\\s+", " "), m.group(2));
        }
        m = MESSAGE.matcher(sql);
        if (m.matches()) {
            // Any TYPE clause is matched and dropped here, so every message reaches the handler as
            // the same kind of warning, unlike SQL Anywhere, which tells the client whether the
            // message is INFO, ACTION, WARNING or STATUS.
            sql = "SET @SA_MESSAGE = SA_MESSAGE_TO_CLIENT(" + m.group(1) + ")";
        }
        // CHAR keeps the value's own length, as VARCHAR does: H2 would pad it with blanks
        sql = CHAR_CAST.matcher(sql).replaceAll("AS VARCHAR(");
        // a key join: the SYS views share exactly the names of their key columns
        return KEY_JOIN.matcher(sql).replaceAll("NATURAL $0");
    }

    /** Without a name, each savepoint command means the most recent savepoint. */
    private static String savepoint(List<String> savepoints, String command, String name) throws SQLException {
        if (command.equals("SAVEPOINT")) {
            if (name == null) {
                name = "SA_SAVEPOINT_" + (savepoints.size() + 1);
            }
            savepoints.add(name);
            return "SAVEPOINT " + name;
        }
        int level = savepoints.size() - 1;
        if (name == null && level >= 0) {
            name = savepoints.get(level);
        }
        while (level >= 0 && !savepoints.get(level).equalsIgnoreCase(name)) {
            level--;
        }
        if (level < 0) {
            throw new SQLException(name == null ? "There is no savepoint" : "There is no savepoint " + name, "3B001");
        }
        // rolling back keeps the savepoint; releasing ends it; both end the later ones
        savepoints.subList(command.startsWith("ROLLBACK") ? level + 1 : level, savepoints.size()).clear();
        return command + " " + name;
    }
}
