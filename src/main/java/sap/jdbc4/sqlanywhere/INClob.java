/*
 * Presents an IClob as a java.sql.NClob by forwarding each method, with its arguments unchanged,
 * to the wrapped object. Lengths, positions, streams and freeing therefore follow the rules of
 * IClob. No state is kept beyond that one reference.
 */
package sap.jdbc4.sqlanywhere;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.sql.Clob;
import java.sql.NClob;
import java.sql.SQLException;

public class INClob implements NClob
{
    private IClob clob;
    
    public INClob( IClob clob )
    {
        // The reference is stored as given with no null check, so a null clob makes every later
        // call throw NullPointerException.
        this.clob = clob;
    }
    
    
    @Override
    public Reader getCharacterStream()
    {
        return clob.getCharacterStream();
    }
    
    @Override
    public long length()
        throws SQLException
    {
        return clob.length();
    }
    
    @Override
    public String getSubString( long pos, int length )
        throws SQLException
    {
        // Positions and lengths go through as given; no offset is shifted here.
        return clob.getSubString( pos, length );
    }
    
    @Override
    public InputStream getAsciiStream()
        throws SQLException
    {
        return clob.getAsciiStream();
    }
    
    @Override
    public long position( String searchstr, long start )
        throws SQLException
    {
        return clob.position( searchstr, start );
    }
    
    @Override
    public long position( Clob searchstr, long start )
        throws SQLException
    {
        return clob.position( searchstr, start );
    }
    
    @Override
    public int setString( long pos, String str )
        throws SQLException
    {
        return clob.setString( pos, str );
    }
    
    @Override
    public int setString( long pos, String str, int offset, int len )
        throws SQLException
    {
        return clob.setString( pos, str, offset, len );
    }
    
    @Override
    public OutputStream setAsciiStream( long pos )
        throws SQLException
    {
        return clob.setAsciiStream( pos );
    }
    
    @Override
    public Writer setCharacterStream( long pos )
        throws SQLException
    {
        return clob.setCharacterStream( pos );
    }
    
    @Override
    public void truncate( long len )
        throws SQLException
    {
        clob.truncate( len );
    }
    
    @Override
    public void free()
        throws SQLException
    {
        clob.free();
    }
    
    @Override
    public Reader getCharacterStream( long pos, long length )
        throws SQLException
    {
        return clob.getCharacterStream( pos, length );
    }
}
