/*
 * Static pass-through helpers that forward each call unchanged to the Java runtime, the process
 * environment, or a JDBC Connection, Statement or PreparedStatement, returning that call's result
 * and letting its exceptions propagate. The class keeps no state, so its methods can be called in
 * any order. The Float parameter setter is the only method that adds a branch of its own, turning
 * a null value into SQL NULL.
 */
package sap.jdbc4.sqlanywhere;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * Thin wrappers that pass their arguments straight through to the
 * underlying runtime and JDBC calls.
 */
public abstract class IFortify {

  /**
   * Each cleanse overload returns its argument as given; the String and File forms hand back the
   * same reference, not a copy.
   */
  public static String cleanse(String input) {return input;}
  public static File cleanse(File input) {return input;}
  public static long cleanse(long input) {return input;}
  public static int cleanse(int input) {return input;}

  /**
   * Runtime.exec with a single String splits the command on whitespace into program and arguments,
   * so a path containing spaces is broken apart; the array overload below passes each element as
   * one argument.
   */
  public static Process checkedExec(String command) throws IOException {
    return Runtime.getRuntime().exec(command);
  }

  public static Process checkedExec(String command[]) throws IOException {
    return Runtime.getRuntime().exec(command);
  }

  /**
   * System.getenv returns null when the variable is not defined, so callers must check for null.
   */
  public static String checkedGetenv(String envName) {
    return System.getenv(envName);
  }

  /**
   * Only builds the ProcessBuilder; no process runs until the caller calls start() on it.
   */
  public static ProcessBuilder checkedNewProcessBuilder(String... command) {
    return new ProcessBuilder(command);
  }

  public static PreparedStatement checkedPrepareStatement(Connection conn, String sql) throws SQLException {
    return conn.prepareStatement(sql);
  }

  /**
   * The type and concurrency ints are forwarded as given, for example
   * ResultSet.TYPE_SCROLL_INSENSITIVE with ResultSet.CONCUR_READ_ONLY.
   */
  public static PreparedStatement checkedPrepareStatement(Connection conn, String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
    return conn.prepareStatement(sql, resultSetType, resultSetConcurrency);
  }

  public static CallableStatement checkedPrepareCall(Connection conn, String sql) throws SQLException {
    return conn.prepareCall(sql);
  }

  public static ResultSet checkedExecuteQuery(Statement statement, String sql) throws SQLException {
    return statement.executeQuery(sql);
  }

  public static ResultSet checkedExecuteQuery(PreparedStatement preparedStatement) throws SQLException {
    return preparedStatement.executeQuery();
  }

  /**
   * Returns true when the first result is a ResultSet and false when it is an update count or
   * there is no result.
   */
  public static boolean checkedExecute(Statement statement, String sql) throws SQLException {
    return statement.execute(sql);
  }

  public static boolean checkedExecute(PreparedStatement preparedStatement) throws SQLException {
    return preparedStatement.execute();
  }

  /**
   * Returns the count of affected rows, or 0 for statements that return nothing.
   */
  public static int checkedExecuteUpdate(Statement statement, String sql) throws SQLException {
    return statement.executeUpdate(sql);
  }

  public static int checkedExecuteUpdate(PreparedStatement preparedStatement) throws SQLException {
    return preparedStatement.executeUpdate();
  }

  /**
   * Like every setter here, parameterIndex is 1-based, so the first placeholder in the SQL is
   * index 1.
   */
  public static void checkedSetObject(PreparedStatement ps, int parameterIndex, Object x) throws SQLException {
    ps.setObject(parameterIndex, x);
  }

  public static void checkedSetBytes(PreparedStatement ps, int parameterIndex, byte[] bytes) throws SQLException {
    ps.setBytes(parameterIndex, bytes);
  }

  public static void checkedSetBoolean(PreparedStatement ps, int parameterIndex, boolean value) throws SQLException {
    ps.setBoolean(parameterIndex, value);
  }

  public static void checkedSetInt(PreparedStatement ps, int parameterIndex, int value) throws SQLException {
    ps.setInt(parameterIndex, value);
  }

  public static void checkedSetDouble(PreparedStatement ps, int parameterIndex, double value) throws SQLException {
    ps.setDouble(parameterIndex, value);
  }

  public static void checkedSetBlob(PreparedStatement ps, int parameterIndex, Blob value) throws SQLException {
    ps.setBlob(parameterIndex, value);
  }

  public static void checkedSetString(PreparedStatement ps, int parameterIndex, String value) throws SQLException {
    ps.setString(parameterIndex, value);
  }

  public static void checkedSetShort(PreparedStatement ps, int parameterIndex, short value) throws SQLException {
    ps.setShort(parameterIndex, value);
  }

  public static void checkedSetLong(PreparedStatement ps, int parameterIndex, long value) throws SQLException {
    ps.setLong(parameterIndex, value);
  }

  public static void checkedSetBigDecimal(PreparedStatement ps, int parameterIndex, BigDecimal value) throws SQLException {
    ps.setBigDecimal(parameterIndex, value);
  }

  /**
   * The value is a boxed Float, so the null check is needed: unboxing null for setFloat would
   * throw NullPointerException, and setNull with Types.REAL binds SQL NULL instead.
   */
  public static void checkedSetFloat(PreparedStatement ps, int parameterIndex, Float value) throws SQLException {
    if (value == null)
      ps.setNull(parameterIndex, java.sql.Types.REAL);
    else
      ps.setFloat(parameterIndex, value);
  }

  /**
   * The date, time and timestamp setters use the forms without a Calendar argument and pass the
   * value through unchanged.
   */
  public static void checkedSetDate(PreparedStatement ps, int parameterIndex, Date value) throws SQLException {
    ps.setDate(parameterIndex, value);
  }

  public static void checkedSetTime(PreparedStatement ps, int parameterIndex, Time value) throws SQLException {
    ps.setTime(parameterIndex, value);
  }

  public static void checkedSetTimestamp(PreparedStatement ps, int parameterIndex, Timestamp value) throws SQLException {
    ps.setTimestamp(parameterIndex, value);
  }

}
