package sap.jdbc4.sqlanywhere;

import java.sql.SQLException;

/**
 * Receives the messages that the server sends to the client
 * (MESSAGE ... TO CLIENT), once set by IConnection.setASAMessageHandler.
 */
public interface ASAMessageHandler
{
    /**
     * Each message comes in as an SQLException argument, not as a string.
     */
    void messageHandler( SQLException e );
}
