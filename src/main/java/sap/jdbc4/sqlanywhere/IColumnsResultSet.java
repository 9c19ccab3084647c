package sap.jdbc4.sqlanywhere;

import java.sql.ResultSet;

/**
 * The result of DatabaseMetaData.getColumns: DATA_TYPE is column 5.
 */
public class IColumnsResultSet extends IGetTypeInfoResultSet {

    public IColumnsResultSet(ResultSet rset, IIResultSet irset){
	// 5 counts from 1 in the JDBC getColumns layout, where DATA_TYPE follows TABLE_CAT,
	// TABLE_SCHEM, TABLE_NAME and COLUMN_NAME.
	super(rset, irset, 5);
    }
}
