/*
 * Wraps one SQLCipher database together with a Cupboard DatabaseCompartment built over it,
 * offering entity-level get, put, delete and query by the string Id column, plus table setup.
 * Compartment calls go through SqlCipherDatabase and so have closed-database and misuse errors
 * caught there, while execSQL, insertOrThrow and the Id-based private update call the raw database
 * directly. Entity converters and the list of registered entities come from the application's data
 * manager, so each method taking a Context needs one whose application object is App. put writes
 * by updating on Id first and inserting only when no row matched.
 */
package io.moj.mobile.android.motion.data.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import io.moj.java.sdk.logging.Log;
import io.moj.java.sdk.model.MojioObject;
import io.moj.mobile.android.motion.App;
import io.moj.mobile.module.utility.android.common.StringUtils;
import io.moj.mobile.module.utility.android.io.db.Selection;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;

import nl.qbusict.cupboard.DatabaseCompartment;
import nl.qbusict.cupboard.QueryResultIterable;
import nl.qbusict.cupboard.convert.EntityConverter;

public class DatabaseWrapper {
    private static final String ID = "Id";
    /**
     * Selection on the Id column that takes exactly one argument; shared by the string-id delete,
     * the private update and QueryBuilderWrapper.byId(String).
     */
    private static final String ID_EQUALS = Selection.equals(ID);
    private static final String TAG = DatabaseWrapper.class.getSimpleName();
    /**
     * %1$s is the table name, used twice: for a table named Trip this yields CREATE UNIQUE INDEX
     * Trip_Id_idx ON Trip (Id).
     */
    private static final String CREATE_INDEX = "CREATE UNIQUE INDEX %1$s_Id_idx ON %1$s (Id)";

    private final SQLiteDatabase database;
    private final DatabaseCompartment compartment;

    public static DatabaseWrapper wrap(Context context, SQLiteDatabase database) {
        // The compartment is built over a SqlCipherDatabase wrapping the same database instance,
        // so both fields address the same data.
        final DatabaseCompartment compartment = getApp(context).getDataManager().withDatabase(new SqlCipherDatabase(database));
        return new DatabaseWrapper(database, compartment);
    }

    private DatabaseWrapper(SQLiteDatabase database, DatabaseCompartment compartment) {
        this.database = database;
        this.compartment = compartment;
    }

    public void createTables(Context context) {
        compartment.createTables();
        createIndexes(context);
    }

    private void createIndexes(Context context) {
        Log.i(TAG, "Creating indexes on id columns...");
        for (Class<?> entity : getApp(context).getDataManager().getRegisteredEntities()) {
            EntityConverter<?> converter = getConverter(context, entity);
            // Each registered entity gets a unique index on Id; a failure, such as the index
            // already existing or duplicate Ids in the table, is logged and the loop moves on to
            // the next entity.
            try {
                database.execSQL(String.format(Locale.US, CREATE_INDEX, converter.getTable()));
            } catch (SQLiteException e) {
                Log.i(TAG, "Could not create index on 'id' for " + converter.getTable(), e);
            }
        }
    }

    public void upgradeTables(Context context) {
        compartment.upgradeTables();
        // Indexes are attempted again after an upgrade so any table without one gets it; those
        // that already exist fail and are only logged.
        createIndexes(context);
    }

    public void clearTables(Context context) {
        // Drop and recreate run in one transaction so the emptied schema and its indexes are
        // committed together.
        database.beginTransaction();
        dropAllTables();
        createTables(context);
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    public void dropAllTables() {
        compartment.dropAllTables();
    }

    public <T extends MojioObject> int delete(T entity) {
        // Delegates to the string overload, so the count of rows whose Id column matches is
        // returned.
        return delete(entity.getClass(), entity.getId());
    }

    public boolean delete(Class<?> clazz, long id) {
        // Uses Cupboard's numeric-id delete, not the Id column the string overloads filter on.
        return compartment.delete(clazz, id);
    }

    public int delete(Class<?> clazz, String id) {
        return delete(clazz, ID_EQUALS, id);
    }

    public int delete(Class<?> clazz, String where, String... params) {
        return compartment.delete(clazz, where, params);
    }

    private <T> T get(Class<T> clazz, String id) {
        return query(clazz).byId(id).get();
    }

    public <T> T get(Class<T> clazz, long id) {
        return compartment.get(clazz, id);
    }

    @SuppressWarnings("unchecked")
    public <T extends MojioObject> T get(T entity) throws IllegalArgumentException {
        String id = entity.getId();

        // A null id is rejected with IllegalArgumentException before any query runs.
        if (id == null) {
            throw new IllegalArgumentException("id of entity " + entity.getClass() + " is not set");
        }

        return (T) get(entity.getClass(), id);
    }

    @SuppressWarnings("unused")
    private void put(Object... entity) {
        put(Arrays.asList(entity));
    }

    private void put(Collection<?> entities) {
        boolean alreadyInTransaction = database.inTransaction();
        database.beginTransaction();
        try {
            for (Object entity : entities) {
                put(entity);
                // Only yield when this call opened the outermost transaction.
                if (!alreadyInTransaction) {
                    database.yieldIfContendedSafely();
                }
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public <T> String put(Context context, T entity) {
        // The entity's runtime class selects the converter, which fills ContentValues from the
        // object's fields before the update-or-insert.
        EntityConverter<T> converter = getConverter(context, (Class<T>) entity.getClass());
        ContentValues values = new ContentValues();
        converter.toValues(entity, values);
        return put(context, (Class<T>) entity.getClass(), values);
    }

    public String put(Context context, Class<?> clazz, ContentValues values) {
        EntityConverter<?> converter = getConverter(context, clazz);
        String id = values.getAsString(ID);

        // Update-then-insert: an existing row with the same Id is overwritten in place, and only
        // when zero rows match is a new row inserted. Example: values with Id a1 and no such row
        // give updatedRows 0, so an insert runs and a1 is returned.
        int updatedRows = update(context, clazz, values);
        if (updatedRows < 1) {
            long insertId = database.insertOrThrow(StringUtils.INSTANCE.quote(converter.getTable()), null, values);
            // An insert reporting -1 yields null; otherwise the result is the Id from values, not
            // the insert's row id, and is null when values carry no Id.
            if (insertId == -1) {
                return null;
            }
        }
        return id;
    }

    public <T> QueryBuilderWrapper<T> query(Class<T> clazz) {
        return new QueryBuilderWrapper<>(compartment.query(clazz));
    }

    private int update(Context context, Class<?> clazz, ContentValues values) {
        EntityConverter<?> converter = getConverter(context, clazz);
        String selection = ID_EQUALS;
        String[] selectionArgs = new String[]{values.getAsString(ID)};
        try {
            // This calls the raw database rather than SqlCipherDatabase, so an
            // IllegalArgumentException reaches the catch below, is logged with table, values and
            // arguments, then rethrown.
            return database.update(StringUtils.INSTANCE.quote(converter.getTable()), values, selection, selectionArgs);
        } catch (IllegalArgumentException iae) {
            Log.e(TAG, "Error updating database. Table: " + converter.getTable() + ". Values: " + values.toString() + ", selection args: " + Arrays.toString(selectionArgs));
            throw iae;
        }
    }

    public int update(Class<?> clazz, ContentValues values, String selection, String... selectionArgs) {
        return compartment.update(clazz, values, selection, selectionArgs);
    }

    public int deleteAll(Class<?> clazz) {
        // A null selection means no WHERE clause, so every row of the class's table is deleted.
        return compartment.delete(clazz, null);
    }

    public void beginTransaction() {
        database.beginTransaction();
    }

    public void endTransaction() {
        // Marks success before ending, so everything since beginTransaction is committed; this
        // wrapper offers no rollback path.
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    private <T> EntityConverter<T> getConverter(Context context, Class<T> clazz) {
        return getApp(context).getDataManager().getEntityConverter(clazz);
    }

    private static App getApp(Context context) {
        return (App) context.getApplicationContext();
    }

    /**
     * Fluent wrapper over Cupboard's QueryBuilder; each setter changes the wrapped builder and
     * returns this, so calls chain before a terminal query, getCursor, get or list.
     */
    public static class QueryBuilderWrapper<T> {
        private DatabaseCompartment.QueryBuilder<T> wrapped;

        QueryBuilderWrapper(DatabaseCompartment.QueryBuilder<T> wrapped) {
            this.wrapped = wrapped;
        }

        public QueryBuilderWrapper<T> byId(String id) {
            return this.withSelection(ID_EQUALS, id);
        }

        public QueryBuilderWrapper<T> withSelection(String restrictions, String... arguments) {
            wrapped.withSelection(restrictions, arguments);
            return this;
        }

        public QueryBuilderWrapper<T> orderBy(String orderBy) {
            wrapped.orderBy(orderBy);
            return this;
        }

        public QueryBuilderWrapper<T> groupBy(String groupBy) {
            wrapped.groupBy(groupBy);
            return this;
        }

        public QueryBuilderWrapper<T> having(String having) {
            wrapped.having(having);
            return this;
        }

        public QueryBuilderWrapper<T> withProjection(String... columns) {
            wrapped.withProjection(columns);
            return this;
        }

        public QueryBuilderWrapper<T> byId(long id) {
            // Cupboard's own numeric id filter, distinct from byId(String), which filters on the
            // Id column.
            wrapped.byId(id);
            return this;
        }

        public QueryBuilderWrapper<T> limit(int limit) {
            wrapped.limit(limit);
            return this;
        }

        public QueryBuilderWrapper<T> offset(int offset) {
            wrapped.offset(offset);
            return this;
        }

        public QueryBuilderWrapper<T> distinct() {
            wrapped.distinct();
            return this;
        }

        public QueryResultIterable<T> query() {
            return wrapped.query();
        }

        /**
         * Each terminal method runs a fresh query; the caller owns the returned cursor and must
         * close it.
         */
        public Cursor getCursor() {
            return query().getCursor();
        }

        public T get() {
            return query().get();
        }

        public List<T> list() {
            return query().list();
        }
    }

}
