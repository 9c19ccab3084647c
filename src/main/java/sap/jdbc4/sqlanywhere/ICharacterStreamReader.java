/*
 * Streams a long character value in pieces: reading starts on one string and, each time that
 * string runs dry, asks the attached result set for the next piece by column index or, when the
 * index is -1, by column name, ending when the result set returns null. One of the two setters
 * must run after construction; until then rs is null and both read methods return -1, even for the
 * first string.
 */
package sap.jdbc4.sqlanywhere;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.sql.SQLException;

class ICharacterStreamReader extends Reader {

    private StringReader rdr;
    private IIResultSet rs;
    /**
     * -1 means the column is looked up by name instead.
     */
    private int index;
    private String name;

    public void close() {
        if (rdr != null)
            rdr.close();
        rdr = null;
        rs = null;
        index = -1;
        name = null;
    }

    public int read() throws IOException {
        if (rdr == null)
            return(-1);
        if (rs == null)
            return(-1);
        int val = rdr.read();
        // The current piece is used up, so it is closed and replaced by the next one; a
        // SQLException from the result set surfaces as an IOException wrapping it.
        if (val == -1) {
            rdr.close();
            String str = null;
            try {
                if(index != -1)
                    str = rs.getNextClobPiece(index);
                else
                    str = rs.getNextClobPiece(name);
            } catch (SQLException e) {
                throw new IOException(e);
            }
            // null means no pieces remain; dropping rdr makes every later read return -1 at the
            // first check.
            if (str == null) {
                rdr = null;
                return(-1);
            }
            rdr = new StringReader(str);
            val = rdr.read();
        }
        return(val);
    }

    public int read(char cbuf[], int off, int len) throws IOException {
        if (rdr == null)
            return(-1);
        if (rs == null)
            return(-1);
        int val = rdr.read(cbuf, off, len);
        if (val == -1) {
            rdr.close();
            String str = null;
            try {
                if(index != -1)
                    str = rs.getNextClobPiece(index);
                else
                    str = rs.getNextClobPiece(name);
            }
            catch (SQLException e) {
                throw new IOException(e);
            }
            if (str == null) {
                rdr = null;
                return(-1);
            }
            rdr = new StringReader(str);
            val = rdr.read(cbuf, off, len);
        }
        return(val);
    }

    public ICharacterStreamReader(String str) {
        rdr = new StringReader(str);
        rs = null;
        index = -1;
        name = null;
    }

    public void setResultSetAndIndex(IIResultSet rs, int index) {
        this.rs = rs;
        this.index = index;
        this.name = null;
    }

    public void setResultSetAndName(IIResultSet rs, String name) {
        this.rs = rs;
        this.index = -1;
        this.name = name;
    }
}
