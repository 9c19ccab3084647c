/*
 * Stand-in for SQL Anywhere's native library dbjdbc17 (with Server, for the
 * database server): stubs/dbjdbc17.c hands every native method of the driver
 * to call(), which does its work on H2. Each native object's nhandle names an
 * Entry here, holding the H2 object behind it.
 */
package sqlanywhere.standin;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.sql.Types;
import java.text.ParseException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import org.h2.tools.SimpleResultSet;
import sap.jdbc4.sqlanywhere.IConnection;
import sap.jdbc4.sqlanywhere.IResource;

public final class NativeLibrary {
    /** The library's own version; the major one is the interface version that IDriver checks. */
    static final int MAJOR_VERSION = 4;
    static final int MINOR_VERSION = 0;

    private static final String PACKAGE = "sap.jdbc4.sqlanywhere.";
    private static final AtomicLong nextHandle = new AtomicLong(1);
    private static final Map<Long, Entry> entries = new ConcurrentHashMap<>();
    private static final Map<Object, Entry> byTarget = new IdentityHashMap<>();

    /** A native object: the H2 object behind it and the driver's object that names it. */
    static final class Entry {
        final long handle;
        final Object target;
        final Object wrapper;
        Entry connection;
        Entry statement;      // for a result set: the statement it came from
        ResultSet current;    // for a statement: its last result set
        // connection state
        boolean readOnly;
        int snapshotLevel;
        int defaultFetchSize;
        boolean transactionControl = true;
        boolean messageHandler;
        boolean transferCallback;
        final List<String> savepoints = new ArrayList<>();

        Entry(Object target, String className) throws Exception {
            this.handle = nextHandle.getAndIncrement();
            this.target = target;
            Constructor<?> c = Class.forName(PACKAGE + className).getDeclaredConstructor(long.class);
            c.setAccessible(true);
            this.wrapper = c.newInstance(handle);
            entries.put(handle, this);
            if (target != null) {
                synchronized (byTarget) {
                    byTarget.put(target, this);
                }
            }
        }

        IConnection connection() {
            return (IConnection) connection.wrapper;
        }
    }

    private NativeLibrary() {}

    /** The native methods of a driver class, for JNI_OnLoad. */
    public static Method[] natives(Class<?> cls) {
        return Arrays.stream(cls.getDeclaredMethods())
            .filter(m -> Modifier.isNative(m.getModifiers())).toArray(Method[]::new);
    }

    /** A method's JNI descriptor, such as (ILjava/lang/String;)Z. */
    public static String descriptor(Method m) {
        StringBuilder sb = new StringBuilder("(");
        for (Class<?> p : m.getParameterTypes()) {
            sb.append(descriptor(p));
        }
        return sb.append(')').append(descriptor(m.getReturnType())).toString();
    }

    private static String descriptor(Class<?> c) {
        if (c.isArray()) {
            return c.getName().replace('.', '/');
        }
        if (!c.isPrimitive()) {
            return "L" + c.getName().replace('.', '/') + ";";
        }
        return String.valueOf("ZBCSIJFDV".charAt(Arrays.asList(boolean.class, byte.class, char.class,
            short.class, int.class, long.class, float.class, double.class, void.class).indexOf(c)));
    }

    /** The body of every native method of the driver. */
    public static Object call(Method method, Object self, Object[] args) throws Throwable {
        String name = method.getName();
        if (self instanceof Class) {
            return driver(name, args);
        }
        String kind = kindOf(method.getDeclaringClass());
        Entry e = entries.get(handleOf(self));
        if (name.equals("nFree") || name.equals("release")) {
            if (e != null) {
                end(e);
            }
            return null;
        }
        if (e == null) {
            throw new SQLException(IResource.getString("NATIVE_ACCESS_ERROR", kind));
        }
        if (isClosed(e)) {
            if (name.equals("isClosed")) {
                return true;
            }
            if (name.equals("close") || name.equals("doClose") || name.equals("nativeClose")) {
                return null;
            }
            throw new SQLException(IResource.getString("NATIVE_ACCESS_ERROR", kind));
        }
        Entry previous = Server.enter(e.connection);
        try {
            switch (kind) {
            case "Connection":
                return connection(e, method, args);
            case "Statement":
                return statement(e, method, args);
            case "ResultSet":
                return resultSet(e, method, args);
            default:
                return metaData(e, method, args);
            }
        } finally {
            Server.enter(previous);
        }
    }

    private static String kindOf(Class<?> cls) {
        switch (cls.getSimpleName()) {
        case "IConnection":
            return "Connection";
        case "IIResultSet":
            return "ResultSet";
        case "IDatabaseMetaData":
            return "DatabaseMetaData";
        default:
            return "Statement";
        }
    }

    private static long handleOf(Object self) throws Exception {
        return (Long) self.getClass().getMethod("getNativeHandle").invoke(self);
    }

    private static boolean isClosed(Entry e) throws SQLException {
        if (e.target instanceof Connection) {
            return ((Connection) e.target).isClosed();
        }
        if (e.target instanceof Statement) {
            return ((Statement) e.target).isClosed();
        }
        if (e.target instanceof ResultSet) {
            return ((ResultSet) e.target).isClosed();
        }
        return e.connection != null && e.connection.target != null && ((Connection) e.connection.target).isClosed();
    }

    private static void end(Entry e) throws SQLException {
        entries.remove(e.handle);
        if (e.target != null) {
            synchronized (byTarget) {
                byTarget.remove(e.target);
            }
        }
        if (e.target instanceof AutoCloseable) {
            try {
                ((AutoCloseable) e.target).close();
            } catch (Exception ex) {
                // ending the entry ends the object, whatever its state
            }
        }
    }

    // ---- IDriver

    private static Object driver(String name, Object[] args) throws Exception {
        switch (name) {
        case "initEnv":
            org.h2.Driver.load();
            return null;
        case "finiEnv":
            for (Entry e : new ArrayList<>(entries.values())) {
                end(e);
            }
            return null;
        case "getNativeLibraryMajorVersion":
            return MAJOR_VERSION;
        case "getNativeLibraryMinorVersion":
            return MINOR_VERSION;
        case "makeODBCConnection":
            Entry e = new Entry(Server.connect((String) args[0]), "IConnection");
            e.connection = e;
            return e.wrapper;
        default:
            // joinODBCConnection: IDriver.connect never asks for it
            throw new SQLFeatureNotSupportedException(IResource.getString("NYI"));
        }
    }

    // ---- IConnection

    private static Object connection(Entry e, Method method, Object[] args) throws Throwable {
        Connection c = (Connection) e.target;
        switch (method.getName()) {
        case "getStrAttr":
            return String.valueOf(attribute(e, (Integer) args[0]));
        case "getNumAttr":
            Object value = attribute(e, (Integer) args[0]);
            if (!(value instanceof Integer)) {
                throw new SQLException("Connection attribute " + args[0] + " is not a number");
            }
            return value;
        case "setAttribute":
            setAttribute(e, (Integer) args[0], (String) args[1]);
            return null;
        case "setIsolationOnOpen":
        case "setTransactionIsolation":
            setIsolation(e, (Integer) args[0]);
            return null;
        case "getTransactionIsolation":
            return isolation(e);
        case "setReadOnly":
            e.readOnly = (Boolean) args[0];
            return null;
        case "isReadOnly":
            return e.readOnly;
        case "setDefaultFetchSize":
            e.defaultFetchSize = (Integer) args[0];
            return null;
        case "setAllowTransactionControl":
            e.transactionControl = (Boolean) args[0];
            return null;
        case "commit":
        case "rollback":
            if (!e.transactionControl) {
                throw new SQLException("Transaction control is not allowed on this connection");
            }
            e.savepoints.clear();
            return invoke(e, method.getName(), args, method.getParameterTypes());
        case "getODBCHandle":
            return e.handle;
        case "setASAMessageHandler":
            e.messageHandler = true;
            return null;
        case "setSAValidateFileTransferCallback":
            e.transferCallback = true;
            return null;
        case "nativeClose":
            c.close();
            return null;
        case "nativeCreateStatement":
            return invoke(e, "createStatement", args, method.getParameterTypes());
        case "nativePrepareStatement":
        case "nativePrepareCall":
            Object[] rest = new Object[args.length - 2];
            rest[0] = Server.rewrite(e, (String) args[0]);
            System.arraycopy(args, 3, rest, 1, rest.length - 1);
            Class<?>[] types = new Class<?>[rest.length];
            Arrays.fill(types, int.class);
            types[0] = String.class;
            return invoke(e, method.getName().equals("nativePrepareCall") ? "prepareCall" : "prepareStatement", rest, types);
        default:
            return invoke(e, method.getName(), args, method.getParameterTypes());
        }
    }

    // ODBC connection attributes
    private static final int SQL_ATTR_ACCESS_MODE = 101;
    private static final int SQL_ATTR_AUTOCOMMIT = 102;
    private static final int SQL_ATTR_TXN_ISOLATION = 108;
    private static final int SQL_ATTR_CURRENT_CATALOG = 109;
    private static final int SA_LICENSE_FILE = 1041;
    private static final int SA_LICENSE_PASSWORD = 1042;

    private static Object attribute(Entry e, int attribute) throws SQLException {
        Connection c = (Connection) e.target;
        switch (attribute) {
        case SQL_ATTR_ACCESS_MODE:
            return e.readOnly ? 1 : 0;
        case SQL_ATTR_AUTOCOMMIT:
            return c.getAutoCommit() ? 1 : 0;
        case SQL_ATTR_TXN_ISOLATION:
            return isolation(e);
        case SQL_ATTR_CURRENT_CATALOG:
            return c.getCatalog();
        default:
            throw new SQLFeatureNotSupportedException("Connection attribute " + attribute + " is not supported");
        }
    }

    private static void setAttribute(Entry e, int attribute, String value) throws SQLException {
        Connection c = (Connection) e.target;
        switch (attribute) {
        case SQL_ATTR_ACCESS_MODE:
            e.readOnly = Integer.parseInt(value.trim()) == 1;
            break;
        case SQL_ATTR_AUTOCOMMIT:
            c.setAutoCommit(Integer.parseInt(value.trim()) != 0);
            break;
        case SQL_ATTR_TXN_ISOLATION:
            setIsolation(e, Integer.parseInt(value.trim()));
            break;
        case SQL_ATTR_CURRENT_CATALOG:
            c.setCatalog(value);
            break;
        case SA_LICENSE_FILE:
        case SA_LICENSE_PASSWORD:
            throw new SQLException("The licence cannot be checked: there is no licence server");
        default:
            throw new SQLFeatureNotSupportedException("Connection attribute " + attribute + " is not supported");
        }
    }

    /** H2's snapshot isolation answers as the SQL Anywhere snapshot level that was set. */
    private static int isolation(Entry e) throws SQLException {
        int level = ((Connection) e.target).getTransactionIsolation();
        return level == org.h2.engine.Constants.TRANSACTION_SNAPSHOT && e.snapshotLevel != 0 ? e.snapshotLevel : level;
    }

    private static void setIsolation(Entry e, int level) throws SQLException {
        boolean snapshot = level == IConnection.SA_TRANSACTION_SNAPSHOT
            || level == IConnection.SA_TRANSACTION_STATEMENT_SNAPSHOT
            || level == IConnection.SA_TRANSACTION_READONLY_STATEMENT_SNAPSHOT;
        ((Connection) e.target).setTransactionIsolation(snapshot ? org.h2.engine.Constants.TRANSACTION_SNAPSHOT : level);
        e.snapshotLevel = snapshot ? level : 0;
    }

    // ---- IIStatement, IIPreparedStatement, IICallableStatement

    // ODBC SQLColAttribute fields
    private static final int SQL_DESC_COUNT = 1001;
    private static final int SQL_DESC_CONCISE_TYPE = 2;
    private static final int SQL_DESC_DISPLAY_SIZE = 6;
    private static final int SQL_DESC_UNSIGNED = 8;
    private static final int SQL_DESC_FIXED_PREC_SCALE = 9;
    private static final int SQL_DESC_UPDATABLE = 10;
    private static final int SQL_DESC_AUTO_UNIQUE_VALUE = 11;
    private static final int SQL_DESC_CASE_SENSITIVE = 12;
    private static final int SQL_DESC_SEARCHABLE = 13;
    private static final int SQL_DESC_TYPE_NAME = 14;
    private static final int SQL_DESC_TABLE_NAME = 15;
    private static final int SQL_DESC_SCHEMA_NAME = 16;
    private static final int SQL_DESC_CATALOG_NAME = 17;
    private static final int SQL_DESC_LABEL = 18;
    private static final int SQL_DESC_PRECISION = 1005;
    private static final int SQL_DESC_SCALE = 1006;
    private static final int SQL_DESC_NULLABLE = 1008;
    private static final int SQL_DESC_NAME = 1011;

    private static Object statement(Entry e, Method method, Object[] args) throws Throwable {
        Class<?>[] types = method.getParameterTypes();
        switch (method.getName()) {
        case "getConnection":
            return e.connection.wrapper;
        case "getODBCHandle":
            return e.handle;
        case "execute":
        case "executeQuery":
            if (args.length == 1) {
                args[0] = Server.rewrite(e.connection, (String) args[0]);
            }
            return invoke(e, method.getName(), args, types);
        case "nativeExecuteUpdate":
            return invoke(e, "executeUpdate", new Object[] {Server.rewrite(e.connection, (String) args[0])}, types);
        case "getColStrAttr":
        case "getColNumAttr":
            return columnAttribute(e, (Integer) args[0], (Integer) args[1]);
        case "getParameterCount":
            return parameters(e).getParameterCount();
        case "getParameterNullable":
            return parameters(e).isNullable((Integer) args[0]);
        case "getParameterType":
            return sqlAnywhereType(parameters(e).getParameterType((Integer) args[0]));
        case "getParameterScale":
            return parameters(e).getScale((Integer) args[0]);
        case "getParameterSize":
            return parameters(e).getPrecision((Integer) args[0]);
        case "internalExecuteBatch":
            return invoke(e, "executeBatch", args, types);
        case "setLongString":
            return invoke(e, "setString", args, types);
        case "setClob":
            return invoke(e, "setCharacterStream", new Object[] {args[0], args[2], args[1]},
                new Class<?>[] {int.class, java.io.Reader.class, long.class});
        case "nativeRegisterOutParameter":
            return invoke(e, "registerOutParameter", args, types);
        default:
            return invoke(e, method.getName(), args, types);
        }
    }

    private static ParameterMetaData parameters(Entry e) throws SQLException {
        return ((PreparedStatement) e.target).getParameterMetaData();
    }

    /** The attributes of a column of the statement's open result set, or of the prepared statement's result. */
    private static Object columnAttribute(Entry e, int column, int field) throws SQLException {
        ResultSetMetaData md;
        if (e.current != null && !e.current.isClosed()) {
            md = e.current.getMetaData();
        } else if (e.target instanceof PreparedStatement) {
            md = ((PreparedStatement) e.target).getMetaData();
        } else {
            md = null;
        }
        if (md == null) {
            throw new SQLException("The statement has no result set");
        }
        switch (field) {
        case SQL_DESC_COUNT:
            return md.getColumnCount();
        case SQL_DESC_CONCISE_TYPE:
            return sqlAnywhereType(md.getColumnType(column));
        case SQL_DESC_DISPLAY_SIZE:
            return md.getColumnDisplaySize(column);
        case SQL_DESC_UNSIGNED:
            return md.isSigned(column) ? 0 : 1;
        case SQL_DESC_FIXED_PREC_SCALE:
            return md.isCurrency(column) ? 1 : 0;
        case SQL_DESC_UPDATABLE:
            return md.isReadOnly(column) ? 0 : md.isWritable(column) ? 1 : 2;
        case SQL_DESC_AUTO_UNIQUE_VALUE:
            return md.isAutoIncrement(column) ? 1 : 0;
        case SQL_DESC_CASE_SENSITIVE:
            return md.isCaseSensitive(column) ? 1 : 0;
        case SQL_DESC_SEARCHABLE:
            return md.isSearchable(column) ? 3 : 0;
        case SQL_DESC_TYPE_NAME:
            return md.getColumnTypeName(column);
        case SQL_DESC_TABLE_NAME:
            return md.getTableName(column);
        case SQL_DESC_SCHEMA_NAME:
            return md.getSchemaName(column);
        case SQL_DESC_CATALOG_NAME:
            return md.getCatalogName(column);
        case SQL_DESC_LABEL:
            return md.getColumnLabel(column);
        case SQL_DESC_PRECISION:
            return md.getPrecision(column);
        case SQL_DESC_SCALE:
            return md.getScale(column);
        case SQL_DESC_NULLABLE:
            return md.isNullable(column);
        case SQL_DESC_NAME:
            return md.getColumnName(column);
        default:
            throw new SQLFeatureNotSupportedException("Column attribute " + field + " is not supported");
        }
    }

    /** H2's type codes as SQL Anywhere reports them. */
    private static int sqlAnywhereType(int type) {
        switch (type) {
        case Types.BOOLEAN:
            return Types.BIT;
        case Types.BLOB:
            return Types.LONGVARBINARY;
        case Types.CLOB:
            return Types.LONGVARCHAR;
        case Types.NCLOB:
            return Types.LONGNVARCHAR;
        default:
            return type;
        }
    }

    // ---- IIResultSet

    private static Object resultSet(Entry e, Method method, Object[] args) throws Throwable {
        ResultSet rs = (ResultSet) e.target;
        Class<?>[] types = method.getParameterTypes();
        if (types.length > 0 && types[0] == String.class && !method.getName().equals("findColumn")) {
            // by name: the same method by index
            types[0] = int.class;
            args[0] = rs.findColumn((String) args[0]);
            return call(method.getDeclaringClass().getMethod(method.getName(), types), e.wrapper, args);
        }
        int column = args.length > 0 && args[0] instanceof Integer ? (Integer) args[0] : 0;
        switch (method.getName()) {
        case "getStatement":
            return e.statement.wrapper;
        case "doClose":
            rs.close();
            return null;
        case "getBlobLength":
            byte[] bytes = rs.getBytes(column);
            return bytes == null ? -1L : (long) bytes.length;
        case "getBlobBytes":
            bytes = rs.getBytes(column);
            return bytes == null ? null : Arrays.copyOf(bytes, Math.min((Integer) args[1], bytes.length));
        case "getClobCharacterStream":
            String text = rs.getString(column);
            if (text == null) {
                return null;
            }
            Constructor<?> reader = Class.forName(PACKAGE + "ICharacterStreamReader").getConstructor(String.class);
            reader.setAccessible(true);
            return reader.newInstance(text);
        case "getNextClobPiece":
            // the whole value came in the first piece
            return null;
        case "getNativeRowReader":
            return null;
        case "getString":
            return getString(e, rs, column);
        case "getBoolean":
            if (isCharacter(rs, column)) {
                text = rs.getString(column);
                return text != null && e.connection().isTrue(text);
            }
            return rs.getBoolean(column);
        case "getDate":
        case "getTime":
        case "getTimestamp":
            return getDateTime(e, rs, column, method.getName());
        default:
            return invoke(e, method.getName(), args, types);
        }
    }

    private static boolean isCharacter(ResultSet rs, int column) throws SQLException {
        switch (rs.getMetaData().getColumnType(column)) {
        case Types.CHAR:
        case Types.VARCHAR:
        case Types.LONGVARCHAR:
        case Types.NCHAR:
        case Types.NVARCHAR:
        case Types.LONGNVARCHAR:
        case Types.CLOB:
        case Types.NCLOB:
            return true;
        default:
            return false;
        }
    }

    /** Dates and times as strings are made by the connection, in its formats. */
    private static String getString(Entry e, ResultSet rs, int column) throws SQLException {
        IConnection c = e.connection();
        switch (rs.getMetaData().getColumnType(column)) {
        case Types.DATE:
            LocalDate d = rs.getObject(column, LocalDate.class);
            return d == null ? null : c.formatDate(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
        case Types.TIME:
            LocalTime t = rs.getObject(column, LocalTime.class);
            return t == null ? null : c.formatTime(t.getHour(), t.getMinute(), t.getSecond());
        case Types.TIMESTAMP:
            LocalDateTime ts = rs.getObject(column, LocalDateTime.class);
            return ts == null ? null : c.formatTimestamp(ts.getYear(), ts.getMonthValue() - 1, ts.getDayOfMonth(),
                ts.getHour(), ts.getMinute(), ts.getSecond(), ts.getNano() / 1000000);
        default:
            return rs.getString(column);
        }
    }

    /** Dates and times are built by IIResultSet; text is parsed by the connection. */
    private static Object getDateTime(Entry e, ResultSet rs, int column, String name) throws Throwable {
        LocalDateTime value;
        if (isCharacter(rs, column)) {
            String text = rs.getString(column);
            if (text == null) {
                return null;
            }
            Calendar cal;
            try {
                cal = name.equals("getDate") ? e.connection().parseDate(text)
                    : name.equals("getTime") ? e.connection().parseTime(text)
                    : e.connection().parseTimestamp(text);
            } catch (ParseException | IllegalArgumentException ex) {
                throw new SQLException("Cannot convert '" + text + "' with " + name, "22007", ex);
            }
            value = LocalDateTime.of(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH),
                cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND),
                cal.get(Calendar.MILLISECOND) * 1000000);
        } else if (name.equals("getTime")) {
            LocalTime t = rs.getObject(column, LocalTime.class);
            value = t == null ? null : t.atDate(LocalDate.of(1970, 1, 1));
        } else {
            value = rs.getObject(column, LocalDateTime.class);
        }
        if (value == null) {
            return null;
        }
        switch (name) {
        case "getDate":
            return invokeDeclared(e.wrapper, "computeDateInMillis",
                value.getYear(), value.getMonthValue() - 1, value.getDayOfMonth());
        case "getTime":
            return invokeDeclared(e.wrapper, "computeTimeInMillis", value.getHour(), value.getMinute(), value.getSecond());
        default:
            return invokeDeclared(e.wrapper, "computeTimestampInMillis", value.getYear(), value.getMonthValue() - 1,
                value.getDayOfMonth(), value.getHour(), value.getMinute(), value.getSecond(), value.getNano());
        }
    }

    // ---- IDatabaseMetaData

    private static Object metaData(Entry e, Method method, Object[] args) throws Throwable {
        DatabaseMetaData md = (DatabaseMetaData) e.target;
        String name = method.getName();
        switch (name) {
        case "getConnection":
            return e.connection.wrapper;
        case "getDriverMajorVersion":
            return MAJOR_VERSION;
        case "getDriverMinorVersion":
            return MINOR_VERSION;
        case "getDriverVersion":
            return MAJOR_VERSION + "." + MINOR_VERSION;
        case "getTablesN":
            String types = (String) args[3];
            args[3] = types == null ? null : types.split(",");
            return invoke(e, "getTables", args, new Class<?>[] {String.class, String.class, String.class, String[].class});
        case "getNumericFunctionsN":
        case "getStringFunctionsN":
        case "getSystemFunctionsN":
        case "getTimeDateFunctionsN":
            SimpleResultSet list = new SimpleResultSet();
            list.addColumn("FUNCTIONS", Types.VARCHAR, Integer.MAX_VALUE, 0);
            list.addRow(md.getClass().getMethod(name.substring(0, name.length() - 1)).invoke(md));
            return wrap(list, e);
        case "nativeGetColumns":
            return invoke(e, "getColumns", args, method.getParameterTypes());
        default:
            return invoke(e, name.startsWith("RS") ? name.substring(2) : name, args, method.getParameterTypes());
        }
    }

    // ---- passing on to H2

    /** Calls the H2 object's method of that name and parameters, and hands back what it answers as the driver's. */
    private static Object invoke(Entry e, String name, Object[] args, Class<?>[] types) throws Throwable {
        Method m = e.target.getClass().getMethod(name, types);
        Object result;
        try {
            result = m.invoke(e.target, args);
        } catch (InvocationTargetException ex) {
            throw ex.getCause();
        }
        return wrap(result, e);
    }

    private static Object invokeDeclared(Object target, String name, Object... args) throws Throwable {
        for (Method m : target.getClass().getMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                try {
                    return m.invoke(target, args);
                } catch (InvocationTargetException ex) {
                    throw ex.getCause();
                }
            }
        }
        throw new NoSuchMethodException(name);
    }

    /** The driver's object for an H2 object that owner handed out. */
    private static Object wrap(Object result, Entry owner) throws Exception {
        if (!(result instanceof Connection || result instanceof Statement
              || result instanceof ResultSet || result instanceof DatabaseMetaData)) {
            return result;
        }
        synchronized (byTarget) {
            Entry known = byTarget.get(result);
            if (known != null) {
                if (result instanceof ResultSet && owner.target instanceof Statement) {
                    owner.current = (ResultSet) result;
                }
                return known.wrapper;
            }
        }
        Entry e;
        if (result instanceof CallableStatement) {
            e = new Entry(result, "IICallableStatement");
        } else if (result instanceof PreparedStatement) {
            e = new Entry(result, "IIPreparedStatement");
        } else if (result instanceof Statement) {
            e = new Entry(result, "IIStatement");
        } else if (result instanceof DatabaseMetaData) {
            e = new Entry(result, "IDatabaseMetaData");
        } else {
            e = new Entry(result, "IIResultSet");
            if (owner.target instanceof Statement) {
                e.statement = owner;
            } else {
                // a metadata result set gets a statement of its own
                e.statement = new Entry(null, "IIStatement");
                e.statement.connection = owner.connection;
            }
            e.statement.current = (ResultSet) result;
        }
        e.connection = owner.connection;
        if (result instanceof Statement && owner.defaultFetchSize > 0) {
            ((Statement) result).setFetchSize(owner.defaultFetchSize);
        }
        return e.wrapper;
    }
}
