/*
 * Adapts a driver callable statement to java.sql.CallableStatement, building on IPreparedStatement
 * for the inherited positional setters and execution calls. The constructor hands the statement to
 * the superclass and keeps a second reference to it, cast to IICallableStatement, along with its
 * connection. Every getter, registerOutParameter overload, named setter and wrapper query here
 * passes its arguments unchanged to that reference and returns its result, so validation,
 * conversion and exceptions all come from it. finalize releases the native handle while holding
 * the connection's monitor, or the statement's own monitor when no connection was obtained.
 */
package sap.jdbc4.sqlanywhere;

import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

public class ICallableStatement extends IPreparedStatement implements CallableStatement {

    /**
     * The same object that was passed to the superclass, typed as IICallableStatement so the
     * CallableStatement-only calls can reach it; it stays null when the cast fails and is cleared
     * by finalize.
     */
    private IICallableStatement cstmt;
    /**
     * Connection of the wrapped statement, kept here only as the lock object for finalize; it
     * stays null when getConnection threw.
     */
    private Connection con;
    /**
     * Set when the supplied statement is not an IICallableStatement; cstmt is then null and any
     * forwarding method below throws NullPointerException, so callers must test this flag right
     * after construction.
     */
    public boolean initFailed;

    /**
     * A wrong statement type never makes construction throw: the ClassCastException is caught and
     * reported through initFailed, and the constructor returns before asking for a connection.
     */
    public ICallableStatement(CallableStatement cs) {
        super(cs);
        con = null;
        initFailed = false;
        try {
            // If cs is not an IICallableStatement, the catch below sets initFailed and returns,
            // leaving both cstmt and con null.
            cstmt = (IICallableStatement)cs;
        } catch (ClassCastException e) {
            initFailed = true;
            return;
        }
        try {
            // A SQLException here is ignored and con stays null; finalize then locks on cstmt
            // instead, so a missing connection only changes which monitor guards the release.
            con = cstmt.getConnection();
        } catch (SQLException sqle) {
        }
    }


    /**
     * Releases the native handle under a lock, then nulls both references, so a second call
     * returns at the first check.
     */
    protected synchronized void finalize() {

        // Returns at once when the cast failed in the constructor or an earlier finalize already
        // ran.
        if (cstmt == null)
            return;
        // Holding the connection's monitor keeps the release from running alongside other code
        // that synchronizes on the same connection object; with no connection, the statement
        // itself is the lock.
        synchronized (con != null ? con : cstmt) {
            // release is called only while getNativeHandle reports a non-zero handle; a zero
            // handle skips it.
            if (cstmt.getNativeHandle() != 0) {
                cstmt.release();
            }
        }

        // Clearing both references makes a repeated finalize return at the null check above and
        // drops the link to the connection.
        cstmt = null;
        con = null;
    }

    // Get data from the parameters in the OUT positions of CallableStatement
    public boolean wasNull() throws SQLException {
        // Refers to whichever OUT parameter was read last through any getter of this class, since
        // all of them read from the same cstmt; call it right after the getter whose value is
        // being tested.
        return(cstmt.wasNull());
    }

    /**
     * Index-based getters read OUT parameters by 1-based position, as JDBC numbers them, and need
     * that parameter registered with registerOutParameter before execution.
     */
    public String getString(int parameterIndex) throws SQLException {
        return(cstmt.getString(parameterIndex));
    }

    public boolean getBoolean(int parameterIndex) throws SQLException {
        return(cstmt.getBoolean(parameterIndex));
    }

    public byte getByte(int parameterIndex) throws SQLException {
        return(cstmt.getByte(parameterIndex));
    }

    public short getShort(int parameterIndex) throws SQLException {
        return(cstmt.getShort(parameterIndex));
    }

    public int getInt(int parameterIndex) throws SQLException {
        return(cstmt.getInt(parameterIndex));
    }

    public long getLong(int parameterIndex) throws SQLException {
        return(cstmt.getLong(parameterIndex));
    }

    public float getFloat(int parameterIndex) throws SQLException {
        return(cstmt.getFloat(parameterIndex));
    }

    public double getDouble(int parameterIndex) throws SQLException {
        return(cstmt.getDouble(parameterIndex));
    }

    /**
     * The scale argument is forwarded as given; the overload below without scale leaves the scale
     * to cstmt.
     */
    public BigDecimal getBigDecimal(int parameterIndex, int scale) throws SQLException {
        return(cstmt.getBigDecimal(parameterIndex, scale));
    }

    public byte[] getBytes(int parameterIndex) throws SQLException {
        return(cstmt.getBytes(parameterIndex));
    }

    public Date getDate(int parameterIndex) throws SQLException {
        return(cstmt.getDate(parameterIndex));
    }

    public Time getTime(int parameterIndex) throws SQLException {
        return(cstmt.getTime(parameterIndex));
    }

    public Timestamp getTimestamp(int parameterIndex) throws SQLException {
        return(cstmt.getTimestamp(parameterIndex));
    }

    /**
     * cstmt chooses the Java type of the returned object from the parameter's SQL type; the map
     * overload lets the caller supply custom mappings for user-defined types.
     */
    public Object getObject(int parameterIndex) throws SQLException {
        return(cstmt.getObject(parameterIndex));
    }

    public BigDecimal getBigDecimal(int parameterIndex) throws SQLException {
        return(cstmt.getBigDecimal(parameterIndex));
    }

    public Object getObject(int parameterIndex, Map<String, Class<?>> map) throws SQLException {
        return(cstmt.getObject(parameterIndex, map));
    }

    public Ref getRef(int parameterIndex) throws SQLException {
        return(cstmt.getRef(parameterIndex));
    }

    public Blob getBlob(int parameterIndex) throws SQLException {
        return(cstmt.getBlob(parameterIndex));
    }

    public Clob getClob(int parameterIndex) throws SQLException {
        return(cstmt.getClob(parameterIndex));
    }

    public Array getArray(int parameterIndex) throws SQLException {
        return(cstmt.getArray(parameterIndex));
    }

    /**
     * The Calendar overloads pass the caller's calendar so cstmt can build the date, time or
     * timestamp in that calendar's time zone instead of the default one.
     */
    public Date getDate(int parameterIndex, Calendar cal) throws SQLException {
        return(cstmt.getDate(parameterIndex, cal));
    }

    public Time getTime(int parameterIndex, Calendar cal) throws SQLException {
        return(cstmt.getTime(parameterIndex, cal));
    }

    public Timestamp getTimestamp(int parameterIndex, Calendar cal) throws SQLException {
        return(cstmt.getTimestamp(parameterIndex, cal));
    }

    // Set output parameters on the CallableStatement
    public void registerOutParameter(int parameterIndex, int sqlType) throws SQLException {
        // Registration must happen before the statement executes, or the getters above have no OUT
        // value to return; sqlType is a java.sql.Types code.
        cstmt.registerOutParameter(parameterIndex, sqlType);
    }

    /**
     * scale matters for DECIMAL and NUMERIC OUT parameters, giving the number of digits to the
     * right of the decimal point.
     */
    public void registerOutParameter(int parameterIndex, int sqlType, int scale) throws SQLException {
        cstmt.registerOutParameter(parameterIndex, sqlType, scale);
    }

    /**
     * typeName names a user-defined or REF type for the OUT parameter.
     */
    public void registerOutParameter(int parameterIndex, int sqlType, String typeName) throws SQLException {
        cstmt.registerOutParameter(parameterIndex, sqlType, typeName);
    }

    /**
     * Name-based overloads identify the parameter by its declared name rather than its position.
     */
    public void registerOutParameter(String parameterName, int sqlType) throws SQLException {
        cstmt.registerOutParameter(parameterName, sqlType);
    }

    public void registerOutParameter(String parameterName, int sqlType, int scale) throws SQLException {
        cstmt.registerOutParameter(parameterName, sqlType, scale);
    }

    public void registerOutParameter(String parameterName, int sqlType, String typeName) throws SQLException {
        cstmt.registerOutParameter(parameterName, sqlType, typeName);
    }

    public URL getURL(int parameterIndex) throws SQLException {
        return(cstmt.getURL(parameterIndex));
    }

    /**
     * The setters from here on assign IN parameters by name; the positional setters are inherited
     * from IPreparedStatement.
     */
    public void setURL(String parameterName, java.net.URL val) throws SQLException {
        cstmt.setURL(parameterName, val);
    }

    /**
     * sqlType is a java.sql.Types code giving the parameter's SQL type, which a null value cannot
     * supply by itself.
     */
    public void setNull(String parameterName, int sqlType) throws SQLException {
        cstmt.setNull(parameterName, sqlType);
    }

    public void setBoolean(String parameterName, boolean x) throws SQLException {
        cstmt.setBoolean(parameterName, x);
    }

    public void setByte(String parameterName, byte x) throws SQLException {
        cstmt.setByte(parameterName, x);
    }

    public void setShort(String parameterName, short x) throws SQLException {
        cstmt.setShort(parameterName, x);
    }

    public void setInt(String parameterName, int x) throws SQLException {
        cstmt.setInt(parameterName, x);
    }

    public void setLong(String parameterName, long x) throws SQLException {
        cstmt.setLong(parameterName, x);
    }

    public void setFloat(String parameterName, float x) throws SQLException {
        cstmt.setFloat(parameterName, x);
    }

    public void setDouble(String parameterName, double x) throws SQLException {
        cstmt.setDouble(parameterName, x);
    }

    public void setBigDecimal(String parameterName, BigDecimal x) throws SQLException {
        cstmt.setBigDecimal(parameterName, x);
    }

    public void setString(String parameterName, String x) throws SQLException {
        cstmt.setString(parameterName, x);
    }

    public void setBytes(String parameterName, byte[] x) throws SQLException {
        cstmt.setBytes(parameterName, x);
    }

    public void setDate(String parameterName, Date x) throws SQLException {
        cstmt.setDate(parameterName, x);
    }

    public void setTime(String parameterName, Time x) throws SQLException {
        cstmt.setTime(parameterName, x);
    }

    public void setTimestamp(String parameterName, Timestamp x) throws SQLException {
        cstmt.setTimestamp(parameterName, x);
    }

    /**
     * The int-length stream setters here and the long-length ones further down forward the length
     * unchanged; the overloads without a length leave cstmt to read the stream to its end.
     */
    public void setAsciiStream(String parameterName, java.io.InputStream x, int length) throws SQLException {
        cstmt.setAsciiStream(parameterName, x, length);
    }

    public void setBinaryStream(String parameterName, java.io.InputStream x, int length) throws SQLException {
        cstmt.setBinaryStream(parameterName, x, length);
    }

    /**
     * With sqlType and scale the object is converted to that SQL type before sending; without them
     * cstmt picks the type from the object's Java class.
     */
    public void setObject(String parameterName, Object x, int sqlType, int scale) throws SQLException {
        cstmt.setObject(parameterName, x, sqlType, scale);
    }

    public void setObject(String parameterName, Object x, int sqlType) throws SQLException {
        cstmt.setObject(parameterName, x, sqlType);
    }

    public void setObject(String parameterName, Object x) throws SQLException {
        cstmt.setObject(parameterName, x);
    }

    public void setCharacterStream(String parameterName, java.io.Reader reader, int length) throws SQLException {
        cstmt.setCharacterStream(parameterName, reader, length);
    }

    public void setTime(String parameterName, Time x, Calendar cal) throws SQLException {
        cstmt.setTime(parameterName, x, cal);
    }

    public void setTimestamp(String parameterName, Timestamp x, Calendar cal) throws SQLException {
        cstmt.setTimestamp(parameterName, x, cal);
    }

    public void setDate(String parameterName, Date x, Calendar cal) throws SQLException {
        cstmt.setDate(parameterName, x, cal);
    }

    /**
     * typeName is used for user-defined and REF parameters when setting them to null.
     */
    public void setNull(String parameterName, int sqlType, String typeName) throws SQLException {
        cstmt.setNull(parameterName, sqlType, typeName);
    }

    /**
     * Named getters mirror the positional ones above and share the same wasNull state.
     */
    public String getString(String parameterName) throws SQLException {
        return(cstmt.getString(parameterName));
    }

    public boolean getBoolean(String parameterName) throws SQLException {
        return(cstmt.getBoolean(parameterName));
    }

    public byte getByte(String parameterName) throws SQLException {
        return(cstmt.getByte(parameterName));
    }

    public short getShort(String parameterName) throws SQLException {
        return(cstmt.getShort(parameterName));
    }

    public int getInt(String parameterName) throws SQLException {
        return(cstmt.getInt(parameterName));
    }

    public long getLong(String parameterName) throws SQLException {
        return(cstmt.getLong(parameterName));
    }

    public float getFloat(String parameterName) throws SQLException {
        return(cstmt.getFloat(parameterName));
    }

    public double getDouble(String parameterName) throws SQLException {
        return(cstmt.getDouble(parameterName));
    }

    public BigDecimal getBigDecimal(String parameterName, int scale) throws SQLException {
        return(cstmt.getBigDecimal(parameterName, scale));
    }

    public byte[] getBytes(String parameterName) throws SQLException {
        return(cstmt.getBytes(parameterName));
    }

    public Date getDate(String parameterName) throws SQLException {
        return(cstmt.getDate(parameterName));
    }

    public Time getTime(String parameterName) throws SQLException {
        return(cstmt.getTime(parameterName));
    }

    public Timestamp getTimestamp(String parameterName) throws SQLException {
        return(cstmt.getTimestamp(parameterName));
    }

    public Object getObject(String parameterName) throws SQLException {
        return(cstmt.getObject(parameterName));
    }

    public BigDecimal getBigDecimal(String parameterName) throws SQLException {
        return(cstmt.getBigDecimal(parameterName));
    }

    public Object getObject(String parameterName, Map<String, Class<?>> map) throws SQLException {
        return(cstmt.getObject(parameterName, map));
    }

    public Ref getRef(String parameterName) throws SQLException {
        return(cstmt.getRef(parameterName));
    }

    public Blob getBlob(String parameterName) throws SQLException {
        return(cstmt.getBlob(parameterName));
    }

    public Clob getClob(String parameterName) throws SQLException {
        return(cstmt.getClob(parameterName));
    }

    public Array getArray(String parameterName) throws SQLException {
        return(cstmt.getArray(parameterName));
    }

    public Date getDate(String parameterName, Calendar cal) throws SQLException {
        return(cstmt.getDate(parameterName, cal));
    }

    public Time getTime(String parameterName, Calendar cal) throws SQLException {
        return(cstmt.getTime(parameterName, cal));
    }

    public Timestamp getTimestamp(String parameterName, Calendar cal) throws SQLException {
        return(cstmt.getTimestamp(parameterName, cal));
    }

    public URL getURL(String parameterName) throws SQLException {
        return(cstmt.getURL(parameterName));
    }

    /**
     * Answers for the wrapped statement only; the class of this adapter itself is not tested
     * against iface.
     */
    public boolean isWrapperFor(Class iface) throws SQLException {
        return cstmt.isWrapperFor(iface);
    }
    /**
     * Likewise unwrap asks cstmt, so the result is whatever cstmt yields for iface; this adapter
     * is not checked first.
     */
    public Object unwrap(Class iface) throws SQLException {
        return cstmt.unwrap(iface);
    }

    public RowId getRowId(int parameterIndex) throws SQLException {
        return cstmt.getRowId(parameterIndex);
    }

    public RowId getRowId(String parameterName) throws SQLException {
        return cstmt.getRowId(parameterName);
    }

    public void setRowId(String parameterName, java.sql.RowId x) throws SQLException {
        cstmt.setRowId(parameterName, x);
    }

    public void setNString(String parameterName, String value) throws SQLException {
        cstmt.setNString(parameterName, value);
    }

    /**
     * length is a long here and in the other JDBC 4 stream setters, unlike the int-length
     * overloads earlier.
     */
    public void setNCharacterStream(String parameterName, java.io.Reader value, long length) throws SQLException {
        cstmt.setNCharacterStream(parameterName, value, length);
    }

    public void setNClob(String parameterName, java.sql.NClob value) throws SQLException {
        cstmt.setNClob(parameterName, value);
    }

    public void setClob(String parameterName, java.io.Reader reader, long length) throws SQLException {
        cstmt.setClob(parameterName, reader, length);
    }

    public void setBlob(String parameterName, java.io.InputStream inputStream, long length) throws SQLException {
        cstmt.setBlob(parameterName, inputStream, length);
    }

    public void setNClob(String parameterName, java.io.Reader reader, long length) throws SQLException {
        cstmt.setNClob(parameterName, reader, length);
    }

    public NClob getNClob(int parameterIndex) throws SQLException {
        return cstmt.getNClob(parameterIndex);
    }

    public NClob getNClob(String parameterName) throws SQLException {
        return(cstmt.getNClob(parameterName));
    }

    public void setSQLXML(String parameterName, java.sql.SQLXML xmlObject) throws SQLException {
        cstmt.setSQLXML(parameterName, xmlObject);
    }

    public SQLXML getSQLXML(int parameterIndex) throws SQLException {
        return(cstmt.getSQLXML(parameterIndex));
    }

    public SQLXML getSQLXML(String parameterName) throws SQLException {
        return cstmt.getSQLXML(parameterName);
    }

    public String getNString(int parameterIndex) throws SQLException {
        return(cstmt.getNString(parameterIndex));
    }

    public String getNString(String parameterName) throws SQLException {
        return(cstmt.getNString(parameterName));
    }

    public java.io.Reader getNCharacterStream(int parameterIndex) throws SQLException {
        return(cstmt.getNCharacterStream(parameterIndex));
    }

    public java.io.Reader getNCharacterStream(String parameterName) throws SQLException {
        return(cstmt.getNCharacterStream(parameterName));
    }

    public java.io.Reader getCharacterStream(int parameterIndex) throws SQLException {
        return(cstmt.getCharacterStream(parameterIndex));
    }

    public java.io.Reader getCharacterStream(String parameterName) throws SQLException
    {
        return(cstmt.getCharacterStream(parameterName));
    }

    public void setBlob(String parameterName, Blob object) throws SQLException
    {
        cstmt.setBlob(parameterName, object);
    }

    public void setClob(String parameterName, Clob object) throws SQLException
    {
        cstmt.setClob(parameterName, object);
    }

    public void setAsciiStream(String parameterName, java.io.InputStream x, long length) throws SQLException
    {
        cstmt.setAsciiStream(parameterName, x, length);
    }
    public void setBinaryStream(String parameterName, java.io.InputStream x, long length) throws SQLException
    {
        cstmt.setBinaryStream(parameterName, x, length);
    }
    public void setCharacterStream(String parameterName, java.io.Reader reader, long length) throws SQLException
    {
        cstmt.setCharacterStream(parameterName, reader, length);
    }
    public void setAsciiStream(String parameterName, java.io.InputStream x) throws SQLException
    {
        cstmt.setAsciiStream(parameterName, x);
    }
    public void setBinaryStream(String parameterName, java.io.InputStream x) throws SQLException
    {
        cstmt.setBinaryStream(parameterName, x);
    }
    public void setCharacterStream(String parameterName, java.io.Reader reader) throws SQLException
    {
        cstmt.setCharacterStream(parameterName, reader);
    }
    public void setNCharacterStream(String parameterName, java.io.Reader value) throws SQLException
    {
        cstmt.setNCharacterStream(parameterName, value);
    }
    public void setClob(String parameterName, java.io.Reader reader) throws SQLException
    {
        cstmt.setClob(parameterName, reader);
    }
    public void setBlob(String parameterName, java.io.InputStream inputStream) throws SQLException
    {
        cstmt.setBlob(parameterName, inputStream);
    }
    public void setNClob(String parameterName, java.io.Reader reader) throws SQLException
    {
        cstmt.setNClob(parameterName, reader);
    }


    /**
     * The poolable hint is stored on cstmt, so isPoolable below reports what cstmt holds.
     */
    public void setPoolable(boolean poolable) throws SQLException {
        cstmt.setPoolable(poolable);
    }
    public boolean isPoolable() throws SQLException {
        return cstmt.isPoolable();
    }

    /**
     * The type argument asks cstmt to convert the OUT value to that class, so the caller needs no
     * cast.
     */
    public <T> T getObject(int parameterIndex, Class<T> type) throws SQLException {
        return(cstmt.getObject(parameterIndex, type));
    }

    public <T> T getObject(String parameterName, Class<T> type) throws SQLException {
        return(cstmt.getObject(parameterName, type));
    }
}
