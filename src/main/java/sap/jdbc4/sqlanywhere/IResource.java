/*
 * Loads the driver's message texts once, when the class initialises, and formats them on request.
 */
package sap.jdbc4.sqlanywhere;

import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.Properties;

/**
 * The driver's messages, read from IResource.properties.
 */
public final class IResource
{
    private static final Properties messages = new Properties();

    static {
        try ( InputStream in = IResource.class.getResourceAsStream( "IResource.properties" ) ) {
            messages.load( in );
        } catch ( IOException e ) {
            throw new ExceptionInInitializerError( e );
        }
    }

    private IResource() {}

    public static String getString( String key, Object... args )
    {
        // An unknown key is used as its own pattern; MessageFormat fills {0} from args and treats
        // single quotes as escapes, so a message needs '' for a literal apostrophe.
        return MessageFormat.format( messages.getProperty( key, key ), args );
    }
}
