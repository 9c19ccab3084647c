/*
 * A JVM shutdown hook thread that closes its connection at runtime exit and ignores any
 * SQLException from close.
 */
package sap.jdbc4.sqlanywhere;

import java.sql.SQLException;

class IConnectionShutdownHook extends Thread {
    private IConnection _con = null;

    IConnectionShutdownHook( IConnection con ) {
        super();
        _con = con;
    }
    
    public void run() {
        if ( _con == null ) return;

        // Shutdown hook
        try {
            _con.close();
        } catch ( SQLException e ) {}
    }
}
