/*
 * Deserializes with a separate Gson instance, then rejects the result when required values are
 * null. A null element in a collection, or a null field marked RequiredNonNull, becomes a
 * JsonParseException, so the whole parse fails.
 */
package io.moj.mobile.android.motion.util.gson;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import io.moj.java.sdk.logging.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.Collection;

public class GsonRequiredDeserializer implements JsonDeserializer {
    /**
     * This instance must not send the target type back to this deserializer, or deserialize would
     * call itself without end.
     */
    private final Gson originalGson;

    public GsonRequiredDeserializer(Gson originalGson) {
        this.originalGson = originalGson;
    }

    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws
            JsonParseException {
        Object object = originalGson.fromJson(json, typeOfT);
        validate(object);

        return object;
    }

    /**
     * Collections are walked element by element. Other objects are checked only on fields declared
     * in their own class, not inherited ones, and nested objects that are not collections are not
     * descended into.
     */
    private void validate(Object object) throws JsonParseException {
        if (object instanceof Collection) {
            for (Object obj : (Collection) object) {
                if (obj == null) {
                    throw new JsonParseException("Collection contains a null element");
                }
                validate(obj);
            }
        } else {
            Field[] fields = object.getClass().getDeclaredFields();
            for (Field field : fields) {
                if (field.getAnnotation(RequiredNonNull.class) != null) {
                    try {
                        validateNullValue(object, field);
                    } catch (Exception e) {
                        // Only IllegalArgumentException fails the parse; any other exception is
                        // logged and that field is skipped.
                        if (e instanceof IllegalArgumentException) {
                            throw new JsonParseException(e);
                        }
                        
                        Log.d("RequiredAdapterFactory", "Unexpected exception", e);
                    }
                }
            }
        }
    }

    private void validateNullValue(Object object, Field field) {
        field.setAccessible(true);
        Class<?> fieldClass = field.getType();
        Object fieldValue;
        try {
            fieldValue = field.get(object);
        } catch (IllegalArgumentException | IllegalAccessException e) {
            throw new IllegalArgumentException(e);
        }

        // Primitive fields cannot hold null, so they always pass.
        if (!fieldClass.isPrimitive() && fieldValue == null) {
            throw new IllegalArgumentException(field + " is null");
        }
    }
}
