package io.moj.mobile.android.motion.data.callback;

import android.content.Context;

/**
 * Decorator which saves retrofit response data to the local SQL Database, if anything is returned
 * from the server.
 *
 * @param <T> The Type of the Retrofit object.
 */
public class DataPersistingCallback<T> extends DataCallback<T, T> {
    /**
     * Wraps a LoggingCallback to save any data returned by the backend to the database.
     *
     * @param context  The Android Context
     * @param callback The Retrofit Callback to wrap
     * @return the DataPersistingCallback which holds the Callback
     */
    public static <T> DataPersistingCallback<T> wrap(Context context, LoggingCallback<T> callback) {
        // Same as passing updateResponse false.
        return new DataPersistingCallback<>(context, callback);
    }

    /**
     * @see DataCallback#DataCallback(Context, retrofit2.Callback, boolean)
     */
    public static <T> DataPersistingCallback<T> wrap(Context context, LoggingCallback<T> callback, boolean updateResponse) {
        return new DataPersistingCallback<>(context, callback, updateResponse);
    }

    /**
     * Creates a wrapped {@link EmptyCallback} with names to be used for logging purposes.
     *
     * @param context      The Android Context
     * @param screenName   The visible name
     * @param functionName The internal name
     */
    public DataPersistingCallback(Context context, String screenName, String functionName) {
        // The EmptyCallback acts as the wrapped callback, so the response is persisted even when
        // no caller-side callback exists.
        this(context, new EmptyCallback(context, screenName, functionName));
    }

    /**
     * @see DataPersistingCallback#DataPersistingCallback(Context, LoggingCallback, boolean)
     */
    protected DataPersistingCallback(Context context, LoggingCallback<T> callback) {
        this(context, callback, false);
    }

    /**
     * Creates a wrapper around {@link DataCallback} which synchronizes returned data to the local
     * database.
     *
     * @param context        The Android Context
     * @param callback       The callback that will handle the network response
     * @param updateResponse {@code true} to run {@link #onBackground(Object)} on the response before the data is written
     */
    protected DataPersistingCallback(Context context, LoggingCallback<T> callback, boolean updateResponse) {
        super(context, callback, updateResponse);
    }

    /**
     * The response type is also the persisted type, so the body is stored unchanged. DataCallback
     * has already filtered out null bodies and unsuccessful responses before this is called.
     */
    @Override
    public T onTransform(T response) {
        return response;
    }
}
