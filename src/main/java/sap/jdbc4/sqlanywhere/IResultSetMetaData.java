/*
 * Answers ResultSetMetaData questions for one statement by asking its IIStatement for a numeric or
 * string column attribute, one native call per question. The constants below pick the attribute,
 * and getColNumAttr results are used as counts, codes or flags. getClassName turns a type code and
 * a sign into the Java class name, and IParameterMetaData shares it.
 */
package sap.jdbc4.sqlanywhere;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;

/**
 * Describes the columns of a statement's result from the native column
 * attributes, asked for by their ODBC SQLColAttribute field identifiers.
 */
class IResultSetMetaData implements ResultSetMetaData
{
    private static final int SQL_DESC_COUNT = 1001;
    private static final int SQL_DESC_CONCISE_TYPE = 2;
    private static final int SQL_DESC_DISPLAY_SIZE = 6;
    private static final int SQL_DESC_UNSIGNED = 8;
    private static final int SQL_DESC_FIXED_PREC_SCALE = 9;
    private static final int SQL_DESC_UPDATABLE = 10;
    private static final int SQL_DESC_AUTO_UNIQUE_VALUE = 11;
    private static final int SQL_DESC_CASE_SENSITIVE = 12;
    private static final int SQL_DESC_SEARCHABLE = 13;
    private static final int SQL_DESC_TYPE_NAME = 14;
    private static final int SQL_DESC_TABLE_NAME = 15;
    private static final int SQL_DESC_SCHEMA_NAME = 16;
    private static final int SQL_DESC_CATALOG_NAME = 17;
    private static final int SQL_DESC_LABEL = 18;
    private static final int SQL_DESC_PRECISION = 1005;
    private static final int SQL_DESC_SCALE = 1006;
    private static final int SQL_DESC_NULLABLE = 1008;
    private static final int SQL_DESC_NAME = 1011;

    // SQL_DESC_UPDATABLE values
    private static final int SQL_ATTR_READONLY = 0;
    private static final int SQL_ATTR_WRITE = 1;

    private IIStatement stmt;

    /**
     * Nothing is cached here, so each call below makes a new native request.
     */
    IResultSetMetaData( IIStatement stmt )
    {
        this.stmt = stmt;
    }

    /**
     * The class that IIResultSet.getObject returns for a value of the given type.
     */
    static String getClassName( int type, boolean signed )
    {
        // Unsigned integer types move to the next wider Java class because their range does not
        // fit the signed one: an unsigned INTEGER can reach 4294967295, beyond int, so it maps to
        // java.lang.Long, and an unsigned BIGINT goes to java.math.BigDecimal.
        switch ( type ) {
        case Types.LONGNVARCHAR:
        case Types.NCHAR:
        case Types.NVARCHAR:
        case Types.CHAR:
        case Types.VARCHAR:
        case Types.LONGVARCHAR:
            return "java.lang.String";
        case Types.BIT:
            return "java.lang.Boolean";
        // TINYINT maps to Short whatever the sign flag, since a Short holds both the signed and
        // unsigned ranges of one byte.
        case Types.TINYINT:
            return "java.lang.Short";
        case Types.SMALLINT:
            return signed ? "java.lang.Short" : "java.lang.Integer";
        case Types.INTEGER:
            return signed ? "java.lang.Integer" : "java.lang.Long";
        case Types.BIGINT:
            return signed ? "java.lang.Long" : "java.math.BigDecimal";
        case Types.DECIMAL:
        case Types.NUMERIC:
            return "java.math.BigDecimal";
        case Types.REAL:
        case Types.FLOAT:
            return "java.lang.Float";
        case Types.DOUBLE:
            return "java.lang.Double";
        case Types.BINARY:
        case Types.VARBINARY:
            // "[B" is the name that Class.getName gives for byte[].
            return "[B";
        case Types.LONGVARBINARY:
            return "java.sql.Blob";
        case Types.DATE:
            return "java.sql.Date";
        case Types.TIME:
            return "java.sql.Time";
        case Types.TIMESTAMP:
            return "java.sql.Timestamp";
        default:
            return "java.lang.Object";
        }
    }

    public int getColumnCount() throws SQLException
    {
        // Column 0 with SQL_DESC_COUNT asks for the number of columns rather than an attribute of
        // one column.
        return stmt.getColNumAttr( 0, SQL_DESC_COUNT );
    }

    public boolean isAutoIncrement( int column ) throws SQLException
    {
        // This and the next three read a flag attribute, where any nonzero value means true.
        return stmt.getColNumAttr( column, SQL_DESC_AUTO_UNIQUE_VALUE ) != 0;
    }

    public boolean isCaseSensitive( int column ) throws SQLException
    {
        return stmt.getColNumAttr( column, SQL_DESC_CASE_SENSITIVE ) != 0;
    }

    public boolean isSearchable( int column ) throws SQLException
    {
        return stmt.getColNumAttr( column, SQL_DESC_SEARCHABLE ) != 0;
    }

    public boolean isCurrency( int column ) throws SQLException
    {
        return stmt.getColNumAttr( column, SQL_DESC_FIXED_PREC_SCALE ) != 0;
    }

    public int isNullable( int column ) throws SQLException
    {
        return stmt.getColNumAttr( column, SQL_DESC_NULLABLE );
    }

    public boolean isSigned( int column ) throws SQLException
    {
        // SQL_DESC_UNSIGNED is nonzero for unsigned columns, so signed means the flag is 0; this
        // sign feeds getColumnClassName.
        return stmt.getColNumAttr( column, SQL_DESC_UNSIGNED ) == 0;
    }

    public int getColumnDisplaySize( int column ) throws SQLException
    {
        return stmt.getColNumAttr( column, SQL_DESC_DISPLAY_SIZE );
    }

    public String getColumnLabel( int column ) throws SQLException
    {
        return stmt.getColStrAttr( column, SQL_DESC_LABEL );
    }

    public String getColumnName( int column ) throws SQLException
    {
        return stmt.getColStrAttr( column, SQL_DESC_NAME );
    }

    public String getSchemaName( int column ) throws SQLException
    {
        return stmt.getColStrAttr( column, SQL_DESC_SCHEMA_NAME );
    }

    public int getPrecision( int column ) throws SQLException
    {
        return stmt.getColNumAttr( column, SQL_DESC_PRECISION );
    }

    public int getScale( int column ) throws SQLException
    {
        return stmt.getColNumAttr( column, SQL_DESC_SCALE );
    }

    public String getTableName( int column ) throws SQLException
    {
        return stmt.getColStrAttr( column, SQL_DESC_TABLE_NAME );
    }

    public String getCatalogName( int column ) throws SQLException
    {
        return stmt.getColStrAttr( column, SQL_DESC_CATALOG_NAME );
    }

    public int getColumnType( int column ) throws SQLException
    {
        return stmt.getColNumAttr( column, SQL_DESC_CONCISE_TYPE );
    }

    public String getColumnTypeName( int column ) throws SQLException
    {
        return stmt.getColStrAttr( column, SQL_DESC_TYPE_NAME );
    }

    public boolean isReadOnly( int column ) throws SQLException
    {
        // SQL_DESC_UPDATABLE is read three ways: 0 makes the column read-only, 1 makes it
        // definitely writable, and any other value counts as writable but not definitely. A value
        // of 2 gives isReadOnly false, isWritable true and isDefinitelyWritable false.
        return stmt.getColNumAttr( column, SQL_DESC_UPDATABLE ) == SQL_ATTR_READONLY;
    }

    public boolean isWritable( int column ) throws SQLException
    {
        return stmt.getColNumAttr( column, SQL_DESC_UPDATABLE ) != SQL_ATTR_READONLY;
    }

    public boolean isDefinitelyWritable( int column ) throws SQLException
    {
        return stmt.getColNumAttr( column, SQL_DESC_UPDATABLE ) == SQL_ATTR_WRITE;
    }

    public String getColumnClassName( int column ) throws SQLException
    {
        // Two native calls, type then sign, are combined by getClassName: an INTEGER column whose
        // unsigned flag is 1 gives java.lang.Long.
        return getClassName( getColumnType( column ), isSigned( column ) );
    }

    public boolean isWrapperFor( Class<?> iface ) throws SQLException
    {
        // The interface name is compared as a string, so only ResultSetMetaData itself is
        // accepted, not a superinterface such as Wrapper and not this class.
        return iface.getName().equals( "java.sql.ResultSetMetaData" );
    }

    public <T> T unwrap( Class<T> iface ) throws SQLException
    {
        if ( isWrapperFor( iface ) ) {
            // The unchecked cast holds because the only accepted interface is one this class
            // implements.
            return (T)this;
        }
        throw new SQLException( IResource.getString( "INCOMPATIBLE_WRAPPER", iface.getName() ) );
    }
}
