package sap.jdbc4.sqlanywhere;

/**
 * Allows (non-zero) or refuses (0) each client file transfer that the server
 * asks for, once set by IConnection.setSAValidateFileTransferCallback.
 */
public interface SAValidateFileTransferCallback
{
    /**
     * Returning 0 refuses the transfer. Every other int, negatives included, allows it.
     */
    int callback( String fileName, int isReadable );
}
