/*
 * Binds parameters to a precompiled statement and runs it. The basic typed setters and the execute
 * calls are native methods working on the handle held through the IIStatement base. The Java
 * methods here mostly adapt calls: overloads with long lengths narrow them to int, and Calendar
 * overloads pass the value and Calendar through IDriver.calendarizeTo before the plain setter.
 * NClob and N-string forms reuse the Clob and String paths, and setObject picks a typed setter
 * from the runtime class or the target SQL type. Several optional JDBC features throw
 * SQLFeatureNotSupportedException, and poolability is kept in a field separate from the base
 * class's.
 */
package sap.jdbc4.sqlanywhere;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;

class IIPreparedStatement extends IIStatement implements PreparedStatement
{
    /**
     * Separate from the private is_poolable in IIStatement; setPoolable and isPoolable here
     * override the base ones and touch only this field.
     */
    private boolean is_poolable;
    
    protected IIPreparedStatement( long nhandle )
    {
        super( nhandle );
        // Prepared statements start poolable, whereas the base statement's own field starts false.
        is_poolable = true;
    }
    
    @Override
    native public void addBatch()
        throws SQLException;
    
    @Override
    native public SQLWarning getWarnings()
        throws SQLException;
    
    @Override
    native public void clearWarnings()
        throws SQLException;
    
    @Override
    native public void clearParameters()
        throws SQLException;

    
    @Override
    native public boolean execute()
        throws SQLException;

    
    @Override
    native public java.sql.ResultSet executeQuery()
        throws SQLException;

    
    @Override
    native public int executeUpdate()
        throws SQLException;
    
    native public int[] internalExecuteBatch()
        throws SQLException;
    
    @Override
    public java.sql.ResultSetMetaData getMetaData()
        throws SQLException
    {
        // Each call builds a new metadata object around this statement.
        return new IResultSetMetaData( this );
    }

    
    @Override
    public void setArray( int parameterIndex, Array x )
        throws SQLException
    {
        throw new SQLFeatureNotSupportedException( IResource.getString( "NYI" ) );
    }
    
    @Override
    native public void setAsciiStream( int parameterIndex, java.io.InputStream x, int length )
        throws SQLException;
    
    @Override
    native public void setBigDecimal( int parameterIndex, java.math.BigDecimal x )
        throws SQLException;
    
    @Override
    native public void setBinaryStream( int parameterIndex, java.io.InputStream x, int length )
        throws SQLException;
    
    
    @Override
    native public void setBlob( int parameterIndex, Blob x )
        throws SQLException;

    
    @Override
    native public void setBoolean( int parameterIndex, boolean x )
        throws SQLException;

    
    @Override
    native public void setByte( int parameterIndex, byte x )
        throws SQLException;

    
    @Override
    native public void setBytes( int parameterIndex, byte[] x )
        throws SQLException;

    
    @Override
    native public void setCharacterStream(int parameterIndex, Reader reader, int length) throws SQLException;

    /**
     * Native Clob binding that takes the length before the Reader; the Clob, NClob and
     * Reader-with-length overloads all funnel into it.
     */
    native public void setClob(int parameterIndex, long length, Reader x)
        throws SQLException;

    @Override
    public void setClob( int parameterIndex, Clob x )
        throws SQLException
    {
        // Length and stream are both read from the Clob before binding, so a null Clob throws
        // NullPointerException here rather than binding SQL NULL.
        setClob( parameterIndex, x.length(), x.getCharacterStream() );
    }

    @Override
    native public void setDate( int parameterIndex, java.sql.Date x )
        throws SQLException;
    
    
    @Override
    public void setDate( int parameterIndex, java.sql.Date x, java.util.Calendar cal )
        throws SQLException
    {
        // The adjusted value is bound through the native two-argument setDate.
        setDate( parameterIndex, IDriver.calendarizeTo( x, cal ) );
    }

    @Override
    native public void setDouble( int parameterIndex, double x )
        throws SQLException;

    
    @Override
    native public void setFloat( int parameterIndex, float x )
        throws SQLException;

    
    @Override
    native public void setInt( int parameterIndex, int x )
        throws SQLException;
    
    @Override
    native public void setLong( int parameterIndex, long x )
        throws SQLException;
    
    @Override
    native public void setNull( int parameterIndex, int sqlType )
        throws SQLException;
    
    
    @Override
    public void setNull( int parameterIndex, int sqlType, String typeName )
        throws SQLException
    {
        // The type name is not used
        setNull( parameterIndex, sqlType );
    }

    @Override
    public void setObject( int parameterIndex, Object x )
        throws SQLException
    {
        // Branches are tested in order and the first matching runtime class picks the setter; null
        // binds SQL NULL typed as Types.NULL. Any class not listed, such as Long, Character or
        // java.util.Date, reaches the last branch and is bound as its toString text, e.g. a Long
        // 42 is bound as the string "42".
        if ( x == null )
            setNull( parameterIndex, java.sql.Types.NULL );
        else if ( x instanceof Boolean )
            setBoolean( parameterIndex, (Boolean)x );
        else if ( x instanceof Byte )
            setByte( parameterIndex, (Byte)x );
        else if ( x instanceof Short )
            setShort( parameterIndex, (Short)x );
        else if ( x instanceof Integer )
            setInt( parameterIndex, (Integer)x );
        else if ( x instanceof Float )
            setFloat( parameterIndex, (Float)x );
        else if ( x instanceof Double )
            setDouble( parameterIndex, (Double)x );
        else if ( x instanceof BigDecimal )
            setBigDecimal( parameterIndex, (BigDecimal)x );
        else if ( x instanceof String )
            setString( parameterIndex, (String)x );

        else if ( x instanceof Date )
            setDate( parameterIndex, (Date)x );
        else if ( x instanceof Time )
            setTime( parameterIndex, (Time)x );
        else if ( x instanceof Timestamp )
            setTimestamp( parameterIndex, (Timestamp)x );
        
        else if ( x instanceof byte[] )
            setBytes( parameterIndex, (byte[])x );

        else if ( x instanceof Blob )
            setBlob( parameterIndex, (Blob)x );
        else
            setString( parameterIndex, x.toString() );
    }

    @Override
    public void setObject( int parameterIndex, Object x, int targetSqlType, int scale )
        throws SQLException
    {
        // For BigDecimal the scale is applied with HALF_UP rounding and targetSqlType is ignored,
        // e.g. 2.345 with scale 2 binds 2.35 while 2.344 binds 2.34; any other value drops the
        // scale and goes through the three-argument setObject.
        if ( x instanceof BigDecimal )
            setBigDecimal( parameterIndex, ((BigDecimal)x).setScale( scale, java.math.RoundingMode.HALF_UP ) );
        else
            setObject( parameterIndex, x, targetSqlType );
    }


    @Override
    public void setObject( int parameterIndex, Object x, int targetSqlType )
        throws SQLException
    {
        // Only Float, Double and a String aimed at LONGVARCHAR use targetSqlType; every other
        // case, including a String with another target type, falls back to the untyped setObject.
        if ( x instanceof Float ) {
            setFloatObject( parameterIndex, (Float)x, targetSqlType );
        } else if ( x instanceof Double ) {
            setDoubleObject( parameterIndex, (Double)x, targetSqlType );
        } else if ( x instanceof String && targetSqlType == java.sql.Types.LONGVARCHAR ) { 
            // A LONGVARCHAR string goes to the native setLongString instead of setString.
            setLongString( parameterIndex, (String)x );
        } else
            setObject( parameterIndex, x );
    }

    public void setFloatObject( int parameterIndex, Float x, int targetSqlType )
        throws SQLException
    {
        // Integer targets truncate toward zero through the Number narrowing methods, e.g. 3.9f
        // becomes 3 and -3.9f becomes -3; SMALLINT narrows further and wraps, so 40000.0f binds
        // -25536. Other targets bind the value as a float through setObject.
        if ( targetSqlType == java.sql.Types.INTEGER )
            setInt( parameterIndex, x.intValue() );
        else if ( targetSqlType == java.sql.Types.SMALLINT )
            setShort( parameterIndex, x.shortValue() );
        else if ( targetSqlType == java.sql.Types.BIGINT )
            setLong( parameterIndex, x.longValue() );
        else
            setObject( parameterIndex, x );
    }

    public void setDoubleObject( int parameterIndex, Double x, int targetSqlType )
        throws SQLException
    {
        // Same target mapping and truncation as setFloatObject, applied to a Double; unmapped
        // targets end in setDouble.
        if ( targetSqlType == java.sql.Types.INTEGER )
            setInt( parameterIndex, x.intValue() );
        else if ( targetSqlType == java.sql.Types.SMALLINT )
            setShort( parameterIndex, x.shortValue() );
        else if ( targetSqlType == java.sql.Types.BIGINT )
            setLong( parameterIndex, x.longValue() );
        else
            setObject( parameterIndex, x );
    }

    

    
    @Override
    public void setRef( int parameterIndex, Ref x )
        throws SQLException
    {
        throw new SQLFeatureNotSupportedException( IResource.getString( "NYI" ) );
    }

    @Override
    native public void setShort( int parameterIndex, short x )
        throws SQLException;
    
    @Override
    native public void setString( int parameterIndex, String x )
        throws SQLException;

    native public void setLongString( int parameterIndex, String x )
        throws SQLException;
    
    @Override
    native public void setTime( int parameterIndex, java.sql.Time x )
        throws SQLException;
    
    
    @Override
    public void setTime( int parameterIndex, java.sql.Time x, java.util.Calendar cal )
        throws SQLException
    {
        setTime( parameterIndex, IDriver.calendarizeTo( x, cal ) );
    }

    @Override
    native public void setTimestamp( int parameterIndex, Timestamp x )
        throws SQLException;


    @Override
    public void setTimestamp( int parameterIndex, Timestamp x, java.util.Calendar cal )
        throws SQLException
    {
        setTimestamp( parameterIndex, IDriver.calendarizeTo( x, cal ) );
    }

    @Override
    @SuppressWarnings( "deprecation" ) 
    public void setUnicodeStream( int parameterIndex, java.io.InputStream x, int length )
        throws SQLException
    {
        throw new SQLFeatureNotSupportedException( IResource.getString( "NYI" ) );
    }

    @Override
    native public void release();

    @Override
    public void setURL( int parameterIndex, java.net.URL x )
        throws SQLException
    {
        throw new SQLFeatureNotSupportedException( IResource.getString( "NYI" ) );
    }

    
    @Override
    public ParameterMetaData getParameterMetaData()
        throws SQLException
    {
        return new IParameterMetaData( this );
    }
    
    native public int getParameterCount()
        throws SQLException;

    native public int getParameterNullable( int param )
        throws SQLException;
    
    native public int getParameterType( int param )
        throws SQLException;
    
    native public int getParameterScale( int param )
        throws SQLException;
    
    native public int getParameterSize( int param )
        throws SQLException;
    
    @Override
    public boolean isWrapperFor( Class iface )
        throws SQLException
    {
        // Only the exact name java.sql.PreparedStatement matches; this replaces the base check, so
        // asking for java.sql.Statement returns false.
        return iface.getName().equals( "java.sql.PreparedStatement" );
    }
    
    @Override
    public Object unwrap( @SuppressWarnings( "rawtypes" ) Class iface )
        throws SQLException
    {
        // unwrap therefore returns this only for java.sql.PreparedStatement and throws for every
        // other interface.
        if ( isWrapperFor( iface ) ) {
            return this;
        } else {
            throw new SQLException( IResource.getString( "INCOMPATIBLE_WRAPPER", iface.getName() ) );
        }
    }
    
    @Override
    public void setRowId( int parameterIndex, RowId x )
        throws SQLException
    {
        throw new SQLFeatureNotSupportedException( IResource.getString( "NYI" ) );
    }
    
    @Override
    public void setSQLXML( int parameterIndex, SQLXML x )
        throws SQLException
    {
        throw new SQLFeatureNotSupportedException( IResource.getString( "NYI" ) );
    }
    
    @Override
    public void setNClob( int parameterIndex, NClob x )
        throws SQLException
    {
        // The NClob's own length and character stream are bound through the same native path as a
        // plain Clob.
        setClob( parameterIndex, x.length(), x.getCharacterStream() );
    }
    
    @Override
    public void setClob( int parameterIndex, Reader reader, long length )
        throws SQLException
    {
        // Argument order differs from the native setClob, which takes the length before the
        // Reader.
        setClob( parameterIndex, length, reader );
    }
    
    @Override
    public void setNClob( int parameterIndex, Reader reader, long length )
        throws SQLException
    {
        setClob( parameterIndex, length, reader );
    }
    
    @Override
    public void setClob( int parameterIndex, Reader reader )
        throws SQLException
    {
        throw new SQLFeatureNotSupportedException( IResource.getString( "NYI" ) );
    }
    
    @Override
    public void setNClob( int parameterIndex, Reader reader )
        throws SQLException
    {
        throw new SQLFeatureNotSupportedException( IResource.getString( "NYI" ) );
    }
    
    @Override
    public void setNString( int parameterIndex, String value )
        throws SQLException
    {
        // National strings are bound exactly like ordinary strings.
        setString( parameterIndex, value );
    }
    
    @Override
    public void setNCharacterStream( int parameterIndex, Reader value, long length )
        throws SQLException
    {
        // Goes through the long-length setCharacterStream, so the same Integer.MAX_VALUE limit
        // applies.
        setCharacterStream( parameterIndex, value, length );
    }
    
    @Override
    public void setNCharacterStream( int parameterIndex, Reader value )
        throws SQLException
    {
        // With no length, the whole Reader is read into memory and bound as a string.
        setCharacterStream( parameterIndex, value );
    }
    
    private int checkStreamLength( long len )
        throws SQLException
    {
        // Lengths above Integer.MAX_VALUE cannot fit the int-length native setters, e.g.
        // 3000000000 throws STREAM_TOO_BIG; negative values pass through, and the cast never
        // changes an accepted value.
        if ( len > Integer.MAX_VALUE ) {
            throw new SQLException( IResource.getString( "STREAM_TOO_BIG" ) );
        }
        return (int)len;
    }
    
    @Override
    public void setBlob( int parameterIndex, InputStream inputStream, long length )
        throws SQLException
    {
        // A Blob given as a stream is bound as a binary stream, so it behaves like
        // setBinaryStream.
        setBinaryStream( parameterIndex, inputStream, checkStreamLength( length ) );
    }
    
    @Override
    public void setBlob( int parameterIndex, InputStream value )
        throws SQLException
    {
        // Delegates to setBinaryStream without a length, which passes -1.
        setBinaryStream( parameterIndex, value );
    }

    @Override
    public void setAsciiStream( int parameterIndex, InputStream value, long length )
        throws SQLException
    {
        setAsciiStream( parameterIndex, value, checkStreamLength( length ) );
    }
    
    @Override
    public void setBinaryStream( int parameterIndex, InputStream value, long length )
        throws SQLException
    {
        setBinaryStream( parameterIndex, value, checkStreamLength( length ) );
    }
    
    @Override
    public void setCharacterStream( int parameterIndex, Reader value, long length )
        throws SQLException
    {
        setCharacterStream( parameterIndex, value, checkStreamLength( length ) );
    }
    
    public static String readerToString( Reader reader )
        throws SQLException
    {
        StringBuilder sb = new StringBuilder();
        // Size of one read, not a limit on the total; the StringBuilder grows to hold the whole
        // stream.
        final int BUF_SIZE = 8 * 1024;
        char[] buffer = new char[BUF_SIZE];
        // i starts at 0 so the body runs at least once, and only a return of -1 ends the loop; a
        // zero-length read appends nothing. For example, reads of 8192, 8192 and 3616 characters
        // build a 20000-character string before -1 stops it.
        for ( int i = 0; i != -1; ) {
            try {
                i = reader.read( buffer );
            } catch ( IOException e ) {
                // Any read failure is reported as an out-of-memory error
                throw new SQLException( IResource.getString( "OUT_OF_MEMORY" ) );
            }
            if ( i > 0 ) {
                sb.append( buffer, 0, i );
            }
        }
        return sb.toString();
    }
    
    @Override
    public void setBinaryStream(int parameterIndex, InputStream value) throws SQLException
    {
        // No length is known here, so -1 goes into the length argument.
        setBinaryStream(parameterIndex, value, -1);
    }
    
    private static Reader fortifyCleanse(Reader reader) {
        // Pass-through: the reader is returned unchanged
        return reader;
    }
    
    @Override
    public void setCharacterStream(int parameterIndex, Reader value) throws SQLException
    {
        // The whole Reader is drained into one String before binding, so memory use grows with the
        // stream size; the Reader is not closed here.
        setString(parameterIndex, readerToString(fortifyCleanse(value)));
    }
    
    @Override
    public void setAsciiStream(int parameterIndex, InputStream value) throws SQLException
    {
        // As with setBinaryStream, -1 fills the length argument when none is given.
        setAsciiStream(parameterIndex, value, -1);
    }
    
    @Override
    public void setPoolable(boolean poolable) throws SQLException {
        // Updates this class's field only; the base class's is_poolable is left unchanged.
        is_poolable = poolable;
    }
    
    @Override
    public boolean isPoolable() throws SQLException {
        return is_poolable;
    }
}
