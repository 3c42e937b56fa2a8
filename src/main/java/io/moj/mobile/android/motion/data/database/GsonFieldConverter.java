/*
 * Stores one entity field in a TEXT column: String-typed fields pass through unchanged, and every
 * other type is written as JSON and parsed back with Gson through a ReusableJsonReader checked out
 * from a shared pool.
 */
package io.moj.mobile.android.motion.data.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.Gson;

import io.moj.java.sdk.logging.Log;
import io.moj.mobile.android.motion.data.util.ObjectPool;
import io.moj.mobile.android.motion.data.util.ReusableJsonReader;

import java.io.StringReader;
import java.lang.reflect.Type;

import nl.qbusict.cupboard.convert.EntityConverter;
import nl.qbusict.cupboard.convert.FieldConverter;

class GsonFieldConverter<T> implements FieldConverter<T> {
    private static final String TAG = GsonFieldConverter.class.getSimpleName();
    private final Type type;
    private final Gson gson;
    private final ObjectPool<ReusableJsonReader> readerPool;

    GsonFieldConverter(Type type, Gson gson, ObjectPool<ReusableJsonReader> readerPool) {
        this.type = type;
        this.gson = gson;
        this.readerPool = readerPool;
    }

    @Override
    public T fromCursorValue(Cursor cursor, int columnIndex) {
        String value = cursor.getString(columnIndex);
        // String fields are returned raw without JSON parsing, matching how toContentValue stores
        // them.
        if (type.equals(String.class)) {
            return (T) value;
        } else {
            try {
                ObjectPool.PoolReference<ReusableJsonReader> reusableReader = readerPool.checkout();
                T object = gson.fromJson(reusableReader.getValue().recycle(new StringReader(value)), type);
                readerPool.checkin(reusableReader);
                return object;
            } catch (Exception e) {
                Log.w(TAG, "Error reusing reader from pool", e);
                return gson.fromJson(value, type);
            }
        }
    }

    @Override
    public void toContentValue(T object, String key, ContentValues values) {
        // Strings are stored as-is, everything else as JSON.
        if (type.equals(String.class)) {
            values.put(key, (String) object);
        } else {
            values.put(key, gson.toJson(object));
        }
    }

    @Override
    public EntityConverter.ColumnType getColumnType() {
        // Both branches of toContentValue store a String, so the column is always TEXT.
        return EntityConverter.ColumnType.TEXT;
    }

}
