/*
 * Stand-in for net.sqlcipher.database.SQLiteMisuseException of SQLCipher for Android, whose native
 * libraries are Android-only: thrown where android.database.sqlite reports a misuse of the library.
 */
package net.sqlcipher.database;

public class SQLiteMisuseException extends SQLiteException {
  public SQLiteMisuseException(String message, Throwable cause) {
    super(message, cause);
  }
}
