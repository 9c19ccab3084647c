/*
 * Wraps another result set object and forwards almost every java.sql.ResultSet call to it, adding
 * only a few behaviours of its own. The constructor casts the given ResultSet to IIResultSet and
 * keeps it in rset, and all later calls go through that one field, so it is the shared state every
 * method depends on. Most column reads, and the cursor moves absolute, next, previous and
 * relative, run inside a synchronized block on the delegate, while the other calls reach it with
 * no lock. The owning Statement is fetched once and cached in stmt, and finalize frees the
 * delegate's native resources when the wrapper is collected.
 */
package sap.jdbc4.sqlanywhere;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.util.Map;

/**
 * A usable instance needs a delegate of the right runtime type; when the constructor's cast fails,
 * the object still exists but only initFailed tells the caller that rset was never set.
 */
public class IResultSet implements java.sql.ResultSet 
{
  /**
   * Set once in the constructor and cleared only by finalize; every forwarding method dereferences
   * it, and the synchronized blocks use this same object as their lock, so they exclude one
   * another across all wrappers that share the delegate.
   */
  private IIResultSet rset; // actual ResultSet implementation
  /**
   * Public flag set to true only when the constructor's cast fails; in that case rset keeps its
   * default null, so code that builds an IResultSet from an arbitrary ResultSet has to read this
   * flag before using the wrapper.
   */
  public boolean      initFailed = false;

  /**
   * Cache for the delegate's Statement, filled by getStatement; null until a lookup returns a
   * non-null value, and never replaced once set.
   */
  private Statement stmt     = null;
  
  /**
   * Declared with the same names and values as the constants inherited from java.sql.ResultSet, so
   * these fields hide the inherited ones while reading the same numbers either way:
   * HOLD_CURSORS_OVER_COMMIT is 1 and CLOSE_CURSORS_AT_COMMIT is 2.
   */
  public static final int HOLD_CURSORS_OVER_COMMIT = 1;
  public static final int CLOSE_CURSORS_AT_COMMIT  = 2;
  
  /**
   * The argument must be an IIResultSet at runtime for the wrapper to work; the wrapper then keeps
   * that object for its whole life.
   */
  public IResultSet( ResultSet rset )
  {
    try
    {
      // A failed cast throws before the assignment happens, so rset is left at its default rather
      // than half-set.
      this.rset = (IIResultSet) rset;
    }
    catch( ClassCastException cce )
    {
      initFailed = true;
      // Returning here skips the statement lookup below, which would need a delegate to call.
      return;
    }
    
    try
    {
      // Primes the stmt cache eagerly so later getStatement calls return the stored object; if the
      // delegate throws, the exception is dropped, stmt stays null and the next getStatement call
      // tries again.
      getStatement();
    }
    catch( SQLException e ) {} // Ignore
  }
  
  /**
   * Called by the garbage collector; it locks this wrapper, not rset as the accessors do.
   */
  protected synchronized void finalize()
  {
    // A native handle of 0 is treated as nothing held natively, so release is called only for a
    // nonzero handle.
    if( rset.getNativeHandle() != 0 ) rset.release();
    // Dropping both references after release leaves nothing in this wrapper pointing at the
    // released delegate.
    rset = null;
    stmt = null;
  }
  
  /**
   * Passes the owning IStatement straight to the delegate; it does not touch the stmt cache, so
   * getStatement keeps returning whatever was cached before.
   */
  public void setStatementHandle( IStatement istmt )
  {
    rset.setStatementHandle( istmt );
  }
  
  /**
   * Cursor positioning that holds the delegate's monitor, so it cannot interleave with a
   * synchronized column read or another synchronized move on the same delegate from another
   * thread.
   */
  public boolean absolute( int row ) throws SQLException
  {
    synchronized( rset )
    {
      return rset.absolute( row );
    }
  }
  
  /**
   * afterLast, beforeFirst, first and last move the cursor without taking the delegate's lock,
   * unlike absolute, next, previous and relative.
   */
  public void afterLast() throws SQLException
  {
    rset.afterLast();
  }
  
  public void beforeFirst() throws SQLException
  {
    rset.beforeFirst();
  }
  
  /**
   * Discards staged update* changes on the current row through the delegate; like the other
   * row-editing calls in this class it runs unlocked.
   */
  public void cancelRowUpdates() throws SQLException
  {
    rset.cancelRowUpdates();
  }
  
  public void clearWarnings() throws SQLException
  {
    rset.clearWarnings();
  }
  
  /**
   * The wrapper keeps no closed flag of its own, so this answer comes entirely from the delegate.
   */
  public boolean isClosed() throws SQLException
  {
    return rset.isClosed();
  }
  
  /**
   * Closes through the delegate only; the wrapper keeps rset and the cached stmt after closing,
   * and finalize still checks the native handle before any release.
   */
  public void close() throws SQLException
  {
    rset.close();
  }
  
  public void deleteRow() throws SQLException
  {
    rset.deleteRow();
  }
  
  /**
   * Column name lookup is left to the delegate; the name-based getters below also pass their names
   * through unchanged.
   */
  public int findColumn( String columnName ) throws SQLException
  {
    return rset.findColumn( columnName );
  }
  
  public boolean first() throws SQLException
  {
    return rset.first();
  }
  
  /**
   * Each synchronized getter holds the delegate's monitor only for a single read, so a next() from
   * another thread can run between two reads meant for the same row.
   */
  public java.sql.Array getArray( int i ) throws SQLException
  {
    synchronized( rset )
    {
      return rset.getArray( i );
    }
  }
  
  public java.sql.Array getArray( String columnName ) throws SQLException 
  {
    synchronized( rset )
    {
      return rset.getArray( columnName );
    }
  }
  
  public java.io.InputStream getAsciiStream( int columnIndex ) throws SQLException
  {
    synchronized( rset )
    {
      return rset.getAsciiStream( columnIndex );
    }
  }
  
  public java.io.InputStream getAsciiStream( String columnName ) throws SQLException
  {
    synchronized( rset )
    {
      return rset.getAsciiStream( columnName );
    }
  }
  
  public BigDecimal getBigDecimal( int columnIndex ) throws SQLException
  {
    synchronized( rset )
    {
      return rset.getBigDecimal( columnIndex );
    }
  }
  
  /**
   * The scale overload is the form deprecated in java.sql.ResultSet; scale goes to the delegate
   * unchanged, so any rounding is the delegate's.
   */
  public java.math.BigDecimal getBigDecimal( int columnIndex, int scale ) throws SQLException	
  {
    synchronized( rset )
    {
      return rset.getBigDecimal( columnIndex, scale );
    }
  }
  
  public BigDecimal getBigDecimal( String columnName ) throws SQLException
  {
    synchronized( rset )
    {
      return rset.getBigDecimal( columnName );
    }
  }
  
  public BigDecimal getBigDecimal( String columnName, int scale ) throws SQLException
  {
    synchronized( rset )
    {
      return rset.getBigDecimal( columnName, scale );
    }
  }
  
  public java.io.InputStream getBinaryStream( int i ) throws SQLException
  {
    synchronized( rset )
    {
      return rset.getBinaryStream( i );
    }
  }
  
  public java.io.InputStream getBinaryStream( String columnName ) throws SQLException
  {
    synchronized( rset )
    {
      return rset.getBinaryStream( columnName );
    }
  }

  /**
   * Not part of java.sql.ResultSet, so it is reachable only through an IResultSet reference; the
   * column index goes to the delegate under its lock.
   */
  public long getBlobLength( int columnIndex ) throws SQLException
  {
    synchronized( rset )
    {
      return rset.getBlobLength( columnIndex );
    }
  }

  /**
   * Also outside the ResultSet interface; columnIndex and chunkSize go to the delegate as given,
   * and the lock is held for the whole call, so other synchronized calls on the delegate wait
   * until it returns.
   */
  public byte[] getBlobBytes( int columnIndex, int chunkSize ) throws SQLException
  {
    synchronized( rset )
    {
      return rset.getBlobBytes( columnIndex, chunkSize );
    }
  }
  
  public java.sql.Blob getBlob( int i ) throws SQLException
  {
    synchronized( rset )
    {
      return rset.getBlob( i );
    }
  }
  
  public java.sql.Blob getBlob( String columnName ) throws SQLException
  {
    synchronized( rset )
    {
      return rset.getBlob( columnName );
    }
  }
  
  public boolean getBoolean( int i ) throws SQLException
  {
    synchronized( rset )
    {
      return rset.getBoolean( i );
    }
  }
  
  public boolean getBoolean( String columnName ) throws SQLException
  {
    synchronized( rset )
    {
      return rset.getBoolean( columnName );
    }
  }
  
  public byte getByte( int i ) throws SQLException
  {
    synchronized( rset )
    {
      return rset.getByte( i );
    }
  }
  
  public byte getByte( String columnName ) throws SQLException
  {
    synchronized( rset )
    {
      return rset.getByte( columnName );
    }
  }
  
  public byte[] getBytes( int i ) throws SQLException
  {
    synchronized( rset )
    {
      return rset.getBytes( i );
    }
  }
     
  public byte[] getBytes( String columnName ) throws SQLException
  {
    synchronized( rset )
    {
      return rset.getBytes( columnName );
    }
  }
  
  public java.io.Reader getCharacterStream( int i ) throws SQLException
  {
    synchronized( rset )
    {
      return rset.getCharacterStream( i );
    }
  }
  
  public java.io.Reader getCharacterStream( String columnName ) throws SQLException
  {
    synchronized( rset )
    {
      return rset.getCharacterStream( columnName );
    }
  }
  
  public java.sql.Clob getClob( int i ) throws SQLException
  {
    synchronized( rset )
    {
      return rset.getClob( i );
    }
  }
  
  public java.sql.Clob getClob( String colName ) throws SQLException
  {
    synchronized( rset )
    {
      return rset.getClob( colName );
    }
  }
  
  /**
   * Cursor properties such as concurrency, cursor name and fetch settings are read from the
   * delegate without locking.
   */
  public int getConcurrency() throws SQLException
  {
    return rset.getConcurrency();
  }
  
  public String getCursorName() throws SQLException
  {
    return rset.getCursorName();
  }
  
  /**
   * Date, time and timestamp reads come in four forms each; the Calendar forms hand cal to the
   * delegate, which alone decides how it is applied.
   */
  public java.sql.Date getDate( int columnIndex ) throws SQLException
  {
    synchronized( rset )
    {
      return rset.getDate( columnIndex );
    }
  }
  
  public java.sql.Date getDate( int columnIndex, java.util.Calendar cal ) throws SQLException
  {
    synchronized( rset )
    {
      return rset.getDate( columnIndex, cal );
    }
  }
  
  public java.sql.Date getDate( String columnName ) throws SQLException
  {
    synchronized( rset )
    {
      return rset.getDate( columnName );
    }
  }
  
  public java.sql.Date getDate( String columnName, java.util.Calendar cal ) throws SQLException
  {
    synchronized( rset )
    {
      return rset.getDate( columnName, cal );
    }
  }
  
  public double getDouble( int i ) throws SQLException
  {
    synchronized( rset )
    {
      return rset.getDouble( i );
    }
  }
  
  public double getDouble( String columnName ) throws SQLException
  {
    synchronized( rset )
    {
      return rset.getDouble( columnName );
    }
  }
  
  public int getFetchDirection() throws SQLException
  {
    return rset.getFetchDirection();
  }
  
  public int getFetchSize() throws SQLException
  {
    return rset.getFetchSize();
  }
    
  public float getFloat( int i ) throws SQLException
  {
    synchronized( rset )
    {
      return rset.getFloat( i );
    }
  }
  
  public float getFloat( String columnName ) throws SQLException
  {
    synchronized( rset )
    {
      return rset.getFloat( columnName );
    }
  }
  
  public int getInt( int i ) throws SQLException
  {
    synchronized( rset )
    {
      return rset.getInt( i );
    }
  }
  
  public int getInt( String columnName ) throws SQLException
  {
    synchronized( rset )
    {
      return rset.getInt( columnName );
    }
  }
  
  public long getLong( int i ) throws SQLException
  {
    synchronized( rset )
    {
      return rset.getLong( i );
    }
  }
  
  public long getLong( String columnName ) throws SQLException
  {
    synchronized( rset )
    {
      return rset.getLong( columnName );
    }
  }
  
  /**
   * Metadata is fetched without the lock that the column getters around it take.
   */
  public ResultSetMetaData getMetaData() throws SQLException 
  {
    return rset.getMetaData();
  }
  
  public Object getObject( int columnIndex ) throws SQLException
  {
    synchronized( rset )
    {
      return rset.getObject( columnIndex );
    }
  }
  
  /**
   * The typemap overloads hand the caller's map to the delegate as is; this wrapper supplies no
   * default map.
   */
  public Object getObject( int columnIndex, Map<String,Class<?>> typemap ) throws SQLException
  {
    synchronized( rset )
    {
      return rset.getObject( columnIndex, typemap );
    }
  }
  
  public Object getObject( String columnName ) throws SQLException
  {
    synchronized( rset )
    {
      return rset.getObject( columnName );
    }
  }
  
  public Object getObject( String columnName, Map<String,Class<?>> typemap ) throws SQLException 
  {
    synchronized( rset )
    {
      return rset.getObject( columnName, typemap );
    }
  }
  
  public java.sql.Ref getRef( int i ) throws SQLException 
  {
    synchronized( rset )
    {
      return rset.getRef( i );
    }
  }
  
  public java.sql.Ref getRef( String columnName ) throws SQLException 
  {
    synchronized( rset )
    {
      return rset.getRef( columnName );
    }
  }
  
  /**
   * Reads the current row number from the delegate without locking.
   */
  public int getRow() throws SQLException
  {
    return rset.getRow();
  }
  
  public short getShort( int i ) throws SQLException
  {
    synchronized( rset )
    {
      return rset.getShort( i );
    }
  }
  
  public short getShort( String columnName ) throws SQLException
  {
    synchronized( rset )
    {
      return rset.getShort( columnName );
    }
  }

  /**
   * Returns the cached Statement once one has been obtained; a null from the delegate leaves stmt
   * null, so it is asked again next time. Example: the constructor's lookup throws, stmt stays
   * null, the first caller here fetches and stores it, and each later call returns that same
   * object.
   */
  public Statement getStatement() throws SQLException
  {
    if( stmt == null )
    {
      stmt = rset.getStatement();
    }
    return stmt;
  }

  public String getString( int i ) throws SQLException
  {
    synchronized( rset )
    {
      return rset.getString( i );
    }
  }
  
  public String getString( String columnName ) throws SQLException
  {
    synchronized( rset )
    {
      return rset.getString( columnName );
    }
  }
  
  public java.sql.Time getTime( int columnIndex ) throws SQLException
  {
    synchronized( rset )
    {
      return rset.getTime( columnIndex );
    }
  }
  
  public Time getTime( int columnIndex, java.util.Calendar cal ) throws SQLException
  {
    synchronized( rset )
    {
      return rset.getTime( columnIndex, cal );
    }
  }
  
  public Time getTime( String columnName ) throws SQLException
  {
    synchronized( rset )
    {
      return rset.getTime( columnName );
    }
  }
  
  public Time getTime( String columnName, java.util.Calendar cal ) throws SQLException
  {
    synchronized( rset )
    {
      return rset.getTime( columnName, cal );
    }
  }

  public java.sql.Timestamp getTimestamp( int columnIndex ) throws SQLException
  {
    synchronized( rset )
    {
      return rset.getTimestamp( columnIndex );
    }
  }
  
  public java.sql.Timestamp getTimestamp( int columnIndex, java.util.Calendar cal ) throws SQLException
  {
    synchronized( rset )
    {
      return rset.getTimestamp( columnIndex, cal );
    }
  }

  public java.sql.Timestamp getTimestamp( String columnName ) throws SQLException
  {
    synchronized( rset )
    {
      return rset.getTimestamp( columnName );
    }
  }
  
  public java.sql.Timestamp getTimestamp( String columnName, java.util.Calendar cal ) throws SQLException
  {
    synchronized( rset )
    {
      return rset.getTimestamp( columnName, cal );
    }
  }
  
  public int getType() throws SQLException
  {
    return rset.getType();
  }
  
  /**
   * Deprecated in java.sql.ResultSet; forwarded under the lock like the other stream getters, but
   * the block ends at return, so only creating the stream is serialized, not later reads from it.
   */
  public java.io.InputStream getUnicodeStream( int columnIndex ) throws SQLException
  {
    synchronized( rset )
    {
      return rset.getUnicodeStream( columnIndex );
    }
  }
  
  public java.io.InputStream getUnicodeStream( String columnName ) throws SQLException
  {
    synchronized( rset )
    {
      return rset.getUnicodeStream( columnName );
    }
  }
  
  /**
   * Warnings are kept by the delegate; clearWarnings above clears the same list this returns.
   */
  public java.sql.SQLWarning getWarnings() throws SQLException
  {
    return rset.getWarnings();
  }
  
  /**
   * The insert-row calls (moveToInsertRow, the update methods, insertRow, moveToCurrentRow) all go
   * to the delegate unlocked, so the insert buffer is the delegate's alone.
   */
  public void insertRow() throws SQLException
  {
    rset.insertRow();
  }
  
  public boolean isAfterLast() throws SQLException
  {
    return rset.isAfterLast();
  }
  
  public boolean isBeforeFirst() throws SQLException
  {
    return rset.isBeforeFirst();
  }
  
  public boolean isFirst() throws SQLException
  {
    return rset.isFirst();
  }
  
  public boolean isLast() throws SQLException
  {
    return rset.isLast();
  }
  
  public boolean last() throws SQLException
  {
    return rset.last();
  }
  
  public void moveToCurrentRow() throws SQLException
  {
    rset.moveToCurrentRow();
  }
  
  public void moveToInsertRow() throws SQLException
  {
    rset.moveToInsertRow();
  }
  
  /**
   * The usual read loop is next() followed by getters; each call locks on its own, so a getter
   * sees whichever row the delegate holds when that getter takes the lock.
   */
  public boolean next() throws SQLException
  {
    synchronized( rset )
    {
      return rset.next();
    }
  }
  
  public boolean previous() throws SQLException
  {
    synchronized( rset )
    {
      return rset.previous();
    }
  }
  
  public void refreshRow() throws SQLException
  {
    rset.refreshRow();
  }
  
  /**
   * rows is passed as is; under the ResultSet contract a negative value moves backward and 0 keeps
   * the position, and the delegate decides the boolean result.
   */
  public boolean relative( int rows ) throws SQLException
  {
    synchronized( rset )
    {
      return rset.relative( rows );
    }
  }
  
  public boolean rowInserted() throws SQLException
  {
    return rset.rowInserted();
  }
  
  public boolean rowDeleted() throws SQLException
  {
    return rset.rowDeleted();
  }
  
  public boolean rowUpdated() throws SQLException
  {
    return rset.rowUpdated();
  }
  
  /**
   * Fetch hints are forwarded unchecked; validating direction and rows, for example a negative
   * fetch size, is left to the delegate.
   */
  public void setFetchDirection( int direction ) throws SQLException
  {
    rset.setFetchDirection( direction );
  }
  
  public void setFetchSize( int rows ) throws SQLException
  {
    rset.setFetchSize( rows );
  }
  
  /**
   * The update methods run unlocked and only stage a value in the delegate; under the ResultSet
   * contract it is written by a later updateRow or insertRow.
   */
  public void updateAsciiStream( int columnIndex, java.io.InputStream stream, int length ) throws SQLException
  {
    rset.updateAsciiStream( columnIndex, stream, length );
  }

  public void updateAsciiStream( String columnName, java.io.InputStream stream, int length ) throws SQLException 
  {
    rset.updateAsciiStream( columnName, stream, length );
  }
  
  public void updateBigDecimal( int columnIndex, BigDecimal x ) throws SQLException 
  {
    rset.updateBigDecimal( columnIndex, x );
  }
  
  public void updateBigDecimal( String columnName, BigDecimal x ) throws SQLException 
  {
    rset.updateBigDecimal( columnName, x );
  }
  
  public void updateBinaryStream( int columnIndex, java.io.InputStream stream, int length ) throws SQLException
  {
    rset.updateBinaryStream( columnIndex, stream, length );
  }
  
  public void updateBinaryStream( String columnName, java.io.InputStream stream, int length ) throws SQLException
  {
    rset.updateBinaryStream( columnName, stream, length );
  }
  
  public void updateBoolean( int columnIndex, boolean x ) throws SQLException
  {
    rset.updateBoolean( columnIndex, x );
  }
  
  public void updateBoolean( String columnName, boolean x ) throws SQLException
  {
    rset.updateBoolean( columnName, x );
  }
  
  public void updateByte( int columnIndex, byte x ) throws SQLException
  {
    rset.updateByte( columnIndex, x );
  }
  
  public void updateByte( String columnName, byte x ) throws SQLException
  {
    rset.updateByte( columnName, x );
  }
  
  public void updateBytes( int columnIndex, byte[] x ) throws SQLException
  {
    rset.updateBytes( columnIndex, x );
  }
  
  public void updateBytes( String columnName, byte[] x ) throws SQLException
  {
    rset.updateBytes( columnName, x );
  }
  
  public void updateCharacterStream( int columnIndex, java.io.Reader stream, int length ) throws SQLException 
  {
    rset.updateCharacterStream( columnIndex, stream, length );
  }
  
  public void updateCharacterStream( String columnName, java.io.Reader stream, int length ) throws SQLException 
  {
    rset.updateCharacterStream( columnName, stream, length );
  }
  
  public void updateDate( int columnIndex, java.sql.Date x ) throws SQLException
  {
    rset.updateDate( columnIndex, x );
  }
  
  public void updateDate( String columnName, java.sql.Date x ) throws SQLException
  {
    rset.updateDate( columnName, x );
  }
  
  public void updateDouble( int columnIndex, double x ) throws SQLException
  {
    rset.updateDouble( columnIndex, x );
  }
  
  public void updateDouble( String columnName, double x ) throws SQLException
  {
    rset.updateDouble( columnName, x );
  }
  
  public void updateFloat( int columnIndex, float x ) throws SQLException
  {
    rset.updateFloat( columnIndex, x );
  }
  
  public void updateFloat( String columnName, float x ) throws SQLException
  {
    rset.updateFloat( columnName, x );
  }
  
  public void updateInt( int columnIndex, int x ) throws SQLException
  {
    rset.updateInt( columnIndex, x );
  }
  
  public void updateInt( String columnName, int x ) throws SQLException
  {
    rset.updateInt( columnName, x );
  }
  
  public void updateLong( int columnIndex, long x ) throws SQLException
  {
    rset.updateLong( columnIndex, x );
  }
  
  public void updateLong( String columnName, long x ) throws SQLException
  {
    rset.updateLong( columnName, x );
  }
  
  public void updateNull( int columnIndex ) throws SQLException
  {
    rset.updateNull( columnIndex );
  }
  
  public void updateNull( String columnName ) throws SQLException
  {
    rset.updateNull( columnName );
  }
  
  public void updateObject( int columnIndex, Object x ) throws SQLException
  {
    rset.updateObject( columnIndex, x );
  }
  
  /**
   * The scale overloads pass scale to the delegate unchanged; this wrapper does no conversion of x
   * itself.
   */
  public void updateObject( int columnIndex, Object x, int scale ) throws SQLException
  {
    rset.updateObject( columnIndex, x, scale );
  }
  
  public void updateObject( String columnName, Object x, int scale ) throws SQLException
  {
    rset.updateObject( columnName, x, scale );
  }
  
  public void updateObject( String columnName, Object x ) throws SQLException
  {
    rset.updateObject( columnName, x );
  }
  
  public void updateRow() throws SQLException
  {
    rset.updateRow();
  }

  public void updateShort( int columnIndex, short x ) throws SQLException
  {
    rset.updateShort( columnIndex, x );
  }
  
  public void updateShort( String columnName, short x ) throws SQLException
  {
    rset.updateShort( columnName, x );
  }
  
  public void updateString( int columnIndex, String x ) throws SQLException
  {
    rset.updateString( columnIndex, x );
  }
  
  public void updateString( String columnName, String x ) throws SQLException
  {
    rset.updateString( columnName, x );
  }
  
  public void updateTime( int columnIndex, java.sql.Time x ) throws SQLException
  {
    rset.updateTime( columnIndex, x );
  }
  
  public void updateTime( String columnName, java.sql.Time x ) throws SQLException
  {
    rset.updateTime( columnName, x );
  }
        
  public void updateTimestamp( int columnIndex, java.sql.Timestamp x ) throws SQLException
  {
    rset.updateTimestamp( columnIndex, x );
  }
  
  public void updateTimestamp( String columnName, java.sql.Timestamp x ) throws SQLException
  {
    rset.updateTimestamp( columnName, x );
  }
  
  /**
   * Refers to the column read last, so it is meaningful only right after a getter; it takes no
   * lock, and a read by another thread in between would change what it reports.
   */
  public boolean wasNull() throws SQLException
  {
    return rset.wasNull();
  }
  
  /**
   * Not part of java.sql.ResultSet; passes handle to the delegate and returns nothing, so any
   * effect stays inside the delegate.
   */
  public void getNativeRowReader( long handle )
  {
    rset.getNativeRowReader( handle );
  }
  
  /**
   * Equality is decided by the delegate's equals with o passed unchanged; an IResultSet argument
   * is not unwrapped first.
   */
  public boolean equals( Object o )
  {
    return rset.equals( o ); 
  }
  
  /**
   * Uses the delegate's hash, so hashCode and equals here both follow the delegate's own rules.
   */
  public int hashCode()
  {
    return rset.hashCode();
  }
  
  public java.net.URL getURL(int columnIndex) throws SQLException 
  {
    synchronized( rset )
    {
      return rset.getURL( columnIndex );
    }
  }
  
  public java.net.URL getURL(String columnName) throws SQLException 
  {
    synchronized( rset )
    {
      return rset.getURL( columnName );
    }
  }
  
  public void updateRef(int columnIndex, java.sql.Ref x) throws SQLException
  {
    rset.updateRef( columnIndex, x );
  }

  public void updateRef(String columnName, java.sql.Ref x) throws SQLException
  {
    rset.updateRef( columnName, x );
  }
  
  public void updateBlob(int columnIndex, java.sql.Blob x) throws SQLException 
  {
    rset.updateBlob( columnIndex, x );
  }
  
  public void updateBlob(String columnName, java.sql.Blob x) throws SQLException 
  {
    rset.updateBlob( columnName, x );
  }
  
  public void updateClob(int columnIndex, java.sql.Clob x) throws SQLException 
  {
    rset.updateClob( columnIndex, x );
  }
  
  public void updateClob(String columnName, java.sql.Clob x) throws SQLException 
  {
    rset.updateClob( columnName, x );
  }
  
  public void updateArray(int columnIndex, java.sql.Array x) throws SQLException
  {
    rset.updateArray( columnIndex, x );
  }

  public void updateArray(String columnName, java.sql.Array x) throws SQLException
  {
    rset.updateArray( columnName, x );
  }
  
  /* JDBC 4.0 Implementation starts here. */
  public boolean isWrapperFor(java.lang.Class<?> iface) throws SQLException {
    // isWrapperFor and unwrap answer for the delegate; this wrapper's own type is not checked
    // before asking it.
    return rset.isWrapperFor(iface);
  }

  public Object unwrap(java.lang.Class iface) throws SQLException {
    // Takes a raw Class and returns Object, so callers cast the delegate's unwrap result
    // themselves.
    return rset.unwrap(iface);
  }

  public java.sql.RowId getRowId(java.lang.String columnLabel) throws SQLException {
    // From here on the JDBC 4 getters, such as getRowId, getNClob, getSQLXML, getNString and
    // getNCharacterStream, call the delegate without the lock the older getters take.
    return rset.getRowId(columnLabel);
  }

  public java.sql.RowId getRowId(int columnIndex) throws SQLException {
    return rset.getRowId(columnIndex);
  }

  public void updateRowId(java.lang.String columnLabel, java.sql.RowId value) throws SQLException {
    rset.updateRowId(columnLabel, value);
  }

  public void updateRowId(int columnIndex, java.sql.RowId value) throws SQLException {
    rset.updateRowId(columnIndex, value);
  }

  public int getHoldability() throws java.sql.SQLException {
    // The value is meant to be compared with HOLD_CURSORS_OVER_COMMIT or CLOSE_CURSORS_AT_COMMIT,
    // which read 1 and 2 whether taken from this class or from ResultSet.
    return rset.getHoldability();
  }

  public void updateNString(java.lang.String columnLabel, java.lang.String value) throws java.sql.SQLException {
    rset.updateNString(columnLabel, value);
  }

  public void updateNString(int columnIndex, java.lang.String value) throws java.sql.SQLException {
    rset.updateNString(columnIndex, value);
  }

  public void updateNClob(java.lang.String columnLabel, java.sql.NClob value) throws java.sql.SQLException {
    rset.updateNClob(columnLabel, value);
  }

  public void updateNClob(int columnIndex, java.sql.NClob value) throws java.sql.SQLException {
    rset.updateNClob(columnIndex, value);
  }

  public java.sql.NClob getNClob(int columnIndex) throws java.sql.SQLException {
    return rset.getNClob(columnIndex);
  }

  public java.sql.NClob getNClob(java.lang.String columnLabel) throws java.sql.SQLException {
    return rset.getNClob(columnLabel);
  }

  public java.sql.SQLXML getSQLXML(int columnIndex) throws java.sql.SQLException {
    return rset.getSQLXML(columnIndex);
  }

  public java.sql.SQLXML getSQLXML(java.lang.String columnLabel) throws java.sql.SQLException {
    return rset.getSQLXML(columnLabel);
  }

  public void updateSQLXML(java.lang.String columnLabel, java.sql.SQLXML xmlObject) throws java.sql.SQLException {
    rset.updateSQLXML(columnLabel, xmlObject);
  }

  public void updateSQLXML(int columnIndex, java.sql.SQLXML xmlObject) throws java.sql.SQLException {
    rset.updateSQLXML(columnIndex, xmlObject);
  }

  public java.lang.String getNString(int columnIndex) throws java.sql.SQLException {
    return rset.getNString(columnIndex);
  }

  public java.lang.String getNString(java.lang.String columnLabel) throws java.sql.SQLException {
    return rset.getNString(columnLabel);
  }

  public java.io.Reader getNCharacterStream(int columnIndex) throws java.sql.SQLException {
    return rset.getNCharacterStream(columnIndex);
  }

  public java.io.Reader getNCharacterStream(java.lang.String columnLabel) throws java.sql.SQLException {
    return rset.getNCharacterStream(columnLabel);
  }

  public void updateNCharacterStream(int columnIndex, java.io.Reader reader) throws java.sql.SQLException {
    // Overloads without a length leave the end of data to the reader itself; the forms with a
    // length pass it to the delegate as a long.
    rset.updateNCharacterStream(columnIndex, reader);
  }

  public void updateNCharacterStream(java.lang.String columnLabel, java.io.Reader reader) throws java.sql.SQLException {
    rset.updateNCharacterStream(columnLabel, reader);
  }

  public void updateNCharacterStream(int columnIndex, java.io.Reader reader, long length) throws java.sql.SQLException {
    rset.updateNCharacterStream(columnIndex, reader, length);
  }

  public void updateNCharacterStream(java.lang.String columnLabel, java.io.Reader reader, long length) throws java.sql.SQLException {
    rset.updateNCharacterStream(columnLabel, reader, length);
  }

  public void updateAsciiStream(int columnIndex, java.io.InputStream x) throws java.sql.SQLException {
    rset.updateAsciiStream(columnIndex, x);
  }

  public void updateBinaryStream(int columnIndex, java.io.InputStream x) throws java.sql.SQLException {
    rset.updateBinaryStream(columnIndex, x);
  }

  public void updateCharacterStream(int columnIndex, java.io.Reader x) throws java.sql.SQLException {
    rset.updateCharacterStream(columnIndex, x);
  }

  public void updateAsciiStream(java.lang.String columnLabel, java.io.InputStream x) throws java.sql.SQLException {
    rset.updateAsciiStream(columnLabel, x);
  }

  public void updateBinaryStream(java.lang.String columnLabel, java.io.InputStream x) throws java.sql.SQLException {
    rset.updateBinaryStream(columnLabel, x);
  }

  public void updateCharacterStream(java.lang.String columnLabel, java.io.Reader x) throws java.sql.SQLException {
    rset.updateCharacterStream(columnLabel, x);
  }

  public void updateAsciiStream(int columnIndex, java.io.InputStream x, long length) throws java.sql.SQLException {
    // These long-length overloads differ from the older int-length forms above only in the length
    // type; both go straight to the delegate unlocked.
    rset.updateAsciiStream(columnIndex, x, length);
  }

  public void updateBinaryStream(int columnIndex, java.io.InputStream x, long length) throws java.sql.SQLException {
    rset.updateBinaryStream(columnIndex, x, length);
  }

  public void updateCharacterStream(int columnIndex, java.io.Reader x, long length) throws java.sql.SQLException {
    rset.updateCharacterStream(columnIndex, x, length);
  }

  public void updateAsciiStream(java.lang.String columnLabel, java.io.InputStream x, long length) throws java.sql.SQLException {
    rset.updateAsciiStream(columnLabel, x, length);
  }

  public void updateBinaryStream(java.lang.String columnLabel, java.io.InputStream x, long length) throws java.sql.SQLException {
    rset.updateBinaryStream(columnLabel, x, length);
  }

  public void updateCharacterStream(java.lang.String columnLabel, java.io.Reader x, long length) throws java.sql.SQLException {
    rset.updateCharacterStream(columnLabel, x, length);
  }

  public void updateBlob(int columnIndex, java.io.InputStream x) throws java.sql.SQLException {
    // Stream-based Blob, Clob and NClob updates hand the stream to the delegate; this wrapper
    // neither reads nor closes it.
    rset.updateBlob(columnIndex, x);
  }

  public void updateBlob(java.lang.String columnLabel, java.io.InputStream ins) throws java.sql.SQLException {
    rset.updateBlob(columnLabel, ins);
  }

  public void updateBlob(int columnIndex, java.io.InputStream x, long length) throws java.sql.SQLException {
    rset.updateBlob(columnIndex, x, length);
  }

  public void updateBlob(java.lang.String columnLabel, java.io.InputStream x, long length) throws java.sql.SQLException {
    rset.updateBlob(columnLabel, x, length);
  }

  public void updateClob(int columnIndex, java.io.Reader x) throws java.sql.SQLException {
    rset.updateClob(columnIndex, x);
  }

  public void updateClob(java.lang.String columnLabel, java.io.Reader reader) throws java.sql.SQLException {
    rset.updateClob(columnLabel, reader);
  }

  public void updateClob(int columnIndex, java.io.Reader x, long length) throws java.sql.SQLException {
    rset.updateClob(columnIndex, x, length);
  }

  public void updateClob(java.lang.String columnLabel, java.io.Reader x, long length) throws java.sql.SQLException {
    rset.updateClob(columnLabel, x, length);
  }

  public void updateNClob(int columnIndex, java.io.Reader x) throws java.sql.SQLException {
    rset.updateNClob(columnIndex, x);
  }

  public void updateNClob(java.lang.String columnLabel, java.io.Reader x) throws java.sql.SQLException {
    rset.updateNClob(columnLabel, x);
  }

  public void updateNClob(int columnIndex, java.io.Reader x, long length) throws java.sql.SQLException {
    rset.updateNClob(columnIndex, x, length);
  }

  public void updateNClob(java.lang.String columnLabel, java.io.Reader x, long length) throws java.sql.SQLException {
    rset.updateNClob(columnLabel, x, length);
  }

  public <T> T getObject(int columnIndex, Class<T> type) throws SQLException {
    // Typed getObject goes to the delegate without the lock that the Map-based getObject overloads
    // take.
    return rset.getObject(columnIndex, type);
  }

  public <T> T getObject(String columnLabel, Class<T> type) throws SQLException {
    return rset.getObject(columnLabel, type);
  }
}
