/*
 * Holds a native handle for subclasses; finalize releases it through the subclass's nFree, and
 * getNativeHandle reads it under the same object lock.
 */
package sap.jdbc4.sqlanywhere;

public abstract class INative
{
    protected transient long nhandle = 0; 

    
    protected abstract void nFree();
    private INative() {}

    protected INative( long nhandle )
    {
        this.nhandle = nhandle;
    }
        
    // Releases the native resource once, if still held
    protected synchronized void finalize()
    {
        if ( nhandle == 0 )
            return;

        nFree();
        nhandle = 0;
    }

    synchronized public long getNativeHandle()
    {
        return nhandle;
    }

}
