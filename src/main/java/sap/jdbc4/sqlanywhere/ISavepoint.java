package sap.jdbc4.sqlanywhere;

import java.sql.SQLException;
import java.sql.Savepoint;

/**
 * Holds only the id and name it was built with. Neither changes afterwards.
 */
class ISavepoint implements Savepoint
{
    private int id;
    private String name;

    ISavepoint( int id, String name )
    {
        this.id = id;
        this.name = name;
    }

    public int getSavepointId() throws SQLException
    {
        return id;
    }

    // null for an unnamed savepoint: the server then takes the most recent one
    public String getSavepointName() throws SQLException
    {
        return name;
    }
}
