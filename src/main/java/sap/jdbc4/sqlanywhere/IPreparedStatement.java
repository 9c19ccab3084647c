/*
 * Wraps a native prepared statement so that callers see a PreparedStatement built on IStatement.
 * The constructor hands the statement to IStatement and keeps it, cast to IIPreparedStatement, in
 * pstmt. Every parameter setter, execute method and metadata call then forwards its arguments
 * unchanged to pstmt. Only executeQuery passes its result through wrapResultSet from the
 * superclass before returning it.
 */
package sap.jdbc4.sqlanywhere;

import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * The PreparedStatement that IConnection.prepareStatement hands out: each
 * method goes to the IIPreparedStatement that the native layer made.
 */
public class IPreparedStatement extends IStatement implements PreparedStatement {

    /**
     * The same object that was given to super, seen through its native type; it stays null when
     * the IStatement constructor set initFailed.
     */
    private IIPreparedStatement pstmt;

    public IPreparedStatement(PreparedStatement ps) {
        super(ps);
        // The cast is skipped when initialisation failed, so a construction that already failed in
        // IStatement does not also throw ClassCastException here. With initFailed false, ps must
        // be an IIPreparedStatement or the cast throws.
        if (!initFailed) {
            pstmt = (IIPreparedStatement)ps;
        }
    }

    // runs the parameter sets that addBatch() collected
    public int[] executeBatch() throws SQLException {
        // Replaces the batch run inherited from IStatement by calling pstmt.internalExecuteBatch
        // rather than pstmt.executeBatch; the int[] it returns goes back unchanged.
        return pstmt.internalExecuteBatch();
    }

    public void addBatch() throws SQLException {
        // The wrapper keeps no batch or parameter state of its own: addBatch and clearParameters
        // act only on pstmt, which holds the entries that executeBatch runs.
        pstmt.addBatch();
    }

    public void clearParameters() throws SQLException {
        pstmt.clearParameters();
    }

    public boolean execute() throws SQLException {
        // Unlike executeQuery, this returns only the native flag and does not call wrapResultSet.
        return pstmt.execute();
    }

    public ResultSet executeQuery() throws SQLException {
        // The native result set goes through wrapResultSet, inherited from IStatement, before the
        // caller sees it.
        return wrapResultSet(pstmt.executeQuery());
    }

    public int executeUpdate() throws SQLException {
        return pstmt.executeUpdate();
    }

    public ResultSetMetaData getMetaData() throws SQLException {
        // The metadata object comes straight from pstmt, not wrapped like the result of
        // executeQuery.
        return pstmt.getMetaData();
    }

    public ParameterMetaData getParameterMetaData() throws SQLException {
        // Also handed back from pstmt as is, with no wrapping.
        return pstmt.getParameterMetaData();
    }

    public void setArray(int parameterIndex, Array x) throws SQLException {
        // Parameter indexes pass through unchanged, so they count from 1 as JDBC requires; the
        // wrapper itself does no range check.
        pstmt.setArray(parameterIndex, x);
    }

    public void setAsciiStream(int parameterIndex, java.io.InputStream x) throws SQLException {
        pstmt.setAsciiStream(parameterIndex, x);
    }

    public void setAsciiStream(int parameterIndex, java.io.InputStream x, int length) throws SQLException {
        // The int, long and length-less stream overloads each forward to the matching overload on
        // pstmt; Java picks the overload from the static type of length, so an int length reaches
        // the int form.
        pstmt.setAsciiStream(parameterIndex, x, length);
    }

    public void setAsciiStream(int parameterIndex, java.io.InputStream x, long length) throws SQLException {
        pstmt.setAsciiStream(parameterIndex, x, length);
    }

    public void setBigDecimal(int parameterIndex, java.math.BigDecimal x) throws SQLException {
        pstmt.setBigDecimal(parameterIndex, x);
    }

    public void setBinaryStream(int parameterIndex, java.io.InputStream x) throws SQLException {
        pstmt.setBinaryStream(parameterIndex, x);
    }

    public void setBinaryStream(int parameterIndex, java.io.InputStream x, int length) throws SQLException {
        pstmt.setBinaryStream(parameterIndex, x, length);
    }

    public void setBinaryStream(int parameterIndex, java.io.InputStream x, long length) throws SQLException {
        pstmt.setBinaryStream(parameterIndex, x, length);
    }

    public void setBlob(int parameterIndex, java.io.InputStream x) throws SQLException {
        pstmt.setBlob(parameterIndex, x);
    }

    public void setBlob(int parameterIndex, Blob x) throws SQLException {
        pstmt.setBlob(parameterIndex, x);
    }

    public void setBlob(int parameterIndex, java.io.InputStream x, long length) throws SQLException {
        pstmt.setBlob(parameterIndex, x, length);
    }

    public void setBoolean(int parameterIndex, boolean x) throws SQLException {
        pstmt.setBoolean(parameterIndex, x);
    }

    public void setByte(int parameterIndex, byte x) throws SQLException {
        pstmt.setByte(parameterIndex, x);
    }

    public void setBytes(int parameterIndex, byte[] x) throws SQLException {
        pstmt.setBytes(parameterIndex, x);
    }

    public void setCharacterStream(int parameterIndex, java.io.Reader x) throws SQLException {
        pstmt.setCharacterStream(parameterIndex, x);
    }

    public void setCharacterStream(int parameterIndex, java.io.Reader x, int length) throws SQLException {
        pstmt.setCharacterStream(parameterIndex, x, length);
    }

    public void setCharacterStream(int parameterIndex, java.io.Reader x, long length) throws SQLException {
        pstmt.setCharacterStream(parameterIndex, x, length);
    }

    public void setClob(int parameterIndex, java.io.Reader x) throws SQLException {
        pstmt.setClob(parameterIndex, x);
    }

    public void setClob(int parameterIndex, Clob x) throws SQLException {
        pstmt.setClob(parameterIndex, x);
    }

    public void setClob(int parameterIndex, java.io.Reader x, long length) throws SQLException {
        pstmt.setClob(parameterIndex, x, length);
    }

    public void setDate(int parameterIndex, Date x) throws SQLException {
        pstmt.setDate(parameterIndex, x);
    }

    public void setDate(int parameterIndex, Date x, java.util.Calendar cal) throws SQLException {
        // The Calendar is forwarded with the date; in JDBC it supplies the time zone used to build
        // the stored value, and the same holds for the setTime and setTimestamp forms below.
        pstmt.setDate(parameterIndex, x, cal);
    }

    public void setDouble(int parameterIndex, double x) throws SQLException {
        pstmt.setDouble(parameterIndex, x);
    }

    public void setFloat(int parameterIndex, float x) throws SQLException {
        pstmt.setFloat(parameterIndex, x);
    }

    public void setInt(int parameterIndex, int x) throws SQLException {
        pstmt.setInt(parameterIndex, x);
    }

    public void setLong(int parameterIndex, long x) throws SQLException {
        pstmt.setLong(parameterIndex, x);
    }

    public void setNCharacterStream(int parameterIndex, java.io.Reader x) throws SQLException {
        pstmt.setNCharacterStream(parameterIndex, x);
    }

    public void setNCharacterStream(int parameterIndex, java.io.Reader x, long length) throws SQLException {
        pstmt.setNCharacterStream(parameterIndex, x, length);
    }

    public void setNClob(int parameterIndex, java.io.Reader x) throws SQLException {
        pstmt.setNClob(parameterIndex, x);
    }

    public void setNClob(int parameterIndex, NClob x) throws SQLException {
        pstmt.setNClob(parameterIndex, x);
    }

    public void setNClob(int parameterIndex, java.io.Reader x, long length) throws SQLException {
        pstmt.setNClob(parameterIndex, x, length);
    }

    public void setNString(int parameterIndex, String x) throws SQLException {
        pstmt.setNString(parameterIndex, x);
    }

    public void setNull(int parameterIndex, int sqlType) throws SQLException {
        // sqlType is a java.sql.Types code; the three-argument form below also forwards typeName,
        // which JDBC uses for user-defined and REF types.
        pstmt.setNull(parameterIndex, sqlType);
    }

    public void setNull(int parameterIndex, int sqlType, String typeName) throws SQLException {
        pstmt.setNull(parameterIndex, sqlType, typeName);
    }

    public void setObject(int parameterIndex, Object x) throws SQLException {
        // Without a target type, JDBC leaves the choice of SQL type to the driver, based on the
        // Java class of x.
        pstmt.setObject(parameterIndex, x);
    }

    public void setObject(int parameterIndex, Object x, int targetSqlType) throws SQLException {
        pstmt.setObject(parameterIndex, x, targetSqlType);
    }

    public void setObject(int parameterIndex, Object x, int targetSqlType, int scaleOrLength) throws SQLException {
        // scaleOrLength is forwarded unchanged; JDBC reads it as the number of digits after the
        // decimal point for DECIMAL and NUMERIC targets and as the length for stream or reader
        // values.
        pstmt.setObject(parameterIndex, x, targetSqlType, scaleOrLength);
    }

    public void setRef(int parameterIndex, Ref x) throws SQLException {
        pstmt.setRef(parameterIndex, x);
    }

    public void setRowId(int parameterIndex, RowId x) throws SQLException {
        pstmt.setRowId(parameterIndex, x);
    }

    public void setSQLXML(int parameterIndex, SQLXML x) throws SQLException {
        pstmt.setSQLXML(parameterIndex, x);
    }

    public void setShort(int parameterIndex, short x) throws SQLException {
        pstmt.setShort(parameterIndex, x);
    }

    public void setString(int parameterIndex, String x) throws SQLException {
        pstmt.setString(parameterIndex, x);
    }

    public void setTime(int parameterIndex, Time x) throws SQLException {
        pstmt.setTime(parameterIndex, x);
    }

    public void setTime(int parameterIndex, Time x, java.util.Calendar cal) throws SQLException {
        pstmt.setTime(parameterIndex, x, cal);
    }

    public void setTimestamp(int parameterIndex, Timestamp x) throws SQLException {
        pstmt.setTimestamp(parameterIndex, x);
    }

    public void setTimestamp(int parameterIndex, Timestamp x, java.util.Calendar cal) throws SQLException {
        pstmt.setTimestamp(parameterIndex, x, cal);
    }

    public void setURL(int parameterIndex, java.net.URL x) throws SQLException {
        pstmt.setURL(parameterIndex, x);
    }

    public void setUnicodeStream(int parameterIndex, java.io.InputStream x, int length) throws SQLException {
        pstmt.setUnicodeStream(parameterIndex, x, length);
    }
}
