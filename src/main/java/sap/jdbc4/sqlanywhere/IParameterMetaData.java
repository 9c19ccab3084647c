/*
 * Answers parameter questions for a prepared statement by asking the IIPreparedStatement it was
 * built with, one native call per question. Type, size, scale and nullability come from that
 * statement. Signedness, type name and Java class are then derived from the reported type code,
 * and the mode is always reported as unknown.
 */
package sap.jdbc4.sqlanywhere;

import java.sql.JDBCType;
import java.sql.ParameterMetaData;
import java.sql.SQLException;
import java.sql.Types;

/**
 * Describes the parameters of a prepared statement from the native layer;
 * what it does not give follows from the parameter's type.
 */
class IParameterMetaData implements ParameterMetaData
{
    private IIPreparedStatement stmt;

    IParameterMetaData( IIPreparedStatement stmt )
    {
        this.stmt = stmt;
    }

    public int getParameterCount() throws SQLException
    {
        return stmt.getParameterCount();
    }

    public int isNullable( int param ) throws SQLException
    {
        return stmt.getParameterNullable( param );
    }

    public boolean isSigned( int param ) throws SQLException
    {
        // Sign comes from the type code alone, so a NUMERIC parameter counts as signed while
        // TINYINT, BIT and every character type do not.
        switch ( getParameterType( param ) ) {
        case Types.SMALLINT:
        case Types.INTEGER:
        case Types.BIGINT:
        case Types.REAL:
        case Types.FLOAT:
        case Types.DOUBLE:
        case Types.DECIMAL:
        case Types.NUMERIC:
            return true;
        default:
            return false;
        }
    }

    public int getPrecision( int param ) throws SQLException
    {
        return stmt.getParameterSize( param );
    }

    public int getScale( int param ) throws SQLException
    {
        return stmt.getParameterScale( param );
    }

    public int getParameterType( int param ) throws SQLException
    {
        return stmt.getParameterType( param );
    }

    public String getParameterTypeName( int param ) throws SQLException
    {
        // JDBCType.valueOf throws IllegalArgumentException for a code that no JDBCType constant
        // has; otherwise the constant's name is returned, such as INTEGER for Types.INTEGER.
        return JDBCType.valueOf( getParameterType( param ) ).getName();
    }

    public String getParameterClassName( int param ) throws SQLException
    {
        // Because isSigned is true for every integer type it lists, SMALLINT maps to
        // java.lang.Short and INTEGER to java.lang.Integer, never to the wider unsigned choices.
        return IResultSetMetaData.getClassName( getParameterType( param ), isSigned( param ) );
    }

    // the native layer does not tell the mode
    public int getParameterMode( int param ) throws SQLException
    {
        return parameterModeUnknown;
    }

    public boolean isWrapperFor( Class<?> iface ) throws SQLException
    {
        return iface.getName().equals( "java.sql.ParameterMetaData" );
    }

    public <T> T unwrap( Class<T> iface ) throws SQLException
    {
        if ( isWrapperFor( iface ) ) {
            return (T)this;
        }
        throw new SQLException( IResource.getString( "INCOMPATIBLE_WRAPPER", iface.getName() ) );
    }
}
