/*
 * Reads the output parameters of a stored-procedure call held behind a native statement handle.
 * Most typed getters are native; the Java side adds calendar-based date and time conversion, a
 * generic getObject, and a list of registered parameter types. Each registerOutParameter call
 * registers the parameter in native code first and then records its java.sql.Types code, which
 * getObject later reads to pick a typed getter. The primitive getters are paired with wasNull,
 * which reports on the most recent read, so it must be called right after the getter to tell SQL
 * NULL apart from zero or false. Every method that takes a parameter name throws an SQLException.
 */
package sap.jdbc4.sqlanywhere;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

/**
 * An IICallableStatement represents an SQL statement that can contain output
 * and input/output parameters.
 */
class IICallableStatement extends IIPreparedStatement
implements java.sql.CallableStatement
{
    /**
     * The list is zero-based: position i-1 holds an Integer type code for parameter i, and any
     * lower position never registered holds null, filled in by setParamType.
     */
    private ArrayList        outParamTypes;     // types for all out parameters
    /**
     * Starts as true; in this class only setPoolable writes it and only isPoolable reads it.
     */
    private boolean          is_poolable = true;
     
    /**
     * Private, so no other Java class can construct one; the handle is passed to the superclass,
     * and the type list starts empty, so no parameter has a recorded type until
     * registerOutParameter runs.
     */
    private IICallableStatement( long handle )
    {
        super( handle );
        this.outParamTypes = new ArrayList();
    }
     
    /**
     * Array, Blob, Clob, Ref, URL, RowId, SQLXML, NClob and stream reads by index all throw
     * SQLFeatureNotSupportedException, so a caller can catch that subclass to tell an unsupported
     * feature from a database error.
     */
    public Array getArray(int i) throws SQLException {
        throw new SQLFeatureNotSupportedException(IResource.getString("NYI"));
    }
    
    /**
     * The variant with a scale argument; its reading and scaling are done wholly in native code.
     */
    public native BigDecimal getBigDecimal(int i, int scale) throws SQLException;

    public native BigDecimal getBigDecimal(int parameterIndex) throws SQLException;

    public Blob getBlob(int i) throws SQLException {
        throw new SQLFeatureNotSupportedException(IResource.getString("NYI"));
    }

    public native boolean getBoolean(int i) throws SQLException;

    public native byte getByte(int i) throws SQLException;

    public native byte[] getBytes(int i) throws SQLException;

    public Clob getClob(int i) throws SQLException {
        throw new SQLFeatureNotSupportedException(IResource.getString("NYI"));
    }
    
    public native java.sql.Date getDate( int i ) throws SQLException;
    
    /**
     * Reads the value through the native getter, then rebuilds the date from the year, month and
     * day fields that cal reports for that instant, so the day is taken in cal's time zone.
     */
    public java.sql.Date getDate(int i, Calendar cal) throws SQLException 
    {
        java.sql.Date date = getDate(i);
        // Returns before cal is touched, so for a NULL value a null Calendar causes no error; for
        // any other value, cal.setTime on a null Calendar throws NullPointerException.
        if (date == null) return null;
        
        cal.setTime(date);
        
        // The deprecated constructor takes the year minus 1900 and a zero-based month, the same
        // base as Calendar.MONTH, so only the year needs shifting; the result is midnight of that
        // day in the JVM default zone.
        return new java.sql.Date(
            cal.get(Calendar.YEAR) - 1900,
            cal.get(Calendar.MONTH),
            cal.get(Calendar.DAY_OF_MONTH));
    }

    public native double getDouble(int i) throws SQLException;

    public native float getFloat(int i) throws SQLException;

    public native int getInt(int i) throws SQLException;

    public native long getLong(int i) throws SQLException;

    /**
     * Returns the boxed value of an output parameter, using the type recorded at registration to
     * choose which typed getter to call.
     */
    public  Object getObject(int i) throws SQLException
    {
	// If the index was never registered, this throws a runtime exception rather than SQLException:
	// IndexOutOfBoundsException when the index is past the end of the list, NullPointerException
	// when the entry is a padding null.
	int sType = getParamType( i );

	switch( sType )
	{
	case Types.BIT:
	{
	    boolean val = getBoolean( i );
	    // wasNull must follow the getter, because a primitive cannot hold null and the getter
	    // alone cannot signal SQL NULL; the same pattern repeats for each primitive case below.
	    if( wasNull() ) return null;
	    return new Boolean( val );
	}
	case Types.TINYINT:
	{
	    byte val = getByte( i );
	    if( wasNull() ) return null;
	    return new Byte( val );
	}
	case Types.SMALLINT:
	// SMALLINT is read with getInt and boxed as Integer, not Short, even though a getShort exists.
	case Types.INTEGER:
	{
	    int val = getInt( i );
	    if( wasNull() ) return null;
	    return new Integer( val );
	}
	case Types.BIGINT:
	{
	    long val = getLong( i );
	    if( wasNull() ) return null;
	    return new Long( val );
	}
	case Types.REAL:
	{
	    float val = getFloat( i );
	    if( wasNull() ) return null;
	    return new Float( val );
	}
	// JDBC FLOAT is a double-precision type, so it is read together with DOUBLE, and only REAL
	// maps to Float.
	case Types.FLOAT:
	case Types.DOUBLE:
	{
	    double val = getDouble( i );
	    if( wasNull() ) return null;
	    return new Double( val );
	}
	case Types.NUMERIC:
	case Types.DECIMAL:
	{
	    // This case and the ones below return the getter's result directly with no wasNull check,
	    // so whatever the native getter returns for NULL passes through unchanged.
	    return getBigDecimal( i );
	}
	case Types.VARCHAR:
	case Types.CHAR:
	case Types.LONGVARCHAR:
	{
	    return getString( i );
	}
	case Types.BINARY:
	case Types.VARBINARY:
	case Types.LONGVARBINARY:
	{
	    return getBytes( i );
	}
	case Types.DATE:
	{
	    return getDate( i );
	}
	case Types.TIME:
	{
	    return getTime( i );
	}
	case Types.TIMESTAMP:
	{
	    return getTimestamp( i );
	}
	// Any type code not listed above, such as BOOLEAN, CLOB or NCHAR, ends up here, and the
	// message carries the parameter index rather than the type.
	default:
	    throw new SQLException( IResource.getString("CANNOT_MAP_CLASS", String.valueOf(i)) );
	}
    }

    public Object getObject(int parameterIndex, Map map) throws SQLException{
        throw new SQLFeatureNotSupportedException(IResource.getString("NYI"));
    }

    public Ref getRef(int i) throws SQLException {
        throw new SQLFeatureNotSupportedException(IResource.getString("NYI"));
    }
 
    public native short getShort(int i) throws SQLException;

    public native String getString(int i) throws SQLException;

    public native java.sql.Time getTime( int i ) throws SQLException;

    /**
     * Like getDate with a Calendar, but keeps only hour, minute and second as cal reports them;
     * the deprecated Time constructor puts these on the epoch day in the default zone and drops
     * the milliseconds.
     */
    public java.sql.Time getTime(int i, Calendar cal) throws SQLException 
    {
        Time time = getTime(i);
        if (time == null) return null;
        
        cal.setTime(time);
        
        return new Time(
            cal.get(Calendar.HOUR_OF_DAY),
            cal.get(Calendar.MINUTE),
            cal.get(Calendar.SECOND));
    }

    public native Timestamp getTimestamp( int i ) throws SQLException;

    /**
     * Reads the timestamp natively, reinterprets its fields in cal's time zone, and rebuilds it at
     * millisecond precision.
     */
    public Timestamp getTimestamp(int i, Calendar cal) throws SQLException 
    {
        Timestamp ts = getTimestamp(i);
        if (ts == null) return null;
        
        cal.setTime(ts);
        // Rounds the nanoseconds to the nearest millisecond: 123600000 ns gives 123.6 + 0.5 =
        // 124.1, truncated to 124, while 123456789 ns gives 123. The result then carries 124000000
        // ns, so any sub-millisecond part is lost. With a lenient Calendar, a rounded value of
        // 1000 carries over into the next second.
        cal.set(Calendar.MILLISECOND, (int)(((float)ts.getNanos()/1e6 + 0.5)) );
        
        return new Timestamp(
            cal.get(Calendar.YEAR) - 1900,
            cal.get(Calendar.MONTH),
            cal.get(Calendar.DAY_OF_MONTH),
            cal.get(Calendar.HOUR_OF_DAY),
            cal.get(Calendar.MINUTE),
            cal.get(Calendar.SECOND),
            cal.get(Calendar.MILLISECOND) * 1000000 );
    }

    /**
     * The native registration runs first; if it throws, no type is recorded, so a later getObject
     * for that index finds no entry.
     */
    public void registerOutParameter(int parameterIndex, int sqlType) throws SQLException {
	nativeRegisterOutParameter( parameterIndex, sqlType );
	setParamType( parameterIndex, sqlType );
    }
    
    /**
     * The scale goes only to native code; the type list keeps only the SQL type code.
     */
    public void registerOutParameter(int parameterIndex, int sqlType, int scale)  
    throws SQLException {
	nativeRegisterOutParameter( parameterIndex, sqlType, scale );
	setParamType( parameterIndex, sqlType );
    }
    
    /**
     * Public, but calling it directly skips setParamType, so getObject cannot see the type of a
     * parameter registered this way.
     */
    public native void nativeRegisterOutParameter(int parameterIndex, int sqlType) 
    throws SQLException;
    
    public native void nativeRegisterOutParameter(int parameterIndex, int sqlType, int scale) 
    throws SQLException;
    
    /**
     * Registration by type name is unsupported and records nothing.
     */
    public void registerOutParameter(int parameterIndex, int sqlType, String typeName) 
    throws SQLException {
        throw new SQLFeatureNotSupportedException(IResource.getString("NYI"));
    }

    public native boolean wasNull() throws SQLException;

    /**
     * Pads the list with nulls up to size i, then stores the type at i-1. For example, registering
     * parameter 3 on an empty list adds null at positions 0, 1 and 2 and then sets position 2. A
     * later call for parameter 1 adds nothing, because the size is already 3, and sets position 0.
     */
    public void setParamType( int i, int sqlType )
    {
	// ensureCapacity only reserves space and does not change the size, so the loop below is what
	// makes set(i - 1) valid. For an i of zero or less, the loop does nothing and set throws
	// IndexOutOfBoundsException.
	outParamTypes.ensureCapacity( i );

	for( int n = outParamTypes.size(); n < i; n++ )
	    outParamTypes.add( n, null );
	
	// Registering the same index again replaces the earlier type code.
	outParamTypes.set( i - 1, new Integer(sqlType) );

    }

    /**
     * Converts the one-based JDBC index to a list position; only an index that went through
     * setParamType gives a usable value.
     */
    public int getParamType( int i ) throws SQLException
    {
	Integer param = (Integer)outParamTypes.get( i - 1);

	return param.intValue();
    }

    public native void release();

//  Methods which access parameters by name are not supported.

    public void registerOutParameter(String parameterName, int sqlType)
	throws SQLException {
	// These name-based methods throw a plain SQLException with the NAMED_PARAMETERS message, not
	// SQLFeatureNotSupportedException, so code that checks for that subclass treats them as
	// ordinary errors.
	throw new SQLException( IResource.getString("NAMED_PARAMETERS") );
    }

    public void registerOutParameter(String parameterName, int sqlType, int scale)
	throws SQLException {
	throw new SQLException( IResource.getString("NAMED_PARAMETERS") );
    }

    public void registerOutParameter(String parameterName, int sqlType, String typeName)
    throws SQLException {
        throw new SQLException( IResource.getString("NAMED_PARAMETERS") );
    }

    public java.net.URL getURL(int parameterIndex) throws SQLException {
        throw new SQLFeatureNotSupportedException(IResource.getString("NYI"));
    }

    /**
     * Unlike the other name-based setters, this one reports NYI through
     * SQLFeatureNotSupportedException rather than the NAMED_PARAMETERS message.
     */
    public void setURL(String parameterName, java.net.URL val) throws SQLException {
        throw new SQLFeatureNotSupportedException(IResource.getString("NYI"));
    }

    public void setNull(String parameterName, int sqlType) throws SQLException {
	throw new SQLException( IResource.getString("NAMED_PARAMETERS") );
    }

    public void setBoolean(String parameterName, boolean x) throws SQLException {
	throw new SQLException( IResource.getString("NAMED_PARAMETERS") );
    }

    public void setByte(String parameterName, byte x) throws SQLException {
	throw new SQLException( IResource.getString("NAMED_PARAMETERS") );
    }

    public void setShort(String parameterName, short x) throws SQLException {
	throw new SQLException( IResource.getString("NAMED_PARAMETERS") );
    }

    public void setInt(String parameterName, int x) throws SQLException {
	throw new SQLException( IResource.getString("NAMED_PARAMETERS") );
    }

    public void setLong(String parameterName, long x) throws SQLException {
	throw new SQLException( IResource.getString("NAMED_PARAMETERS") );
    }

    public void setFloat(String parameterName, float x) throws SQLException {
	throw new SQLException( IResource.getString("NAMED_PARAMETERS") );
    }

    public void setDouble(String parameterName, double x) throws SQLException {
	throw new SQLException( IResource.getString("NAMED_PARAMETERS") );
    }

    public void setBigDecimal(String parameterName, BigDecimal x)
	throws SQLException {
	throw new SQLException( IResource.getString("NAMED_PARAMETERS") );
    }

    public void setString(String parameterName, String x) throws SQLException {
	throw new SQLException( IResource.getString("NAMED_PARAMETERS") );
    }

    public void setBytes(String parameterName, byte[] x) throws SQLException {
	throw new SQLException( IResource.getString("NAMED_PARAMETERS") );
    }

    public void setDate(String parameterName, Date x)
	throws SQLException {
	throw new SQLException( IResource.getString("NAMED_PARAMETERS") );
    }

    public void setTime(String parameterName, Time x)
	throws SQLException {
	throw new SQLException( IResource.getString("NAMED_PARAMETERS") );
    }

    public void setTimestamp(String parameterName, Timestamp x)
	throws SQLException {
	throw new SQLException( IResource.getString("NAMED_PARAMETERS") );
    }

    public void setAsciiStream(String parameterName, java.io.InputStream x, int length)
	throws SQLException {
	throw new SQLException( IResource.getString("NAMED_PARAMETERS") );
    }

    public void setBinaryStream(String parameterName, java.io.InputStream x,
				int length) throws SQLException {
	throw new SQLException( IResource.getString("NAMED_PARAMETERS") );
    }

    public void setObject(String parameterName, Object x, int targetSqlType, int scale)
	throws SQLException {
	throw new SQLException( IResource.getString("NAMED_PARAMETERS") );
    }

    public void setObject(String parameterName, Object x, int targetSqlType)
	throws SQLException {
	throw new SQLException( IResource.getString("NAMED_PARAMETERS") );
    }

    public void setObject(String parameterName, Object x) throws SQLException {
	throw new SQLException( IResource.getString("NAMED_PARAMETERS") );
    }

    public void setCharacterStream(String parameterName, java.io.Reader reader,
				   int length) throws SQLException {
	throw new SQLException( IResource.getString("NAMED_PARAMETERS") );
    }

    public void setTime(String parameterName, Time x, Calendar cal)
	throws SQLException {
	throw new SQLException( IResource.getString("NAMED_PARAMETERS") );
    }

    public void setTimestamp(String parameterName, Timestamp x, Calendar cal)
	throws SQLException {
	throw new SQLException( IResource.getString("NAMED_PARAMETERS") );
    }

    public void setDate(String parameterName, Date x, Calendar cal)
	throws SQLException {
	throw new SQLException( IResource.getString("NAMED_PARAMETERS") );
    }

    public void setNull(String parameterName, int sqlType, String typeName)
	throws SQLException{
	throw new SQLException( IResource.getString("NAMED_PARAMETERS") );
    }

    /**
     * Each name-based getter below mirrors an index-based one, but none of them reads native
     * state; they all throw.
     */
    public String getString(String parameterName) throws SQLException {
	throw new SQLException( IResource.getString("NAMED_PARAMETERS") );
    }

    public boolean getBoolean(String parameterName) throws SQLException {
	throw new SQLException( IResource.getString("NAMED_PARAMETERS") );
    }

    public byte getByte(String parameterName) throws SQLException {
	throw new SQLException( IResource.getString("NAMED_PARAMETERS") );
    }

    public short getShort(String parameterName) throws SQLException {
	throw new SQLException( IResource.getString("NAMED_PARAMETERS") );
    }

    public int getInt(String parameterName) throws SQLException {
	throw new SQLException( IResource.getString("NAMED_PARAMETERS") );
    }

    public long getLong(String parameterName) throws SQLException {
	throw new SQLException( IResource.getString("NAMED_PARAMETERS") );
    }

    public float getFloat(String parameterName) throws SQLException {
	throw new SQLException( IResource.getString("NAMED_PARAMETERS") );
    }

    public double getDouble(String parameterName) throws SQLException {
	throw new SQLException( IResource.getString("NAMED_PARAMETERS") );
    }

    public BigDecimal getBigDecimal(String parameterName, int scale)
	throws SQLException {
	throw new SQLException( IResource.getString("NAMED_PARAMETERS") );
    }

    public byte[] getBytes(String parameterName) throws SQLException {
	throw new SQLException( IResource.getString("NAMED_PARAMETERS") );
    }

    public Date getDate(String parameterName) throws SQLException {
	throw new SQLException( IResource.getString("NAMED_PARAMETERS") );
    }

    public Time getTime(String parameterName) throws SQLException {
	throw new SQLException( IResource.getString("NAMED_PARAMETERS") );
    }

    public Timestamp getTimestamp(String parameterName) throws SQLException {
	throw new SQLException( IResource.getString("NAMED_PARAMETERS") );
    }

    public Object getObject(String parameterName) throws SQLException {
	throw new SQLException( IResource.getString("NAMED_PARAMETERS") );
    }

    public BigDecimal getBigDecimal(String parameterName) throws SQLException {
	throw new SQLException( IResource.getString("NAMED_PARAMETERS") );
    }

    public Object getObject(String parameterName, Map map) throws SQLException {
	throw new SQLException( IResource.getString("NAMED_PARAMETERS") );
    }

    public Ref getRef(String parameterName) throws SQLException {
	throw new SQLException( IResource.getString("NAMED_PARAMETERS") );
    }

    public Blob getBlob(String parameterName) throws SQLException {
	throw new SQLException( IResource.getString("NAMED_PARAMETERS") );
    }

    public Clob getClob(String parameterName) throws SQLException {
	throw new SQLException( IResource.getString("NAMED_PARAMETERS") );
    }

    public Array getArray(String parameterName) throws SQLException {
	throw new SQLException( IResource.getString("NAMED_PARAMETERS") );
    }

    public Date getDate(String parameterName, Calendar cal)
	throws SQLException {
	throw new SQLException( IResource.getString("NAMED_PARAMETERS") );
    }

    public Time getTime(String parameterName, Calendar cal)
	throws SQLException {
	throw new SQLException( IResource.getString("NAMED_PARAMETERS") );
    }

    public Timestamp getTimestamp(String parameterName, Calendar cal)
	throws SQLException {
	throw new SQLException( IResource.getString("NAMED_PARAMETERS") );
    }

    public java.net.URL getURL(String parameterName) throws SQLException {
	throw new SQLException( IResource.getString("NAMED_PARAMETERS") );
    }

    /**
     * Compares the class name as a string against the CallableStatement interface only.
     * Superinterfaces such as PreparedStatement or Statement, and this class itself, return false,
     * and a null iface throws NullPointerException.
     */
    public boolean isWrapperFor(Class iface) throws SQLException {
        return (iface.getName().equals("java.sql.CallableStatement"));
    }
    
    /**
     * Returns this object only when isWrapperFor accepts iface; in every other case it throws,
     * with the interface name in the message.
     */
    public Object unwrap(Class iface) throws SQLException {
        if (!isWrapperFor(iface))
            throw new SQLException(IResource.getString("INCOMPATIBLE_WRAPPER", iface.getName()));
        
        return this;
    }

    /**
     * The JDBC 4 name-based setters for RowId, SQLXML, LOBs, national strings and streams also
     * reject by name with NAMED_PARAMETERS.
     */
    public void setRowId(String parameterName, RowId x) throws SQLException {
        throw new SQLException( IResource.getString("NAMED_PARAMETERS") );
    }
    
    public void setSQLXML(String parameterName, SQLXML xmlObject) 
    throws SQLException {
        throw new SQLException( IResource.getString("NAMED_PARAMETERS") );
    }
    
    public void setClob(String parameterName, Reader reader, long length) 
    throws SQLException {
        throw new SQLException( IResource.getString("NAMED_PARAMETERS") );
    }
    
    public void setClob(String parameterName, Clob x) 
    throws SQLException {
        throw new SQLException( IResource.getString("NAMED_PARAMETERS") );
    }
    
    public void setClob(String parameterName, Reader reader) 
    throws SQLException {
        throw new SQLException( IResource.getString("NAMED_PARAMETERS") );
    }
    
    public void setNClob(String parameterName, NClob value)
    throws SQLException {
        throw new SQLException( IResource.getString("NAMED_PARAMETERS") );
    }
    
    public void setNClob(String parameterName, Reader reader, long length)
    throws SQLException {
        throw new SQLException( IResource.getString("NAMED_PARAMETERS") );
    }
    
    public void setNClob(String parameterName, Reader reader)
    throws SQLException {
        throw new SQLException( IResource.getString("NAMED_PARAMETERS") );
    }
    
    public void setBlob(String parameterName, InputStream inputStream, long length)
    throws SQLException {
        throw new SQLException( IResource.getString("NAMED_PARAMETERS") );
    }
    
    public void setBlob(String parameterName, Blob x)
    throws SQLException {
        throw new SQLException( IResource.getString("NAMED_PARAMETERS") );
    }
    
    public void setBlob(String parameterName, InputStream inputStream)
    throws SQLException {
        throw new SQLException( IResource.getString("NAMED_PARAMETERS") );
    }
    
    public void setNString(String parameterName, String value)
    throws SQLException {
        throw new SQLException( IResource.getString("NAMED_PARAMETERS") );
    }
    
    public void setNCharacterStream(String parameterName, Reader value, long length) 
    throws SQLException {
        throw new SQLException( IResource.getString("NAMED_PARAMETERS") );
    }
    
    public RowId getRowId(String parameterName) throws SQLException {
        throw new SQLException( IResource.getString("NAMED_PARAMETERS") );
    }
    
    public SQLXML getSQLXML(String parameterName) 
    throws SQLException {
        throw new SQLException( IResource.getString("NAMED_PARAMETERS") );
    }

    public NClob getNClob (String parameterName) 
    throws SQLException {
        throw new SQLException( IResource.getString("NAMED_PARAMETERS") );
    }

    public String getNString (String parameterName) 
    throws SQLException {
        throw new SQLException( IResource.getString("NAMED_PARAMETERS") );
    }

    public Reader getNCharacterStream (String parameterName) 
    throws SQLException {
        throw new SQLException( IResource.getString("NAMED_PARAMETERS") );
    }
    
    public Reader getCharacterStream (String parameterName) 
    throws SQLException {
        throw new SQLException( IResource.getString("NAMED_PARAMETERS") );
    }
    
    public void setAsciiStream(String parameterName, InputStream x, long length)
    throws SQLException {
        throw new SQLException( IResource.getString("NAMED_PARAMETERS") );
    }
    
    public void setBinaryStream(String parameterName, InputStream x,long length)
    throws SQLException {
        throw new SQLException( IResource.getString("NAMED_PARAMETERS") );
    }
    
    public void setCharacterStream(String parameterName, Reader reader, long length)
    throws SQLException {
        throw new SQLException( IResource.getString("NAMED_PARAMETERS") );
    }
    
    public void setAsciiStream(String parameterName, InputStream x)
    throws SQLException {
        throw new SQLException( IResource.getString("NAMED_PARAMETERS") );
    }
    
    public void setBinaryStream(String parameterName, InputStream x)
    throws SQLException {
        throw new SQLException( IResource.getString("NAMED_PARAMETERS") );
    }
    
    public void setCharacterStream(String parameterName, Reader reader)
    throws SQLException {
        throw new SQLException( IResource.getString("NAMED_PARAMETERS") );
    }
    
    public void setNCharacterStream(String parameterName, Reader reader) 
    throws SQLException {
        throw new SQLException( IResource.getString("NAMED_PARAMETERS") );
    }

    /**
     * The JDBC 4 index-based getters throw SQLFeatureNotSupportedException, except getNString,
     * which has a working path.
     */
    public RowId getRowId (int parameterIndex) throws SQLException {
        throw new SQLFeatureNotSupportedException(IResource.getString("NYI"));
    }

    public SQLXML getSQLXML (int parameterIndex) 
    throws SQLException {
        throw new SQLFeatureNotSupportedException(IResource.getString("NYI"));
    }

    public NClob getNClob (int parameterIndex) 
    throws SQLException {
        throw new SQLFeatureNotSupportedException(IResource.getString("NYI"));
    }

    public Reader getNCharacterStream (int parameterIndex) 
    throws SQLException {
        throw new SQLFeatureNotSupportedException(IResource.getString("NYI"));
    }

    public Reader getCharacterStream (int parameterIndex) 
    throws SQLException {
        throw new SQLFeatureNotSupportedException(IResource.getString("NYI"));
    }
    
    /**
     * Delegates to the native getString, so national-character values use the same conversion, and
     * wasNull applies just as it does after getString.
     */
    public String getNString (int parameterIndex) throws SQLException {
	return( getString(parameterIndex) );
    }
    
    /**
     * Only stores the flag, which isPoolable returns; the shown code passes nothing to native
     * code.
     */
    public void setPoolable(boolean x) throws SQLException {
        is_poolable = x;
    }

    public boolean isPoolable() throws SQLException {
        return is_poolable;
    }

    /**
     * Both typed getObject variants, by index and by name, throw SQLFeatureNotSupportedException
     * rather than using the type map that the untyped getObject relies on.
     */
    public <T> T getObject(int parameterIndex, Class<T> type) throws SQLException {
        throw new SQLFeatureNotSupportedException(IResource.getString("NYI"));
    }

    public <T> T getObject(String parameterName, Class<T> type) throws SQLException {
        throw new SQLFeatureNotSupportedException(IResource.getString("NYI"));
    }
}
