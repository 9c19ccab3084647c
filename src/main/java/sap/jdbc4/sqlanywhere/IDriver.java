package sap.jdbc4.sqlanywhere;

import java.math.BigInteger;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Properties;

/**
 * Driver implementation.
 */
public final class IDriver implements Driver {
    // flag whether we're creating first connection
    private boolean IsFirstConnection = true;

    // Prefix for a URL that causes the driver to do a connection join
    private static final int PREFIX_JOIN_CONN      = 1000;

    // Prefixes for a URL that causes the driver to establish a new connection.
    // The first prefix indices correspond to PROTOCOL_PREFIX indices.
    private static final int PREFIX_NEW_CONN       = 2000;
    /**
     * Equals the index of the only entry in PROTOCOL_PREFIX, so protocolNumber returns this value
     * for every URL starting with "jdbc:sqlanywhere:".
     */
    private static final int PREFIX_NEW_CONN2      = 0;


    // Prefixes of valid URL formats
    // 0 = PREFIX_NEW_CONN2
    private static final String[] PROTOCOL_PREFIX = {
        "jdbc:sqlanywhere:",
    };

    // Parameter start text in the join connection URL
    private static final String LONG_HEX_PARM_START = ":0x";

    /**
     * Native; called only from the static initializer, and only after the library loaded and no
     * initialization exception was recorded.
     */
    private static native void initEnv(int majorVersion, boolean odbc);
    public static native void finiEnv();

    public static native int getNativeLibraryMajorVersion();
    public static native int getNativeLibraryMinorVersion();

    private static native IConnection makeODBCConnection(
        String   connectionString,
        String   url,
        int      option) throws SQLException;

    private static native IConnection joinODBCConnection(
        long connectionHandle,
        long handle2,
        long handle3,
        int option) throws SQLException;

    /**
     * Passed to initEnv and checked against getNativeLibraryMajorVersion in
     * throwIfDriverInitFailed; a mismatch makes every connect fail.
     */
    private static final int EXPECTED_NATIVE_LIBRARY_MAJOR_VERSION = 4;
    private static final String dll_1 = "dbjdbc17";
    private static final String dll_2 = "dbjdbc17";

    /**
     * Class initialization records failures here instead of throwing, so the class still loads and
     * the error surfaces on the first connect.
     */
    private static SQLException driverInitException = null;
    private static UnsatisfiedLinkError linkError = null;
    private static Class resource_class = IResource.class;

    /**
     * Loads the native library, registers the driver and initializes the
     * native environment when loading succeeded.
     */
    static {
        try {
            linkError = null;

            // When asa.location is set, the library is loaded by absolute path from its bin
            // folder; the value is concatenated as is, so it must end with a separator, e.g.
            // "C:\\x\\" + "bin64\\" + "dbjdbc17.dll".
            String asaLocation = System.getProperty("asa.location", null);
            if (asaLocation != null) {
                String arch = "bin64\\";
                String altarch = "Bin64\\";
                String os_arch = System.getProperty("os.arch");
                // Any os.arch value containing "x86" selects the 32-bit folders; every other value
                // keeps the 64-bit ones.
                if (os_arch != null && os_arch.indexOf("x86") != -1) {
                    arch = "bin32\\";
                    altarch = "Bin32\\";
                }
                linkError = try_load(dll_1, dll_2, asaLocation, arch);
                // The capitalized folder name is tried only after the lowercase one failed.
                if (linkError != null) {
                    linkError = try_load(dll_1, dll_2, asaLocation, altarch);
                }
                if (linkError != null) {
                    // Clearing the location makes the next block retry through the normal library
                    // search path.
                    asaLocation = null;
                }
            }
            if (asaLocation == null) {
                linkError = try_load(dll_1, dll_2, null, null);
            }
            try {
                DriverManager.registerDriver(new IDriver());
            } catch (Throwable e) {
                // registration failures are ignored
            }
        } catch (Exception e) {
            if (e instanceof SQLException) {
                driverInitException = (SQLException) e;
            } else {
                driverInitException = new SQLException(
                    IResource.getString("DRIVER_INIT_FAILED", e.toString() + " : " + e.getMessage()));
                driverInitException.fillInStackTrace();
            }
        }
        // initEnv is native, so it is called only when loading and initialization both succeeded;
        // calling it without a loaded library would throw from the static initializer.
        if (driverInitException == null && linkError == null) {
            initEnv(EXPECTED_NATIVE_LIBRARY_MAJOR_VERSION, true);
        }
    }

    /**
     * Returns null on success, otherwise the first load error. Without a location it uses
     * System.loadLibrary, then loads the same file from the sibling folder of the other bitness
     * named in the error text, then scans java.library.path.
     */
    private static UnsatisfiedLinkError try_load(String libname_1, String libname_2, String aLibraryLocation, String arch) {
        // If an UnsatisfiedLinkError occurs, then we can try once more with the other library
        // We only preserve the original if both attempts fail.

        try {
            if (aLibraryLocation == null)
                System.loadLibrary(libname_1);
            else
                System.load(aLibraryLocation + arch + libname_1 + ".dll");
        } catch (UnsatisfiedLinkError err_1) {
            try {
                if (aLibraryLocation == null)
                    System.loadLibrary(libname_2);
                else
                    System.load(aLibraryLocation + arch + libname_2 + ".dll");
            } catch (UnsatisfiedLinkError err_2) {
                // With an explicit location there is no further fallback; the caller retries with
                // the other folder casing.
                if (aLibraryLocation != null) {
                    return err_1;
                }
                // Class loader hack
                // Was 64-bit sa recommended library path loaded, and 32-bit is availble?

                String loc_pre_1 = null;
                String loc_pre_2 = null;
                String sep = null;
                // The fallback parses this message text and depends on it containing the full path
                // that was attempted.
                String errorString = err_1.toString();
                String mdll_1 = System.mapLibraryName(libname_1);
                // Is mdll_1 in the 64-bit SA recommended directory
                int pos = errorString.indexOf("lib64/" + mdll_1);
                // Each recognized folder is paired with its counterpart of the other bitness and
                // its separator; the first match in this order wins.
                if (pos != -1) {
                    loc_pre_1 = "lib64/";
                    loc_pre_2 = "lib32/";
                    sep = "/";
                }
                // Is mdll_1 in the 32-bit SA recommended directory
                if (pos == -1) {
                    pos = errorString.indexOf("lib32/" + mdll_1);
                    if (pos != -1) {
                        loc_pre_1 = "lib32/";
                        loc_pre_2 = "lib64/";
                        sep = "/";
                    }
                }
                // Is mdll_1 in the 32-bit SA recommended directory
                if (pos == -1) {
                    pos = errorString.indexOf("bin32\\" + mdll_1);
                    if (pos != -1) {
                        loc_pre_1 = "bin32\\";
                        loc_pre_2 = "bin64\\";
                        sep = "\\";
                    }
                }
                // Is mdll_1 in the 32-bit SA recommended directory
                if (pos == -1) {
                    pos = errorString.indexOf("Bin32\\" + mdll_1);
                    if (pos != -1) {
                        loc_pre_1 = "Bin32\\";
                        loc_pre_2 = "Bin64\\";
                        sep = "\\";
                    }
                }
                // Is mdll_1 in the 64-bit SA recommended directory
                if (pos == -1) {
                    pos = errorString.indexOf("bin64\\" + mdll_1);
                    if (pos != -1) {
                        loc_pre_1 = "bin64\\";
                        loc_pre_2 = "bin32\\";
                        sep = "\\";
                    }
                }
                // Is mdll_1 in the 64-bit SA recommended directory
                if (pos == -1) {
                    pos = errorString.indexOf("Bin64\\" + mdll_1);
                    if (pos != -1) {
                        loc_pre_1 = "Bin64\\";
                        loc_pre_2 = "Bin32\\";
                        sep = "\\";
                    }
                }
                if (pos == -1) {
                    // this is not an SA specific problem, hence just return err_1
                    if (!loadFromPath(libname_1)) {
                        return err_1;
                    }
                } else {
                    // Was the correct 64-bit or 32-bit library directory on this platform specified?
                    int slash = errorString.indexOf(sep);
                    int pos_space;
                    if (slash == -1)
                        pos_space = errorString.lastIndexOf(" ", pos);
                    else
                        pos_space = errorString.lastIndexOf(" ", slash);
                    if (pos_space == -1) {
                        // this is not an SA specific problem, hence just return err_1
                        if (!loadFromPath(libname_1)) {
                            return err_1;
                        }
                    } else {
                        String locRest = errorString.substring(pos_space + 1);
                        // The search starts at index 2 so that a drive colon such as the one in
                        // "C:" is not taken as the end of the path.
                        int pos_colon = locRest.indexOf(':', 2);
                        if (pos_colon == -1) {
                            // this is not an SA specific problem, hence just return err_1
                            if (!loadFromPath(libname_1)) {
                                return err_1;
                            }
                        } else {
                            locRest = locRest.substring(0, pos_colon);
                            pos = locRest.indexOf(loc_pre_1 + mdll_1);
                            if (pos == -1) {
                                // this is not an SA specific problem, hence just return err_1
                                if (!loadFromPath(libname_1)) {
                                    return err_1;
                                }
                            } else {
                                // For example "/opt/x/lib64/libdbjdbc17.so" becomes
                                // "/opt/x/lib32/libdbjdbc17.so".
                                String newLoc = locRest.substring(0, pos);
                                newLoc = newLoc + loc_pre_2 + mdll_1;
                                try {
                                    System.load(newLoc);
                                } catch (UnsatisfiedLinkError err_3) {
                                    if (!loadFromPath(libname_1)) {
                                        return err_1;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return null;
    }


    /**
     * Tries each java.library.path entry in order with the platform file name and stops at the
     * first one that loads; an empty entry yields a path at the root directory.
     */
    private static boolean loadFromPath(String libName) {
        int nextPathLoc = 0;
        String libraryPath = System.getProperty("java.library.path");
        String pathSep = System.getProperty("path.separator");
        String fileSep = System.getProperty("file.separator");

        boolean loadSuccess = false;
        String libFileName = System.mapLibraryName(libName);

        nextPathLoc = libraryPath.indexOf(pathSep, 0);
        int curPathLoc = 0;
        while (nextPathLoc != -1) {
            String aPath = libraryPath.substring(curPathLoc, nextPathLoc);
            aPath = aPath + fileSep + libFileName;
            try {
                System.load(aPath);
                loadSuccess = true;
                break;
            } catch (UnsatisfiedLinkError err_2) {
            }
            curPathLoc = nextPathLoc + 1;
            nextPathLoc = libraryPath.indexOf(pathSep, curPathLoc);
        }
        // The length check skips an empty trailing entry, as when the path ends with a separator.
        if (!loadSuccess && curPathLoc < libraryPath.length()) {
            // the last entry has no trailing separator
            String aPath = libraryPath.substring(curPathLoc) + fileSep + libFileName;
            try {
                System.load(aPath);
                loadSuccess = true;
            } catch (UnsatisfiedLinkError err_2) {
            }
        }
        if (loadSuccess) {
            return true;
        }
        return false;
    }

    /**
     * The link error is checked first because the version query is itself a native call; the
     * stored initialization exception is thrown only after the version matches.
     */
    public static void throwIfDriverInitFailed() throws SQLException, UnsatisfiedLinkError {
        //linkError is setup in driver initialization
        if (linkError != null)
            throw linkError;
        int driverVersion = getNativeLibraryMajorVersion();
        if (driverVersion != EXPECTED_NATIVE_LIBRARY_MAJOR_VERSION) {
            throw new SQLException(
                IResource.getString("MAJOR_VERSION_MISMATCH", 
                    String.valueOf(EXPECTED_NATIVE_LIBRARY_MAJOR_VERSION),
                    String.valueOf(driverVersion)));
        }


        if (driverInitException != null)
            throw driverInitException;
    }

    /**
     * Return an index corresponding to the protocol prefix of the given URL.
     * If the prefix is not recognized, -1 is returned.
     *
     * @param url  The URL that caused the driver to be invoked.
     * @return  The index in PROTOCOL_PREFIX of a matching prefix, or -1.
     */
    private int protocolNumber(String url) {
        int i;
        for (i = 0; i < PROTOCOL_PREFIX.length; ++i) {
            if (url.startsWith(PROTOCOL_PREFIX[i])) {
                return i;
            }
        }

        // No matching URL prefix.
        return -1;
    }

    /**
     * parm_num is 1-based; the value is the hex text after the n-th ":0x", up to the next ":0x" or
     * the end. For "...:0x1A:0xff", parameter 1 is 26, parameter 2 is 255 and parameter 3 is 0.
     * longValue keeps only the low 64 bits, so 0xFFFFFFFFFFFFFFFF gives -1; empty or non-hex text
     * throws SQLException.
     */
    private long extractLongParm(String originalUrl, int parm_num)
        throws SQLException {
        long return_value = 0;
        int startPos = -1;
        int index;
        int i;
        for (i = 0; i < parm_num; i++) {
            startPos = originalUrl.indexOf(LONG_HEX_PARM_START,startPos+1);
            if (startPos == -1) {
                // parameter was not found, the value is zero
                return 0;
            }
        }
        startPos = startPos + LONG_HEX_PARM_START.length();
        index = originalUrl.indexOf(LONG_HEX_PARM_START, startPos);
        if (index < 0) {
            index = originalUrl.length();
        }
        String parmString 
            = originalUrl.substring(startPos, index);
        // make sure we can parse parmString
        try {
            BigInteger bi = new BigInteger(parmString, 16);
            return_value = bi.longValue();
        } catch (NumberFormatException e) {
            throw new SQLException(
                IResource.getString("INVALID_HDBC", originalUrl));
        }
        return return_value;
    }

    /**
     * Determine whether the driver can interpret the given URL.
     *
     * @param url  The URL that caused the driver to be invoked.
     * @return  true if the driver can interpret the given URL.
     */
    public boolean acceptsURL(String url)
    {
        return protocolNumber(url) >= 0;
    }

    /**
     * Interpret the given URL, and attempt to form a connection to a database.
     *
     * @param url  The URL that caused the driver to be invoked.
     * @param info  String name/value pairs to pass to the connection.
     * @return  An open connection to the database, or null if the driver cannot
     *     handle the given protocol.
     */
    public Connection connect(String url, Properties info)
        throws SQLException, UnsatisfiedLinkError {
        throwIfDriverInitFailed();

        int protocol_number = protocolNumber(url);

        // Text after the prefix is taken as a DSN when it has no '=' or has a ';' before the first
        // '=', e.g. "jdbc:sqlanywhere:mydsn;uid=a" becomes "jdbc:sqlanywhere:dsn=mydsn;uid=a".
        if (protocol_number == PREFIX_NEW_CONN 
            || protocol_number == PREFIX_NEW_CONN2 ) {
            String dsn = url.substring(PROTOCOL_PREFIX[protocol_number].length());
            boolean addDsnParm = false;
            int pos;

            // We determine a dsn was provided
            // if the text does not include '=',
            // or if there is a ';' to the left of the first '='.

            pos = dsn.indexOf('=');
            if (pos == -1) {
                // There is no value pair parameter, there might have been a dsn
                addDsnParm = true;
            } else {
                int semiPos = dsn.indexOf(';');
                if (semiPos != -1 && semiPos < pos) {
                    // There is no value pair parameter, there might have been a dsn
                    addDsnParm = true;
                }
            }
            if (addDsnParm) {
                url = PROTOCOL_PREFIX[protocol_number] + "dsn=" + dsn;
            }
        }

        IConnection result = null;

        switch (protocol_number) {
        case PREFIX_JOIN_CONN:
            {
                long connectionHandle;
                // A zero or absent first handle returns null, which lets DriverManager go on to
                // other drivers.
                connectionHandle = extractLongParm(url, 1);
                // User has passed a connection handle of 0
                if (connectionHandle == 0) return null; 
                result = joinODBCConnection(
                    connectionHandle,
                    extractLongParm(url, 2),
                    extractLongParm(url, 3),
                    5963);
            }
            break;
        case PREFIX_NEW_CONN2:
        case PREFIX_NEW_CONN:
            {
                String connectOptions 
                    = url.substring(PROTOCOL_PREFIX[protocol_number].length());

                // user and password from info are appended after the URL options, so when both
                // give uid or pwd, both appear in the connection string.
                if (info != null) {
                    Object uName = info.get("user");
                    Object pwd = info.get("password");
                    if (uName != null)
                        connectOptions = 
                            connectOptions + ";uid=" + uName.toString();
                    if (pwd != null)
                        connectOptions = 
                            connectOptions + ";pwd=" + pwd.toString();
                }

                boolean firstConn = false;

                // The first connection is made while holding the lock;
                // later connections are made outside of it.
                synchronized (this) {
                    if (IsFirstConnection) {
                        result = makeODBCConnection(
                            connectOptions, 
                            url,
                            5963);
                        IsFirstConnection = false;
                        firstConn = true;
                    } 
                }

                if (!firstConn) {
                    result = makeODBCConnection(
                        connectOptions, 
                        url,
                        5963);
                }
            }
            break;
        // An unrecognized prefix returns null, as the Driver contract requires.
        case -1:
            return null;
        }

        // result is set on every path that reaches here; info may be null.
        result.setAttributes(info);
        return result;
    }

    /**
     * Return an array of DriverPropertyInfo objects for the given URL.
     *
     * @param url  The URL that caused the driver to be invoked.
     * @param info  String name/value pairs to pass to the connection.
     * @return  Always null.
     */
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info)
        throws SQLException {
        return null;
    }

    /**
     * Return the major version of this driver.
     *
     * @return  The major version of this driver.
     */
    public int getMajorVersion() {
        return 4;
    }
   
    /**
     * Return the minor version of this driver.
     *
     * @return  The minor version of this driver.
     */
    public int getMinorVersion() {
        return 0;
    }
   
    /**
     * Determine whether this driver can be considered a reference
     * implementation of JDBC.
     *
     * @return  true if this driver is a reference implementation.
     */
    public boolean jdbcCompliant() {
        return false;
    }
   
    // calendarizeTo takes value in UTC and attaches a calendar object that
    //               knows about time zone
    // calendarizeFrom takes the calendarTo() date and resets the clock *back*
    //                 to UTC.

    static public java.sql.Date calendarizeTo(java.sql.Date before, Calendar cal)
    {
        if (before == null) return null;
        cal.setTime(before);
        // The deprecated constructor reads the fields in the JVM default time zone, giving local
        // midnight of the day cal sees.
        return new java.sql.Date(cal.get(Calendar.YEAR)-1900,
                                 cal.get(Calendar.MONTH),
                                 cal.get(Calendar.DAY_OF_MONTH));
    }

    static public java.sql.Time calendarizeTo(java.sql.Time before, Calendar cal) 
    {
        if (before == null) return null;
        cal.setTime(before);
        return new java.sql.Time(cal.get(Calendar.HOUR_OF_DAY),
                          cal.get(Calendar.MINUTE),
                          cal.get(Calendar.SECOND));
    }

    static public java.sql.Timestamp calendarizeTo(java.sql.Timestamp before, Calendar cal)
    {
        if (before == null) return null;
        cal.setTime(before);
        // half-up rounding to the nearest millisecond
        cal.set(Calendar.MILLISECOND, (int)((float)before.getNanos()/1000000.0 + 0.5)); 
        // Nanos are rebuilt from whole milliseconds, so sub-millisecond precision is dropped.
        return new java.sql.Timestamp(cal.get(Calendar.YEAR)-1900,
                        cal.get(Calendar.MONTH),
                        cal.get(Calendar.DAY_OF_MONTH),
                        cal.get(Calendar.HOUR_OF_DAY),
                        cal.get(Calendar.MINUTE),
                        cal.get(Calendar.SECOND),
                        cal.get(Calendar.MILLISECOND)*1000000);
    }

    // Set the clock back on the Calendar object.
    static public java.sql.Date calendarizeFrom(java.sql.Date before, Calendar cal)
    {
        if (before == null) return null;
        cal.setTime(before);

        // getInstance uses the JVM default time zone, the zone the deprecated constructors below
        // assume.
        Calendar tzCal = Calendar.getInstance();
        tzCal.setTime(before);
        // Default zone offset minus cal's offset at this instant, in minutes, including DST: a
        // default of UTC+1 and cal at UTC-5 give 60 - (-300) = 360.
        int diffMinutes = 
            ((tzCal.get(Calendar.ZONE_OFFSET)+tzCal.get(Calendar.DST_OFFSET))/60000)
            - ((cal.get(Calendar.ZONE_OFFSET)+cal.get(Calendar.DST_OFFSET))/60000);
        cal.add(Calendar.MINUTE, diffMinutes);
        cal.add(Calendar.MINUTE, diffMinutes);

        return new java.sql.Date(cal.get(Calendar.YEAR)-1900,
                                 cal.get(Calendar.MONTH),
                                 cal.get(Calendar.DAY_OF_MONTH));
    }

    // Set the clock back on the Calendar object.
    static public java.sql.Time calendarizeFrom(java.sql.Time before, Calendar cal) 
    {
        if (before == null) return null;
        cal.setTime(before);
        
        Calendar tzCal = Calendar.getInstance();
        tzCal.setTime(before);
        int diffMinutes = 
            ((tzCal.get(Calendar.ZONE_OFFSET)+tzCal.get(Calendar.DST_OFFSET))/60000)
            - ((cal.get(Calendar.ZONE_OFFSET)+cal.get(Calendar.DST_OFFSET))/60000);
        cal.add(Calendar.MINUTE, diffMinutes);
        cal.add(Calendar.MINUTE, diffMinutes);

        return new java.sql.Time(cal.get(Calendar.HOUR_OF_DAY),
                          cal.get(Calendar.MINUTE),
                          cal.get(Calendar.SECOND));
    }

    // Set the clock back on the Calendar object.
    static public java.sql.Timestamp calendarizeFrom(java.sql.Timestamp before, Calendar cal)
    {
        if (before == null) return null;
        cal.setTime(before);
        // half-up rounding to the nearest millisecond
        cal.set(Calendar.MILLISECOND, (int)((float)before.getNanos()/1000000.0 + 0.5)); 
        
        Calendar tzCal = Calendar.getInstance();
        tzCal.setTime(before);
        int diffMinutes = 
            ((tzCal.get(Calendar.ZONE_OFFSET)+tzCal.get(Calendar.DST_OFFSET))/60000)
            - ((cal.get(Calendar.ZONE_OFFSET)+cal.get(Calendar.DST_OFFSET))/60000);
        cal.add(Calendar.MINUTE, diffMinutes);
        cal.add(Calendar.MINUTE, diffMinutes);
        
        return new java.sql.Timestamp(cal.get(Calendar.YEAR)-1900,
                        cal.get(Calendar.MONTH),
                        cal.get(Calendar.DAY_OF_MONTH),
                        cal.get(Calendar.HOUR_OF_DAY),
                        cal.get(Calendar.MINUTE),
                        cal.get(Calendar.SECOND),
                        cal.get(Calendar.MILLISECOND)*1000000);
    }

    /**
     * Always throws; no parent logger is exposed.
     */
    public java.util.logging.Logger getParentLogger()
        throws java.sql.SQLFeatureNotSupportedException {
        throw new java.sql.SQLFeatureNotSupportedException(IResource.getString("NYI"));
    }

}
