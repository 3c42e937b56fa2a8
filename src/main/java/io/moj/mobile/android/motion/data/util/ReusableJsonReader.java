/*
 * Lets one Gson JsonReader be pointed at a new Reader instead of allocating another. recycle
 * closes the current input if needed, then uses reflection to overwrite the superclass's private
 * input, scope stack and position fields with fresh values. If any reflective step fails, it logs
 * and returns a plain new JsonReader over the reader.
 */
package io.moj.mobile.android.motion.data.util;

import com.google.gson.stream.JsonReader;

import io.moj.java.sdk.logging.Log;

import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.Field;

public class ReusableJsonReader extends JsonReader {

    private static final String TAG = "ReusableJsonReader";

    private static final String FIELD_IN = "in";
    private static final String FIELD_STACK = "stack";
    private static final String FIELD_LINE_NUMBER = "lineNumber";
    private static final String FIELD_LINE_START = "lineStart";
    private static final String FIELD_POSITION = "pos";
    private static final String FIELD_LIMIT = "limit";

    private static final int JSON_SCOPE_EMPTY_DOCUMENT = 6;

    /**
     * Tracks whether close has run, so recycle does not close the old input a second time.
     */
    private boolean closed = false;

    public ReusableJsonReader(Reader reader) {
        super(reader);
    }

    @Override
    public void close() throws IOException {
        closed = true;
        super.close();
    }

    public JsonReader recycle(Reader reader) {
        JsonReader result = null;
        try {
            if (!closed) close();
            closed = false;

            setField(FIELD_IN, reader);
            ((int[]) getParentField(FIELD_STACK).get(this))[0] = JSON_SCOPE_EMPTY_DOCUMENT;
            setField(FIELD_LINE_NUMBER, 0);
            setField(FIELD_LINE_START, 0);
            setField(FIELD_POSITION, 0);
            setField(FIELD_LIMIT, 0);
            result = this;
        } catch (NoSuchFieldException | IllegalAccessException | IOException e) {
            Log.e(TAG, "Error recycling Reader", e);
            result = new JsonReader(reader);
        }
        return result;
    }

    private void setField(String fieldName, Object value) throws NoSuchFieldException, IllegalAccessException {
        Field field = getParentField(fieldName);
        field.set(this, value);
    }


    private Field getParentField(String fieldName) throws NoSuchFieldException {
        // Looks one level up from the runtime class, which is JsonReader when this class is used
        // directly.
        Field field = getClass().getSuperclass().getDeclaredField(fieldName);
        field.setAccessible(true);
        return field;
    }
}
