/*
 * Runs SQL text on a statement whose work is done natively through the handle kept by INative,
 * while the Java code adds batching, SQL-kind checks and JDBC argument routing. addBatch queues
 * strings, and executeBatch replays them in order through execute, reading getResultSet and
 * getUpdateCount after each one; the queue is cleared only on success. executeUpdate refuses text
 * that starts with select before calling nativeExecuteUpdate. Generated-key requests other than
 * NO_GENERATED_KEYS, and KEEP_CURRENT_RESULT in getMoreResults, end in SQLException, and closed
 * state is inferred from the error getConnection raises.
 */
package sap.jdbc4.sqlanywhere;

import java.sql.BatchUpdateException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.util.Arrays;
import java.util.LinkedList;

class IIStatement extends INative implements Statement
{
    private IStatementCancelToken stmt_cancel_token = null;
    /**
     * Queued SQL strings; created on the first addBatch and kept, emptied, after clearBatch.
     */
    private LinkedList batched_statements = null;
    /**
     * Count of queued strings and the next insertion position; it always equals the list size, so
     * adding at this index appends.
     */
    private int batched_statement_index = 0;
    /**
     * Plain statements start not poolable; IIPreparedStatement keeps its own field, which starts
     * true.
     */
    private boolean is_poolable = false;
    
    private static final int CLOSE_CURRENT_RESULT = 1;
    private static final int KEEP_CURRENT_RESULT = 2;
    private static final int CLOSE_ALL_RESULTS = 3;

    protected IIStatement( long nhandle )
    {
        super( nhandle );
    }
    
    @Override
    protected native void nFree();

    @SuppressWarnings( "unchecked" )
    @Override
    public void addBatch( String sql )
        throws SQLException
    {
        if ( batched_statements == null )
            batched_statements = new LinkedList();
        batched_statements.add( batched_statement_index++, sql );
    }

    @Override
    public void clearBatch()
        throws SQLException
    {
        if ( batched_statements != null )
            batched_statements.clear();
        // Resetting the count is what empties the batch for executeBatch; the list itself is still
        // null if nothing was ever added.
        batched_statement_index = 0;
    }

    @Override
    public int[] executeBatch()
        throws SQLException
    {
        // Each slot starts at -1 so statements not yet run read as -1; an empty batch returns an
        // empty array without touching the list, which may be null.
        int[] update_counts = new int[batched_statement_index];
        for ( int i = 0; i < batched_statement_index; i++ )
            update_counts[i] = -1;
        for ( int i = 0; i < batched_statement_index; i++ ) {
            try {
                execute( (String) batched_statements.get( i ) );
                // A statement that yields a result set stops the batch. The BatchUpdateException
                // thrown here is itself an SQLException, so the catch below replaces it with one
                // carrying this message, a null SQLState, error code 0 and only the counts before
                // i; e.g. if the second of three statements returns rows, the array holds just the
                // first count.
                if ( getResultSet() != null ) {
                    throw new BatchUpdateException( IResource.getString( "BATCH_RESULT" ), update_counts );
                } else {
                    update_counts[i] = getUpdateCount();
                }
            } catch ( SQLException ex ) {
                // Counts are cut to the i statements that completed, and the batch stays queued
                // because clearBatch runs only after every statement succeeds.
                throw new BatchUpdateException( ex.getMessage(), ex.getSQLState(), ex.getErrorCode(), Arrays.copyOf( update_counts, i ) );
            }
        }
        clearBatch();
        return update_counts;
    }

    @Override
    native public void cancel()
        throws SQLException;

    @Override
    native public void clearWarnings()
        throws SQLException;

    @Override
    native public void close()
        throws SQLException;

    native public void release();

    @Override
    native public boolean execute( String sql )
        throws SQLException;

    @Override
    native public ResultSet executeQuery( String sql )
        throws SQLException;

    @Override
    public int executeUpdate( String sql )
        throws SQLException
    {
        // A leading select fails here before any native call; see isSelectStatement for what
        // matches.
        if ( isSelectStatement( sql ) ) {
            throw new SQLException( IResource.getString( "EXECUTEUPDATE_ON_SELECT" ) );
        }
        return nativeExecuteUpdate( sql );
    }

    @Override
    native public Connection getConnection()
        throws SQLException;

    @Override
    native public int getFetchDirection()
        throws SQLException;

    @Override
    native public int getFetchSize()
        throws SQLException;

    @Override
    native public int getMaxFieldSize()
        throws SQLException;

    @Override
    native public int getMaxRows()
        throws SQLException;

    @Override
    native public boolean getMoreResults()
        throws SQLException;

    @Override
    native public int getQueryTimeout()
        throws SQLException;

    @Override
    native public java.sql.ResultSet getResultSet()
        throws SQLException;

    @Override
    native public int getResultSetConcurrency()
        throws SQLException;

    @Override
    native public int getResultSetType()
        throws SQLException;

    @Override
    native public int getUpdateCount()
        throws SQLException;

    @Override
    native public SQLWarning getWarnings()
        throws SQLException;

    @Override
    native public void setCursorName( String name )
        throws SQLException;

    @Override
    native public void setEscapeProcessing( boolean enable )
        throws SQLException;

    @Override
    native public void setFetchDirection( int direction )
        throws SQLException;

    @Override
    native public void setFetchSize( int rows )
        throws SQLException;

    @Override
    native public void setMaxFieldSize( int max )
        throws SQLException;

    @Override
    native public void setMaxRows( int max )
        throws SQLException;

    @Override
    native public void setQueryTimeout( int seconds )
        throws SQLException;

    public java.sql.ResultSetMetaData describe()
        throws SQLException
    {
        return new IResultSetMetaData( this );
    }

    native public long getODBCHandle()
        throws SQLException;

    native public String getColStrAttr( int column, int field )
        throws SQLException;

    native public int getColNumAttr( int column, int field )
        throws SQLException;

    native public int nativeExecuteUpdate( String sql )
        throws SQLException;

    public static boolean isSelectStatement( String sql )
    {
        char[] select = {'s', 'e', 'l', 'e', 'c', 't', ' '};
        int i;

        // Null or text shorter than the keyword plus space is rejected up front. Only space
        // characters are skipped, then the next 7 characters must be select and a space, ignoring
        // case: "  SELECT * FROM t" is true, while "select\n*", "\tselect 1" and "(select 1)" are
        // false.
        if ( sql == null )
            return false;
        if ( sql.length() < 7 )
            return false;
        for ( i = 0; i < sql.length() && sql.charAt( i ) == ' '; i++ ) {
        }
        for ( int j = 0; j < 7; j++, i++ ) {
            // The length test stops the scan when leading spaces leave too few characters, e.g. "
            // select" fails at the final slot instead of reading past the end.
            if ( i == sql.length() || Character.toLowerCase( sql.charAt( i ) ) != select[j] ) {
                return false;
            }
        }
        return true;
    }

    public static boolean isInsertStatement( String sql )
    {
        // Same scan as isSelectStatement, with insert followed by a space as the keyword.
        char[] insert = {'i', 'n', 's', 'e', 'r', 't', ' '};
        int i;

        if ( sql == null )
            return false;
        if ( sql.length() < 7 )
            return false;
        for ( i = 0; i < sql.length() && sql.charAt( i ) == ' '; i++ ) {
        }
        for ( int j = 0; j < 7; j++, i++ ) {
            if ( i == sql.length() || Character.toLowerCase( sql.charAt( i ) ) != insert[j] ) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean getMoreResults( int type )
        throws SQLException
    {
        // CLOSE_ALL_RESULTS is handled exactly like CLOSE_CURRENT_RESULT; KEEP_CURRENT_RESULT and
        // unknown values fall out of the switch and throw.
        switch ( type ) {
        case java.sql.Statement.CLOSE_CURRENT_RESULT:
        case java.sql.Statement.CLOSE_ALL_RESULTS:
            return getMoreResults();
        }

        throw new SQLException( IResource.getString( "MULTIPLE_RESULT_SETS" ) );
    }

    @Override
    public java.sql.ResultSet getGeneratedKeys()
        throws SQLException
    {
        throw new SQLException( IResource.getString( "GENERATED_KEYS" ) );
    }

    @Override
    public int executeUpdate( String sql, int autoGeneratedKeys )
        throws SQLException
    {
        // Only NO_GENERATED_KEYS is accepted, and it runs the plain executeUpdate with its select
        // check; RETURN_GENERATED_KEYS or any other value throws.
        switch ( autoGeneratedKeys ) {
        case java.sql.Statement.NO_GENERATED_KEYS:
            return executeUpdate( sql );
        default:
            throw new SQLException( IResource.getString( "GENERATED_KEYS" ) );
        }
    }

    @Override
    public int executeUpdate( String sql, int[] columnIndexes )
        throws SQLException
    {
        throw new SQLException( IResource.getString( "GENERATED_KEYS" ) );
    }

    @Override
    public int executeUpdate( String sql, String[] columnNames )
        throws SQLException
    {
        throw new SQLException( IResource.getString( "GENERATED_KEYS" ) );
    }

    @Override
    public boolean execute( String sql, int autoGeneratedKeys )
        throws SQLException
    {

        // Same routing as executeUpdate(String, int) but through execute, which has no select
        // check.
        switch ( autoGeneratedKeys ) {
        case java.sql.Statement.NO_GENERATED_KEYS:
            return execute( sql );
        default:
            throw new SQLException( IResource.getString( "GENERATED_KEYS" ) );
        }
    }

    @Override
    public boolean execute( String sql, int[] columnIndexes )
        throws SQLException
    {
        throw new SQLException( IResource.getString( "GENERATED_KEYS" ) );
    }

    @Override
    public boolean execute( String sql, String[] columnNames )
        throws SQLException
    {
        throw new SQLException( IResource.getString( "GENERATED_KEYS" ) );
    }

    @Override
    public int getResultSetHoldability()
        throws SQLException
    {
        // Holdability is read from the owning connection, not tracked per statement.
        return getConnection().getHoldability();
    }
    
    @Override
    public boolean isWrapperFor( Class iface )
        throws SQLException
    {
        // Only the exact interface name java.sql.Statement matches; IIPreparedStatement replaces
        // this check with its own.
        return iface.getName().equals( "java.sql.Statement" );
    }
    
    @Override
    public Object unwrap( @SuppressWarnings( "rawtypes" ) Class iface )
        throws SQLException
    {
        if ( isWrapperFor( iface ) ) {
            return this;
        } else {
            throw new SQLException( IResource.getString( "INCOMPATIBLE_WRAPPER", iface.getName() ) );
        }
    }
    
    @Override
    public boolean isClosed()
        throws SQLException
    {
        // A closed statement fails native access with this message
        String closed_msg = IResource.getString( "NATIVE_ACCESS_ERROR", "Statement" );
        try {
            getConnection();
        } catch ( SQLException ex ) {
            // Only an exact text match counts as closed; any other failure is rethrown, and a
            // successful getConnection means the statement is open.
            if ( ex.getMessage().equals( closed_msg ) ) {
                return true; 
            } else {
                throw ex;
            }
        }
        return false; 
    }
    
    @Override
    public void setPoolable( boolean poolable )
        throws SQLException
    {
        is_poolable = poolable;
    }
    
    @Override
    public boolean isPoolable()
        throws SQLException
    {
        return is_poolable;
    }

    @Override
    public void closeOnCompletion()
        throws SQLException
    {
        throw new SQLFeatureNotSupportedException( IResource.getString( "NYI" ) );
    }

    @Override
    public boolean isCloseOnCompletion()
        throws SQLException
    {
        throw new SQLFeatureNotSupportedException( IResource.getString( "NYI" ) );
    }
}
