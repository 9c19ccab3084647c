/*
 * Wraps an ICharacterStreamReader as a java.sql.Clob whose only working call is
 * getCharacterStream; every other Clob method, free included, throws
 * SQLFeatureNotSupportedException with a message looked up in IResource under the key "NYI".
 */
package sap.jdbc4.sqlanywhere;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.sql.Clob;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;

public class IClob implements Clob {

    private ICharacterStreamReader rdr;
    // interface CLob
    public IClob(ICharacterStreamReader rdr) {
        this.rdr = rdr;
    }

    /**
     * Returns the same reader object on every call, so a second call continues from where the
     * first stopped reading, and closing it ends the stream for every holder.
     */
    public Reader getCharacterStream() {
        return(rdr);
    }

    // All other methods are not supported
    public long length() throws SQLException {
        // Callers needing the length or a substring must read the whole stream from
        // getCharacterStream and measure it themselves.
        throw(new SQLFeatureNotSupportedException(IResource.getString("NYI")));
    }
    public String getSubString(long pos, int length) throws SQLException {
        throw(new SQLFeatureNotSupportedException(IResource.getString("NYI")));
    }
    public InputStream getAsciiStream() throws SQLException {
        throw(new SQLFeatureNotSupportedException(IResource.getString("NYI")));
    }
    public long position(String searchStr, long start) throws SQLException {
        throw(new SQLFeatureNotSupportedException(IResource.getString("NYI")));
    }
    public long position(Clob searchStr, long start) throws SQLException
    {
        throw(new SQLFeatureNotSupportedException(IResource.getString("NYI")));
    }
    public int setString(long pos, String str) throws SQLException
    {
        throw(new SQLFeatureNotSupportedException(IResource.getString("NYI")));
    }
    public int setString(long pos, String str, int offset, int len) throws SQLException
    {
        throw(new SQLFeatureNotSupportedException(IResource.getString("NYI")));
    }
    public OutputStream setAsciiStream(long pos) throws SQLException
    {
        throw(new SQLFeatureNotSupportedException(IResource.getString("NYI")));
    }
    public Writer setCharacterStream(long pos) throws SQLException
    {
        throw(new SQLFeatureNotSupportedException(IResource.getString("NYI")));
    }
    public void truncate(long len) throws SQLException
    {
        throw(new SQLFeatureNotSupportedException(IResource.getString("NYI")));
    }

    /**
     * free throws as well, so code that calls free in a finally block will see this exception.
     */
    public  void free()
    throws SQLException {
        throw(new SQLFeatureNotSupportedException(IResource.getString("NYI")));
    }
    /**
     * The positioned reader is not available; only the whole-stream getCharacterStream above
     * works.
     */
    public  java.io.Reader getCharacterStream(long pos, long length)
    throws SQLException {
        throw(new SQLFeatureNotSupportedException(IResource.getString("NYI")));
    }
}
