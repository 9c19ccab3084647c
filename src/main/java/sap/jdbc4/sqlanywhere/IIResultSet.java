package sap.jdbc4.sqlanywhere;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;
import java.util.Map;

/**
* This class implements java.sql.ResultSet interface. 
* The various methods include getXXX methods and 
* low level and helper functions.
*/

class IIResultSet extends INative implements ResultSet {

    private ResultSetMetaData metaData = null;
    private IStatement istmt = null;
    /**
     * These Calendars are created lazily by the compute methods and reused for every value.
     * Calendar.getInstance uses the JVM default time zone, so all computed values are local times.
     */
    private Calendar tsInstance = null;
    private Calendar dtInstance = null;
    private Calendar timInstance = null;
    private Calendar zeroInstance = null;

    /**
     * This method caches the Statement owning the IIResultSet.
     */
    public void setStatementHandle(IStatement istmt) {
        this.istmt = istmt;
    }

    /**
     * The constructor is private, so other classes cannot create instances with new.
     */
    private IIResultSet(long nativeHandle) {
        super(nativeHandle);
        metaData = null;
        istmt = null;
        tsInstance = null;
        dtInstance = null;
        timInstance = null;
    }

    /**
     * This method computes the timestamp milliseconds from the input parameters.
     */
    public Timestamp computeTimestampInMillis(int year, int month, int day,
            int hour, int minute, int second, int nano) {

        Timestamp timestamp;

        // A date of all zeros (year, month and day all 0) is mapped to January 1 of year 1 at
        // midnight in the default time zone. On this path the hour, minute and second arguments
        // are ignored and only nano is kept.
        if ((year == 0) && (month == 0) && (day == 0)) {
            // zeroInstance is created by whichever of computeTimestampInMillis or
            // computeDateInMillis first meets an all-zero date. It is never changed afterward, so
            // both paths start from the same instant.
            if (zeroInstance == null) {
                zeroInstance = Calendar.getInstance();
                zeroInstance.set(1, 0, 1, 0, 0, 0);
                zeroInstance.set(Calendar.MILLISECOND, 0);
            }
            timestamp = new Timestamp(zeroInstance.getTimeInMillis());
            timestamp.setNanos(nano);
            return timestamp;
        }

        if (tsInstance == null) {
            tsInstance = Calendar.getInstance();
        }
        // month goes straight into Calendar.set, which counts months from 0 (0 is January, 11 is
        // December). The Calendar is lenient by default, so a field out of range rolls over
        // instead of failing; for example, month 12 becomes January of the following year.
        tsInstance.set(year, month, day, hour, minute, second);
        // Calendar.MILLISECOND takes only whole milliseconds, so the nanos are cut down first. For
        // nano = 123456789 this sets 123 ms. setNanos below then replaces the whole fractional
        // second with all 123456789 nanos, so precision below a millisecond is kept.
        tsInstance.set(Calendar.MILLISECOND, (nano / 1000000));
        timestamp = new Timestamp(tsInstance.getTimeInMillis());
        // Timestamp.setNanos accepts only 0 to 999999999 and throws IllegalArgumentException
        // outside that range, so nano must already be the fraction of one second.
        timestamp.setNanos(nano);
        return timestamp;
    }

    /**
     * This method computes the time milliseconds from the input parameters.
     */
    public Time computeTimeInMillis(int hour, int minute, int second) {
        if (timInstance == null) {
            timInstance = Calendar.getInstance();
            // Calendar.set with six fields never touches MILLISECOND. Clearing it once here
            // therefore keeps every returned Time at a whole second.
            timInstance.set(Calendar.MILLISECOND, 0);
        }
        // The date part is fixed at the epoch day so that only the time of day varies. The result
        // is still relative to the default time zone, not UTC.
        timInstance.set(1970, 0, 1, hour, minute, second);
        return new Time(timInstance.getTimeInMillis());
    }

    /**
     * This method computes the date milliseconds from the input parameters.
     */
    public Date computeDateInMillis(int year, int month, int day) {
        // An all-zero date takes the same year-1 mapping as computeTimestampInMillis and shares
        // its Calendar.
        if ((year == 0) && (month == 0) && (day == 0)) {
            if (zeroInstance == null) {
                zeroInstance = Calendar.getInstance();
                zeroInstance.set(1, 0, 1, 0, 0, 0);
                zeroInstance.set(Calendar.MILLISECOND, 0);
            }
            return new Date(zeroInstance.getTimeInMillis());
        }
        if (dtInstance == null) {
            dtInstance = Calendar.getInstance();
            dtInstance.set(year, month, day, 0, 0, 0);
            dtInstance.set(Calendar.MILLISECOND, 0);
            return new Date(dtInstance.getTimeInMillis());
        }
        // After the first call only year, month and day are set. Hour, minute, second and
        // millisecond were zeroed when this Calendar was created, and no other code here touches
        // dtInstance. So they stay zero, and every Date falls on midnight in the default time
        // zone.
        dtInstance.set(year, month, day);
        return new Date(dtInstance.getTimeInMillis());
    }

    /**
     * This native method releases the native resultset.
     */
    @Override
    protected native void nFree();

    /**
     * This native method moves the cursor in the resultset to the 
     * specified row.
     */
    @Override
    public native boolean absolute(int rownumber) throws SQLException;

    /**
     * This native method moves the cursor to the end of the resultset, 
     * after the last row.
     */
    @Override
    public native void afterLast() throws SQLException;
    
    /** 
     * This native method moves the cursor to the front of the resultset,
     * just before the first row.
     */
    @Override
    public native void beforeFirst() throws SQLException;
    
    /**
     * This native method cancels the updates made to a row.
     */
    @Override
    public native void cancelRowUpdates() throws SQLException;
    
    /**
     * This native method clears all warnings reported on the ResultSet 
     * object.
     */
    @Override
    public native void clearWarnings() throws SQLException;
    
    /**
     * This native method checks if the ResultSet is closed.
     */
    @Override
    public native boolean isClosed() throws SQLException;
    
    /**
     * This native method closes the native resultset.
     */
    public native void doClose() throws SQLException;
    
    /**
     * This method closes the resultset object.
     */
    @Override
    public void close() throws SQLException {
        // The native result set is closed before the statement reference is dropped. If doClose
        // throws, istmt stays set.
        doClose();
        istmt = null;
    }

    /**
     * This method drops the reference to the owning statement.
     */
    public synchronized void release() {
        // Only the statement reference is dropped; the native result set is left as it is.
        istmt = null;
    }

    /**
     * This native method deletes the current row from the ResultSet and 
     * also from the underlying database.
     */
     @Override
     public native void deleteRow() throws SQLException;
    
    /**
     * This native method maps a column name to a column number.
     */
     @Override
     public native int findColumn(String columnName) throws SQLException;
    
    /**
     * This method moves to the first row in the resultset.
     */
     @Override
     public boolean first() throws SQLException {
        // Row positions start at 1, so the first row is absolute position 1. The result is
        // whatever absolute reports for that move.
        return absolute(1);
    }

    /**
     * This method gets the SQLArray of the specified column. 
     * This API is not supported.
     */
     @Override
     public Array getArray(int columnIndex) throws SQLException {
        throw new SQLFeatureNotSupportedException(IResource.getString("NYI"));
    } 

    /**
     * This method gets the SQLArray of the specified column name. 
     * This API is not supported.
     */
    @Override
    public Array getArray(String colName) throws SQLException {
        throw new SQLFeatureNotSupportedException(IResource.getString("NYI"));
    }

    /**
     * This native method returns the column value as a ASCII stream.
     */
    @Override
    public native InputStream getAsciiStream(int index) throws SQLException;
    
    /**
     * This native method returns the column value as a ASCII stream.
     */
    @Override
    public native InputStream getAsciiStream(String columnName)
        throws SQLException;
    
    /**
     * This native method gets the value of the specified column as a BigDecimal.
     */
    @Override
    public native BigDecimal getBigDecimal(int index) throws SQLException;

    /**
     * This native method gets the value of the specified column as a BigDecimal.
     */
    @Override
    public native BigDecimal getBigDecimal(int index,int scale) 
        throws SQLException;
    
    /**
     * This native method gets the value of the specified column as a BigDecimal.
     */
    @Override
    public native BigDecimal getBigDecimal(String columnName)
        throws SQLException;
    
    /**
     * This native method gets the value of the specified column as a BigDecimal.
     */
    @Override
    public native BigDecimal getBigDecimal(String columnName, int scale)
        throws SQLException;
    
    /**
     * This native method returns the column value as a Binary stream.
     */
    @Override
    public native InputStream getBinaryStream(int index) throws SQLException;
    
    /**
     * This native method returns the column value as a Binary stream.
     */
     @Override
     public native InputStream getBinaryStream(String columnName)
        throws SQLException;

    /**
     * This method gets the length of a blob from the native layer.
     */
    native public long getBlobLength(int columnIndex)
        throws SQLException;

    /**
     * This method gets the blob bytes from the native layer.
     */
    native public byte[] getBlobBytes(int columnIndex, int length)
        throws SQLException;

    /**
     * This method gets the BLOB object of the specified column.
     */
    @Override
    public Blob getBlob(int columnIndex) throws SQLException {
        // getBlobLength reports -1 for a NULL column, and in that case no IBlob is built.
        long blobLen = getBlobLength(columnIndex);
        IBlob blob;
        if (blobLen == -1) { // null
            return null;
        }
        blob = new IBlob(columnIndex, this, blobLen);
        // A blob whose own length() reports -3 is also returned as null. Callers therefore get
        // either an IBlob or null.
        if (blob.length() == -3) {
            return null;
        }
        return blob;
    }
    
    /**
     * This method gets the BLOB object of the specified column name.
     */
    @Override
    public Blob getBlob(String columnName) throws SQLException {
        return getBlob(findColumn(columnName));
    }
    
    /**
     * This native method gets the column value as a boolean.
     */
    @Override
    public native boolean getBoolean(int index) throws SQLException;

    /**
     * This native method gets the column value as a boolean.
     */
    @Override
    public native boolean getBoolean(String columnName) throws SQLException;
    
    /**
     * This native method gets the column value as a byte.
     */
    @Override
    public native byte getByte(int index) throws SQLException;

    /**
     * This native method gets the column value as a byte.
     */
    @Override
    public native byte getByte(String columnName) throws SQLException;
    
    /**
     * This native method gets the column value as a byte[].
     */
    @Override
    public native byte[] getBytes(int index) throws SQLException;

    /**
     * This native method gets the column value as a byte[].
     */
    @Override
    public native byte[] getBytes(String columnName) throws SQLException;
    
    /**
     * This native method returns the column value as a Reader.
     */
    @Override
    public native Reader getCharacterStream(int index) throws SQLException;

    /**
     * This native method returns the column value as a Reader.
     */
    @Override
    public native Reader getCharacterStream(String columnName)
        throws SQLException;

    /**
     * This native method gets a Reader for a Clob column.
     */
    public native ICharacterStreamReader getClobCharacterStream(int columnIndex)
        throws SQLException;
    
    /** 
     * This native method gets a Reader for the Clob name.
     */
    public native ICharacterStreamReader getClobCharacterStream(String columnName)
        throws SQLException;
    
    /**
     * This method gets the Clob object of the specified column.
     */
    @Override
    public Clob getClob(int columnIndex) throws SQLException {
        ICharacterStreamReader reader = getClobCharacterStream(columnIndex);

        // With no reader there is no Clob, and null is returned as is.
        if (reader == null) {
            return null;
        }

        // The reader is tied back to this result set and column index before IClob wraps it. The
        // name overload ties it by name instead.
        reader.setResultSetAndIndex(this, columnIndex);
        return new IClob(reader);
    }

    /**
     * This method gets the Clob object of the specified column name.
     */
    @Override
    public Clob getClob(String columnName) throws SQLException {
        ICharacterStreamReader reader = getClobCharacterStream(columnName);

        if (reader == null) {
            return null;
        }

        reader.setResultSetAndName(this, columnName);
        return new IClob(reader);
    }
    
    /**
     * This native method gets the next clob piece from the native layer.
     */
    public native String getNextClobPiece(int columnIndex) throws SQLException;

    /**
     * This native method gets the next clob piece from the native layer.
     */
    public native String getNextClobPiece(String columnName) throws SQLException;

    /**
     * This native method gets the concurrency of the resultset.
     */
    @Override
    public native int getConcurrency() throws SQLException;
    
    /**
     * This native method gets the cursor associated with the ResultSet.
     */
    @Override
    public native String getCursorName() throws SQLException;

    /**
     * This native method gets the column value as a Date.
     */
    @Override
    public native Date getDate(int index) throws SQLException;
    
    /**
     * This method gets the column value as a Date adjusted to the given calendar.
     */
    @Override
    public Date getDate(int index, Calendar cal) throws SQLException {
        // The column is read by the native getter first, and IDriver.calendarizeFrom then adjusts
        // it to cal. The Time and Timestamp overloads follow the same pattern.
        return IDriver.calendarizeFrom(getDate(index), cal);
    }

    /**
     * This native method gets the column value as a Date.
     */
    @Override
    public native Date getDate(String columnName) throws SQLException;

    /** 
     * This method gets the column value as a Date adjusted to the given calendar.
     */
    @Override
    public Date getDate(String columnName, Calendar cal) throws SQLException {
        return IDriver.calendarizeFrom(getDate(columnName), cal);
    }

    /**
     * This native method gets the value as a double.
     */
    @Override
    public native double getDouble(int index) throws SQLException;

    /**
     * This native method gets the value as a double.
     */
    @Override
    public native double getDouble(String columnName) throws SQLException;

    /** 
     * This native method gets the direction for fetching rows.
     */
    @Override
    public native int getFetchDirection() throws SQLException;

    /**
     * This native method gets the number of rows at a time to be fetched.
     */
    @Override
    public native int getFetchSize() throws SQLException;

    /**
     * This native method gets the column as a float.
     */
    @Override
    public native float getFloat(int index) throws SQLException;

    /**
     * This native method gets the column as a float.
     */
    @Override
    public native float getFloat(String columnName) throws SQLException;
    
    /**
     * This native method gets the column as a int.
     */
    @Override
    public native int getInt(int index) throws SQLException;
    
    /**
     * This native method gets the column as a int.
     */
    @Override
    public native int getInt(String columnName) throws SQLException;
    
    /**
     * This native method gets the column as a long.
     */
    @Override
    public native long getLong(int index) throws SQLException;
    
    /**
     * This native method gets the column as a long.
     */
    @Override
    public native long getLong(String columnName) throws SQLException;

    /**
     * This method gets the metadata for the resultset.
     */
    @Override
    public ResultSetMetaData getMetaData() throws SQLException {
        if (metaData != null) {
            return metaData;
        }
        // The statement returned by getStatement is cast to IIStatement, so it must be one. The
        // result is cached in metaData, so it is built at most once per result set; getObject
        // reuses the same field.
        metaData = new IResultSetMetaData((IIStatement) getStatement());
        return metaData;
    }
    
    /** 
     * This method returns the value of Column as a Java object.
     */
    @Override
    public Object getObject(int index) throws SQLException {
        if (metaData == null) {
            metaData = getMetaData();
        }
        switch (metaData.getColumnType(index)) {
			// All character types, national ones included, map to String.
			case Types.LONGNVARCHAR:
			case Types.NCHAR:
			case Types.NVARCHAR:
			case Types.CHAR:
			case Types.VARCHAR:
			case Types.LONGVARCHAR:
			    return getString(index);

			// Each primitive getter returns 0 or false for SQL NULL. wasNull is therefore checked
			// right after each one, and null is returned instead of a boxed zero.
			case Types.BIT:
			    boolean boolVal = getBoolean(index);
			    if (wasNull()) {
			        return null;
			    }
			    return new Boolean(boolVal);
                // TINYINT is always returned as a Short, signed or not.
                case Types.TINYINT:
                    short shortval = getShort(index);
			        if (wasNull()) {
			            return null;
			        }
			        return new Short(shortval);
                // Unsigned columns are read into the next wider type so their upper range fits.
                // Unsigned SMALLINT becomes an Integer (up to 65535) and unsigned INTEGER becomes
                // a Long. Unsigned BIGINT becomes a BigDecimal, since no primitive holds values
                // above Long.MAX_VALUE.
                case Types.SMALLINT:
                    if (metaData.isSigned(index)) {
			            shortval = getShort(index);
			            if (wasNull()) {
			                return null;
			            }
			            return new Short(shortval);
                    } else {
			            int intval = getInt(index);
			            if (wasNull()) {
			                return null;
			            }
			            return new Integer(intval);
			        }
			    case Types.INTEGER:
			        if (metaData.isSigned(index)) {
			            int intval = getInt(index);
			            if (wasNull()) {
			                return null;
			            }
			            return new Integer(intval);
			        } else {
			            long longval = getLong(index);
			            if (wasNull()) {
			                return null;
			            }
			            return new Long(longval);
			        } 
                 case Types.BIGINT:
                    if (metaData.isSigned(index)) {
			            long longval = getLong(index);
			            if (wasNull()) {
			                return null;
			            }
			            return new Long(longval);
                    } else {
			            // getBigDecimal returns an object, so NULL arrives as null without a
			            // wasNull check.
			            return getBigDecimal(index);
			        }
			    case Types.DECIMAL:
			    case Types.NUMERIC:
			        return getBigDecimal(index);
			    case Types.REAL:
			    case Types.FLOAT:
			        float floatval = getFloat(index);
			        if (wasNull()) {
			            return null;
			        }
			        return new Float(floatval);
			    case Types.DOUBLE:
			        double doubleVal = getDouble(index);
			        if (wasNull()) {
			            return null;
			        }
			        return new Double(doubleVal);
			        	
			    case Types.BINARY:
			    case Types.VARBINARY:
			        return getBytes(index);
			    // LONGVARBINARY goes through getBlob, so the value is a Blob rather than a byte
			    // array, and a -1 length gives null.
			    case Types.LONGVARBINARY:
			        return getBlob(index);
			    case Types.DATE:
			        return getDate(index);
			    case Types.TIME:
			        return getTime(index);
			    case Types.TIMESTAMP:
			        return getTimestamp(index);
			    // Any other type, including BOOLEAN, CLOB and BLOB, ends up here. It throws with
			    // the column index in the message.
			    default:
			        // not currently supported
			        throw new SQLException(IResource.getString("CANNOT_MAP_CLASS",
								   String.valueOf(index)));
        }
    }
    
    /** 
     * This method is not supported currently and throws an exception.
     */
    @Override
    public Object getObject(int i, Map map) throws SQLException {
        throw new SQLFeatureNotSupportedException(IResource.getString("NYI"));
    }

    /**
     * This method returns the value of the column as a Java object.
     */
    @Override
    public Object getObject(String columnName) throws SQLException {
        return getObject(findColumn(columnName));
    }

    /**
     * This method returns the value of the column as a Java object.
     */
    @Override
    public Object getObject(String columnName, 
			    Map map) throws SQLException {
        // findColumn runs first, so an unknown name fails there before the Map overload throws its
        // unsupported-feature exception.
        return getObject(findColumn(columnName), map);
    }

    /**
     * This method returns the REF column value. This feature is not
     * supported.
     */
    @Override
    public Ref getRef(int i) throws SQLException {
        throw new SQLFeatureNotSupportedException(IResource.getString("NYI"));
    }

    /**
     * This method returns the REF column value. This feature is not
     * supported.
     */
    @Override
    public Ref getRef(String colName) throws SQLException {
        throw new SQLFeatureNotSupportedException(IResource.getString("NYI"));
    }

    /** 
     * This native method gets the current row number.
     */
    @Override
    public native int getRow() throws SQLException;

    /** 
     * This native method gets the column as short value.
     */
    @Override
    public native short getShort(int index) throws SQLException;

    /** 
     * This native method gets the column as short value.
     */
    @Override
    public native short getShort(String columnName) throws SQLException;
    
    /**
     * This native method gets the Statement that owns the ResultSet.
     */
    @Override
    public native Statement getStatement() throws SQLException;

    /** 
     * This native method gets the column as String value.
     */
    @Override
    public native String getString(int index) throws SQLException;

    /**
     * This native method gets the column as String value.
     */
    @Override
    public native String getString(String columnName) throws SQLException;
    
    /**
     * This native method gets the column as Time value.
     */
    @Override
    public native Time getTime(int index) throws SQLException;

    /**
     * This method gets the column as Time value adjusted to the given calendar.
     */
    @Override
    public Time getTime(int index, Calendar cal) throws SQLException {
        return IDriver.calendarizeFrom(getTime(index), cal);
    }

    /**
     * This native method gets the column as Time value.
     */
    @Override
    public native Time getTime(String columnName) throws SQLException;
    
    /**
     * This method gets the column as Time value adjusted to the given calendar.
     */
    @Override
    public Time getTime(String columnName, Calendar cal) throws SQLException {
        return IDriver.calendarizeFrom(getTime(columnName), cal);
    }
    
    /** 
     * This native method gets the column as a Timestamp value.
     */
    @Override
    public native Timestamp getTimestamp(int index) throws SQLException;

    /**
     * This method gets the column as a Timestamp value adjusted to the given calendar.
     */
    @Override
    public Timestamp getTimestamp(int index, Calendar cal) 
        throws SQLException {
        return IDriver.calendarizeFrom(getTimestamp(index), cal);
    }

    /** 
     * This native method gets the column as a Timestamp value.
     */
    @Override
    public native Timestamp getTimestamp(String columnName)
        throws SQLException;

    /**
     * This method gets the column as a Timestamp value adjusted to the given calendar.
     */
    @Override
    public Timestamp getTimestamp(String columnName, Calendar cal) 
        throws SQLException {
        return IDriver.calendarizeFrom(getTimestamp(columnName), cal);
    }

    /**
     * This native method retrieves the ResultSet type.
     */
    @Override
    public native int getType() throws SQLException;
    
    /**
     * This method gets the column as unicode stream. This is not
     * supported.
     */
    @Override
    public InputStream getUnicodeStream(int index) throws SQLException {
        throw new SQLFeatureNotSupportedException(IResource.getString("NYI"));
    }
    
    /**
     * This method gets the column as unicode stream. This is not
     * supported.
     */
    @Override
    public InputStream getUnicodeStream(String columnName) 
        throws SQLException {
        throw new SQLFeatureNotSupportedException(IResource.getString("NYI"));
    }
    
    /**
     * This native method reports all errors and warnings reported for the ResultSet.
     */
    @Override
    public native SQLWarning getWarnings() throws SQLException;
    
    /** 
     * This native method inserts the contents of the insert row into the ResultSet.
     */
    @Override
    public native void insertRow() throws SQLException;

    /** 
     * This native method returns true if the cursor is at the end of the resultset.
     */
    @Override
    public native boolean isAfterLast() throws SQLException;

    /** 
     * This native method returns true if the cursor is at the front of the ResultSet,
     * just before the first row.
     */
    @Override
    public native boolean isBeforeFirst() throws SQLException;

    /** 
     * This native method returns true if the cursor is at the first row of the 
     * ResultSet.
     */
    @Override
    public native boolean isFirst() throws SQLException;

    /**
     * This native method returns true if the cursor is at the last row of the ResultSet.
     */
    @Override
    public native boolean isLast() throws SQLException;

    /**
     * This native method moves the cursor to the last row in the ResultSet.
     */
    @Override
    public native boolean last() throws SQLException;

    /** 
     * This native method moves the cursor to the remembered cursor position.
     */
    @Override
    public native void moveToCurrentRow() throws SQLException;

    /** 
     * This native method moves the cursor to the insert row.
     */
    @Override
    public native void moveToInsertRow() throws SQLException;

    /**
     * This native method moves the cursor from its current position to the next row
     * in the ResultSet.
     */
    @Override
    public native boolean next() throws SQLException;

    /**
     * This native method moves the cursor from its current position to the previous 
     * row in the resultset.
     */
    @Override
    public native boolean previous() throws SQLException;

    /** 
     * This native method refreshes the current row with its most recent value in the 
     * database.
     */
    @Override
    public native void refreshRow() throws SQLException;

    /**
     * This native method moves the cursor a relative number of rows (positive or negative)
     * from its current position within the resultset.
     */
    @Override
    public native boolean relative(int rows) throws SQLException;

    /**
     * This native method returns true if the row has been inserted into the resultset.
     */
    @Override
    public native boolean rowInserted() throws SQLException;
    
    /**
     * This native method returns true if the current row has been deleted in a resultset.
     */
    @Override
    public native boolean rowDeleted() throws SQLException;
    
    /** 
     * This native method returns true if the current row has been updated in a resultset.
     */
    @Override
    public native boolean rowUpdated() throws SQLException;

    /**
     * This native method sets the direction of fetching rows in the ResultSet.
     */
    @Override
    public native void setFetchDirection(int direction)
        throws SQLException;
    /**
     * This native method sets the number of rows to be fetched at a time.
     */
    @Override
    public native void setFetchSize(int rows) throws SQLException;

    /**
     * This native method updates the ASCII stream value of the specified column in 
     * the resultset.
     */
    @Override
    public native void updateAsciiStream(int columnIndex,
					 InputStream x,
					 int length)
        throws SQLException;

    /**
     * This native method updates the ASCII stream value of the specified column in 
     * the resultset.
     */
    @Override
    public native void updateAsciiStream(String columnName,
					 InputStream x,
					 int length)
        throws SQLException;
    
    /**
     * This native method updates the BigDecimal value of the specified column in 
     * the resultset.
     */
     @Override
     public native void updateBigDecimal(int columnIndex, 
					 BigDecimal x) throws SQLException;
    
    /**
     * This native method updates the BigDecimal value of the specified column in 
     * the resultset.
     */
    @Override
    public native void updateBigDecimal(String columnName,
					BigDecimal x)
        throws SQLException;
    
    /**
     * This native method updates the BinaryStream value of the specified column in 
     * the resultset.
     */
    @Override
    public native void updateBinaryStream(int columnIndex,
					  InputStream x,
					  int length)
        throws SQLException;
    
    /**
     * This native method updates the BinaryStream value of the specified column in 
     * the resultset.
     */
    @Override
    public native void updateBinaryStream(String columnName, 
					  InputStream x, 
					  int length)
        throws SQLException;

    /** 
     * This native method updates the Boolean value of the specified column in the 
     * resultset.
     */
    @Override
    public native void updateBoolean(int columnIndex, boolean x) 
        throws SQLException;
    
    /**
     * This native method updates the Boolean value of the specified column in the 
     * resultset.
     */
    @Override
    public native void updateBoolean(String columnName, boolean x) 
        throws SQLException;
    
    /**
     * This native method updates the Byte value of the specified column in the
     * resultset.
     */
    @Override
    public native void updateByte(int columnIndex, byte x)
        throws SQLException;
    
    /** 
     * This native method updates the Byte value of the specified column in the 
     * resultset.
     */
    @Override
    public native void updateByte(String columnName, byte x)
        throws SQLException;

    /** 
     * This native method updates the byte[] value of the specified column in the
     * resultset.
     */
    @Override
    public native void updateBytes(int columnIndex, byte x[]) 
        throws SQLException;
    
    /**
     * This native method updates the byte[] value of the specified column in the
     * resultset.
     */
    @Override
    public native void updateBytes(String columnName, byte x[])
        throws SQLException;

    /**
     * This native method updates the CharacterStream value of the specified column in the
     * resultset.
     */
    @Override
    public native void updateCharacterStream(int columnIndex, 
					     Reader x, 
					     int length)
        throws SQLException;
    
    /**
     * This native method updates the CharacterStream value of the specified column in the
     * resultset.
     */
    @Override
    public native void updateCharacterStream(String columnName, 
					     Reader x, 
					     int length)
        throws SQLException;
    
    /**
     * This native method updates the date value of the specified column in the resultset.
     */
    @Override
    public native void updateDate(int columnIndex, Date x) 
        throws SQLException;
    
    /**
     * This native method updates the date value of the specified column in the resultset.
     */
    @Override
    public native void updateDate(String columnName, Date x)
        throws SQLException;
    
    /**
     * This native method updates the double value of the specified column in the resultset.
     */
    @Override
    public native void updateDouble(int columnIndex, double x)
        throws SQLException;
    
    /**
     * This native method updates the double value of the specified column in the resultset.
     */
    @Override
    public native void updateDouble(String columnName, double x)
        throws SQLException;
    
    /**
     * This native method updates the float value of the specified column in the resultset.
     */
    @Override
    public native void updateFloat(int columnIndex, float x) 
        throws SQLException;
    
    /**
     * This native method updates the float value of the specified column in the resultset.
     */
    @Override
    public native void updateFloat(String columnName, float x)
        throws SQLException;
    
    /** 
     * This native method updates the int value of the specified column in the resultset.
     */
    @Override
    public native void updateInt(int columnIndex, int x)
        throws SQLException;
    
    /**
     * This native method updates the int value of the specified column in the resultset.
     */
    @Override
    public native void updateInt(String columnName, int x)
        throws SQLException;
    
    /**
     * This native method updates the long value of the specified column in the resultset.
     */
    @Override
    public native void updateLong(int columnIndex, long x)
        throws SQLException;
    
    /**
     * This native method updates the long value of the specified column in the resultset.
     */
    @Override
    public native void updateLong(String columnName, long x)
        throws SQLException;
    
    /**
     * This native method updates the null value of the specified column in the resultset.
     */
    @Override
    public native void updateNull(int columnIndex) throws SQLException;

    /**
     * This native method updates the null value of the specified column in the resultset.
     */
    @Override
    public native void updateNull(String columnName)
        throws SQLException;
    
    /**
     * This methods updates the value of the column with specified column index to the value 
     * of the input Object.
     */
    @Override
    public void updateObject(int i, Object x) throws SQLException {
        // Null goes to updateNull, so no type is needed for it. Checks run in order and the first
        // matching type wins. java.sql.Date, Time and Timestamp are separate subclasses of
        // java.util.Date, so their relative order does not matter.
        if (x == null) {
            updateNull(i);
        } else if (x instanceof Boolean) {
            updateBoolean(i, ((Boolean)x).booleanValue());
        } else if (x instanceof Byte) {
            updateByte(i, ((Byte)x).byteValue());
        } else if (x instanceof Short) {
            updateShort(i, ((Short)x).shortValue());
        } else if (x instanceof Integer) {
            updateInt(i, ((Integer)x).intValue());
        } else if (x instanceof Float) {
            updateFloat(i, ((Float)x).floatValue());
        } else if (x instanceof Double) {
            updateDouble(i, ((Double)x).doubleValue());
        } else if (x instanceof BigDecimal) {
            updateBigDecimal(i, (BigDecimal)x);
        } else if (x instanceof String) {
            updateString(i, (String)x);
        } else if (x instanceof java.sql.Date) {
            updateDate(i, (Date)x);
        } else if (x instanceof java.sql.Time) {
            updateTime(i, (Time)x);
        } else if (x instanceof java.sql.Timestamp) {
            updateTimestamp(i, (Timestamp)x);
        } else if (x instanceof byte[]) {
            updateBytes(i, (byte[])x);
        } else {
            // Any type without a branch above is stored as the text of its toString through
            // updateString.
            updateString(i, x.toString());
        }
    }
    
    /**
     * This methods updates the value of the column with specified column index to the value 
     * of the input Object after applying the scale provided in the input.
     */
    @Override
    public void updateObject(int i, Object x, int scale) throws SQLException {
        if (x instanceof BigDecimal) {
            // HALF_UP rounds ties away from zero: 2.345 at scale 2 becomes 2.35, and -2.345
            // becomes -2.35. Only BigDecimal values get the scale; every other type ignores it.
            updateBigDecimal(i, ((BigDecimal)x).setScale(scale, java.math.RoundingMode.HALF_UP));
        } else {
            updateObject(i, x);
        }
    }

    /**
     * This method updates the column value to the input Object value after applying the 
     * scale. 
     */
    @Override
    public void updateObject(String columnName, Object x, int scale)
        throws SQLException {
        // The column name is resolved once with findColumn, then handled like the index overload.
        if (x instanceof BigDecimal) {
            updateBigDecimal(findColumn(columnName), 
			     ((BigDecimal)x).setScale(scale, java.math.RoundingMode.HALF_UP));
        } else {
            updateObject(findColumn(columnName), x);
        }
    }

    /**
     * This method updates the column value to the input Object value.
     */
    @Override
    public void updateObject(String columnName, Object x)
        throws SQLException {
        // A BigDecimal is sent directly, with no change of scale. Any other value goes through the
        // type checks of the index overload.
        if (x instanceof BigDecimal) {
            updateBigDecimal(findColumn(columnName),
			     (BigDecimal)x);
        } else {
            updateObject(findColumn(columnName), x);
        }
    }

    /**
     * This native method updates the row values in the underlying database.
     */
    @Override
    public native void updateRow() throws SQLException;

    /**
     * This native method updates the short value of the specified column in the resultset.
     */
    @Override
    public native void updateShort(int columnIndex, short x) 
        throws SQLException;
    
    /**
     * This native method updates the short value of the specified column in the resultset.
     */
    @Override
    public native void updateShort(String columnName, short x)
        throws SQLException;
    
    /**
     * This native method updates the String value of the specified column in the resultset.
     */
    @Override
    public native void updateString(int columnIndex, String x) 
        throws SQLException;
    
    /**
     * This native method updates the String value of the specified column in the resultset.
     */
    @Override
    public native void updateString(String columnName, String x)
        throws SQLException;
    
    /**
     * This native method updates the Time value of the specified column in the resultset.
     */
    @Override
    public native void updateTime(int columnIndex, Time x) 
        throws SQLException;
    
    /**
     * This native method updates the Time value of the specified column in the resultset.
     */
    @Override
    public native void updateTime(String columnName, Time x)
        throws SQLException;
    
    /**
     * This native method updates the Timestamp value of the specified column in the resultset.
     */
    @Override
    public native void updateTimestamp(int columnIndex, Timestamp x)
        throws SQLException;
    
    /** 
     * This native method updates the Timestamp value of the specified column in the resultset.
     */
    @Override
    public native void updateTimestamp(String columnName,
					Timestamp x)
	throws SQLException;
    
    /**
     * This native method checks if the column value is null.
     */
    @Override
    public native boolean wasNull() throws SQLException;
    
    /**
     * This native method gets the native row reader for the given value.
     */
    public native void getNativeRowReader(long rowNumber);

    /**
     * This method reports whether the given object is this result set or an IResultSet wrapping it.
     */
    @Override
    public boolean equals(Object obj) {
        // True for this same object. It is also true for an IResultSet whose own equals accepts
        // this one; that decision is handed to the other object.
        return obj == this || obj instanceof IResultSet && obj.equals(this);
    }


    @Override
    public URL getURL(int columnIndex) throws SQLException {
        throw new SQLFeatureNotSupportedException(IResource.getString("NYI"));
    }

    @Override
    public URL getURL(String columnName) throws SQLException {
        throw new SQLFeatureNotSupportedException(IResource.getString("NYI"));
    }
    
    @Override
    public void updateRef(int columnIndex, Ref x) throws SQLException {
        throw new SQLFeatureNotSupportedException(IResource.getString("NYI"));
    }

    @Override
    public void updateRef(String columnName, Ref x) throws SQLException{
        throw new SQLFeatureNotSupportedException(IResource.getString("NYI"));
    }

    @Override
    public void updateBlob(int columnIndex, Blob x) throws SQLException {
        throw new SQLFeatureNotSupportedException(IResource.getString("NYI"));
    }

    @Override
    public void updateBlob(String columnName, Blob x) throws SQLException {
        throw new SQLFeatureNotSupportedException(IResource.getString("NYI"));
    }

    @Override
    public void updateClob(int columnIndex, Clob x) throws SQLException {
        throw new SQLFeatureNotSupportedException(IResource.getString("NYI"));
    }

    @Override
    public void updateClob(String columnName, Clob x) throws SQLException {
        throw new SQLFeatureNotSupportedException(IResource.getString("NYI"));
    }

    @Override
    public void updateArray(int columnIndex, Array x) throws SQLException {
        throw new SQLFeatureNotSupportedException(IResource.getString("NYI"));
    }

    @Override
    public void updateArray(String columnName, Array x) throws SQLException {
        throw new SQLFeatureNotSupportedException(IResource.getString("NYI"));
    }

    @Override
    public boolean isWrapperFor(java.lang.Class iface) throws java.sql.SQLException {
	// Only the exact name java.sql.ResultSet matches. Superinterfaces such as AutoCloseable, and
	// this class itself, report false. A null iface throws NullPointerException.
	return iface.getName().equals("java.sql.ResultSet");
    }

    @Override
    public Object unwrap(java.lang.Class iface) throws java.sql.SQLException {
	// unwrap follows isWrapperFor. It returns this only for java.sql.ResultSet and otherwise
	// throws an SQLException naming the class.
	if(isWrapperFor(iface)) {
	    return this;
	} else {
	    throw new java.sql.SQLException(IResource.getString("INCOMPATIBLE_WRAPPER", iface.getName()));
	}
    }

    @Override
    public RowId getRowId(int columnIndex) throws java.sql.SQLException {
	throw new SQLFeatureNotSupportedException(IResource.getString("NYI"));
    }

    @Override
    public RowId getRowId(String columnLabel) throws java.sql.SQLException{
	throw new SQLFeatureNotSupportedException(IResource.getString("NYI"));
    }

    @Override
    public void updateRowId(int columnIndex, RowId x) throws java.sql.SQLException{
	throw new SQLFeatureNotSupportedException(IResource.getString("NYI"));
    }
    @Override
    public void updateRowId(String columnLabel, RowId x) throws java.sql.SQLException{
	throw new SQLFeatureNotSupportedException(IResource.getString("NYI"));
    }
	

    @Override
    public void updateNClob(int columnIndex, NClob x) throws java.sql.SQLException{
	throw new SQLFeatureNotSupportedException(IResource.getString("NYI"));
    }

    @Override
    public void updateNClob(String columnLabel, NClob x) throws java.sql.SQLException{
	throw new SQLFeatureNotSupportedException(IResource.getString("NYI"));
    }
    
    @Override
    public void updateNClob(int columnIndex, Reader reader) throws java.sql.SQLException {
	throw new SQLFeatureNotSupportedException(IResource.getString("NYI"));
    }

    @Override
    public void updateNClob(String columnLabel, Reader reader) throws java.sql.SQLException{
	throw new SQLFeatureNotSupportedException(IResource.getString("NYI"));
    }

    @Override
    public void updateNClob(int columnIndex, Reader reader, long length) throws java.sql.SQLException {
	throw new SQLFeatureNotSupportedException(IResource.getString("NYI"));
    }

    @Override
    public void updateNClob(String columnLabel, Reader reader, long length) throws java.sql.SQLException{
	throw new SQLFeatureNotSupportedException(IResource.getString("NYI"));
    }

    @Override
    public void updateClob(int columnIndex, Reader reader) throws java.sql.SQLException {
	throw new SQLFeatureNotSupportedException(IResource.getString("NYI"));
    }

    @Override
    public void updateClob(String columnLabel, Reader reader) throws java.sql.SQLException{
	throw new SQLFeatureNotSupportedException(IResource.getString("NYI"));
    }

    @Override
    public void updateClob(int columnIndex, Reader reader, long length) throws java.sql.SQLException {
	throw new SQLFeatureNotSupportedException(IResource.getString("NYI"));
    }

    @Override
    public void updateClob(String columnLabel, Reader reader, long length) throws java.sql.SQLException{
	throw new SQLFeatureNotSupportedException(IResource.getString("NYI"));
    }

    @Override
    public SQLXML getSQLXML(int columnIndex) throws java.sql.SQLException{
	throw new SQLFeatureNotSupportedException(IResource.getString("NYI"));
    }

    @Override
    public SQLXML getSQLXML(String columnLabel) throws java.sql.SQLException{
	throw new SQLFeatureNotSupportedException(IResource.getString("NYI"));
    }
    
    @Override
    public void updateBlob(int columnIndex, InputStream inputStream) throws java.sql.SQLException{
	throw new SQLFeatureNotSupportedException(IResource.getString("NYI"));
    }

    @Override
    public void updateBlob(String columnLabel, InputStream inputStream) throws java.sql.SQLException{
	throw new SQLFeatureNotSupportedException(IResource.getString("NYI"));
    }

    @Override
    public void updateBlob(int columnIndex, InputStream inputStream, long length) throws java.sql.SQLException{
	throw new SQLFeatureNotSupportedException(IResource.getString("NYI"));
    }

    @Override
    public void updateBlob(String columnLabel, InputStream inputStream, long length) throws java.sql.SQLException{
	throw new SQLFeatureNotSupportedException(IResource.getString("NYI"));
    }

    @Override
    public void updateSQLXML(int columnIndex, SQLXML xmlObject) throws java.sql.SQLException{
	throw new SQLFeatureNotSupportedException(IResource.getString("NYI"));
    }

    @Override
    public void updateSQLXML(String columnLabel, SQLXML xmlObject) throws java.sql.SQLException{
	throw new SQLFeatureNotSupportedException(IResource.getString("NYI"));
    }

    @Override
    public NClob getNClob(String columnLabel) throws java.sql.SQLException{
	// The cast relies on getClob in this class returning only an IClob or null. An override
	// returning another Clob type would fail here with ClassCastException.
	IClob clob = (IClob)getClob(columnLabel);
	return clob == null ? null : new INClob(clob);
    }

    @Override
    public NClob getNClob(int columnIndex) throws java.sql.SQLException{
	// Same cast as the name overload; a null Clob stays null instead of being wrapped.
	IClob clob =  (IClob)getClob(columnIndex);
	return clob == null ? null : new INClob(clob);
    }

    @Override
    public int getHoldability() throws java.sql.SQLException{
	// Holdability is read from the connection's DatabaseMetaData rather than from this result set.
	// It therefore reflects the connection-wide value that getResultSetHoldability reports.
	java.sql.DatabaseMetaData meta = getStatement().getConnection().getMetaData();
	return meta.getResultSetHoldability();
    }

    /**
     * NString updates are written the same way as ordinary strings.
     */
    @Override
    public void updateNString(int columnIndex, String nString) throws java.sql.SQLException{
	updateString(columnIndex, nString);
    }

    @Override
    public void updateNString(String columnLabel, String nString) throws java.sql.SQLException{
	updateString(columnLabel, nString);
    }

    /**
     * National-character getters share the plain character paths, and getObject also maps NCHAR,
     * NVARCHAR and LONGNVARCHAR to String.
     */
    @Override
    public String getNString(String columnLabel) throws java.sql.SQLException{
	return getString(columnLabel);
    }

    @Override
    public String getNString(int columnIndex) throws java.sql.SQLException{
	return getString(columnIndex);
    }
    
    @Override
    public java.io.Reader getNCharacterStream(String columnLabel) throws java.sql.SQLException{
	return getCharacterStream(columnLabel);
    }

    @Override
    public java.io.Reader getNCharacterStream(int columnIndex) throws java.sql.SQLException{
	return getCharacterStream(columnIndex);
    }
    
    @Override
    public void updateNCharacterStream(int columnIndex, Reader reader) throws java.sql.SQLException{
	updateCharacterStream(columnIndex, reader);
    }

    @Override
    public void updateNCharacterStream(String columnLabel, Reader reader) throws java.sql.SQLException{
	updateCharacterStream(columnLabel, reader);
    }

    /**
     * The long length goes on to updateCharacterStream(int, Reader, long), which applies
     * checkStreamLength.
     */
    @Override
    public void updateNCharacterStream(int columnIndex, Reader reader, long length) throws java.sql.SQLException{
	updateCharacterStream(columnIndex, reader, length);
    }

    @Override
    public void updateNCharacterStream(String columnLabel, Reader reader, long length) throws java.sql.SQLException{
	updateCharacterStream(columnLabel, reader, length);
    }

    /**
     * Narrows a long length to the int that the native stream setters take. Values above
     * Integer.MAX_VALUE throw STREAM_TOO_BIG instead of wrapping; for example, 3000000000 would
     * otherwise become -1294967296. Negative lengths pass through unchanged.
     */
    private int checkStreamLength(long length) throws java.sql.SQLException{
	if(length > Integer.MAX_VALUE) throw new java.sql.SQLException(IResource.getString("STREAM_TOO_BIG"));
	return (int)length;
    }

    @Override
    public void updateCharacterStream(int columnIndex, Reader reader, long length) throws java.sql.SQLException{
	updateCharacterStream(columnIndex, reader, checkStreamLength(length));
    }

    @Override
    public void updateCharacterStream(String columnLabel, Reader reader, long length) throws java.sql.SQLException{
	updateCharacterStream(columnLabel, reader, checkStreamLength(length));
    }

    @Override
    public void updateAsciiStream(int columnIndex, InputStream stream, long length) throws java.sql.SQLException{
	updateAsciiStream(columnIndex, stream, checkStreamLength(length));
    }

    @Override
    public void updateBinaryStream(int columnIndex, InputStream stream, long length) throws java.sql.SQLException{
	updateBinaryStream(columnIndex, stream, checkStreamLength(length));
    }

    @Override
    public void updateAsciiStream(String columnLabel, InputStream stream, long length) throws java.sql.SQLException{
	updateAsciiStream(columnLabel, stream, checkStreamLength(length));
    }

    @Override
    public void updateBinaryStream(String columnLabel, InputStream stream, long length) throws java.sql.SQLException{
	updateBinaryStream(columnLabel, stream, checkStreamLength(length));
    }

    /**
     * The label is resolved once, and the index overload then decides whether -1 is passed or the
     * value is converted to a String.
     */
    @Override
    public void updateAsciiStream(String columnLabel, InputStream stream) throws java.sql.SQLException{
	updateAsciiStream(findColumn(columnLabel), stream);
    }

    @Override
    public void updateBinaryStream(String columnLabel, InputStream stream) throws java.sql.SQLException{
	updateBinaryStream(findColumn(columnLabel), stream);
    }
    
    @Override
    public void updateCharacterStream(String columnLabel, Reader reader) throws java.sql.SQLException{
	updateCharacterStream(findColumn(columnLabel), reader);
    }

    @Override
    public void updateBinaryStream(int columnIndex, InputStream stream) throws java.sql.SQLException{
	// No length is known, so -1 is handed to the native int overload.
	updateBinaryStream(columnIndex, stream, -1);
    }

    @Override
    public void updateCharacterStream(int columnIndex, Reader reader) throws java.sql.SQLException{
	// Unlike the ASCII and binary variants, the reader is not streamed. It is turned into a String
	// by IIPreparedStatement.readerToString and written with updateString.
	updateString(columnIndex, IIPreparedStatement.readerToString(reader));
    }

    @Override
    public void updateAsciiStream(int columnIndex, InputStream stream)throws java.sql.SQLException{
	// As with the binary variant, an unknown length is passed as -1.
	updateAsciiStream(columnIndex, stream, -1);
    }

    @Override
    public <T> T getObject(int columnIndex, Class<T> type) throws SQLException {
        throw new SQLFeatureNotSupportedException(IResource.getString("NYI"));
    }

    @Override
    public <T> T getObject(String columnLabel, Class<T> type) throws SQLException {
        throw new SQLFeatureNotSupportedException(IResource.getString("NYI"));
    }

}
