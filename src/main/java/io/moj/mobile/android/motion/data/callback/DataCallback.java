package io.moj.mobile.android.motion.data.callback;

import android.content.Context;
import android.os.AsyncTask;

import io.moj.java.sdk.auth.AuthInterceptor;
import io.moj.java.sdk.logging.Log;
import io.moj.mobile.android.motion.data.DataPersistenceManager;
import io.moj.mobile.android.motion.data.transformer.DataTransformer;
import io.moj.mobile.android.motion.data.writer.Writer;
import io.moj.mobile.module.utility.android.io.db.Selection;
import io.moj.motion.base.util.LocalTimeUtils;

import kotlin.Lazy;

import org.koin.java.KoinJavaComponent;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Decorates a Retrofit callback to include storing results in the database. Currently strictly
 * intended for use with {@link Callback} objects that return non-null class objects. Also,
 * {@link #onTransform(Object)} must be implemented.
 *
 * @param <T> The Type of the Retrofit object
 * @param <U> The Type of the persisted database object
 */
public abstract class DataCallback<T, U> extends LoggingCallback<T> {
    /**
     * Exceptions thrown by the wrapped callback are not caught here; they propagate from whichever
     * of the two callback methods called it.
     */
    private static final String TAG = DataCallback.class.getSimpleName();
    private Callback<T> wrapped;

    private Class deleteUriClass;

    private Selection deleteSelection;

    private Context context;

    private boolean updateResponse;

    /**
     * Resolved from Koin only when getValue() is first called, not at construction.
     */
    private Lazy<DataPersistenceManager> persistenceManager = KoinJavaComponent.inject(DataPersistenceManager.class);

    /**
     * Creates a new DataCallback wrapping the provided retrofit callback and saving its result to
     * the local SQL Database. If the response should be processed by the overridden onBackground
     * method before the data is written, pass a true value to updateResponse.
     *
     * @param cxt            The Android Context
     * @param callback       The Retrofit Callback to wrap
     * @param updateResponse Signals that onBackground should run before the data is written.
     */
    public DataCallback(Context cxt, Callback<T> callback, boolean updateResponse) {
        // The parent gets no callback of its own, so the wrapped callback is reached only through
        // callThrough and onCallbackFailure.
        super(cxt, null, false);
        wrapped = callback;
        context = cxt;
        this.updateResponse = updateResponse;
    }

    public DataCallback(Context cxt, Callback<T> callback) {
        this(cxt, callback, false);
    }

    @Override
    public void onCallbackResponse(Call<T> call, Response<T> response) {
        // Runs for every response, including unsuccessful ones, before any checks.
        LocalTimeUtils.INSTANCE.synchronizeServerTime(context, response);
        // Unsuccessful responses and responses without a body go straight to the wrapped callback
        // and are never persisted.
        if (!response.isSuccessful() || null == response.body()) {
            callThrough(call, response);
            return;
        }

        // Allow subclasses to initially transform to the (possibly) persistable object
        U result = onTransform(response.body());

        // A subclass can return null from onTransform to skip persistence; the wrapped callback
        // still gets the response.
        if (null == result) {
            callThrough(call, response);
            return;
        }

        // Perform the persistence on a background thread
        final Class<?> clazz = result.getClass();
        if (persistenceManager.getValue() != null) {
            DataPersistenceManager persistenceManager = this.persistenceManager.getValue();

            // The transformer is looked up by the class of the onTransform result. The writer is
            // looked up by the class after transforming, which may be a different class.
            // Unchecked cast: at runtime the transformer may return any type, and it is held as U
            // only through erasure.
            result = (U) transform(result);
            if (result == null) {
                callThrough(call, response);
                return;
            }

            Writer writer = persistenceManager.getWriter(result.getClass());
            if (writer == null) {
                // The log names the class from before the transformer ran, not the class used for
                // the writer lookup.
                Log.e(TAG, "No data writer registered for " + clazz.getSimpleName());
                // data will not be persisted
                callThrough(call, response);
                return;
            }

            Writer finalWriter = writer;
            U finalResult = result;
            // The delete settings are copied when the response arrives, so a later withDelete call
            // does not affect a write that is already queued.
            WriteDataAsyncTask writeDataAsyncTask = new WriteDataAsyncTask(call, response, finalWriter, finalResult, deleteUriClass, deleteSelection);

            // With updateResponse set, the write task starts from
            // UpdateResponseTask.onPostExecute, so onBackground always finishes before the write
            // starts.
            if (updateResponse) {
                new UpdateResponseTask(writeDataAsyncTask).execute(response.body());
            } else {
                writeDataAsyncTask.execute();
            }
        }
    }

    @Override
    public void onCallbackFailure(Call<T> call, Throwable t) {
        // Failures whose cause carries AuthInterceptor.NO_ACCESS_TOKEN_MSG are not logged. The
        // wrapped callback is still told about every failure.
        if (t.getCause() == null || t.getCause().getMessage() == null || !t.getCause().getMessage().equals(AuthInterceptor.NO_ACCESS_TOKEN_MSG))
            Log.w(TAG, "Failure saving data: " + call.request().toString(), t);
        if (wrapped != null) {
            wrapped.onFailure(call, t);
        }
    }

    /**
     * Stored until the response arrives and then passed to the writer together with the data.
     */
    public DataCallback<T, U> withDelete(Class uriClass) {
        deleteUriClass = uriClass;
        return this;
    }

    public DataCallback<T, U> withDelete(Selection selection, Class uriClass) {
        withDelete(uriClass);
        deleteSelection = selection;
        return this;
    }

    /**
     * With no wrapped callback, results are still persisted and nothing else happens.
     */
    private void callThrough(Call<T> call, Response<T> response) {
        if (null != wrapped) {
            wrapped.onResponse(call, response);
        }
    }

    /**
     * Applies the transformer registered for the data's class, if there is one.
     */
    private Object transform(Object data) {
        DataTransformer transformer = persistenceManager.getValue().getTransformer(data.getClass());
        return transformer == null ? data : transformer.transform(data);
    }

    /**
     * Hook for subclasses to transform the response into a persistable format.
     *
     * @param response The response from the retrofit callback
     * @return The converted result
     */
    public abstract U onTransform(T response);

    /**
     * Runs on a background thread before the data is written when updateResponse is set.
     * @param object Base object from the response
     * @return Transformed object
     */
    protected T onBackground(T object) {
        return object;
    }

    /**
     * doInBackground runs on a background thread and onPostExecute runs on the main thread, which
     * then starts the write task.
     */
    private class UpdateResponseTask extends AsyncTask<T, Void, T> {

        private WriteDataAsyncTask writeDataAsyncTask;

        UpdateResponseTask(WriteDataAsyncTask asyncTask) {
            writeDataAsyncTask = asyncTask;
        }

        @SafeVarargs
        @Override
        protected final T doInBackground(T... objects) {
            // execute is called with exactly one response body, so only the first argument is
            // read.
            return onBackground(objects[0]);
        }

        @Override
        protected void onPostExecute(T t) {
            super.onPostExecute(t);
            Object data = onTransform(t);
            if (data != null) {
                data = transform(data);
            }
            if (data == null) {
                callThrough(writeDataAsyncTask.call, writeDataAsyncTask.response);
                return;
            }
            writeDataAsyncTask.data = data;
            writeDataAsyncTask.execute();
        }
    }

    private class WriteDataAsyncTask extends AsyncTask<Void, Void, Void> {

        private Call<T> call;
        private Response<T> response;
        private Writer dataWriter;
        private Object data;
        private Class deleteUriClass;
        private Selection deleteSelection;

        WriteDataAsyncTask(Call<T> call, Response<T> response, Writer dataWriter, Object data, Class deleteUriClass, Selection deleteSelection) {
            this.call = call;
            this.response = response;
            this.dataWriter = dataWriter;
            this.data = data;
            this.deleteUriClass = deleteUriClass;
            this.deleteSelection = deleteSelection;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Only IllegalStateException is absorbed here. Any other exception from the writer
            // leaves doInBackground, and callThrough is never reached.
            try {
                dataWriter.write(data, deleteUriClass, deleteSelection);
            } catch (IllegalStateException exception) {
                // Log and continue so the wrapped callback is still notified.
                Log.w(TAG, "IllegalStateException when writing data", exception);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs on the main thread after the write attempt, whether or not the write succeeded.
            callThrough(call, response);
        }
    }
}
