/*
 * Opens one connection, creates a Products table, inserts three fixed rows through a single reused
 * PreparedStatement and prints them cheapest first; the try block closes the connection at the
 * end. The table must not already exist, because the CREATE TABLE runs unconditionally and would
 * throw.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

/**
 * Connects through DriverManager, creates a table, inserts rows with a
 * PreparedStatement and prints the rows of a query.
 */
public class Example {
    public static void main(String[] args) throws Exception {
        try (Connection conn = DriverManager.getConnection("jdbc:sqlanywhere:uid=DBA;pwd=sql;dbn=demo")) {
            Statement stmt = conn.createStatement();
            stmt.executeUpdate("CREATE TABLE Products (ID INTEGER PRIMARY KEY, Name VARCHAR(40), Price NUMERIC(8,2))");
            PreparedStatement insert = conn.prepareStatement("INSERT INTO Products VALUES (?, ?, ?)");
            Object[][] rows = {{1, "Tee Shirt", "9.00"}, {2, "Baseball Cap", "14.00"}, {3, "Visor", "7.00"}};
            for (Object[] row : rows) {
                insert.setInt(1, (Integer) row[0]);
                insert.setString(2, (String) row[1]);
                // Building the BigDecimal from the string keeps the exact value and its scale, so
                // "9.00" reaches the NUMERIC(8,2) column as 9.00 with no binary rounding.
                insert.setBigDecimal(3, new java.math.BigDecimal((String) row[2]));
                insert.executeUpdate();
            }
            ResultSet rs = stmt.executeQuery("SELECT ID, Name, Price FROM Products ORDER BY Price");
            while (rs.next()) {
                System.out.println(rs.getInt(1) + "  " + rs.getString("Name") + "  " + rs.getBigDecimal(3));
            }
        }
    }
}
