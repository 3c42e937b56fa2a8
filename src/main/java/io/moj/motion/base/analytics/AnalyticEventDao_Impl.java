/*
 * Stores AnalyticEvent rows in the analyticEvent table through Room. save inserts or replaces one
 * row, deleteAll empties the table, and load reads every row back as a list. The constructor
 * builds the insert adapter and the delete statement once, and each call reuses them. Both writes
 * run in their own transaction. The order in which the four columns are bound matches the names
 * load reads back.
 */
package io.moj.motion.base.analytics;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.moj.motion.base.core.model.AnalyticEvent;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class AnalyticEventDao_Impl implements AnalyticEventDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<AnalyticEvent> __insertionAdapterOfAnalyticEvent;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public AnalyticEventDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAnalyticEvent = new EntityInsertionAdapter<AnalyticEvent>(__db) {
      @Override
      public String createQuery() {
        // With OR REPLACE, a row that collides on a unique constraint replaces the stored row and
        // the insert does not fail.
        return "INSERT OR REPLACE INTO `analyticEvent` (`timestamp`,`analytics`,`properties`,`timeElapsed`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AnalyticEvent value) {
        // Placeholder indexes start at 1 and follow the column list in the query. timestamp is a
        // primitive long, so it is never bound as NULL.
        stmt.bindLong(1, value.getTimestamp());
        if (value.getAnalytics() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAnalytics());
        }
        if (value.getProperties() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getProperties());
        }
        // timeElapsed is a boxed Long, so a missing value is stored as SQL NULL and not as 0.
        if (value.getTimeElapsed() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getTimeElapsed());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM analyticEvent";
        return _query;
      }
    };
  }

  @Override
  public void save(final AnalyticEvent event) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfAnalyticEvent.insert(event);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is taken from the shared pool before the transaction starts and returned in
    // finally, even if the delete fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<AnalyticEvent> load() {
    final String _sql = "SELECT * FROM analyticEvent";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each lookup throws if the column is missing, so a schema mismatch fails before any row is
      // read.
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfAnalytics = CursorUtil.getColumnIndexOrThrow(_cursor, "analytics");
      final int _cursorIndexOfProperties = CursorUtil.getColumnIndexOrThrow(_cursor, "properties");
      final int _cursorIndexOfTimeElapsed = CursorUtil.getColumnIndexOrThrow(_cursor, "timeElapsed");
      // The list is sized to the cursor's row count, so it never has to grow.
      final List<AnalyticEvent> _result = new ArrayList<AnalyticEvent>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AnalyticEvent _item;
        _item = new AnalyticEvent();
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        _item.setTimestamp(_tmpTimestamp);
        final String _tmpAnalytics;
        _tmpAnalytics = _cursor.getString(_cursorIndexOfAnalytics);
        _item.setAnalytics(_tmpAnalytics);
        final String _tmpProperties;
        _tmpProperties = _cursor.getString(_cursorIndexOfProperties);
        _item.setProperties(_tmpProperties);
        final Long _tmpTimeElapsed;
        // Cursor.getLong gives 0 for SQL NULL, so the null check keeps an absent timeElapsed apart
        // from a real 0.
        if (_cursor.isNull(_cursorIndexOfTimeElapsed)) {
          _tmpTimeElapsed = null;
        } else {
          _tmpTimeElapsed = _cursor.getLong(_cursorIndexOfTimeElapsed);
        }
        _item.setTimeElapsed(_tmpTimeElapsed);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query released even if reading a row throws.
      _cursor.close();
      _statement.release();
    }
  }
}
