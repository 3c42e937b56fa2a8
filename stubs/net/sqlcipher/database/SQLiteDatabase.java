/*
 * Stand-in for net.sqlcipher.database.SQLiteDatabase of SQLCipher for Android, whose native libraries are
 * Android-only: hands each call on to android.database.sqlite.SQLiteDatabase (which Robolectric runs) and
 * turns its SQLite errors into this package's. The file is not encrypted; there is no library to load.
 */
package net.sqlcipher.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

public class SQLiteDatabase {
  /** Passed as null to SQLiteOpenHelper; cursors are the platform's own. */
  public interface CursorFactory {
  }

  final android.database.sqlite.SQLiteDatabase delegate;

  SQLiteDatabase(android.database.sqlite.SQLiteDatabase delegate) {
    this.delegate = delegate;
  }

  public static void loadLibs(Context context) {
    // the platform's SQLite needs no native library of its own
  }

  static SQLiteException translate(android.database.sqlite.SQLiteException e) {
    if (e instanceof android.database.sqlite.SQLiteMisuseException) {
      return new SQLiteMisuseException(e.getMessage(), e);
    }
    // Only misuse errors keep their own type here. Every other platform error, such as a
    // constraint violation from insertOrThrow, arrives as a plain SQLiteException, whereas
    // SQLCipher throws its own subclass such as SQLiteConstraintException.
    return new SQLiteException(e.getMessage(), e);
  }

  public long insertOrThrow(String table, String nullColumnHack, ContentValues values) {
    try {
      return delegate.insertOrThrow(table, nullColumnHack, values);
    } catch (android.database.sqlite.SQLiteException e) {
      throw translate(e);
    }
  }

  public long replaceOrThrow(String table, String nullColumnHack, ContentValues values) {
    try {
      return delegate.replaceOrThrow(table, nullColumnHack, values);
    } catch (android.database.sqlite.SQLiteException e) {
      throw translate(e);
    }
  }

  public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
    try {
      return delegate.update(table, values, whereClause, whereArgs);
    } catch (android.database.sqlite.SQLiteException e) {
      throw translate(e);
    }
  }

  public Cursor query(boolean distinct, String table, String[] columns, String selection, String[] selectionArgs,
      String groupBy, String having, String orderBy, String limit) {
    try {
      return delegate.query(distinct, table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
    } catch (android.database.sqlite.SQLiteException e) {
      throw translate(e);
    }
  }

  public Cursor rawQuery(String sql, String[] selectionArgs) {
    try {
      return delegate.rawQuery(sql, selectionArgs);
    } catch (android.database.sqlite.SQLiteException e) {
      throw translate(e);
    }
  }

  public int delete(String table, String whereClause, String[] whereArgs) {
    try {
      return delegate.delete(table, whereClause, whereArgs);
    } catch (android.database.sqlite.SQLiteException e) {
      throw translate(e);
    }
  }

  public void execSQL(String sql) {
    try {
      delegate.execSQL(sql);
    } catch (android.database.sqlite.SQLiteException e) {
      throw translate(e);
    }
  }

  public boolean inTransaction() {
    return delegate.inTransaction();
  }

  public void beginTransaction() {
    delegate.beginTransaction();
  }

  public boolean yieldIfContendedSafely() {
    return delegate.yieldIfContendedSafely();
  }

  public void setTransactionSuccessful() {
    delegate.setTransactionSuccessful();
  }

  public void endTransaction() {
    delegate.endTransaction();
  }
}
