/*
 * Wraps a metadata result set, such as the rows of getTypeInfo or getProcedureColumns, and hands
 * nearly every getter straight to the wrapped ResultSet. Reads of the one column whose index
 * equals datatype_cidx go through the checkNCHAR overloads in getInt, getLong, getShort, getObject
 * and getString. Those overloads replace three wide character codes with the JDBC national
 * character constants. Every getter that takes a column label first resolves it through this
 * class's findColumn, so a PRECISION lookup gets a fixed index and label-based reads of DATA_TYPE
 * also get the code mapping. Blob length and bytes are read from the second wrapped object, irset,
 * rather than rset.
 */
package sap.jdbc4.sqlanywhere;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;

public class IGetTypeInfoResultSet extends IResultSet{
    
    /**
     * datatype_cidx selects the column whose codes are mapped, and it also picks the PRECISION
     * layout in findColumn: 6 means the procedure-columns layout and any other value means the
     * type-info layout.
     */
    public IGetTypeInfoResultSet(ResultSet rset, IIResultSet irset, int datatype_cidx){
	super(rset);
	this.rset = rset;
	this.irset = irset;
	this.datatype_cidx = datatype_cidx;
    }

    /**
     * Only clears the two references and calls no close method on either wrapped object.
     */
    protected synchronized void finalize(){
	rset = null;
	irset = null;
    }

    /**
     * The PRECISION match ignores case, so "precision" also returns the fixed index without asking
     * rset; any other label, including an unknown one, goes to rset.findColumn and gets its result
     * or exception.
     */
    public int findColumn(String columnLabel) throws SQLException{
	// PRECISION is column 3 of getTypeInfo (DATA_TYPE 2) and column 8 of getProcedureColumns (DATA_TYPE 6)
	if(columnLabel.equalsIgnoreCase("PRECISION"))
	    return datatype_cidx == 6 ? 8 : 3;
	return rset.findColumn(columnLabel);
    }

    // Maps the wide character type codes in the DATA_TYPE column to the JDBC national character types
    private long checkNCHAR(int columnIndex, long val){
	// Only the DATA_TYPE column is mapped, so a -8 read from any other column comes back
	// unchanged; for example, with datatype_cidx 2, getLong(2) returning -9 from rset yields
	// Types.NVARCHAR, while getLong(3) returning -9 yields -9.
	if(columnIndex != datatype_cidx)
	    return val;
	if(val == -8L)
	    return Types.NCHAR;
	else if(val == -9L)
	    return Types.NVARCHAR;
	else if(val == -10L)
	    return Types.LONGNVARCHAR;
	else
	    return val;
    }
    
    /**
     * Widens to long, maps, then narrows back; the three Types constants fit in a short, and
     * unmapped values round-trip unchanged.
     */
    private short checkNCHAR(int columnIndex, short val){
	return (short)checkNCHAR(columnIndex, (long)val);
    }
    
    private int checkNCHAR(int columnIndex, int val){
	return (int)checkNCHAR(columnIndex, (long)val);
    }
    
    /**
     * The result keeps the wrapper type of the input, so a Short stays a Short; null and other
     * types such as BigDecimal or String are returned as they are.
     */
    private Object checkNCHAR(int columnIndex, Object val){
	if(columnIndex != datatype_cidx)
	    return val;
	if(val instanceof Short)
	    return new Short(checkNCHAR(columnIndex, ((Short)val).shortValue()));
	if(val instanceof Integer)
	    return new Integer(checkNCHAR(columnIndex, ((Integer)val).intValue()));
	if(val instanceof Long)
	    return new Long(checkNCHAR(columnIndex, ((Long)val).longValue()));
	return val;
    }

    /**
     * A numeric string is parsed and mapped, then returned as decimal text, so "-10" becomes the
     * text of Types.LONGNVARCHAR; null, "abc" or "-9.0" make the Long constructor throw
     * NumberFormatException, which is swallowed so the original string is returned.
     */
    private String checkNCHAR(int columnIndex, String val){
	if(columnIndex != datatype_cidx)
	    return val;
	try{
	    return Long.toString(checkNCHAR(columnIndex, new Long(val).longValue()));
	}catch(NumberFormatException nfe){
	}
	return val;
	
    }

    //##RESULTSET INTERFACE

    public java.sql.Array getArray(int columnIndex)
	throws SQLException
    {
	return rset.getArray(columnIndex);
    }

    public java.sql.Array getArray(String columnLabel)
	throws SQLException
    {
	return this.getArray(findColumn(columnLabel));
    }

    public java.io.InputStream getAsciiStream(int columnIndex)
	throws SQLException
    {
	return rset.getAsciiStream(columnIndex);
    }

    public java.io.InputStream getAsciiStream(String columnLabel)
	throws SQLException
    {
	return this.getAsciiStream(findColumn(columnLabel));
    }

    public java.math.BigDecimal getBigDecimal(int columnIndex)
	throws SQLException
    {
	return rset.getBigDecimal(columnIndex);
    }

    /**
     * @deprecated
     */
    public java.math.BigDecimal getBigDecimal(int columnIndex, int scale)
	throws SQLException
    {
	// The deprecated scale form also goes straight to rset with no mapping.
	return rset.getBigDecimal(columnIndex, scale);
    }

    public java.math.BigDecimal getBigDecimal(String columnLabel)
	throws SQLException
    {
	return this.getBigDecimal(findColumn(columnLabel));
    }

    /**
     * @deprecated
     */
    public java.math.BigDecimal getBigDecimal(String columnLabel, int scale)
	throws SQLException
    {
	return this.getBigDecimal(findColumn(columnLabel), scale);
    }

    public java.io.InputStream getBinaryStream(int columnIndex)
	throws SQLException
    {
	return rset.getBinaryStream(columnIndex);
    }

    public java.io.InputStream getBinaryStream(String columnLabel)
	throws SQLException
    {
	return this.getBinaryStream(findColumn(columnLabel));
    }
    
    /**
     * Unlike the other getters, blob length and bytes come from irset, not rset, and have no
     * label-based form here.
     */
    public long getBlobLength(int columnIndex) throws SQLException{
	return irset.getBlobLength(columnIndex);
    }
    
    public byte[] getBlobBytes(int columnIndex, int length) throws SQLException{
	return irset.getBlobBytes(columnIndex, length);
    }

    public java.sql.Blob getBlob(int columnIndex)
	throws SQLException
    {
	return rset.getBlob(columnIndex);
    }

    public java.sql.Blob getBlob(String columnLabel)
	throws SQLException
    {
	return this.getBlob(findColumn(columnLabel));
    }

    public boolean getBoolean(int columnIndex)
	throws SQLException
    {
	return rset.getBoolean(columnIndex);
    }

    public boolean getBoolean(String columnLabel)
	throws SQLException
    {
	return this.getBoolean(findColumn(columnLabel));
    }

    public byte getByte(int columnIndex)
	throws SQLException
    {
	return rset.getByte(columnIndex);
    }

    public byte getByte(String columnLabel)
	throws SQLException
    {
	return this.getByte(findColumn(columnLabel));
    }

    public byte[] getBytes(int columnIndex)
	throws SQLException
    {
	return rset.getBytes(columnIndex);
    }

    public byte[] getBytes(String columnLabel)
	throws SQLException
    {
	return this.getBytes(findColumn(columnLabel));
    }

    public java.io.Reader getCharacterStream(int columnIndex)
	throws SQLException
    {
	return rset.getCharacterStream(columnIndex);
    }

    public java.io.Reader getCharacterStream(String columnLabel)
	throws SQLException
    {
	return this.getCharacterStream(findColumn(columnLabel));
    }

    public java.sql.Clob getClob(int columnIndex)
	throws SQLException
    {
	return rset.getClob(columnIndex);
    }

    public java.sql.Clob getClob(String columnLabel)
	throws SQLException
    {
	return this.getClob(findColumn(columnLabel));
    }

    public int getConcurrency()
	throws SQLException
    {
	return rset.getConcurrency();
    }

    public String getCursorName()
	throws SQLException
    {
	return rset.getCursorName();
    }

    public java.sql.Date getDate(int columnIndex)
	throws SQLException
    {
	return rset.getDate(columnIndex);
    }

    public java.sql.Date getDate(int columnIndex, java.util.Calendar cal) 
	throws SQLException
    {
	return rset.getDate(columnIndex,cal);
    }

    public java.sql.Date getDate(String columnLabel)
	throws SQLException
    {
	return this.getDate(findColumn(columnLabel));
    }

    public java.sql.Date getDate(String columnLabel, java.util.Calendar cal)
	throws SQLException
    {
	return this.getDate(findColumn(columnLabel),cal);
    }

    public double getDouble(int columnIndex)
	throws SQLException
    {
	return rset.getDouble(columnIndex);
    }

    public double getDouble(String columnLabel)
	throws SQLException
    {
	return this.getDouble(findColumn(columnLabel));
    }

    public float getFloat(int columnIndex)
	throws SQLException
    {
	return rset.getFloat(columnIndex);
    }

    public float getFloat(String columnLabel)
	throws SQLException
    {
	return this.getFloat(findColumn(columnLabel));
    }

    public int getInt(int columnIndex)
	throws SQLException
    {
	// DATA_TYPE values read as int pass through the int overload of checkNCHAR; all other columns
	// are returned as rset gives them.
	return checkNCHAR(columnIndex, rset.getInt(columnIndex));
    }

    public int getInt(String columnLabel)
	throws SQLException
    {
	return this.getInt(findColumn(columnLabel));
    }

    public long getLong(int columnIndex)
	throws SQLException
    {
	// The long overload holds the actual mapping logic that the short, int, Object and String
	// overloads reuse.
	return checkNCHAR(columnIndex, rset.getLong(columnIndex));
    }

    public long getLong(String columnLabel)
	throws SQLException
    {
	return this.getLong(findColumn(columnLabel));
    }

    public ResultSetMetaData getMetaData()
	throws SQLException
    {
	return rset.getMetaData();
    }

    public Object getObject(int columnIndex)
	throws SQLException
    {
	// The Object result is mapped only when rset boxes the value as Short, Integer or Long, so a
	// driver returning BigDecimal for this column gets no mapping.
	return checkNCHAR(columnIndex, rset.getObject(columnIndex));
    }

    public Object getObject(int columnIndex, java.util.Map map) 
	throws SQLException
    {
	// The type-map variant is mapped in the same way after rset has applied the map.
	return checkNCHAR(columnIndex, rset.getObject(columnIndex,map));
    }

    public Object getObject(String columnLabel)
	throws SQLException
    {
	return this.getObject(findColumn(columnLabel));
    }

    public Object getObject(String columnLabel, java.util.Map map) 
	throws SQLException
    {
	return this.getObject(findColumn(columnLabel),map);
    }

    public java.sql.Ref getRef(int columnIndex)
	throws SQLException
    {
	return rset.getRef(columnIndex);
    }

    public java.sql.Ref getRef(String columnLabel)
	throws SQLException
    {
	return this.getRef(findColumn(columnLabel));
    }

    public short getShort(int columnIndex)
	throws SQLException
    {
	// The value is mapped before it is returned, so the code that getShort and getInt return for
	// the same row stays in step.
	return checkNCHAR(columnIndex, rset.getShort(columnIndex));
    }

    public short getShort(String columnLabel)
	throws SQLException
    {
	return this.getShort(findColumn(columnLabel));
    }

    public String getString(int columnIndex)
	throws SQLException
    {
	// The text of DATA_TYPE is mapped too, so getString and getInt agree on the numeric code for
	// the same row.
	return checkNCHAR(columnIndex, rset.getString(columnIndex));
    }

    public String getString(String columnLabel)
	throws SQLException
    {
	// Goes through this class's findColumn, so getString("PRECISION") reads the fixed PRECISION
	// index instead of whatever rset would resolve.
	return this.getString(findColumn(columnLabel));
    }
    
    public java.sql.Time getTime(int columnIndex)
	throws SQLException
    {
	return rset.getTime(columnIndex);
    }

    public java.sql.Time getTime(int columnIndex, java.util.Calendar cal) 
	throws SQLException
    {
	return rset.getTime(columnIndex,cal);
    }

    public java.sql.Time getTime(String columnLabel)
	throws SQLException
    {
	return this.getTime(findColumn(columnLabel));
    }

    public java.sql.Time getTime(String columnLabel, java.util.Calendar cal)
	throws SQLException
    {
	return this.getTime(findColumn(columnLabel),cal);
    }

    public java.sql.Timestamp getTimestamp(int columnIndex)
	throws SQLException
    {
	return rset.getTimestamp(columnIndex);
    }

    public java.sql.Timestamp getTimestamp(int columnIndex, java.util.Calendar cal) 
	throws SQLException
    {
	return rset.getTimestamp(columnIndex,cal);
    }

    public java.sql.Timestamp getTimestamp(String columnLabel)
	throws SQLException
    {
	return this.getTimestamp(findColumn(columnLabel));
    }

    public java.sql.Timestamp getTimestamp(String columnLabel, java.util.Calendar cal)
	throws SQLException
    {
	return this.getTimestamp(findColumn(columnLabel),cal);
    }

    /**
     * @deprecated
     */
    public java.io.InputStream getUnicodeStream(int columnIndex)
	throws SQLException
    {
	// Deprecated stream getters forward without mapping, like the other stream and LOB getters.
	return rset.getUnicodeStream(columnIndex);
    }

    /**
     * @deprecated
     */
    public java.io.InputStream getUnicodeStream(String columnLabel)
	throws SQLException
    {
	return this.getUnicodeStream(findColumn(columnLabel));
    }

    public java.net.URL getURL(int columnIndex)
	throws SQLException
    {
	// Forwarded unchanged; this column-index form is the one the label form below reaches after
	// findColumn.
	return rset.getURL(columnIndex);
    }

    public java.net.URL getURL(String columnLabel)
	throws SQLException
    {
	return this.getURL(findColumn(columnLabel));
    }
    //##END RESULTSET INTERFACE
    
    
    //Private Members
    
    private ResultSet rset;
    /**
     * Read only by getBlobLength and getBlobBytes; every other getter uses rset.
     */
    private IIResultSet irset;
    /**
     * The constructor always overwrites this initial value with its argument, so the default 2
     * matters only as documentation of the type-info layout.
     */
    private int datatype_cidx = 2;//column index for DATA_TYPE column
    
}
