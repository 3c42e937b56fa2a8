/*
 * Persists the list inside a DataResponse through a content provider compartment. An empty or
 * missing list only deletes rows of the given delete class under the optional selection. A
 * non-empty list is passed through the application's transformer for its first element's class and
 * then bulk-put at a URI from the base class's getUri. Writing needs the application context to be
 * the App, because the persistence manager that supplies transformers comes from it.
 */
package io.moj.mobile.android.motion.data.writer;

import android.content.Context;
import android.net.Uri;

import io.moj.java.sdk.model.response.DataResponse;
import io.moj.mobile.android.motion.App;
import io.moj.mobile.android.motion.data.DataPersistenceManager;
import io.moj.mobile.android.motion.data.transformer.DataTransformer;
import io.moj.mobile.android.motion.data.util.ContentUri;
import io.moj.mobile.module.utility.android.io.db.Selection;

import java.util.List;

import nl.qbusict.cupboard.ProviderCompartment;

public class DataResponseWriter<T> extends Writer<DataResponse<T>> {

    private Context context;

    public DataResponseWriter(Context context, ProviderCompartment provider) {
        super(provider);
        this.context = context;
    }

    @Override
    public void write(DataResponse<T> object, Class deleteClass, Selection selection) {
        List data = object.getData();
        // An empty response still clears stale rows when a delete class is given; without one
        // nothing is written.
        if (data == null || data.isEmpty()) {
            if (deleteClass != null) {
                String selectionString = selection == null ? null : selection.getStatement();
                String[] args = selection == null ? null : selection.getArgs();
                getProvider().delete(ContentUri.forEntity(deleteClass), selectionString, args);
            }
            return;
        }
        // The first element's class picks the transformer, so the list is treated as holding a
        // single element type.
        T item = (T) data.get(0);
        DataPersistenceManager dataPersistenceManager = null;
        if (context.getApplicationContext() != null && context.getApplicationContext() instanceof App) {
            App application = (App) context.getApplicationContext();
            dataPersistenceManager = application.getDataPersistenceManager();
        }

        if (dataPersistenceManager != null) {
            DataTransformer transformer = dataPersistenceManager == null ? null : dataPersistenceManager.getTransformer(item.getClass());
            if (transformer != null) {
                data = transformer.transform(data);
            }

            // The class is read again after transforming, because the transformer may return
            // elements of another type.
            Class c = ((T) data.get(0)).getClass();
            Uri uri = getUri(c, deleteClass == null ? false : true, selection);
            getProvider().put(uri, c, data);
        }
    }

}
