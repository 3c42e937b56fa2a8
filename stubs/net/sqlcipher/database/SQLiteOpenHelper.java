/*
 * Stand-in for net.sqlcipher.database.SQLiteOpenHelper of SQLCipher for Android, whose native libraries
 * are Android-only: opens, creates and upgrades the database through android.database.sqlite's helper.
 * The password is accepted but not applied, as the stand-in SQLiteDatabase does not encrypt.
 */
package net.sqlcipher.database;

import android.content.Context;

public abstract class SQLiteOpenHelper {
  private final android.database.sqlite.SQLiteOpenHelper mHelper;
  private SQLiteDatabase mDatabase;

  public SQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
    mHelper = new android.database.sqlite.SQLiteOpenHelper(context, name, null, version) {
      @Override
      public void onCreate(android.database.sqlite.SQLiteDatabase db) {
        SQLiteOpenHelper.this.onCreate(wrap(db));
      }

      @Override
      public void onUpgrade(android.database.sqlite.SQLiteDatabase db, int oldVersion, int newVersion) {
        SQLiteOpenHelper.this.onUpgrade(wrap(db), oldVersion, newVersion);
      }
    };
  }

  public abstract void onCreate(SQLiteDatabase db);

  public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

  private synchronized SQLiteDatabase wrap(android.database.sqlite.SQLiteDatabase db) {
    if (mDatabase == null || mDatabase.delegate != db) {
      mDatabase = new SQLiteDatabase(db);
    }
    return mDatabase;
  }

  /**
   * Any password opens the file here, including a wrong one. SQLCipher would fail to open an
   * existing database that was keyed with a different password.
   */
  public SQLiteDatabase getWritableDatabase(String password) {
    return open();
  }

  public SQLiteDatabase getWritableDatabase(char[] password) {
    return open();
  }

  public SQLiteDatabase getWritableDatabase(byte[] password) {
    return open();
  }

  private SQLiteDatabase open() {
    try {
      return wrap(mHelper.getWritableDatabase());
    } catch (android.database.sqlite.SQLiteException e) {
      throw SQLiteDatabase.translate(e);
    }
  }

  public synchronized void close() {
    mHelper.close();
    mDatabase = null;
  }
}
