/*
 * Opens the SQLCipher database file and creates its tables from a fixed set of entity classes.
 * Static setup registers those same classes with a global Cupboard instance that converts fields
 * through Gson. Any change to DATABASE_VERSION makes onUpgrade drop and rebuild every table,
 * discarding stored rows rather than migrating them. Closing the helper also deletes the database
 * file, so the next open starts from an empty, freshly created database.
 */
package io.moj.mobile.android.motion.data;

import android.content.Context;

import com.google.gson.Gson;

import io.moj.java.sdk.model.Mojio;
import io.moj.java.sdk.model.MojioObject;
import io.moj.java.sdk.model.Trip;
import io.moj.java.sdk.model.User;
import io.moj.java.sdk.model.Vehicle;
import io.moj.mobile.android.motion.data.database.DatabaseWrapper;
import io.moj.mobile.android.motion.data.database.GsonFieldConverterFactory;
import io.moj.mobile.android.motion.data.model.DeviceConfigurationLocal;
import io.moj.mobile.android.motion.data.model.Geofence;
import io.moj.mobile.android.motion.data.model.Storage;
import io.moj.mobile.android.motion.data.model.TripPolyline;
import io.moj.mobile.android.motion.data.model.VehicleActivitySettings;
import io.moj.mobile.android.motion.data.model.VehicleAggregate;
import io.moj.mobile.android.motion.data.model.VehicleStatistics;
import io.moj.mobile.android.motion.data.model.payment.PaymentMethod;
import io.moj.mobile.android.motion.data.model.vehicles.VinRecord;
import io.moj.motion.base.core.model.AllstateActiveRequestResponse;
import io.moj.motion.base.core.model.AllstateRequestResponse;
import io.moj.motion.data.model.glovebox.Document;
import io.moj.motion.data.model.sos.SosContact;
import io.moj.motion.data.model.sos.SosMessage;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

import nl.qbusict.cupboard.Cupboard;
import nl.qbusict.cupboard.CupboardBuilder;
import nl.qbusict.cupboard.CupboardFactory;

class DatabaseHelper extends SQLiteOpenHelper {


    private static final String TAG = DatabaseHelper.class.getSimpleName();

    /**
     * Bump up this number whenever you make changes to any of your db entity classes
     */
    private static final int DATABASE_VERSION = 69;

    private static final String DATABASE_NAME = "phoenix.db";

    private Context context;

    /**
     * Register all your entity classes. This is what will decide which tables are created.
     */
    private static final Set<Class<? extends MojioObject>> ENTITIES;

    static {
        // A HashSet, so adding a class twice has no effect, and the registration loop below walks
        // the classes in hash order, not the order listed here.
        final Set<Class<? extends MojioObject>> entitySet = new HashSet<>();

        entitySet.add(User.class);
        entitySet.add(Vehicle.class);
        entitySet.add(Mojio.class);
        entitySet.add(Storage.class);
        entitySet.add(Geofence.class);
        entitySet.add(VinRecord.class);
        entitySet.add(Trip.class);
        entitySet.add(TripPolyline.class);

        entitySet.add(PaymentMethod.class);

        entitySet.add(VehicleAggregate.class);
        entitySet.add(VehicleActivitySettings.class);
        entitySet.add(DeviceConfigurationLocal.class);

        entitySet.add(VehicleStatistics.class);
        entitySet.add(Document.class);

        entitySet.add(AllstateRequestResponse.class);
        entitySet.add(AllstateActiveRequestResponse.class);

        entitySet.add(SosContact.class);
        entitySet.add(SosMessage.class);

        // Wrapped read-only so that getEntities can hand out the set while callers cannot change
        // which classes are registered.
        ENTITIES = Collections.unmodifiableSet(entitySet);
    }

    public static Set<Class<? extends MojioObject>> getEntities() {
        return ENTITIES;
    }



    DatabaseHelper(Context context) {
        // The null factory argument selects the default cursor factory.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        // Runs when the database is first created, including after close has deleted the file.
        DatabaseWrapper.wrap(context, db).createTables(context);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Dropping before creating means no old-schema table survives. Every upgrade, from any
        // older version, rebuilds the schema and loses all stored rows.
        DatabaseWrapper.wrap(context, db).dropAllTables();
        DatabaseWrapper.wrap(context, db).createTables(context);
    }

    /**
     * The file is deleted only after super.close releases it. The path uses the same DATABASE_NAME
     * the constructor opens, so the next open creates a new file and triggers onCreate.
     */
    @Override
    public synchronized void close() {
        super.close();
        final String dbPath = context.getDatabasePath(DATABASE_NAME).getPath();
        final File database = new File(dbPath);
        if (database.exists()) {
            database.delete();
        }
    }

    /**
     * Static initializer.
     */
    static {

        // This block runs after the one that fills ENTITIES, because static initializers execute
        // in source order; above it, the loop would meet a null set. It installs the Gson-backed
        // Cupboard globally through CupboardFactory, so it must be in place before any code uses
        // Cupboard for these entities.
        CupboardBuilder builder =
                new CupboardBuilder();

        builder.registerFieldConverterFactory(
                new GsonFieldConverterFactory(
                        new Gson()));

        Cupboard cupboard = builder.build();

        for (Class<?> cls : ENTITIES) {
            cupboard.register(cls);
        }

        CupboardFactory.setCupboard(cupboard);

    }
}
