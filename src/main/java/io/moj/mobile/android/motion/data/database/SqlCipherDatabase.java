/*
 * Adapts a SQLCipher database to Cupboard's CupboardDatabase interface so Cupboard can run its
 * operations on it. Data and SQL calls catch IllegalStateException, logged as the database not
 * being open, and SQLiteMisuseException, turning them into sentinel results instead of throwing:
 * -1 for insert and replace, 0 rows for update and delete, a null cursor for queries and nothing
 * for execSQL. The transaction methods pass straight through unguarded, so their exceptions still
 * reach the caller.
 */
package io.moj.mobile.android.motion.data.database;

import android.content.ContentValues;
import android.database.Cursor;

import io.moj.java.sdk.logging.Log;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteMisuseException;

import nl.qbusict.cupboard.CupboardDatabase;

public class SqlCipherDatabase implements CupboardDatabase {

    private static final String TAG = SqlCipherDatabase.class.getSimpleName();
    private SQLiteDatabase database;

    SqlCipherDatabase(SQLiteDatabase database) {
        this.database = database;
    }

    @Override
    public long insertOrThrow(String table, String nullColumnHack, ContentValues values) {
        try {
            return database.insertOrThrow(table, nullColumnHack, values);
        } catch (IllegalStateException e) {
            Log.e(TAG, "Attempted to insert data while the database is not open.");
            // -1 is the value SQLite insert reports for a failed row, so callers checking for -1
            // treat a closed database like any other failed insert.
            return -1;
        } catch (SQLiteMisuseException sqle) {
            Log.e(TAG, "Error running SQL operation. ", sqle);
            return -1;
        }
    }

    @Override
    public long replaceOrThrow(String table, String nullColumnHack, ContentValues values) {
        try {
            return database.replaceOrThrow(table, nullColumnHack, values);
        } catch (IllegalStateException e) {
            Log.e(TAG, "Attempted to replace data while the database is not open.");
            return -1;
        } catch (SQLiteMisuseException sqle) {
            Log.e(TAG, "Error running SQL operation. ", sqle);
            return -1;
        }
    }

    @Override
    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        try {
            return database.update(table, values, whereClause, whereArgs);
        } catch (IllegalStateException e) {
            Log.e(TAG, "Attempted to update data while the database is not open.");
        } catch (SQLiteMisuseException sqle) {
            Log.e(TAG, "Error running SQL operation. ", sqle);
        }
        // Reached only after a caught exception; 0 is the same count as an update that matched no
        // rows, so callers see both cases alike.
        return 0;
    }

    @Override
    public Cursor query(boolean distinct, String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
        try {
            return database.query(distinct, table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
        } catch (IllegalStateException e) {
            Log.e(TAG, "Attempted to query data while the database is not open.");
        } catch (SQLiteMisuseException sqle) {
            Log.e(TAG, "Error running SQL operation. ", sqle);
        }
        // Callers of query and rawQuery must handle a null cursor, which is returned whenever
        // either exception was caught.
        return null;
    }

    @Override
    public Cursor rawQuery(String sql, String[] selectionArgs) {
        try {
            return database.rawQuery(sql, selectionArgs);
        } catch (IllegalStateException e) {
            Log.e(TAG, "Attempted to raw-query data while the database is not open.");
        } catch (SQLiteMisuseException sqle) {
            Log.e(TAG, "Error running SQL operation. ", sqle);
        }
        return null;
    }

    @Override
    public int delete(String table, String whereClause, String[] whereArgs) {
        try {
            // Null whereArgs become an empty array before reaching SQLCipher; with a null
            // whereClause every row of the table is deleted.
            return database.delete(table, whereClause, whereArgs != null ? whereArgs : new String[0]);
        } catch (IllegalStateException e) {
            Log.e(TAG, "Attempted to delete data while the database is not open.");
        } catch (SQLiteMisuseException sqle) {
            Log.e(TAG, "Error running SQL operation. ", sqle);
        }
        return 0;
    }

    @Override
    public boolean inTransaction() {
        return database.inTransaction();
    }

    @Override
    public void beginTransaction() {
        database.beginTransaction();
    }

    @Override
    public void yieldIfContendedSafely() {
        database.yieldIfContendedSafely();
    }

    @Override
    public void setTransactionSuccessful() {
        database.setTransactionSuccessful();
    }

    @Override
    public void endTransaction() {
        database.endTransaction();
    }

    @Override
    public void execSQL(String sql) {
        // A failure here is only logged and the method returns normally, so the caller gets no
        // signal that the statement did not run.
        try {
            database.execSQL(sql);
        } catch (IllegalStateException e) {
            Log.e(TAG, "Attempted to execute SQL while the database is not open.");
        } catch (SQLiteMisuseException sqle) {
            Log.e(TAG, "Error running SQL operation. ", sqle);
        }
    }

}
