/*
 * Exposes the encrypted entity database through Android's content provider interface, and hands
 * reads and writes to DatabaseWrapper over the SQLCipher database from CipherDatabaseFactory.
 * onCreate must fill the name-to-class table first, because every entity-specific operation
 * resolves its class there and rejects unknown names with IllegalArgumentException. Insert and
 * bulk insert can first delete matching rows when the URI asks for it. Every write path ends by
 * notifying observers on the URI with its query part stripped.
 */
package io.moj.mobile.android.motion.data;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import io.moj.java.sdk.logging.Log;
import io.moj.mobile.android.motion.App;
import io.moj.mobile.android.motion.data.database.CipherDatabaseFactory;
import io.moj.mobile.android.motion.data.database.DatabaseWrapper;
import io.moj.mobile.android.motion.data.util.ContentUri;
import io.moj.mobile.module.utility.android.io.db.Selection;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import net.sqlcipher.database.SQLiteDatabase;

public class DataProvider extends ContentProvider {

    private static final String TAG = DataProvider.class.getSimpleName();

    private CipherDatabaseFactory databaseFactory;

    /**
     * Keyed by simple class name, so URIs must name an entity that way; two registered entities
     * sharing a simple name would leave only the last one put reachable.
     */
    private final Map<String, Class<?>> entityMap = new HashMap<>();

    @Override
    public boolean onCreate() {
        DatabaseHelper helper = new DatabaseHelper(getContext());
        databaseFactory = new CipherDatabaseFactory(getContext(), helper);
        for (Class<?> entity : getApp().getDataManager().getRegisteredEntities()) {
            entityMap.put(entity.getSimpleName(), entity);
        }
        return true;
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {

        final Class<?> entity = parseEntity(uri);
        if (entity == null) {
            throw new IllegalArgumentException("Invalid URI '" + uri + "' supplied to query()method.");
        }
        final String id = ContentUri.parseId(uri);

        final SQLiteDatabase database = databaseFactory.getWritableDatabase();

        final DatabaseWrapper.QueryBuilderWrapper queryBuilder = DatabaseWrapper.wrap(getContext(), database)
                .query(entity).withProjection(projection).orderBy(sortOrder);

        // Build debug message!
        final StringBuilder message = new StringBuilder();
        message.append("Query [").append(entity.getSimpleName()).append("]: ");
        // An id in the URI takes precedence. The query is narrowed to that row, the caller's
        // selection and args are dropped, and the debug message shows only the id.
        if (!TextUtils.isEmpty(id)) {
            message.append("Id").append(" = ").append(id);
            queryBuilder.byId(id);
        } else {
            message.append(selection).append("; args: ").append(Arrays.toString(selectionArgs));
            queryBuilder.withSelection(selection, selectionArgs);
        }

        // The limit comes from the URI, so callers using the standard query signature can still
        // cap the number of rows.
        final Integer limit = ContentUri.parseLimit(uri);
        if (limit != null) {
            message.append("; limit = ").append(limit);
            queryBuilder.limit(limit);
        }
        Log.d(TAG, message.toString());
        // A NullPointerException while building the cursor becomes a null result, which the caller
        // receives as no cursor.
        try {
            return queryBuilder.getCursor();
        } catch (NullPointerException e) {
            // No cursor could be created; report no result.
            return null;
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Log.d(TAG, "[Insert] " + uri);
        final DatabaseWrapper dbWrapper = DatabaseWrapper.wrap(getContext(), databaseFactory.getWritableDatabase());
        Uri ret;
        // With the delete flag, the delete of matching rows and the insert are grouped inside one
        // transaction. Without the flag, no transaction is opened and the insert runs alone.
        boolean del = ContentUri.parseDelete(uri);
        if (del) {
            dbWrapper.beginTransaction();
        }
        try {
            if (del) {
                doDelete(dbWrapper, uri);
            }
            ret = doInsert(dbWrapper, uri, values);
        } finally {
            if (del) {
                dbWrapper.endTransaction();
            }
        }
        notify(uri);
        return ret;
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        Log.d(TAG, "[Bulk Insert] " + uri);
        final DatabaseWrapper dbWrapper = DatabaseWrapper.wrap(getContext(), databaseFactory.getWritableDatabase());
        // Reads the flag directly from the "delete" query parameter, defaulting to false, while
        // insert uses ContentUri.parseDelete for the same purpose.
        boolean del = uri.getBooleanQueryParameter("delete", false);
        // One transaction wraps the optional delete and every insert of the batch, whether or not
        // the delete flag is set.
        dbWrapper.beginTransaction();
        try {
            if (del) {
                doDelete(dbWrapper, uri);
            }
            for (ContentValues cv : values) {
                doInsert(dbWrapper, uri, cv);
            }
        } finally {
            dbWrapper.endTransaction();
        }
        notify(uri);
        // Returns the array length, not a count of rows confirmed stored. An empty array still
        // opens a transaction and notifies observers.
        return values.length;
    }


    private Uri doInsert(DatabaseWrapper dbWrapper, Uri uri, ContentValues values) {

        final Class<?> entity = parseEntity(uri);
        if (entity == null) {
            throw new IllegalArgumentException("Invalid URI '" + uri + "' supplied to insert()method.");
        }
        // put returns the stored object's id, which is turned back into a single-row entity URI
        // for the caller.
        String objectId = dbWrapper.put(getContext(), entity, values);
        return new ContentUri(entity).id(objectId).toUri();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        Log.d(TAG, "[Update] " + uri);
        final Class<?> entity = parseEntity(uri);
        if (entity == null) {
            throw new IllegalArgumentException("Invalid URI '" + uri + "' supplied to update()method.");
        }
        DatabaseWrapper dbWrapper = DatabaseWrapper.wrap(getContext(), databaseFactory.getWritableDatabase());
        // Unlike delete, update never reads a selection from the URI; only the passed selection
        // and args narrow the rows.
        int ret = dbWrapper.update(entity, values, selection, selectionArgs);
        notify(uri);
        return ret;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        DatabaseWrapper dbWrapper = DatabaseWrapper.wrap(getContext(), databaseFactory.getWritableDatabase());
        return doDelete(dbWrapper, uri, selection, selectionArgs);
    }

    /**
     * Used by the insert paths, so the rows removed are chosen only by the id or selection encoded
     * in the URI.
     */
    private int doDelete(DatabaseWrapper dbWrapper, Uri uri) {
        return doDelete(dbWrapper, uri, null, null);
    }

    private int doDelete(DatabaseWrapper dbWrapper, Uri uri, String selection, String[] selectionArgs) {
        Log.d(TAG, "[Delete] " + uri);
        // An explicit selection wins. Only when none is given is one parsed from the URI, and if
        // that also yields nothing, a null selection is passed on.
        if (selection == null) {
            Selection sel = ContentUri.parseSelection(uri);
            if (sel != null) {
                selection = sel.getStatement();
                selectionArgs = sel.getArgs();
            }
        }
        int ret = 0;
        // A URI without an entity name clears every table and returns 0, whatever selection was
        // given.
        if (TextUtils.isEmpty(ContentUri.parseEntity(uri))) {
            dbWrapper.clearTables(getContext());
        } else {
            Class<?> entity = parseEntity(uri);
            if (entity == null) {
                throw new IllegalArgumentException("Invalid URI '" + uri + "' supplied to delete()method.");
            }
            String objectId = ContentUri.parseId(uri);
            if (!TextUtils.isEmpty(objectId)) {
                ret = dbWrapper.delete(entity, objectId);
            } else {
                ret = dbWrapper.delete(entity, selection, selectionArgs);
            }
        }
        // Notifies here as well, so an insert or bulk insert with the delete flag notifies the
        // same URI twice.
        notify(uri);
        return ret;
    }


    /**
     * Strips the query before notifying, so flags such as delete or limit do not keep the change
     * from reaching observers registered on the plain entity URI.
     */
    private void notify(Uri uri) {
        final Context context = getContext();
        if (context == null) {
            Log.e(TAG, "Tried notifying " + uri + " but context was null!");
            return;
        }
        if (!TextUtils.isEmpty(uri.getQuery())) {
            uri = uri.buildUpon().clearQuery().build();
        }
        Log.v(TAG, "Notifying " + uri + " of changes...");
        context.getContentResolver().notifyChange(uri, null);
    }

    /**
     * Returns null for a missing or unregistered name; every caller turns that into
     * IllegalArgumentException.
     */
    private Class<?> parseEntity(Uri uri) {
        String name = ContentUri.parseEntity(uri);
        return entityMap.get(name);
    }


    /**
     * Returns null when the provider has no context yet.
     */
    private App getApp() {
        final Context context = getContext();
        return (App) (context == null ? null : context.getApplicationContext());
    }
}
