/*
 * Holds a binary column value that is copied out of a result set when the object is built, then
 * serves it by position or as a stream. The constructor asks IIResultSet.getBlobBytes for the
 * bytes, and getBytes and getBinaryStream read only that array. Every method that would change or
 * search the value throws SQLFeatureNotSupportedException.
 */
package sap.jdbc4.sqlanywhere;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Blob;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;

public class IBlob implements Blob {

    /**
     * The length given to the constructor; length() returns it rather than bytes.length.
     */
    private long length;
    private byte[] bytes;

    // The value is read now, so that it stays readable after the cursor moves
    public IBlob(int columnIndex, IIResultSet rs, long length) throws SQLException {
        this.length = length;
        this.bytes = rs.getBlobBytes(columnIndex, (int)length);
    }

    public long length() throws SQLException {
        return(length);
    }

    /**
     * pos counts from 1 and is clamped to the end of the array, and the result is cut to the bytes
     * left: with 10 bytes, pos 4 and length 20 give from = 3 and a 7-byte copy, while pos 11 gives
     * an empty array.
     */
    public byte[] getBytes(long pos, int length) throws SQLException {
        int from = (int)Math.min(pos - 1, bytes.length);
        byte[] result = new byte[Math.min(length, bytes.length - from)];
        System.arraycopy(bytes, from, result, 0, result.length);
        return(result);
    }

    public InputStream getBinaryStream() throws SQLException {
        return(new ByteArrayInputStream(bytes));
    }

    // All other methods are not supported
    public long position(byte[] pattern, long start) throws SQLException {
        throw(new SQLFeatureNotSupportedException(IResource.getString("NYI")));
    }
    public long position(Blob pattern, long start) throws SQLException {
        throw(new SQLFeatureNotSupportedException(IResource.getString("NYI")));
    }
    public int setBytes(long pos, byte[] bytes) throws SQLException {
        throw(new SQLFeatureNotSupportedException(IResource.getString("NYI")));
    }
    public int setBytes(long pos, byte[] bytes, int offset, int len) throws SQLException {
        throw(new SQLFeatureNotSupportedException(IResource.getString("NYI")));
    }
    public OutputStream setBinaryStream(long pos) throws SQLException {
        throw(new SQLFeatureNotSupportedException(IResource.getString("NYI")));
    }
    public void truncate(long len) throws SQLException {
        throw(new SQLFeatureNotSupportedException(IResource.getString("NYI")));
    }
    public void free() throws SQLException {
        throw(new SQLFeatureNotSupportedException(IResource.getString("NYI")));
    }
    public InputStream getBinaryStream(long pos, long length) throws SQLException {
        throw(new SQLFeatureNotSupportedException(IResource.getString("NYI")));
    }
}
