/*
 * Answers JDBC DatabaseMetaData requests for a connection reached through a native handle given to
 * INative. Most capability flags, limits and names come straight from native methods. Many catalog
 * queries come in pairs: a native method returns an IIResultSet, and most of the matching public
 * methods hand it to wrapResultSet, which throws instead of returning null. Schemas, user-defined
 * types, supertypes, functions and function columns are answered with SQL over SYS catalog tables
 * instead; that SQL goes through preprocessString to strip the [% %] markers, runs on the
 * Connection from getConnection, and has its name patterns bound as parameters where the query
 * takes them. Database version numbers are parsed from the product version string, and a few
 * features are fixed answers or throw SQLFeatureNotSupportedException.
 */
package sap.jdbc4.sqlanywhere;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.RowIdLifetime;
import java.sql.SQLException;

/**
 * Declares no fields of its own, so every answer comes from a native method, a query on the
 * Connection from getConnection, a constant in this class, or a value derived from one of these.
 */
final public  class IDatabaseMetaData
    extends INative
    implements DatabaseMetaData
{
    /**
     * The constructor is private, so other Java classes cannot create instances with new; the
     * handle goes unchanged to INative.
     */
    private IDatabaseMetaData(long handle)
    {
        super(handle);
    }

    /**
     * close has an empty body: it does not call nFree and does not release any result set or
     * statement opened by the query methods.
     */
    public void close()
    {
    }

    /**
     * From here on, each native boolean answer is produced outside Java and returned as is;
     * nothing is cached on the Java side, so every call reaches native code again and may throw
     * SQLException.
     */
    native public boolean dataDefinitionIgnoredInTransactions()
            throws SQLException;

    native public boolean doesMaxRowSizeIncludeBlobs()
            throws SQLException;

    native public boolean isCatalogAtStart()
            throws SQLException;

    native public boolean isReadOnly()
            throws SQLException;

    native public boolean nullPlusNonNullIsNull()
            throws SQLException;

    native public boolean nullsAreSortedAtEnd()
            throws SQLException;

    native public boolean nullsAreSortedAtStart()
            throws SQLException;

    native public boolean nullsAreSortedHigh()
            throws SQLException;

    native public boolean nullsAreSortedLow()
            throws SQLException;

    /**
     * As in the JDBC interface, type is one of the ResultSet TYPE_ constants; the same holds for
     * the other methods below that take an int type.
     */
    native public boolean othersUpdatesAreVisible(int type)
            throws SQLException;

    native public boolean ownUpdatesAreVisible(int type)
            throws SQLException;

    native public boolean storesLowerCaseIdentifiers()
            throws SQLException;

    native public boolean storesMixedCaseIdentifiers()
            throws SQLException;

    native public boolean storesUpperCaseIdentifiers()
            throws SQLException;

    native public boolean supportsAlterTableWithAddColumn()
            throws SQLException;

    native public boolean supportsAlterTableWithDropColumn()
            throws SQLException;

    native public boolean supportsANSI92EntryLevelSQL()
            throws SQLException;

    native public boolean supportsANSI92FullSQL()
            throws SQLException;

    native public boolean supportsANSI92IntermediateSQL()
            throws SQLException;

    native public boolean supportsBatchUpdates()
            throws SQLException;

    native public boolean supportsCatalogsInIndexDefinitions()
            throws SQLException;

    native public boolean supportsCatalogsInTableDefinitions()
            throws SQLException;

    native public boolean supportsCatalogsInDataManipulation()
            throws SQLException;

    native public boolean supportsCatalogsInPrivilegeDefinitions()
            throws SQLException;

    native public boolean supportsCatalogsInProcedureCalls()
            throws SQLException;

    native public boolean supportsColumnAliasing()
            throws SQLException;

    native public boolean supportsCoreSQLGrammar()
            throws SQLException;

    native public boolean supportsCorrelatedSubqueries()
            throws SQLException;

    native public boolean supportsDataManipulationTransactionsOnly()
            throws SQLException;

    native public boolean supportsDataDefinitionAndDataManipulationTransactions()
            throws SQLException;

    native public boolean supportsDifferentTableCorrelationNames()
            throws SQLException;

    native public boolean supportsExtendedSQLGrammar()
            throws SQLException;

    native public boolean supportsFullOuterJoins()
            throws SQLException;

    native public boolean supportsExpressionsInOrderBy()
            throws SQLException;

    native public boolean supportsGroupBy()
            throws SQLException;

    native public boolean supportsGroupByUnrelated()
            throws SQLException;

    native public boolean supportsOrderByUnrelated()
            throws SQLException;

    native public boolean supportsGroupByBeyondSelect()
            throws SQLException;

    native public boolean supportsIntegrityEnhancementFacility()
            throws SQLException;

    native public boolean supportsLikeEscapeClause()
            throws SQLException;

    native public boolean supportsMixedCaseIdentifiers()
            throws SQLException;

    native public boolean supportsMixedCaseQuotedIdentifiers()
            throws SQLException;

    native public boolean supportsMultipleResultSets()
            throws SQLException;

    native public boolean supportsMultipleTransactions()
            throws SQLException;

    native public boolean supportsOpenCursorsAcrossRollback()
            throws SQLException;

    native public boolean supportsOpenCursorsAcrossCommit()
            throws SQLException;

    native public boolean supportsOpenStatementsAcrossCommit()
            throws SQLException;

    native public boolean supportsOpenStatementsAcrossRollback()
            throws SQLException;

    native public boolean supportsLimitedOuterJoins()
            throws SQLException;

    native public boolean supportsOuterJoins()
            throws SQLException;

    native public boolean supportsPositionedUpdate()
            throws SQLException;

    native public boolean supportsPositionedDelete()
            throws SQLException;

    native public boolean supportsSchemasInProcedureCalls()
            throws SQLException;

    native public boolean supportsSchemasInIndexDefinitions()
            throws SQLException;

    native public boolean supportsSchemasInTableDefinitions()
            throws SQLException;

    native public boolean supportsSchemasInDataManipulation()
            throws SQLException;

    native public boolean supportsSchemasInPrivilegeDefinitions()
            throws SQLException;

    native public boolean supportsSelectForUpdate()
            throws SQLException;

    native public boolean supportsStoredProcedures()
            throws SQLException;

    native public boolean supportsSubqueriesInComparisons()
            throws SQLException;

    native public boolean supportsSubqueriesInExists()
            throws SQLException;

    native public boolean supportsSubqueriesInIns()
            throws SQLException;

    native public boolean supportsSubqueriesInQuantifieds()
            throws SQLException;

    /**
     * level is a Connection TRANSACTION_ isolation constant, as the interface defines the
     * parameter.
     */
    native public boolean supportsTransactionIsolationLevel(int level)
            throws SQLException;

    native public boolean supportsTransactions()
            throws SQLException;

    native public boolean supportsUnion()
            throws SQLException;

    native public boolean supportsUnionAll()
            throws SQLException;

    native public boolean usesLocalFilePerTable()
            throws SQLException;

    native public boolean usesLocalFiles()
            throws SQLException;

    native public boolean allProceduresAreCallable()
            throws SQLException;

    native public boolean allTablesAreSelectable()
            throws SQLException;

    native public boolean dataDefinitionCausesTransactionCommit()
            throws SQLException;

    native public boolean deletesAreDetected(int type)
            throws SQLException;

    native public boolean updatesAreDetected(int type)
            throws SQLException;

    native public boolean insertsAreDetected(int type)
            throws SQLException;

    native public boolean othersDeletesAreVisible(int type)
            throws SQLException;

    native public boolean othersInsertsAreVisible(int type)
            throws SQLException;

    native public boolean ownDeletesAreVisible(int type)
            throws SQLException;

    native public boolean ownInsertsAreVisible(int type)
            throws SQLException;

    native public boolean storesLowerCaseQuotedIdentifiers()
            throws SQLException;

    native public boolean storesMixedCaseQuotedIdentifiers()
            throws SQLException;

    native public boolean storesUpperCaseQuotedIdentifiers()
            throws SQLException;

    /**
     * Passes 0 for both types; 0 is the value of java.sql.Types.NULL, and what that pair yields is
     * decided by the native two-argument method.
     */
    public boolean supportsConvert()
          throws SQLException
    {
	return supportsConvert(0,0);
    }

    native public boolean supportsConvert(int fromType, int toType)
          throws SQLException;

    native public boolean supportsMinimumSQLGrammar()
            throws SQLException;

    native public boolean supportsNonNullableColumns()
            throws SQLException;

    /**
     * type is a ResultSet TYPE_ constant and concurrency a ResultSet CONCUR_ constant, and native
     * code judges them together.
     */
    native public boolean supportsResultSetConcurrency(int type, int concurrency)
            throws SQLException;

    native public boolean supportsResultSetType(int type)
            throws SQLException;

    native public boolean supportsTableCorrelationNames()
            throws SQLException;

    native public int getDefaultTransactionIsolation()
            throws SQLException;

    /**
     * The driver version getters declare no SQLException, matching the interface.
     */
    native public int getDriverMajorVersion();

    native public int getDriverMinorVersion();

    native public int getMaxBinaryLiteralLength()
            throws SQLException;

    native public int getMaxCatalogNameLength()
            throws SQLException;

    native public int getMaxCharLiteralLength()
            throws SQLException;

    native public int getMaxColumnNameLength()
            throws SQLException;

    native public int getMaxColumnsInGroupBy()
            throws SQLException;

    native public int getMaxColumnsInIndex()
            throws SQLException;

    native public int getMaxColumnsInOrderBy()
            throws SQLException;

    native public int getMaxColumnsInSelect()
            throws SQLException;

    native public int getMaxColumnsInTable()
            throws SQLException;

    native public int getMaxConnections()
            throws SQLException;

    native public int getMaxCursorNameLength()
            throws SQLException;

    native public int getMaxIndexLength()
            throws SQLException;

    native public int getMaxProcedureNameLength()
            throws SQLException;

    native public int getMaxRowSize()
            throws SQLException;

    native public int getMaxSchemaNameLength()
            throws SQLException;

    native public int getMaxStatementLength()
            throws SQLException;

    native public int getMaxStatements()
            throws SQLException;

    native public int getMaxTableNameLength()
            throws SQLException;

    native public int getMaxTablesInSelect()
            throws SQLException;

    native public int getMaxUserNameLength()
            throws SQLException;

    native public java.lang.String getCatalogSeparator()
            throws SQLException;

    native public java.lang.String getCatalogTerm()
            throws SQLException;

    /* (non-Javadoc)
     * @see java.sql.DatabaseMetaData#getDatabaseProductName()
     */
    native public java.lang.String getDatabaseProductName()
            throws SQLException;

    /* (non-Javadoc)
     * @see java.sql.DatabaseMetaData#getDatabaseProductVersion()
     */
    native public java.lang.String getDatabaseProductVersion()
            throws SQLException;

    /* (non-Javadoc)
     * @see java.sql.DatabaseMetaData#getDriverName()
     */
    public java.lang.String getDriverName()
            throws SQLException
    {
        // A fixed name that getUDTs and getSuperTypes read for their driver name prefix checks.
        return "SQL Anywhere JDBC Driver";
    }

    native public java.lang.String getDriverVersion()
            throws SQLException;

    native public java.lang.String getExtraNameCharacters()
            throws SQLException;

    native public java.lang.String getIdentifierQuoteString()
            throws SQLException;

    /**
     * Native half of getNumericFunctions; a null return from it makes that method return null.
     */
    native public java.sql.ResultSet getNumericFunctionsN()
            throws SQLException;

    public java.lang.String getNumericFunctions()
            throws SQLException
    {
        // A null native result is passed on as null rather than turned into an exception, unlike
        // the handling in wrapResultSet.
        java.sql.ResultSet          rsNumericFunction = getNumericFunctionsN();
        if (rsNumericFunction == null) {
            return null;
        }
        // Moves to the first row; only column 1 of that row is read, so any further rows are
        // ignored.
        rsNumericFunction.next();
        String result = rsNumericFunction.getString(1);
        // Closes the native result set before returning, so only the extracted string leaves this
        // method.
        rsNumericFunction.close();
        return result;
    }

    native public java.lang.String getProcedureTerm()
            throws SQLException;

    native public java.lang.String getSchemaTerm()
            throws SQLException;

    native public java.lang.String getSearchStringEscape()
            throws SQLException;

    native public java.lang.String getSQLKeywords()
            throws SQLException;

    native public java.sql.ResultSet getStringFunctionsN()
            throws SQLException;

    /**
     * Same steps as getNumericFunctions: a null result passes through, otherwise column 1 of the
     * first row is returned and the result set is closed.
     */
    public java.lang.String getStringFunctions()
            throws SQLException
    {
        java.sql.ResultSet          rsStringFunction = getStringFunctionsN();
        if (rsStringFunction == null) {
            return null;
        }
        rsStringFunction.next();
        String result = rsStringFunction.getString(1);
        rsStringFunction.close();
        return result;
    }

    native public java.sql.ResultSet getSystemFunctionsN()
            throws SQLException;

    /**
     * Same steps as getNumericFunctions, over getSystemFunctionsN.
     */
    public java.lang.String getSystemFunctions()
            throws SQLException
    {
        java.sql.ResultSet          rsSystemFunction = getSystemFunctionsN();
        if (rsSystemFunction == null) {
            return null;
        }
        rsSystemFunction.next();
        String result = rsSystemFunction.getString(1);
        rsSystemFunction.close();
        return result;
    }

    native public java.sql.ResultSet getTimeDateFunctionsN()
            throws SQLException;

    /**
     * Same steps as getNumericFunctions, over getTimeDateFunctionsN.
     */
    public java.lang.String getTimeDateFunctions()
            throws SQLException
    {
        java.sql.ResultSet          rsTimeDateFunction = getTimeDateFunctionsN();
        if (rsTimeDateFunction == null) {
            return null;
        }
        rsTimeDateFunction.next();
        String result = rsTimeDateFunction.getString(1);
        rsTimeDateFunction.close();
        return result;
    }

    native public java.lang.String getURL()
            throws SQLException;

    native public java.lang.String getUserName()
            throws SQLException;

    /**
     * Native; the SQL-based methods below create or prepare their statements on the Connection
     * this returns.
     */
    native public java.sql.Connection getConnection()
            throws SQLException;

    
    /**
     * Adapts a native result to java.sql.ResultSet, so callers never receive null. A null native
     * result and a wrapper whose initFailed flag is set both end in a SQLException with the
     * NULL_MD_RESULT_SET message. For a non-null input that initializes, the new IResultSet is
     * returned.
     */
    private java.sql.ResultSet wrapResultSet(IIResultSet nresultSet)
        throws SQLException
    {
	IResultSet          resultSet = null;	
	// The wrapper is built only for a non-null native result; for null, resultSet stays null and
	// the throw below follows.
	if (nresultSet != null) {	    
	    resultSet = new IResultSet(nresultSet);
	    // the wrapper reports when it could not be initialized
	    if (resultSet.initFailed)
		resultSet = null;
	}	
	// Both failure paths meet here, so a wrapper that failed to initialize is never handed out.
	if (resultSet == null ) {	    
	    throw new SQLException(IResource.getString("NULL_MD_RESULT_SET"));
	}
	return resultSet;
    }

    /**
     * The RS-prefixed natives return the raw IIResultSet; getBestRowIdentifier and most of the
     * similar pairs below pass that result through wrapResultSet.
     */
    native public IIResultSet RSgetBestRowIdentifier(String catalog,
                                                        String schema,
                                                        String table,
                                                        int scope,
                                                        boolean nullable)
            throws SQLException;

    public java.sql.ResultSet getBestRowIdentifier(String catalog,
                                                   String schema,
                                                   String table,
                                                   int scope,
                                                   boolean nullable)
            throws SQLException
    {
	return wrapResultSet(RSgetBestRowIdentifier(catalog,schema,table,scope,nullable));
    }

    native public IIResultSet RSgetCatalogs()
            throws SQLException;

    public java.sql.ResultSet getCatalogs()
            throws SQLException
    {
	return wrapResultSet(RSgetCatalogs());
    }

    native public IIResultSet RSgetColumnPrivileges(String catalog,
                                                          String schema,
                                                          String table,
                                                          String columnNamePattern)
            throws SQLException;

    public java.sql.ResultSet getColumnPrivileges(String catalog,
                                                  String schema,
                                                  String table,
                                                  String columnNamePattern)
            throws SQLException
    {
	return wrapResultSet(RSgetColumnPrivileges(catalog,schema,table,columnNamePattern));
    }

    native public IIResultSet nativeGetColumns(String catalog,
                                               String schemaPattern,
                                               String tableNamePattern,
                                               String columnNamePattern)
            throws SQLException;

    /**
     * Builds IColumnsResultSet directly instead of calling wrapResultSet, handing it the same
     * native result n as both constructor arguments.
     */
    public java.sql.ResultSet getColumns(String catalog,
                                         String schemaPattern,
                                         String tableNamePattern,
                                         String columnNamePattern)
            throws SQLException
    {	
	IIResultSet n= nativeGetColumns(catalog,schemaPattern,tableNamePattern,columnNamePattern); 
	return new IColumnsResultSet(n,n);
    }

    native public IIResultSet RSgetCrossReference(String parentCatalog,
                                                       String parentSchema,
                                                       String parentTable,
                                                       String foreignCatalog,
                                                       String foreignSchema,
                                                       String foreignTable)
            throws SQLException;

    public java.sql.ResultSet getCrossReference(String parentCatalog,
                                                String parentSchema,
                                                String parentTable,
                                                String foreignCatalog,
                                                String foreignSchema,
                                                String foreignTable)
            throws SQLException
    {
	return wrapResultSet(RSgetCrossReference(parentCatalog,parentSchema,parentTable,foreignCatalog,foreignSchema,foreignTable));
    }

    native public IIResultSet RSgetExportedKeys(String catalog,
                                                     String schema,
                                                     String table)
            throws SQLException;

    public java.sql.ResultSet getExportedKeys(String catalog,
                                              String schema,
                                              String table)
            throws SQLException
    {
	return wrapResultSet(RSgetExportedKeys(catalog,schema,table));
    }

    native public IIResultSet RSgetImportedKeys(String catalog,
                                                     String schema,
                                                     String table)
            throws SQLException;

    public java.sql.ResultSet getImportedKeys(String catalog,
                                              String schema,
                                              String table)
            throws SQLException
    {
	return wrapResultSet(RSgetImportedKeys(catalog,schema,table));
    }

    native public IIResultSet RSgetIndexInfo(String catalog,
                                                  String schema,
                                                  String table,
                                                  boolean unique,
                                                  boolean approximate)
            throws SQLException;

    public java.sql.ResultSet getIndexInfo(String catalog,
                                           String schema,
                                           String table,
                                           boolean unique,
                                           boolean approximate)
            throws SQLException
    {
	return wrapResultSet(RSgetIndexInfo(catalog,schema,table,unique,approximate));
    }

    native public IIResultSet RSgetPrimaryKeys(String catalog,
                                                    String schema,
                                                    String table)
            throws SQLException;

    public java.sql.ResultSet getPrimaryKeys(String catalog,
                                             String schema,
                                             String table)
            throws SQLException
    {
	return wrapResultSet(RSgetPrimaryKeys(catalog,schema,table));
    }

    native public IIResultSet RSgetProcedureColumns(String catalog,
                                                         String schemaPattern,
                                                         String procedureNamePattern,
                                                         String columnNamePattern)
            throws SQLException;

    /**
     * Like getTypeInfo, builds IGetTypeInfoResultSet directly with n passed twice and does not use
     * wrapResultSet; the third argument is 6 here and 2 in getTypeInfo.
     */
    public java.sql.ResultSet getProcedureColumns(String catalog,
                                                  String schemaPattern,
                                                  String procedureNamePattern,
                                                  String columnNamePattern)
            throws SQLException
    {
	IIResultSet n =  RSgetProcedureColumns(catalog,schemaPattern,procedureNamePattern,columnNamePattern);
	return new IGetTypeInfoResultSet(n,n,6); 
    }

    native public IIResultSet RSgetProcedures(String catalog,
                                                   String schemaPattern,
                                                   String procedureNamePattern)
            throws SQLException;

    public java.sql.ResultSet getProcedures(String catalog,
                                            String schemaPattern,
                                            String procedureNamePattern)
            throws SQLException
    {
	return wrapResultSet(RSgetProcedures(catalog,schemaPattern,procedureNamePattern));
    }

    // Identifiers are marked with [% %]; the markers are removed (the quoting branch is never taken)
    public String preprocessString(String s) 
    {
	String ns = s;
	if (false) {
	    ns=ns.replace("[[%","\"");
	    ns=ns.replace("%]]","\"");
	    ns=ns.replace("[%","\"");
	    ns=ns.replace("%]","\"");
	} else {
	    // Each replace removes every occurrence, so "SELECT [%user_name%] FROM t" becomes "SELECT
	    // user_name FROM t", and this marker-free text is what reaches the database. A doubled
	    // marker such as [[%x%]] keeps its outer brackets and becomes [x].
	    ns=ns.replace("[%","");
	    ns=ns.replace("%]","");
	}
	return ns;
    }

    /**
     * Runs a fixed query with no parameters on a new Statement from getConnection, through
     * IFortify.checkedExecuteQuery. After preprocessString the query selects user_name AS
     * TABLE_SCHEM and db_name() AS TABLE_CATALOG for each row of SYS.SYSUSERPERMS.
     */
    public java.sql.ResultSet getSchemas()
            throws SQLException
    {
        // Spec says return the schemas ordered by TABLE_CATALOG
        return IFortify.checkedExecuteQuery(getConnection().createStatement(),
	    preprocessString("SELECT [%user_name%] AS TABLE_SCHEM, [%db_name%]() AS TABLE_CATALOG FROM SYS.SYSUSERPERMS ORDER BY TABLE_CATALOG,TABLE_SCHEM"));
    }

    native public IIResultSet RSgetTablePrivileges(String catalog,
                                                        String schemaPattern,
                                                        String tableNamePattern)
            throws SQLException;

    public java.sql.ResultSet getTablePrivileges(String catalog,
                                                 String schemaPattern,
                                                 String tableNamePattern)
            throws SQLException
    {
	return wrapResultSet(RSgetTablePrivileges(catalog,schemaPattern,tableNamePattern));
    }

    /**
     * Takes the table types as one comma-joined string built by getTables, or null when no types
     * were given.
     */
    native public IIResultSet getTablesN(String catalog,
							String schemaPattern,
							String tableNamePattern,
							String concatenatedTypeStrings)
            throws SQLException;

    public java.sql.ResultSet getTables(String catalog,
                                        String schemaPattern,
                                        String tableNamePattern,
                                        String types[])
            throws SQLException
    {
	String translatedTypes;
	// A null array and an empty array both become null for the native call.
	if (types == null || types.length == 0)	{ 
	    translatedTypes = null;
	} else {
	    int i;
	    int numTypes = types.length;
	    // the native calls cannot deal with arrays of string so
	    // convert to a comma separated string 
	    translatedTypes = types[0];
	    // Example: {"TABLE", "VIEW"} starts as "TABLE" and gains ",VIEW", giving "TABLE,VIEW"; a
	    // one-element array skips the loop. A null element is appended as the text null.
	    for (i=1;i<numTypes;i++ ) {
		translatedTypes += ","+types[i];
	    }
	}
	// wrapResultSet turns a null native result into a SQLException instead of returning it.
	return wrapResultSet(getTablesN(catalog,schemaPattern,tableNamePattern,translatedTypes));
    }

    native public IIResultSet RSgetTableTypes()
            throws SQLException;

    public java.sql.ResultSet getTableTypes()
            throws SQLException
    {
	return wrapResultSet(RSgetTableTypes());
    }

    native public IIResultSet RSgetTypeInfo()
            throws SQLException;

    public java.sql.ResultSet getTypeInfo()
            throws SQLException
    {
	IIResultSet n = RSgetTypeInfo();
	return new IGetTypeInfoResultSet(n,n,2);
    }

    /**
     * Answers from SYS.SYSUSERTYPE joined to SYS.SYSDOMAIN and SYS.SYSUSERPERMS, one row per
     * user-defined type whose name and creator match the patterns. Every row reports DATA_TYPE as
     * JAVA_OBJECT and takes CLASS_NAME from the type's base domain.
     */
    public java.sql.ResultSet getUDTs(String catalog,
                                      String schemaPattern,
                                      String typeNamePattern,
                                      int[] types)
            throws SQLException
    {
        java.sql.Connection         conn = getConnection();
	String cname = getDriverName();
        // Throws the NYI message unless the driver name starts with DBODBC (in any letter case),
        // SQL Anywhere or Adaptive Server Anywhere; getDriverName in this class returns a name
        // starting with SQL Anywhere.
        if( !(cname.toUpperCase().startsWith("DBODBC")
              || cname.startsWith("SQL Anywhere")
              || cname.startsWith("Adaptive Server Anywhere")) ) {
            throw new SQLException(IResource.getString("NYI"));
        }

	// CLASS_NAME example: a type over domain 'integer' gets java.lang.Integer, one over 'varchar'
	// falls to the ELSE and gets java.lang.String, and one over 'java.lang.Object' reports its own
	// type_name. Types.JAVA_OBJECT is concatenated into the CAST as its number, 2000. The two ?
	// placeholders are the type name pattern and then the schema name pattern.
	String  query =
                "SELECT CAST(NULL AS char(128)) as TYPE_CAT, "+
		"CAST([%u%].[%user_name%] AS char(128)) as TYPE_SCHEM, "+
		"CAST([%t%].[%type_name%] AS char(128)) as TYPE_NAME, "+
		"(CASE [%d%].[%domain_name%] "+
		    "WHEN 'smallint' THEN 'java.lang.Short' "+
		    "WHEN 'integer' THEN 'java.lang.Integer' "+
		    "WHEN 'numeric' THEN 'java.math.BigDecimal' "+
		    "WHEN 'float' THEN 'java.lang.Float' "+
		    "WHEN 'double' THEN 'java.lang.Double' "+
		    "WHEN 'date' THEN 'java.sql.Date' "+
		    "WHEN 'binary' THEN 'java.lang.Byte' "+
		    "WHEN 'long binary' THEN 'java.sql.Blob' "+
		    "WHEN 'timestamp' THEN 'java.sql.Timestamp' "+
		    "WHEN 'time' THEN 'java.sql.Time' "+
		    "WHEN 'tinyint' THEN 'java.lang.Byte' "+
		    "WHEN 'bigint' THEN 'java.lang.Long' "+
		    "WHEN 'unsigned int' THEN 'java.lang.Integer' "+
		    "WHEN 'unsigned smallint' THEN 'java.lang.Short' "+
		    "WHEN 'unsigned bigint' THEN 'java.lang.Long' "+
		    "WHEN 'bit' THEN 'java.lang.Byte' "+
		    "WHEN 'decimal' THEN 'java.math.BigDecimal' "+
		    "WHEN 'varbinary' THEN 'byte[]' "+
		    "WHEN 'java.lang.Object' THEN t.type_name "+
		    "ELSE 'java.lang.String' END ) as CLASS_NAME, "+
		    "CAST(" + java.sql.Types.JAVA_OBJECT + " AS int) as DATA_TYPE,"+		    
		    "CAST(NULL AS char(128)) AS REMARKS,"+
		    "CAST(NULL AS smallint) AS BASE_TYPE "+
                    "FROM "+
			"SYS.SYSUSERTYPE [%t%], "+
			"SYS.SYSDOMAIN [%d%], "+
			"SYS.SYSUSERPERMS [%u%] "+
                    "WHERE "+
			"[%t%].[%domain_id%]=[%d%].[%domain_id%] AND "+
			"[%t%].[%creator%]=[%u%].[%user_id%] AND "+
			"[%t%].[%type_name%] LIKE ? AND "+
			"[%u%].[%user_name%] LIKE ?";

	// check that we are using the current catalog - catalogs not
	// implemented yet so catalog parameter must be matched to the
	// current catalog
        if (catalog != null && !catalog.equals(conn.getCatalog())) {
            // A null catalog is accepted; any other value, the empty string included, must equal
            // conn.getCatalog() exactly.
            throw new SQLException(IResource.getString("CATALOGS"));
	}

	// A null pattern becomes %, which LIKE matches against every name; an empty string is left as
	// is and matches only empty names.
	if (schemaPattern == null) {
	    schemaPattern = "%";
	}

	// Same default for the type name pattern.
	if (typeNamePattern == null) {
	    typeNamePattern = "%";
	}
	
	// without the user-defined type code among the requested types no rows can match
	boolean javaObjectMissing = true;
	// A null types array means no filter. Otherwise the loop stops at the first JAVA_OBJECT:
	// {STRUCT, JAVA_OBJECT} clears the flag at index 1 and leaves the query unchanged, while
	// {STRUCT} or an empty array keeps the flag set and appends AND 1 = 2, so the query returns no
	// rows.
	if(types != null){
	    int i =0;
	    for(; i<types.length;i++){
		if(types[i] == java.sql.Types.JAVA_OBJECT){
		    javaObjectMissing = false;
		    break;
		}
	    }
	    if(javaObjectMissing) {
		query = query + " AND 1 = 2";
	    }
	} 	

	// the patterns are bound as parameters, not concatenated into the query
	java.sql.PreparedStatement ps = conn.prepareStatement(preprocessString(query)); 
	// Index 1 binds the type name pattern and index 2 the schema pattern, following the order of
	// the two LIKE ? conditions in the WHERE clause; reordering those conditions requires swapping
	// these calls.
	ps.setString(1,typeNamePattern);
	ps.setString(2,schemaPattern);

	return ps.executeQuery();
    }

    native public IIResultSet RSgetVersionColumns(String catalog,
                                                       String schema,
                                                       String table)
            throws SQLException;

    public java.sql.ResultSet getVersionColumns(String catalog,
                                                String schema,
                                                String table)
            throws SQLException
    {
	return wrapResultSet(RSgetVersionColumns(catalog,schema,table));
    }
     
    native public void nFree();

    /**
     * Parses the first run of decimal digits in the product version. Example: "12.0.1" has its
     * first digit at 0 and its first non-digit at 2, so substring(0,2) is "12" and the result is
     * 12. A string with no digits returns 0.
     */
    public int getDatabaseMajorVersion() throws SQLException
    {
        String  versionString = getDatabaseProductVersion();
        int pos;
	int majorversion=0;
        int from = -1, to = -1;
        // from becomes the index of the first digit, or stays -1 if there is none.
        for( pos = 0; pos < versionString.length(); pos++)
        {
            if (versionString.charAt(pos) >= '0' && versionString.charAt(pos) <= '9')
            {
                from = pos;
                break;
            }
        }
	if(from!=-1) {
	    for( pos = from; pos < versionString.length(); pos++)
		{
		    if (!(versionString.charAt(pos) >= '0' && versionString.charAt(pos) <= '9'))
			{
			    to = pos;			    
			    break;
			}
		}
	    // The digit run reached the end of the string, as in "v9", so the run ends at the length.
	    if (to==-1)
                to = versionString.length();
	    
	    // new Integer(String) parses as Integer.parseInt does, so a digit run too large for an int
	    // throws NumberFormatException.
	    majorversion=new Integer(versionString.substring(from,to)).intValue();
	}
	return majorversion;
    }

    /**
     * Returns the second run of digits in the product version. Example: for "12.0.1" the first run
     * "12" ends at index 2; the search restarts there, finds '0' at 3 and stops at 4, so the
     * result is 0. For "10.5" the result is 5.
     */
    public int getDatabaseMinorVersion() throws SQLException
    {
        String  versionString = getDatabaseProductVersion();
        int pos;
	int minorversion=0;
        int from = -1, to = -1;
        for( pos = 0; pos < versionString.length(); pos++)
        {
            if (versionString.charAt(pos) >= '0' && versionString.charAt(pos) <= '9')
            {
                from = pos;
                break;
            }
        }
	if(from!=-1) {
	    for( pos = from; pos < versionString.length(); pos++)
		{
		    if (!(versionString.charAt(pos) >= '0' && versionString.charAt(pos) <= '9'))
			{
			    to = pos;			    
			    break;
			}
		}
	    // to stays -1 only when the first run reaches the end of the string, as in "12"; there is
	    // no minor part then, and 0 is returned.
	    if (to!=-1){
		// the minor version is the next run of digits after the major version
		int start = to;
		from=-1;
		to=-1;
		for( pos = start; pos < versionString.length(); pos++) {
		    if (versionString.charAt(pos) >= '0' && versionString.charAt(pos) <= '9')
			{
			    from = pos;
			    break;
			}
		}
		// When no digit follows the major run, as in "12.x", from stays -1 and the result stays 0.
		if(from!=-1){
		    for( pos = from; pos < versionString.length(); pos++)
			{
			    if (!(versionString.charAt(pos) >= '0' && versionString.charAt(pos) <= '9'))
				{
				    to = pos;			    
				    break;
				}
			}
		    if (to==-1)
			to = versionString.length();
		    minorversion=new Integer(versionString.substring(from,to)).intValue();
		}
	    }
	}
	return minorversion;
    }

    /**
     * Fixed answers from here: savepoints are reported as supported, and named parameters,
     * multiple open results and generated keys as unsupported, without asking native code.
     */
    public boolean supportsSavepoints()
    {
	return true;
    }

    public boolean supportsNamedParameters()
    {
	return false;
    }

    public boolean supportsMultipleOpenResults()
    {
	return false;
    }

    public boolean supportsGetGeneratedKeys()
    {
	return false;
    }

    /**
     * For each user-defined type matching the patterns, returns its base domain as the supertype,
     * with SUPERTYPE_SCHEM fixed to 'SYS' and both catalog columns taken from db_name(). Dotted
     * parts of typeNamePattern can override the catalog and schema arguments.
     */
    public java.sql.ResultSet getSuperTypes(String catalog,
	    String schemaPattern, String typeNamePattern) 
        	throws SQLException
    {
        java.sql.Connection         conn = getConnection();
	String cname = getDriverName();
        if( !(cname.startsWith("DBODBC")
              || cname.startsWith("SQL Anywhere")
              || cname.startsWith("Adaptive Server Anywhere")) ) {
            throw new SQLException(IResource.getString("NYI"));
        }
        
        // pick up the schema name that appears as part of the typeNamePattern if
        // the parameter is filled in
	if (typeNamePattern != null ) {
	    int index1,index2;
	    String schema = null;
            String type = null;
	    // Splits on the first two dots. Example: "a.b.c" gives index1 1 and index2 3, so catalog
	    // becomes "a", schemaPattern "b" and typeNamePattern "c". With one dot, "a.b" sets
	    // schemaPattern "a", typeNamePattern "b" and catalog null. With no dot, index1 is -1, the
	    // second search also starts at 0 and finds nothing, and the arguments stay as given.
	    index1 = typeNamePattern.indexOf('.',0);
	    if (index1 != -1){
		schema = typeNamePattern.substring(0,index1);
	    } 
	    index2 = typeNamePattern.indexOf('.',index1+1);
	    if (index2 != -1){
                type = typeNamePattern.substring(index1+1,index2);
	    } 
            if ( ( schema != null )
                 && ( type != null ) ) {
                    catalog = schema;
                    schemaPattern = type;
                    typeNamePattern = typeNamePattern.substring(index2+1);
            } else if ( schema != null ) {
                // Setting catalog to null here drops any catalog argument, so the catalog check
                // below cannot fail for this case.
                catalog = null;
                schemaPattern = schema;
                typeNamePattern = typeNamePattern.substring(index1+1);
            }
	}

        // check that we are using the current catalog - catalogs not
	// implemented yet so catalog parameter must be matched to the
	// current catalog
        if (catalog != null && !catalog.equals(conn.getCatalog())) {
            // Same rule as in getUDTs: null passes, and any other value must equal the current
            // catalog.
            throw new SQLException(IResource.getString("CATALOGS"));
	}
        // Null patterns become %, matching every name; empty strings are kept.
        if (schemaPattern == null) {
	    schemaPattern = "%";
	}
	if (typeNamePattern == null) {
	    typeNamePattern = "%";
	}

        // used as a pattern without any climbing of the type hierarchy
        java.sql.PreparedStatement ps = conn.prepareStatement(preprocessString("" +
        	"    select db_name() as TYPE_CAT," +
        	"\t\t [%u%].[%user_name%] as TYPE_SCHEM," +
        	"\t\t [%ut%].[%type_name%] as TYPE_NAME," +
        	"\t\t db_name() as SUPERTYPE_CAT," +
        	"\t\t 'SYS' as SUPERTYPE_SCHEM," +
        	"\t\t [%d%].[%domain_name%] as SUPERTYPE_NAME" +
        	"    FROM" +
        	"\t\t SYS.SYSUSERTYPE [%ut%]," +
        	"\t\t SYS.SYSUSERPERMS [%u%]," +
        	"\t\t SYS.SYSDOMAIN [%d%]" +
        	"    WHERE" +
        	"\t\t [%ut%].[%type_name%] LIKE ? AND" +
        	"\t\t [%ut%].[%creator%] = [%u%].[%user_id%] AND" +
        	"\t\t [%u%].[%user_name%] LIKE ? AND" +
        	"\t\t [%d%].[%domain_id%] = [%ut%].[%domain_id%]"));
        // Type name pattern first, then schema pattern, in the order of the LIKE ? conditions.
        ps.setString(1,typeNamePattern);
        ps.setString(2,schemaPattern);
        return ps.executeQuery();
    }

    public java.sql.ResultSet getSuperTables(String catalog, String schemaPattern, String tableNamePattern)
                                             throws java.sql.SQLException {
        // SQLFeatureNotSupportedException extends SQLException, so callers that catch SQLException
        // also catch this and the other unsupported features below.
        throw new java.sql.SQLFeatureNotSupportedException(IResource.getString("NYI"));
    }

    public java.sql.ResultSet getAttributes(String catalog, String schemaPattern, String typeNamePattern, String attributeNamePattern)
            throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException(IResource.getString("NYI"));
    }

    // Rather than distinguish between the cursor types of forward-only, scroll-sensitive and scroll-insensitive
    // the result will always be that we support HOLD_CURSORS_OVER_COMMIT when supportsOpenCursorsAcrossCommit() returns
    // true and CLOSE_CURSORS_AT_COMMIT otherwise.
    public boolean supportsResultSetHoldability(int holdability) throws SQLException {
        // Example: when the native call returns true, HOLD_CURSORS_OVER_COMMIT gives true and
        // CLOSE_CURSORS_AT_COMMIT gives false; any other int gives false in both cases.
        boolean supportsHoldable = supportsOpenCursorsAcrossCommit();
	if(supportsHoldable && holdability == ResultSet.HOLD_CURSORS_OVER_COMMIT)
            return true;
        else if(!supportsHoldable && holdability == ResultSet.CLOSE_CURSORS_AT_COMMIT)
            return true;
        else
            return false;
    }

    // Rather than distinguish between the cursor types of forward-only, scroll-sensitive and scroll-insensitive
    // the result will always be reported as HOLD_CURSORS_OVER_COMMIT if supportsOpenCursorsAcrossCommit() returns
    // true, CLOSE_CURSORS_AT_COMMIT otherwise.
    public int getResultSetHoldability() throws SQLException {
        // Calls native code on every call, so the answer always tracks
        // supportsOpenCursorsAcrossCommit.
        if (supportsOpenCursorsAcrossCommit())
            return ResultSet.HOLD_CURSORS_OVER_COMMIT;
        else 
            return ResultSet.CLOSE_CURSORS_AT_COMMIT;
    }

    public int getJDBCMajorVersion() {
        // Reports JDBC 4.0 as fixed numbers, independent of the native driver version getters.
        return 4;
    }
    
    public int getJDBCMinorVersion() {
        return 0;
    }

    public int getSQLStateType() {
        // Declares SQLSTATE values as following SQL:1999 through the interface constant.
        return DatabaseMetaData.sqlStateSQL99;
    }

    public boolean locatorsUpdateCopy() {
        return true;
    }

    public boolean supportsStatementPooling() {
        return false;
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        // Compares class names, so only java.sql.DatabaseMetaData itself gives true;
        // java.sql.Wrapper and this class give false.
        if (iface.getName().equals("java.sql.DatabaseMetaData"))
            return true;
        return false;
    }

    public <T> T unwrap(Class<T> iface) throws java.sql.SQLException {
        // The unchecked cast holds because isWrapperFor passes only DatabaseMetaData, which this
        // class implements. Any other interface raises a SQLException with the
        // INCOMPATIBLE_WRAPPER message and the interface name.
        if (isWrapperFor(iface))
            return (T)this;
        throw new SQLException(IResource.getString("INCOMPATIBLE_WRAPPER", iface.getName()));
    }

    public RowIdLifetime getRowIdLifetime() throws SQLException {
        return RowIdLifetime.ROWID_UNSUPPORTED;
    }

    public ResultSet getSchemas(String catalog, String schemaPattern)
            throws SQLException {
        // Unlike getUDTs, an empty catalog is accepted here as well as null; any other value must
        // match the current catalog.
        if (catalog != null && !catalog.equals("") && !catalog.equals(getConnection().getCatalog())) {
            throw new SQLException(IResource.getString("CATALOGS"));
        }
        // Null and empty schema patterns both become %, so either one returns every schema.
        if (schemaPattern == null || schemaPattern.equals("")) {
            schemaPattern = "%";
        }
        java.sql.PreparedStatement ps = getConnection().prepareStatement(preprocessString(
            "SELECT [%user_name%] AS TABLE_SCHEM, db_name() AS TABLE_CATALOG" +
            " FROM SYS.SYSUSERPERMS WHERE [%user_name%] LIKE ?" +
            " ORDER BY TABLE_CATALOG,TABLE_SCHEM"));
        // The single ? is the user_name LIKE pattern.
        ps.setString(1, schemaPattern);
        return ps.executeQuery();
    }
    
    public boolean supportsStoredFunctionsUsingCallSyntax() throws SQLException {
        // This means that function calls must be done using the [{ ?= call } ] JDBC escape
        return true;
    }

    public boolean autoCommitFailureClosesAllResultSets() throws SQLException {
        return false;
    }

    public ResultSet getClientInfoProperties() throws SQLException {
        throw new java.sql.SQLFeatureNotSupportedException(IResource.getString("NYI"));
    }

    public ResultSet getFunctions(String catalog, String schemaPattern, String functionNamePattern)
            throws SQLException {
        // Any non-empty catalog is refused, even one equal to the current catalog, unlike in
        // getSchemas(String, String).
        if (catalog != null && !catalog.equals("")) {
            throw new SQLException(IResource.getString("CATALOGS"));
        }
        if (schemaPattern == null || schemaPattern.equals("")) {
            schemaPattern = "%";
        }
        if (functionNamePattern == null || functionNamePattern.equals("")) {
            functionNamePattern = "%";
        }
        // Functions are procedures with at least one SYSPROCPARM row of parm_type 4, the code that
        // getFunctionColumns maps to the return value. FUNCTION_TYPE is the constant 1, the value
        // of DatabaseMetaData.functionNoTable, and rows sort by catalog, schema and name.
        java.sql.PreparedStatement stmt = getConnection().prepareStatement(preprocessString(
                    "SELECT NULL AS FUNCTION_CAT, u.[%user_name%] AS FUNCTION_SCHEMA, p.[%proc_name%] AS FUNCTION_NAME, p.[%remarks%] AS REMARKS, 1 AS FUNCTION_TYPE, p.[%proc_name%] AS SPECIFIC_NAME" +
                    " FROM SYS.SYSPROCEDURE p, SYS.SYSUSERPERMS u" +
                    " WHERE p.[%creator%] = u.[%user_id%]" +
                    " AND [%p%].[%proc_id%] IN (SELECT pc.[%proc_id%] FROM SYS.SYSPROCPARM pc WHERE pc.[%parm_type%] = 4)" +
                    " AND u.[%user_name%] LIKE ?" +
                    " AND p.[%proc_name%] LIKE ?" +
                    " ORDER BY 1,2,3"));
        // schemaPattern binds the user_name LIKE and functionNamePattern the proc_name LIKE, in
        // that order.
        stmt.setString(1, schemaPattern);
        stmt.setString(2, functionNamePattern);
        return stmt.executeQuery();
    }

    /**
     * Returns one row per parameter of each procedure that has a parm_type 4 parameter, the same
     * rule as in getFunctions. Each SYS.SYSDOMAIN lookup is a correlated subquery on the
     * parameter's domain_id. Null or empty patterns become %, and any non-empty catalog is
     * refused.
     */
    public ResultSet getFunctionColumns(String catalog, String schemaPattern, String functionNamePattern, String columnNamePattern) throws SQLException {
        if (catalog != null && !catalog.equals("")) {
            throw new SQLException(IResource.getString("CATALOGS"));
        }
        if (schemaPattern == null || schemaPattern.equals("")) {
            schemaPattern = "%";
        }
        if (functionNamePattern == null || functionNamePattern.equals("")) {
            functionNamePattern = "%";
        }
        if (columnNamePattern == null || columnNamePattern.equals("")) {
            columnNamePattern = "%";
        }
        // Traces: a parameter with parm_type 4 gets COLUMN_TYPE 4 and ORDINAL_POSITION 0, and one
        // of another type with parm_mode_in 'Y' and parm_mode_out 'N' gets 1. DATA_TYPE for
        // 'smallint' misses the first CASE and matches like '%smallint' for 5, 'java.lang.Object'
        // gets -4, and 'varchar' matches neither and falls to 12. PRECISION for 'timestamp' is
        // 19+1+6 = 26. LENGTH for 'numeric' of width 10 is 12, and for 'nchar' of width 10 it is
        // 20.
        String        query = "SELECT " +
    "cast(NULL AS CHAR(128)) AS FUNCTION_CAT," +
    "[%user_name%] AS FUNCTION_SCHEM," +
    "[%proc_name%] AS FUNCTION_NAME," +
    "[%parm_name%] AS COLUMN_NAME," +
        // 4 = functionReturn, 5 = functionColumn, 2 = functionInOut, 1 = functionIn, 3 = functionOut
    "cast(case when [%parm_type%]=4 then 4" +
            " when [%parm_type%]=1 then 5" +
            " when [%parm_mode_in%] = 'Y' then " +
                  "case when [%parm_mode_out%] = 'Y' then 2 else 1 end" +
           " else 3" +
           " end AS smallint) AS COLUMN_TYPE," +
        // DATA_TYPE is looked up from the domain name; the java-related and remaining types are matched by
        // pattern, and 12 is returned when nothing matches
    "(select cast(coalesce(case [%domain_name%] " +
        "when 'date' then 91" +
        " when 'time' then 92" +
        " when 'timestamp' then 93" +
        " when 'binary' then -2" +
        " when 'varbinary' then -3" +
        " when 'double' then 8" +
        " when 'float' then 7" +
        " when 'integer' then 4" +
        " when 'unsigned int' then 4" +
        " when 'long varchar' then -1" +
        " when 'xml' then -1" +
        " when 'numeric' then 2" +
        " when 'decimal' then 3" +
        " when 'tinyint' then -6" +
        " when 'bit' then -7" +
        " when 'uniqueidentifier' then -11" +
        " when 'st_geometry' then -1" +
        " when 'nchar' then -8" +
        " when 'nvarchar' then -9" +
        " when 'long nvarchar' then -10" +
        " when 'long varbit' then -1" +
        " when 'char' then 1" +
        " end, " +
        "case when [%domain_name%] = 'long binary' or [%domain_name%] like 'java%' then -4" +
        " when [%domain_name%] like '%smallint' then 5" +
        " when [%domain_name%] like '%bigint' then -5" +
        " end,12) AS smallint) from SYS.SYSDOMAIN where [%domain_id%]=SYSPROCPARM.[%domain_id%]) AS DATA_TYPE," +
        // TYPE_NAME is just the name of the domain
    "(select [%domain_name%] from SYS.SYSDOMAIN where [%domain_id%]=SYSPROCPARM.[%domain_id%]) AS TYPE_NAME," +
        // fixed sizes for known types, long and java types get the maximum, the rest comes from the width column
    "(select cast(coalesce(case [%domain_name%] when 'tinyint' then 3 when 'smallint' then 5 when 'integer' then 10 when 'float' then 7 when 'double' then 15 when 'date' then 10 when 'time' then 8 when 'timestamp' then " +
                      "19+1+6 when 'uniqueidentifier' then 36 end," +  // the 7 accounts for the size of the fractional seconds portion (i.e. ".123456")
                     "case when [%domain_name%] like 'long%' or [%domain_name%] like 'java%' or [%domain_name%] = 'xml' then 2147483647 end," +
                     "width) AS integer) from SYS.SYSDOMAIN where [%domain_id%]=SYSPROCPARM.[%domain_id%]) AS \"PRECISION\"," +
        // Length: fixed sizes for some types, nchar and nvarchar are double the width, the rest from the width column
    "(select cast(coalesce(case [%domain_name%] when 'date' then 6 when 'numeric' then [%width%] + 2 when 'decimal' then [%width%] + 2 when 'time' then 6 when 'timestamp' then 16 when 'uniqueidentifier' then 36 when 'nchar' then [%width%]*2 when 'nvarchar' then [%width%]*2 end,[%width%]) AS integer) from SYS.SYSDOMAIN where [%domain_id%]=SYSPROCPARM.[%domain_id%]) AS LENGTH," +
        // Scale is either a scale column value or otherwise a couple of values depending on the datatype
    "(select cast(coalesce(case when ([%domain_name%]='numeric' or [%domain_name%]='decimal') then [%scale%] when [%domain_name%]='timestamp' then 6 when [%domain_name%] in ('smallint','integer','tinyint') then 0 end)AS smallint) from SYS.SYSDOMAIN where [%domain_id%]=SYSPROCPARM.[%domain_id%]) AS SCALE," +
        // Number columns given a 10 weight, float given a 2
    "(select cast(coalesce(case when [%domain_name%]='double' or [%domain_name%]='float' then 2 when ([%domain_name%] like '%int%' or [%domain_name%]='bit' or [%domain_name%]='numeric' or [%domain_name%]='decimal') then 10 end ) AS smallint) from SYS.SYSDOMAIN where [%domain_id%]=SYSPROCPARM.[%domain_id%]) AS RADIX," +
    "cast(1 as smallint) AS NULLABLE," +
    // Remarks not currently supported but left in since it is specified in the JDBC spec
    "cast(NULL AS VARCHAR(254)) AS REMARKS," +
        // long types return 2147483647, nchar and nvarchar are double the width, character and binary types use the width
    "cast(coalesce(case when SYSDOMAIN.[%domain_name%] like 'long%' then 2147483647" +
                   " when SYSDOMAIN.[%domain_name%] = 'uniqueidentifier' then 36" +
                   " when (SYSDOMAIN.[%domain_name%]='nchar' or SYSDOMAIN.[%domain_name%]='nvarchar') then SYSPROCPARM.[%width%] * 2" +
                   " when (SYSDOMAIN.[%domain_name%]='char' or SYSDOMAIN.[%domain_name%]='varchar' or SYSDOMAIN.[%domain_name%]='binary' or SYSDOMAIN.[%domain_name%]='varbinary') then SYSPROCPARM.[%width%]" +
                   " end) as integer) as CHAR_OCTET_LENGTH," +
    // ORDINAL_POSITION is 0 for the return value, otherwise the parameter id
    "cast(case [%parm_type%] when 4 then 0" +
                             " else SYSPROCPARM.[%parm_id%] end AS integer) AS ORDINAL_POSITION," +
    "cast('YES' as varchar) as IS_NULLABLE," +
    "[%proc_name%] AS SPECIFIED_NAME" +
    " FROM SYS.SYSUSERPERMS JOIN SYS.SYSPROCEDURE JOIN SYS.SYSPROCPARM JOIN SYS.SYSDOMAIN WHERE " +
    "SYSPROCEDURE.[%proc_id%] IN (SELECT pp.[%proc_id%] FROM SYS.SYSPROCPARM pp WHERE pp.[%parm_type%] = 4)" +
    " AND SYSUSERPERMS.[%user_name%] LIKE ? " +
    "AND SYSPROCEDURE.[%proc_name%] LIKE ? " +
    "AND SYSPROCPARM.[%parm_name%] LIKE ? " +
    "ORDER BY 1,2,3,SYSPROCPARM.[%parm_id%]";
	// preprocessString strips the markers, so for example SYSPROCPARM.[%width%] * 2 reaches the
	// database as SYSPROCPARM.width * 2.
	java.sql.PreparedStatement ps = getConnection().prepareStatement(preprocessString(query));
	// The three binds follow the order of the LIKE ? conditions: user_name, proc_name, then
	// parm_name.
	ps.setString(1, schemaPattern);
	ps.setString(2, functionNamePattern);
	ps.setString(3, columnNamePattern);
	return ps.executeQuery();
    }

    public ResultSet getPseudoColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern)
            throws SQLException {
        throw new java.sql.SQLFeatureNotSupportedException(IResource.getString("NYI"));
    }

    /**
     * Throws instead of returning a boolean, so callers asking whether generated keys are always
     * returned must handle the exception.
     */
    public boolean generatedKeyAlwaysReturned() throws SQLException {
        throw new java.sql.SQLFeatureNotSupportedException(IResource.getString("NYI"));
    }
}
