/*
 * Stand-in for net.sqlcipher.database.SQLiteException of SQLCipher for Android, whose native libraries are
 * Android-only: the error that the stand-in SQLiteDatabase throws where android.database.sqlite fails.
 */
package net.sqlcipher.database;

import android.database.SQLException;

public class SQLiteException extends SQLException {
  public SQLiteException(String message, Throwable cause) {
    super(message, cause);
  }
}
