/*
 * Creates a GsonFieldConverter for each field type Cupboard asks about, all sharing one Gson
 * instance and one pool of ReusableJsonReader objects, and serves as that pool's factory for new
 * readers.
 */
package io.moj.mobile.android.motion.data.database;

import com.google.gson.Gson;

import io.moj.java.sdk.logging.Log;
import io.moj.mobile.android.motion.data.util.ObjectPool;
import io.moj.mobile.android.motion.data.util.ReusableJsonReader;

import java.io.StringReader;
import java.lang.reflect.Type;

import nl.qbusict.cupboard.Cupboard;
import nl.qbusict.cupboard.convert.FieldConverter;
import nl.qbusict.cupboard.convert.FieldConverterFactory;

public class GsonFieldConverterFactory implements FieldConverterFactory, ObjectPool.Factory<ReusableJsonReader> {
    private static final String TAG = GsonFieldConverterFactory.class.getSimpleName();

    private final Gson gson;
    private final ObjectPool<ReusableJsonReader> jsonReaderPool;
    /**
     * Placeholder input shared by new readers; GsonFieldConverter recycles each reader with the
     * column's text before parsing, so this placeholder is never what gets parsed.
     */
    private static final StringReader EMPTY_READER = new StringReader("{}");

    public GsonFieldConverterFactory(Gson gson) {
        this.gson = gson;
        this.jsonReaderPool = new ObjectPool<>(this);
    }

    @Override
    public FieldConverter<?> create(Cupboard cupboard, Type type) {
        return new GsonFieldConverter<>(type, gson, jsonReaderPool);
    }

    @Override
    public ReusableJsonReader onCreate() {
        Log.d(TAG, "Creating new reader (now " + (jsonReaderPool.size() + 1) + ")");
        return new ReusableJsonReader(EMPTY_READER);
    }

    @Override
    public void onCheckout(ReusableJsonReader object) {

    }

    @Override
    public void onCheckin(ReusableJsonReader object) {

    }
}
