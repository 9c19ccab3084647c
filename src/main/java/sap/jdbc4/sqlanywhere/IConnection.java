/*
 * Implements a JDBC Connection whose core operations are native methods working on a handle given
 * to INative, while Java code wraps the native statements in IStatement, IPreparedStatement and
 * ICallableStatement objects. It also keeps per-connection date, time and timestamp formats, the
 * strings accepted as true, and a cached check of the locale's decimal separator, all exposed
 * through public helpers. Savepoints and validity checks run SQL through a fresh statement from
 * createStatement. A shutdown hook registered in the constructor closes the connection at JVM
 * exit, and close removes that hook before the native close.
 */
package sap.jdbc4.sqlanywhere;

import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

public final class IConnection extends INative implements Connection {

	/**
	 * Only stored by setTypeMap and returned by getTypeMap; nothing else in this class reads it.
	 */
	private Map typeMap;

	/**
	 * These DateFormat objects do the first parse attempt and also own the Calendar objects that
	 * the parse and numeric format methods fill; setDateFormat and its siblings replace them.
	 */
	private DateFormat dateFormat;
	private DateFormat timeFormat;
	private DateFormat timestampFormat;
	private SimpleDateFormat simpleFormat;
	/**
	 * Defaults for the numeric-field format methods; setAttributes overrides them from the keys
	 * dateFormat, timeFormat and timestampFormat. They do not affect parsing, which uses the
	 * DateFormat fields.
	 */
	private String dateFormatString = "yyyy-MM-dd";
	private String timeFormatString = "HH:mm:ss";
	private String timestampFormatString = "yyyy-MM-dd HH:mm:ss.SSS";

	/**
	 * Compared against the trimmed input in isTrue with exact, case-sensitive equality.
	 */
	private Vector trueStrings;

	/**
	 * Both are set by the public one-argument setters, which then call the native registration
	 * methods.
	 */
	private ASAMessageHandler msgHandler;
	private SAValidateFileTransferCallback validateFileTransferCallback;

	/**
	 * Counts savepoints created on this connection; it is only incremented, and the new value
	 * becomes the id of each ISavepoint, so the first id is 1.
	 */
	private int savepointLevel = 0;

	private int mustConvertPointToComma = -1; // 0 means don't convert, 1 means
												// yes, -1 means uninitialized

	public static final int SA_TRANSACTION_SNAPSHOT = 0x20;
	public static final int SA_TRANSACTION_STATEMENT_SNAPSHOT = 0x40;
	public static final int SA_TRANSACTION_READONLY_STATEMENT_SNAPSHOT = 0x80;

	/* Shutdown hook */
	private IConnectionShutdownHook sdhook = null;

	// instance initializer
	{
		// Null by default, so getTypeMap returns null until setTypeMap is called.
		typeMap = null;

		// Default-locale instances; the initializer runs on every instance after the superclass
		// constructor and before the constructor body.
		dateFormat = DateFormat.getDateInstance();
		timeFormat = DateFormat.getTimeInstance();
		timestampFormat = DateFormat.getDateTimeInstance();
		simpleFormat = new SimpleDateFormat();

		// Capacity 3 fits the three defaults; the Vector grows if addTrueString adds more. "True"
		// in mixed case is not accepted by default.
		trueStrings = new Vector(3);
		trueStrings.add("1");
		trueStrings.add("true");
		trueStrings.add("TRUE");
	}

	// private constructor; applications cannot construct connections on
	// their own
	private IConnection(long nhandle) {
		// The Runtime keeps the hook and the hook keeps this connection, so the connection stays
		// reachable until close removes the hook.
		super(nhandle);
		// closes the connection if it is still open when the JVM exits
		sdhook = new IConnectionShutdownHook(this);
		Runtime.getRuntime().addShutdownHook(sdhook);
	}

	protected synchronized native void nFree();

	/**
	 * @see java.sql.Connection#clearWarnings()
	 */
	public native void clearWarnings() throws SQLException;
	

	/**
	 * @see java.sql.Connection#close()
	 */
	public synchronized native void nativeClose() throws SQLException;
	
	
    /**
     * Removing the hook first drops the Runtime's reference and stops a second close at exit. When
     * the hook itself calls close during shutdown, removeShutdownHook throws
     * IllegalStateException, which the empty catch absorbs so nativeClose still runs. Clearing
     * sdhook makes later calls skip removal, but nativeClose runs on every call.
     */
    public synchronized void close() throws SQLException {
        if ( sdhook != null ) {
            try {
                Runtime.getRuntime().removeShutdownHook( sdhook );
            } catch ( Throwable t ) {
            }
            sdhook = null;
        }
        
        nativeClose();
    }
 
	

	/**
	 * @see java.sql.Connection#commit()
	 */
	public synchronized native void commit() throws SQLException;

	/**
	 * @see java.sql.Connection#getAutoCommit()
	 */
	public native boolean getAutoCommit() throws SQLException;

	/**
	 * @see java.sql.Connection#getCatalog()
	 */
	public native String getCatalog() throws SQLException;

	/**
	 * @see java.sql.Connection#getMetaData()
	 */
	public native DatabaseMetaData getMetaData() throws SQLException;

	/**
	 * @see java.sql.Connection#getTransactionIsolation()
	 */
	public native int getTransactionIsolation() throws SQLException;

	/**
	 * @see java.sql.Connection#getTypeMap()
	 */
	public Map getTypeMap() throws SQLException {
		return typeMap;
	}

	/**
	 * @see java.sql.Connection#getWarnings()
	 */
	public native SQLWarning getWarnings() throws SQLException;

	/**
	 * @see java.sql.Connection#isClosed()
	 */
	public native boolean isClosed() throws SQLException;

	/**
	 * @see java.sql.Connection#isReadOnly()
	 */
	public native boolean isReadOnly() throws SQLException;

	/**
	 * @see java.sql.Connection#nativeSQL(java.lang.String)
	 */
	public native String nativeSQL(String sql) throws SQLException;

	/**
	 * @see java.sql.Connection#createStatement()
	 */
	public synchronized Statement createStatement() throws SQLException {
		// Returns null rather than throwing when the native call yields no statement or when the
		// IStatement wrapper reports initFailed. SQLExceptions from the native call propagate.
		IStatement result = null;
		Statement nativeStatement = nativeCreateStatement();
		if (nativeStatement != null) {
			result = new IStatement(nativeStatement);
			if (result.initFailed) // initialization failed.. set result
									// back to null
				result = null;
		}
		return result;
	}

	/**
	 * @see java.sql.Connection#createStatement(int, int)
	 */
	public synchronized Statement createStatement(int resultSetType,
			int resultSetConcurrency) throws SQLException {
		IStatement result = null;
		// Same wrapping and null rules as the no-argument form, with the result set type and
		// concurrency passed through to native code.
		Statement nativeStatement = nativeCreateStatement(resultSetType,
				resultSetConcurrency);
		if (nativeStatement != null) {
			result = new IStatement(nativeStatement);
			if (result.initFailed) // initialization failed.. set result
									// back to null
				result = null;
		}
		return result;
	}

	/**
	 * @see java.sql.Connection#prepareCall(java.lang.String)
	 */
	public synchronized CallableStatement prepareCall(String s)
			throws SQLException {
		ICallableStatement result = null;
		// The SQL text is classified by IStatement's static checks, and the select and insert
		// flags go to native code along with the text.
		CallableStatement nativeStatement = nativePrepareCall(s, IStatement
				.isSelectStatement(s), IStatement.isInsertStatement(s));
		if (nativeStatement != null) {
			result = new ICallableStatement(nativeStatement);
			if (result.initFailed) // initialization failed.. set result
									// back to null
				result = null;
		}
		return result;
	}

	/**
	 * @see java.sql.Connection#prepareCall(java.lang.String, int, int)
	 */
	public synchronized CallableStatement prepareCall(String s,
			int resultSetType, int resultSetConcurrency) throws SQLException {
		ICallableStatement result = null;
		// As prepareCall(String), plus the result set type and concurrency.
		CallableStatement nativeStatement = nativePrepareCall(s, IStatement
				.isSelectStatement(s), IStatement.isInsertStatement(s),
				resultSetType, resultSetConcurrency);
		if (nativeStatement != null) {
			result = new ICallableStatement(nativeStatement);
			if (result.initFailed) // initialization failed.. set result
									// back to null
				result = null;
		}
		return result;
	}

	/**
	 * @see java.sql.Connection#prepareStatement(java.lang.String)
	 */
	public synchronized PreparedStatement prepareStatement(String s)
			throws SQLException {
		IPreparedStatement result = null;
		// The same select/insert classification as prepareCall, with the result wrapped in
		// IPreparedStatement.
		PreparedStatement nativeStatement = nativePrepareStatement(s,
				IStatement.isSelectStatement(s), IStatement
						.isInsertStatement(s));
		if (nativeStatement != null) {
			result = new IPreparedStatement(nativeStatement);
			if (result.initFailed) // initialization failed.. set result
									// back to null
				result = null;
		}
		return result;
	}

	/**
	 * @see java.sql.Connection#prepareStatement(java.lang.String, int, int)
	 */
	public synchronized PreparedStatement prepareStatement(String s,
			int resultSetType, int resultSetConcurrency) throws SQLException {
		IPreparedStatement result = null;
		// As prepareStatement(String), plus the result set type and concurrency.
		PreparedStatement nativeStatement = nativePrepareStatement(s,
				IStatement.isSelectStatement(s), IStatement
						.isInsertStatement(s), resultSetType,
				resultSetConcurrency);
		if (nativeStatement != null) {
			result = new IPreparedStatement(nativeStatement);
			if (result.initFailed) // initialization failed.. set result
									// back to null
				result = null;
		}
		return result;
	}

	/**
	 * @see java.sql.Connection#rollback()
	 */
	public native void rollback() throws SQLException;

	/**
	 * @see java.sql.Connection#setAutoCommit(boolean)
	 */
	public native void setAutoCommit(boolean autoCommit) throws SQLException;

	/**
	 * @see java.sql.Connection#setCatalog(java.lang.String)
	 */
	public native void setCatalog(String catalog) throws SQLException;

	/**
	 * @see java.sql.Connection#setReadOnly(boolean)
	 */
	public native void setReadOnly(boolean readOnly) throws SQLException;

	/**
	 * @see java.sql.Connection#setTransactionIsolation(int)
	 */
	public native void setTransactionIsolation(int level) throws SQLException;

	/**
	 * @see java.sql.Connection#setTypeMap(java.util.Map)
	 */
	public void setTypeMap(Map typeMap) throws SQLException {
		this.typeMap = typeMap;
	}

	/* Various Public methods */
	public native String getStrAttr(int attribute) throws SQLException;

	public native int getNumAttr(int attribute) throws SQLException;

	public native void setAttribute(int attribute, String value)
			throws SQLException;

	public native void setIsolationOnOpen(int level) throws SQLException;

	/**
	 * Each property name is handled in one of five ways: set a pattern string, skip it (user,
	 * password), set the isolation level, map it to a fixed attribute code (licpwd, licfile), or
	 * parse the key itself as a numeric attribute id. For example, key "5" with value "x" calls
	 * setAttribute(5, "x"), while key "foo" fails Integer.valueOf and is skipped.
	 */
	public void setAttributes(Properties props) throws SQLException {
		if (props == null)
			return;

		// propertyNames also lists keys from the Properties defaults chain.
		Enumeration keys = props.propertyNames();
		while (keys.hasMoreElements()) {
			String key = (String) keys.nextElement();
			int attrValue;

			try {
				if (key.equals("licpwd")) {
					attrValue = 1042;
				} else if (key.equals("licfile")) {
					attrValue = 1041;
				} else if (key.equals("timeFormat")) {
					timeFormatString = props.getProperty(key);
					continue;
				} else if (key.equals("dateFormat")) {
					dateFormatString = props.getProperty(key);
					continue;
				} else if (key.equals("timestampFormat")) {
					timestampFormatString = props.getProperty(key);
					continue;
				} else if (key.equals("user") || key.equals("password")) {
					continue; // "user" and "password" are not set as attributes
				} else if (key.equals("ASAUseIsolationOnOpen")) {
					// A non-numeric value here throws NumberFormatException, so the key is skipped
					// by the catch below.
					setIsolationOnOpen(Integer.valueOf(props.getProperty(key))
							.intValue());
					continue;
				} else {
					attrValue = Integer.valueOf(key).intValue();
				}

			} catch (NumberFormatException e) {
				continue; // if we get an exception here then this must not be
							// an attribute.. move along
			}
			// An SQLException from setAttribute ends the loop, and any keys not yet visited are
			// not applied.
			setAttribute(attrValue, props.getProperty(key));
		}
	}

	/**
	 * Replaces the parser and the Calendar source but leaves dateFormatString, so formatDate(int,
	 * int, int) output is unchanged.
	 */
	public void setDateFormat(DateFormat df) {
		dateFormat = df;
	}

	public void setTimeFormat(DateFormat df) {
		timeFormat = df;
	}

	public void setTimestampFormat(DateFormat df) {
		timestampFormat = df;
	}

	public DateFormat getDateFormat() {
		return dateFormat;
	}

	public DateFormat getTimeFormat() {
		return timeFormat;
	}

	public DateFormat getTimestampFormat() {
		return timestampFormat;
	}

	/**
	 * Forwards to the handler stored by setASAMessageHandler(ASAMessageHandler), which must have
	 * been set first.
	 */
	public void callMessageHandler(SQLException e) {
		msgHandler.messageHandler(e);
	}

	public int callValidateFileTransferCallback(String fileName, int isReadable) {
		// Returns the callback's int unchanged.
		return validateFileTransferCallback.callback(fileName, isReadable);
	}

	/**
	 * If dateFormat fails, the connection's date_format property is read and turned into a
	 * SimpleDateFormat pattern. For example, "YYYY-MM-DD" becomes "yyyy-MM-dd", and a lowercase
	 * "mm" month becomes "MM". Every failure on the fallback path rethrows the first
	 * ParseException. The returned Calendar is dateFormat's shared one, so a later parse changes
	 * values read through an earlier result.
	 */
	public Calendar parseDate(String value) throws ParseException {
		Date date = null;

		try {
			date = dateFormat.parse(value);
		} catch (ParseException e) {
			String newDateFormat = null;
			try (Statement stmt = createStatement()) {
				ResultSet rs = stmt
						.executeQuery("select connection_property('date_format')");
				rs.next(); // should always return something
				newDateFormat = rs.getString(1);
				rs.close();
				stmt.close();
			} catch (SQLException e2) {
				// The caller sees the original ParseException, not the SQL error.
				throw e;
			}
			if (newDateFormat == null)
				throw e;

			try {
				// convert the date string into a usable format
				newDateFormat = newDateFormat.replace('Y', 'y');
				newDateFormat = newDateFormat.replace('D', 'd');
				newDateFormat = newDateFormat.replace('m', 'M');
				SimpleDateFormat sdf = new SimpleDateFormat(newDateFormat);
				// This parse returns null instead of throwing, and it accepts trailing text after
				// the parsed portion.
				date = sdf.parse(value, new ParsePosition(0));
				if (date == null)
					throw e;
			} catch (Throwable t) {
				throw e;
			}
		}
		dateFormat.getCalendar().setTime(date);
		return dateFormat.getCalendar();
	}

	/**
	 * Works like parseDate but uses the time_format property. For example, "HH:NN:SS.SSS" becomes
	 * "HH:mm:ss.sss" after the letter swaps, then the text after the first '.' turns back to
	 * "SSS", giving "HH:mm:ss.SSS" with milliseconds.
	 */
	public Calendar parseTime(String value) throws ParseException {
		Date date = null;

		try {
			date = timeFormat.parse(value);
		} catch (ParseException e) {
			String newTimeFormat = null;
			try (Statement stmt = createStatement()) {
				ResultSet rs = stmt
						.executeQuery("select connection_property('time_format')");
				rs.next(); // should always return something
				newTimeFormat = rs.getString(1);
				rs.close();
				stmt.close();
			} catch (SQLException e2) {
				throw e;
			}
			if (newTimeFormat == null)
				throw e;

			try {
				// convert the time string into a usable format
				newTimeFormat = newTimeFormat.replace('h', 'H');
				newTimeFormat = newTimeFormat.replace('N', 'm');
				newTimeFormat = newTimeFormat.replace('S', 's');

				// The seconds swap also lowers the fraction letters, so those after the dot are
				// restored to uppercase S.
				int position = newTimeFormat.indexOf('.');
				if (position != -1) {
					String before = newTimeFormat.substring(0, position);
					String after = newTimeFormat.substring(position);
					after = after.replace('s', 'S');
					newTimeFormat = before + after;
				}

				SimpleDateFormat sdf = new SimpleDateFormat(newTimeFormat);
				date = sdf.parse(value, new ParsePosition(0));
				if (date == null)
					throw e;
			} catch (Throwable t) {
				throw e;
			}
		}
		timeFormat.getCalendar().setTime(date);
		return timeFormat.getCalendar();
	}

	public Calendar parseTimestamp(String value) throws ParseException {
		// Timestamp.valueOf accepts only the JDBC escape form yyyy-[m]m-[d]d hh:mm:ss[.f...] and
		// throws IllegalArgumentException, not ParseException, for any other text. Digits below a
		// millisecond are lost when the Calendar is set.
		timestampFormat.getCalendar().setTime(Timestamp.valueOf(value));
		return timestampFormat.getCalendar();
	}

	/**
	 * Returns a single space when both year and day are 0. The month goes to Calendar.set
	 * unchanged, which treats 0 as the first month. Time-of-day fields keep whatever the shared
	 * calendar held before.
	 */
	public String formatDate(int year, int month, int day) {
		if (year == 0 && day == 0)
			return " ";
		Calendar cal = dateFormat.getCalendar();
		cal.set(year, month, day);
		simpleFormat.applyPattern(dateFormatString);
		return simpleFormat.format(cal.getTime());
	}

	public String formatTime(int hour, int minute, int second) {
		// Returns a single space when hour is 128. Otherwise, hour 9, minute 5, second 7 with the
		// default pattern gives "09:05:07".
		if (hour == 128)
			return " ";
		Calendar cal = timeFormat.getCalendar();
		// The year, month and day are set to 0 because only the time fields appear under the
		// default pattern.
		cal.set(0, 0, 0, hour, minute, second);
		simpleFormat.applyPattern(timeFormatString);
		return simpleFormat.format(cal.getTime());
	}

	public String formatTimestamp(int year, int month, int day, int hour, int minute,
			int second, int fraction) {
		// Returns a single space only when all three checks match together.
		if (year == 0 && day == 0 && hour == 128)
			return " ";
		Calendar cal = timestampFormat.getCalendar();
		cal.set(year, month, day, hour, minute, second);
		// The fraction is treated as milliseconds. With the default lenient calendar, 1500 adds
		// one second and leaves 500 ms.
		cal.set(Calendar.MILLISECOND, fraction);
		simpleFormat.applyPattern(timestampFormatString);
		return simpleFormat.format(cal.getTime());
	}

	public String formatDate(Object o) {
		// DateFormat.format(Object) accepts a Date or a Number and throws IllegalArgumentException
		// for anything else.
		return dateFormat.format(o);
	}

	public String formatTime(Object o) {
		return timeFormat.format(o);
	}

	public String formatTimestamp(Object o) {
		return timestampFormat.format(o);
	}

	public boolean isTrue(String str) {
		// Only the argument is trimmed, so " true " matches but "True" does not, and a null
		// argument throws NullPointerException.
		return trueStrings.contains(str.trim());
	}

	public void addTrueString(String str) {
		// The string is stored without trimming and duplicates are allowed; removeTrueString
		// removes only the first equal entry.
		trueStrings.add(str);
	}

	public void removeTrueString(String str) {
		trueStrings.removeElement(str);
	}

	/**
	 * @return whether we need to convert all floating point values to use a
	 *         comma instead of a point
	 */
	public boolean convertPointToComma() {
		// Checked once, then cached, so later changes to the default locale are not seen. 123.456
		// has only three integer digits, so it has no grouping separator, and a comma can only be
		// the decimal separator: "123,456" gives true and "123.456" gives false.
		if (mustConvertPointToComma == -1) {
			// check the formatting of arbitrary numbers
			String check = NumberFormat.getInstance().format(123.456);
			if (check.contains(","))
				mustConvertPointToComma = 1;
			else
				mustConvertPointToComma = 0;
		}
		if (mustConvertPointToComma == 0)
			return false;
		return true;
	}

	public native void setDefaultFetchSize(int fetchsize);

	public native void setAllowTransactionControl(boolean allow);

	public native long getODBCHandle();

	public synchronized native Statement nativeCreateStatement()
			throws SQLException;

	public synchronized native Statement nativeCreateStatement(
			int resultSetType, int resultSetConcurrency) throws SQLException;

	public synchronized native CallableStatement nativePrepareCall(String s,
			boolean isSelectStatement, boolean isInsertStatement)
			throws SQLException;

	public synchronized native CallableStatement nativePrepareCall(String s,
			boolean isSelectStatement, boolean isInsertStatement,
			int resultSetType, int resultSetConcurrency) throws SQLException;

	public synchronized native PreparedStatement nativePrepareStatement(
			String s, boolean isSelectStatement, boolean isInsertStatement)
			throws SQLException;

	public synchronized native PreparedStatement nativePrepareStatement(
			String s, boolean isSelectStatement, boolean isInsertStatement,
			int resultSetType, int resultSetConcurrency) throws SQLException;

	public native void setASAMessageHandler() throws SQLException;

	public native void setSAValidateFileTransferCallback() throws SQLException;

	public void setASAMessageHandler(ASAMessageHandler msgHandler)
			throws SQLException {
		// The field is stored before native registration, so the handler is already in place for
		// callMessageHandler once registration completes.
		this.msgHandler = msgHandler;
		setASAMessageHandler();
	}

	public void setSAValidateFileTransferCallback(
			SAValidateFileTransferCallback validateFileTransferCallback)
			throws SQLException {
		this.validateFileTransferCallback = validateFileTransferCallback;
		setSAValidateFileTransferCallback();
	}

	/**
	 * @see java.sql.Connection#setHoldability(int)
	 */
	public void setHoldability(int holdability) throws SQLException {
		// Nothing is changed on the database. The request only passes if it matches what the
		// metadata reports: when open cursors survive commit, HOLD_CURSORS_OVER_COMMIT returns and
		// CLOSE_CURSORS_AT_COMMIT throws.
		boolean dbHoldability = getMetaData().supportsOpenCursorsAcrossCommit();

		// check if the requested holdability can be set
		if (holdability == ResultSet.HOLD_CURSORS_OVER_COMMIT
				&& dbHoldability == true)
			return;
		if (holdability == ResultSet.CLOSE_CURSORS_AT_COMMIT
				&& dbHoldability == false)
			return;
		throw new SQLException(IResource.getString("HOLDABILITY"));
	}

	/**
	 * @see java.sql.Connection#getHoldability()
	 */
	public int getHoldability() throws SQLException {
		// Read from the metadata on every call, not cached.
		if (getMetaData().supportsOpenCursorsAcrossCommit())
			return ResultSet.HOLD_CURSORS_OVER_COMMIT;
		return ResultSet.CLOSE_CURSORS_AT_COMMIT;
	}

	/**
	 * @see java.sql.Connection#setSavepoint()
	 */
	public Savepoint setSavepoint() throws SQLException {
		try (Statement stmt = createStatement()) {
			stmt.executeUpdate("SAVEPOINT");
		}
		// Incremented only after the SAVEPOINT statement succeeds, so a failing statement leaves
		// the counter unchanged.
		savepointLevel++;
		return new ISavepoint(savepointLevel, null);
	}

	/**
	 * @see java.sql.Connection#setSavepoint(java.lang.String)
	 */
	public Savepoint setSavepoint(String name) throws SQLException {
		try (Statement stmt = createStatement()) {
			// The name is joined verbatim into the SQL text.
			stmt.executeUpdate("SAVEPOINT " + name);
		}
		savepointLevel++;
		return new ISavepoint(savepointLevel, name);
	}

	/**
	 * @see java.sql.Connection#rollback(java.sql.Savepoint)
	 */
	public void rollback(Savepoint savepoint) throws SQLException {
		String command = "ROLLBACK TO SAVEPOINT";
		// Only the name is used, and the level inside the ISavepoint is ignored. An unnamed
		// savepoint produces the bare command, and savepointLevel is not lowered.
		String name = savepoint.getSavepointName();
		if (name != null)
			command += " " + name;
		try (Statement stmt = createStatement()) {
			stmt.executeUpdate(command);
		}
	}

	/**
	 * @see java.sql.Connection#releaseSavepoint(java.sql.Savepoint)
	 */
	public void releaseSavepoint(Savepoint savepoint) throws SQLException {
		String command = "RELEASE SAVEPOINT";
		// Builds the command the same way as rollback(Savepoint).
		String name = savepoint.getSavepointName();
		if (name != null)
			command += " " + name;
		try (Statement stmt = createStatement()) {
			stmt.executeUpdate(command);
		}
	}

	/**
	 * @see java.sql.Connection#createStatement(int, int, int)
	 */
	public Statement createStatement(int resultSetType,
			int resultSetConcurrency, int resultSetHoldability)
			throws SQLException {
		// check for supported holdability values
		if (resultSetHoldability != getHoldability())
			throw new SQLException(IResource.getString("HOLDABILITY"));
		// Holdability is not passed on, because only the connection's current holdability gets
		// past the check above.
		return createStatement(resultSetType, resultSetConcurrency);
	}

	/**
	 * @see java.sql.Connection#prepareStatement(java.lang.String, int, int, int)
	 */
	public PreparedStatement prepareStatement(String sql, int resultSetType,
			int resultSetConcurrency, int resultSetHoldability)
			throws SQLException {
		// check for supported holdability values
		if (resultSetHoldability != getHoldability())
			throw new SQLException(IResource.getString("HOLDABILITY"));
		// Same holdability rule as createStatement with three ints.
		return prepareStatement(sql, resultSetType, resultSetConcurrency);
	}

	/**
	 * @see java.sql.Connection#prepareCall(java.lang.String, int, int, int)
	 */
	public CallableStatement prepareCall(String sql, int resultSetType,
			int resultSetConcurrency, int resultSetHoldability)
			throws SQLException {
		// check for supported holdability values
		if (resultSetHoldability != getHoldability())
			throw new SQLException(IResource.getString("HOLDABILITY"));
		// Same holdability rule as createStatement with three ints.
		return prepareCall(sql, resultSetType, resultSetConcurrency);
	}

	/**
	 * @see java.sql.Connection#prepareStatement(java.lang.String, int)
	 */
	public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys)
			throws SQLException {
		// check for supported values
		if (autoGeneratedKeys == Statement.NO_GENERATED_KEYS)
			return prepareStatement(sql);
		throw new SQLException(IResource.getString("GENERATED_KEYS"));
	}

	/**
	 * @see java.sql.Connection#prepareStatement(java.lang.String, int[])
	 */
	public PreparedStatement prepareStatement(String sql, int[] columnIndexes)
			throws SQLException {
		// Every array, including an empty one, is rejected.
		throw new SQLException(IResource.getString("GENERATED_KEYS"));
	}

	/**
	 * @see java.sql.Connection#prepareStatement(java.lang.String,
	 *      java.lang.String[])
	 */
	public PreparedStatement prepareStatement(String sql, String[] columnNames)
			throws SQLException {
		// Every array, including an empty one, is rejected.
		throw new SQLException(IResource.getString("GENERATED_KEYS"));
	}

	/* These last methods are all part of Wrapping */
	public boolean isWrapperFor(Class iface) throws SQLException {
		// Exact class-name comparison, so IConnection.class or java.sql.Wrapper gives false.
		return iface.getName().equals("java.sql.Connection");
	}

	public Object unwrap(Class iface) throws SQLException {
		// Returns this only for java.sql.Connection, following isWrapperFor.
		if (this.isWrapperFor(iface))
			return this;
		else
			throw new SQLException(IResource.getString("INCOMPATIBLE_WRAPPER",
					iface.getName()));
	}

	public Clob createClob() throws SQLException {
		// nyi
		throw new SQLFeatureNotSupportedException(IResource.getString("NYI"));
	}

	public Blob createBlob() throws SQLException {
		// nyi
		throw new SQLFeatureNotSupportedException(IResource.getString("NYI"));
	}

	public NClob createNClob() throws SQLException {
		// nyi
		throw new SQLFeatureNotSupportedException(IResource.getString("NYI"));
	}

	public SQLXML createSQLXML() throws SQLException {
		// nyi
		throw new SQLFeatureNotSupportedException(IResource.getString("NYI"));
	}

	/**
	 * The timeout goes to setQueryTimeout in seconds, where JDBC treats 0 as no limit. Any
	 * SQLException during the round trip returns false, and on success both the result set and the
	 * statement are closed before returning true.
	 */
	public boolean isValid(int timeout) throws SQLException {
		Statement stmt = null;
		try {
			stmt = createStatement();
			stmt.setQueryTimeout(timeout);
			stmt.executeQuery("select 1").close();
			stmt.close();
		} catch (SQLException e) {
			if (stmt != null)
				stmt.close();
			return false;
		}
		return true;
	}
	
	public void setClientInfo(String name, String value)
			throws SQLClientInfoException {
		// nyi
		throw new SQLClientInfoException(IResource.getString("NYI"), null);
	}

	public void setClientInfo(Properties properties)
			throws SQLClientInfoException {
		// nyi
		throw new SQLClientInfoException(IResource.getString("NYI"), null);
	}

	public String getClientInfo(String name) throws SQLException {
		// nyi
		throw new SQLFeatureNotSupportedException(IResource.getString("NYI"));
	}

	public Properties getClientInfo() throws SQLException {
		// nyi
		throw new SQLFeatureNotSupportedException(IResource.getString("NYI"));
	}

	public Array createArrayOf(String typeName, Object[] elements)
			throws SQLException {
		// nyi
		throw new SQLFeatureNotSupportedException(IResource.getString("NYI"));
	}

	public Struct createStruct(String typeName, Object[] attributes)
			throws SQLException {
		// nyi
		throw new SQLFeatureNotSupportedException(IResource.getString("NYI"));
	}

	public void setSchema(String schema) throws SQLException {
		// nyi
		throw new SQLFeatureNotSupportedException(IResource.getString("NYI"));
	}

	public String getSchema() throws SQLException {
		// nyi
		throw new SQLFeatureNotSupportedException(IResource.getString("NYI"));
	}

	public void abort(java.util.concurrent.Executor executor)
			throws SQLException {
		// nyi
		throw new SQLFeatureNotSupportedException(IResource.getString("NYI"));
	}

	public void setNetworkTimeout(java.util.concurrent.Executor executor,
			int milliseconds) throws SQLException {
		// nyi
		throw new SQLFeatureNotSupportedException(IResource.getString("NYI"));
	}

	public int getNetworkTimeout() throws SQLException {
		// nyi
		throw new SQLFeatureNotSupportedException(IResource.getString("NYI"));
	}

}
