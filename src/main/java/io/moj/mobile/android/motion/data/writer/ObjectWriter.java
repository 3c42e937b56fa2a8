package io.moj.mobile.android.motion.data.writer;

import android.content.Context;
import android.net.Uri;

import io.moj.java.sdk.logging.Log;
import io.moj.mobile.android.motion.App;
import io.moj.mobile.android.motion.data.DataPersistenceManager;
import io.moj.mobile.android.motion.data.transformer.DataTransformer;
import io.moj.mobile.module.utility.android.io.db.Selection;

import nl.qbusict.cupboard.ProviderCompartment;

/**
 * Writes single objects. The last URI is cached, so repeated writes with the same class and delete
 * flag and no selection skip rebuilding it.
 */
public class ObjectWriter<T> extends Writer<T> {

    private static final String TAG = "ObjectWriter";

    private Class lastClass;

    private boolean lastDelete;

    private Uri lastUri;

    private Context context;

    public ObjectWriter(Context context, ProviderCompartment provider) {
        super(provider);
        this.context = context;
    }

    @Override
    public synchronized void write(T object, Class deleteClass, Selection selection) {
        Class c = object.getClass();
        DataPersistenceManager dataPersistenceManager = getApp() == null ? null : getApp().getDataPersistenceManager();
        DataTransformer transformer = dataPersistenceManager == null ? null : dataPersistenceManager.getTransformer(c);
        Class writeClass = c;
        if (transformer != null) {
            object = (T) transformer.transform(object);
            writeClass = object.getClass();
        }

        boolean delete = deleteClass != null;
        // A write with a selection always rebuilds the URI, so the cached URI is never reused for
        // a different selection.
        if (lastUri == null || !writeClass.equals(lastClass) || delete != lastDelete || selection != null) {
            // remembers the class as written, after any transformation
            lastClass = writeClass;
            lastDelete = delete;
            lastUri = getUri(writeClass, delete, selection);
        }

        // A provider IllegalStateException is logged and the object is dropped; the caller sees no
        // error.
        try {
            getProvider().put(lastUri, object);
        } catch (IllegalStateException e) {
            Log.e(TAG, "Unable to write to database", e);
        }
    }

    /**
     * Unchecked cast: the application context must be App.
     */
    private App getApp() {
        return (App) context.getApplicationContext();
    }
}
