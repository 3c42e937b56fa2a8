/*
 * Persists SDK responses and local models by passing each object through an optional transformer
 * chosen by its runtime class, then handing the result to a writer chosen by the result's class.
 * The constructor builds both lookup tables once. Every registered entity shares one ObjectWriter,
 * and DataResponse and ListResponse share one DataResponseWriter; both writers are bound to the
 * same provider compartment. Deletes skip the writers and go straight to the content provider
 * through a fresh compartment.
 */
package io.moj.mobile.android.motion.data;

import android.content.Context;
import android.net.Uri;

import io.moj.java.sdk.model.Geofence;
import io.moj.java.sdk.model.response.DataResponse;
import io.moj.java.sdk.model.response.ListResponse;
import io.moj.java.sdk.model.values.StorageEntry;
import io.moj.java.sdk.model.values.VinDetails;
import io.moj.mobile.android.motion.App;
import io.moj.mobile.android.motion.data.transformer.DataTransformer;
import io.moj.mobile.android.motion.data.transformer.SosMessageDataTransformer;
import io.moj.mobile.android.motion.data.transformer.StorageDataTransformer;
import io.moj.mobile.android.motion.data.transformer.VehicleGeofenceDataTransformer;
import io.moj.mobile.android.motion.data.transformer.VinRecordDataTransformer;
import io.moj.mobile.android.motion.data.util.ContentUri;
import io.moj.mobile.android.motion.data.writer.DataResponseWriter;
import io.moj.mobile.android.motion.data.writer.ObjectWriter;
import io.moj.mobile.android.motion.data.writer.Writer;
import io.moj.motion.data.model.sos.SosMessage;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import nl.qbusict.cupboard.ProviderCompartment;

@SuppressWarnings({"rawtypes", "unchecked"})
public class DataPersistenceManager {

    private final Context context;
    // Keyed by exact class, and lookups never fall back to a superclass or interface, so a
    // subclass of a registered entity finds no writer.
    private final Map<Class, Writer> dataWriters;
    private final Map<Class, DataTransformer> dataTransformers;


    public DataPersistenceManager(Context context) {
        this.context = context;
        final ProviderCompartment compartment = getApp(context).getDataManager().withContext(context);

        final ObjectWriter objectWriter = new ObjectWriter<>(context, compartment);
        final Map<Class, Writer> writers = new HashMap<>();
        for (Class clazz : getApp(context).getDataManager().getRegisteredEntities()) {
            writers.put(clazz, objectWriter);
        }
        // unmodifiableMap returns a read-only view over writers, not a copy, so the two response
        // entries put into writers below are still visible through dataWriters.
        dataWriters = Collections.unmodifiableMap(writers);

        final DataResponseWriter dataResponseWriter = new DataResponseWriter<>(context, compartment);
        writers.put(DataResponse.class, dataResponseWriter);
        writers.put(ListResponse.class, dataResponseWriter);


        final Map<Class, DataTransformer> transformers = new HashMap<>();
        transformers.put(StorageEntry.class, new StorageDataTransformer());
        transformers.put(VinDetails.class, new VinRecordDataTransformer());
        transformers.put(Geofence.class, new VehicleGeofenceDataTransformer());
        transformers.put(SosMessage.class, new SosMessageDataTransformer());
        dataTransformers = Collections.unmodifiableMap(transformers);
    }

    public <T> Writer<T> getWriter(Class<T> cls) {
        return dataWriters.get(cls);
    }

    @SuppressWarnings("unchecked")
    public <T, U> DataTransformer<T, U> getTransformer(Class<T> cls) {
        return dataTransformers.get(cls);
    }


    // The transform runs first so that the writer is picked by the class the transformer returns,
    // not the class passed in. For example, a StorageEntry goes through StorageDataTransformer and
    // is then written by whatever writer is mapped to the returned object's class. A null argument
    // fails at getClass with a NullPointerException. An unmapped result class raises
    // IllegalArgumentException before anything is written.
    @SuppressWarnings("unchecked")
    public void write(Object data) {

        final DataTransformer transformer = getTransformer(data.getClass());
        if (transformer != null) {
            data = transformer.transform(data);
        }

        final Class cls = data.getClass();
        final Writer writer = getWriter(cls);
        if (writer == null) {
            throw new IllegalArgumentException("No writer mapped for " + cls.getSimpleName());
        }
        writer.write(data);
    }

    // Builds the entity's content URI and deletes through the resolver compartment. When selection
    // is null, the provider may fall back to a selection encoded in the URI.
    public void delete(Class entityClass, String selection, String[] selectionArgs) {
        final App app = getApp(context);
        final Uri uri = ContentUri.forEntity(entityClass);
        app.getDataManager().withContext(context).delete(uri, selection, selectionArgs);
    }

    private App getApp(Context context) {
        return (App) context.getApplicationContext();
    }


}
