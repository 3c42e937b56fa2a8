/*
 * Stores network-call log entries in a Room SQLite table named networkLog. save inserts one entry,
 * load reads all rows back, and deleteAll empties the table. The insertion adapter binds each
 * NetworkLog field to a positional parameter. One converter turns the body list into a single
 * string column on writes and back into a list on reads. The write methods run inside a
 * transaction and require that the caller is not inside a suspending transaction.
 */
package io.moj.motion.data.cache.logging;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressWarnings({"unchecked", "deprecation"})
public final class NetworkLogDao_Impl implements NetworkLogDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<NetworkLog> __insertionAdapterOfNetworkLog;

  // One converter instance serves both bind and load, so body text is parsed back the same way it
  // was written.
  private final NetworkLogConverter __networkLogConverter = new NetworkLogConverter();

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public NetworkLogDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfNetworkLog = new EntityInsertionAdapter<NetworkLog>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE makes a row that collides with an existing key replace the old row
        // instead of failing. The nine placeholders are filled in this column order by bind below.
        return "INSERT OR REPLACE INTO `networkLog` (`timestamp`,`screenName`,`methodName`,`request`,`requestHeaders`,`code`,`response`,`roundTripTimeInMs`,`body`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NetworkLog value) {
        // Parameter indexes are 1-based and follow the column list. Primitives are bound directly,
        // while each nullable String is checked so that null becomes SQL NULL instead of an
        // exception from bindString.
        stmt.bindLong(1, value.getTimestamp());
        if (value.getScreenName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getScreenName());
        }
        if (value.getMethodName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getMethodName());
        }
        if (value.getRequest() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getRequest());
        }
        if (value.getRequestHeaders() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getRequestHeaders());
        }
        stmt.bindLong(6, value.getCode());
        if (value.getResponse() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getResponse());
        }
        stmt.bindLong(8, value.getRoundTripTimeInMs());
        final String _tmp;
        // The body list becomes one string; if the converter yields null, the column stores NULL.
        _tmp = __networkLogConverter.toString(value.getBody());
        if (_tmp == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmp);
        }
      }
    };
    // The DELETE statement is prepared once and handed out by acquire, so every use must release
    // it.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM networkLog";
        return _query;
      }
    };
  }

  @Override
  public void save(final NetworkLog item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A failed insert throws before setTransactionSuccessful, so endTransaction rolls it back.
      __insertionAdapterOfNetworkLog.insert(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released in finally after it ends, so
    // it is returned even when the delete throws.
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
  public List<NetworkLog> load() {
    final String _sql = "SELECT * FROM networkLog";
    // Zero bind arguments, since the query has no placeholders; the pooled query object is
    // released in finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, outside the loop. A missing column throws
      // instead of reading the wrong index.
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfScreenName = CursorUtil.getColumnIndexOrThrow(_cursor, "screenName");
      final int _cursorIndexOfMethodName = CursorUtil.getColumnIndexOrThrow(_cursor, "methodName");
      final int _cursorIndexOfRequest = CursorUtil.getColumnIndexOrThrow(_cursor, "request");
      final int _cursorIndexOfRequestHeaders = CursorUtil.getColumnIndexOrThrow(_cursor, "requestHeaders");
      final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
      final int _cursorIndexOfResponse = CursorUtil.getColumnIndexOrThrow(_cursor, "response");
      final int _cursorIndexOfRoundTripTimeInMs = CursorUtil.getColumnIndexOrThrow(_cursor, "roundTripTimeInMs");
      final int _cursorIndexOfBody = CursorUtil.getColumnIndexOrThrow(_cursor, "body");
      // Sized to the row count; an empty table yields an empty list, not null.
      final List<NetworkLog> _result = new ArrayList<NetworkLog>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final NetworkLog _item;
        _item = new NetworkLog();
        final long _tmpTimestamp;
        // A SQL NULL in timestamp, code or roundTripTimeInMs reads as 0 through getLong and
        // getInt.
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        _item.setTimestamp(_tmpTimestamp);
        final String _tmpScreenName;
        _tmpScreenName = _cursor.getString(_cursorIndexOfScreenName);
        _item.setScreenName(_tmpScreenName);
        final String _tmpMethodName;
        _tmpMethodName = _cursor.getString(_cursorIndexOfMethodName);
        _item.setMethodName(_tmpMethodName);
        final String _tmpRequest;
        _tmpRequest = _cursor.getString(_cursorIndexOfRequest);
        _item.setRequest(_tmpRequest);
        final String _tmpRequestHeaders;
        _tmpRequestHeaders = _cursor.getString(_cursorIndexOfRequestHeaders);
        _item.setRequestHeaders(_tmpRequestHeaders);
        final int _tmpCode;
        _tmpCode = _cursor.getInt(_cursorIndexOfCode);
        _item.setCode(_tmpCode);
        final String _tmpResponse;
        _tmpResponse = _cursor.getString(_cursorIndexOfResponse);
        _item.setResponse(_tmpResponse);
        final long _tmpRoundTripTimeInMs;
        _tmpRoundTripTimeInMs = _cursor.getLong(_cursorIndexOfRoundTripTimeInMs);
        _item.setRoundTripTimeInMs(_tmpRoundTripTimeInMs);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfBody);
        final List<String> _tmpBody;
        // The body column goes back through the same converter used on insert; a NULL column
        // reaches it as null.
        _tmpBody = __networkLogConverter.fromString(_tmp);
        _item.setBody(_tmpBody);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
