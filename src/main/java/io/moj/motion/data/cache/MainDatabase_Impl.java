/*
 * Defines the SQLite schema of a Room database with seven app tables and hands out the DAO objects
 * that read and write them. Room calls createOpenHelper to wire a RoomOpenHelper delegate whose
 * hooks create, drop, validate and open that schema. createInvalidationTracker lists the same
 * seven tables, so change notifications cover each one. The CREATE statements in createAllTables
 * and the expected TableInfo maps in onValidateSchema describe the same columns and must change
 * together, along with the schema version and identity hash, or opening an existing file fails.
 * clearAllTables empties every table in one transaction and then compacts the file, and the three
 * DAO accessors each lazily build one shared instance bound to this database.
 */
package io.moj.motion.data.cache;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import io.moj.motion.base.analytics.AnalyticEventDao;
import io.moj.motion.base.analytics.AnalyticEventDao_Impl;
import io.moj.motion.data.cache.logging.NetworkLogDao;
import io.moj.motion.data.cache.logging.NetworkLogDao_Impl;
import io.moj.motion.data.cache.timeline.TimelineDao;
import io.moj.motion.data.cache.timeline.TimelineDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Concrete subclass of MainDatabase that supplies the schema hooks the base class calls and caches
 * one DAO of each kind. The unchecked and deprecation warnings are suppressed for the whole class,
 * so a new warning of either kind inside an edited method will not be reported.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class MainDatabase_Impl extends MainDatabase {
  // Holds the TimelineDao once timelineDAO() has built it, and stays null until then. It is
  // volatile so that the unlocked null check in that accessor sees an instance published by
  // another thread, including its finished construction, without taking the lock.
  private volatile TimelineDao _timelineDao;

  // Holds the NetworkLogDao once networkLogDao() has built it, and stays null until then. It uses
  // the same volatile, lock-on-first-use scheme as the timeline DAO field.
  private volatile NetworkLogDao _networkLogDao;

  // Holds the AnalyticEventDao once analyticEventDao() has built it, and stays null until then.
  // Like the other two fields, it is written at most once, under the database's own lock.
  private volatile AnalyticEventDao _analyticEventDao;

  // Builds the open helper for this database. It wraps the schema delegate below in a
  // RoomOpenHelper callback, then asks the configured factory for a helper that uses that
  // callback. The context, file name and factory all come from the DatabaseConfiguration. Nothing
  // here touches the file: it is opened on the first getWritableDatabase or getReadableDatabase
  // call, and only then do the create, migrate, validate and open hooks run.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 19 given to the delegate is the schema version. When a device holds a file with a lower
    // version, Room looks for migrations, runs them, and then checks the result with
    // onValidateSchema. When a file is opened, the two hash strings at the end of this call are
    // compared with the value stored in room_master_table. A stored hash that matches neither
    // string makes the open fail, so the first string must stay equal to the one createAllTables
    // inserts.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(19) {
      // Builds the whole schema on an empty file, and runs again after dropAllTables during a
      // destructive migration. Because of IF NOT EXISTS, a table that is already present is left
      // exactly as it is, so this method can never change the columns of an existing table. Each
      // statement must match, column for column, the expected TableInfo that onValidateSchema
      // builds for the same table.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Four columns, keyed by the integer `timeline`. `type` and `position` are NOT NULL, so
        // SQLite rejects a row that lacks either one, while `data` may be null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `timeline` (`data` TEXT, `type` INTEGER NOT NULL, `position` INTEGER NOT NULL, `timeline` INTEGER NOT NULL, PRIMARY KEY(`timeline`))");
        // 186 columns, keyed by the integer `timelineEntities`: six columns of its own, then one
        // flattened trip. Each trip column name is 'inProgressTrip' joined straight onto the
        // nested field path with no separator, for example inProgressTrip + actor + tripDetails +
        // vehicleId. Every column except `moreData` and the key is nullable, including `type`,
        // `position` and `timeline`, which are NOT NULL in the `timeline` table.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `timelineEntities` (`moreData` INTEGER NOT NULL, `timelineEntities` INTEGER NOT NULL, `data` TEXT, `type` INTEGER, `position` INTEGER, `timeline` INTEGER, `inProgressTripid` TEXT, `inProgressTriptype` TEXT, `inProgressTripname` TEXT, `inProgressTripsummary` TEXT, `inProgressTrippublished` TEXT, `inProgressTripstartTime` TEXT, `inProgressTripvehicleId` TEXT, `inProgressTripstartTimeAsLong` INTEGER, `inProgressTripembeddedItems` TEXT, `inProgressTriprefId` TEXT, `inProgressTripdriverScore` REAL, `inProgressTripaverageDriverScore` REAL, `inProgressTripactorid` TEXT, `inProgressTripactorname` TEXT, `inProgressTripactorsummary` TEXT, `inProgressTripactorlatitude` REAL, `inProgressTripactorlongitude` REAL, `inProgressTripactorduration` TEXT, `inProgressTripactorpolyline` TEXT, `inProgressTripactorradius` REAL, `inProgressTripactortags` TEXT, `inProgressTripactortripActivities` TEXT, `inProgressTripactornotes` TEXT, `inProgressTripactorpurpose` TEXT, `inProgressTripactortimelineElementId` INTEGER, `inProgressTripactortripDetailsvehicleId` TEXT, `inProgressTripactortripDetailspurpose` TEXT, `inProgressTripactortripDetailsnotes` TEXT, `inProgressTripactortripDetailstripDetailsId` INTEGER, `inProgressTripactortirePressureObjecttpWrn` INTEGER, `inProgressTripactortirePressureObjectrftpSt` TEXT, `inProgressTripactortirePressureObjectrrtpSt` TEXT, `inProgressTripactortirePressureObjectrrotpSt` TEXT, `inProgressTripactortirePressureObjectlftpSt` TEXT, `inProgressTripactortirePressureObjectlrtpSt` TEXT, `inProgressTripactortirePressureObjectlrotpSt` TEXT, `inProgressTriporiginid` TEXT, `inProgressTriporiginname` TEXT, `inProgressTriporiginsummary` TEXT, `inProgressTriporiginlatitude` REAL, `inProgressTriporiginlongitude` REAL, `inProgressTriporiginduration` TEXT, `inProgressTriporiginpolyline` TEXT, `inProgressTriporiginradius` REAL, `inProgressTriporigintags` TEXT, `inProgressTriporigintripActivities` TEXT, `inProgressTriporiginnotes` TEXT, `inProgressTriporiginpurpose` TEXT, `inProgressTriporigintimelineElementId` INTEGER, `inProgressTriporigintripDetailsvehicleId` TEXT, `inProgressTriporigintripDetailspurpose` TEXT, `inProgressTriporigintripDetailsnotes` TEXT, `inProgressTriporigintripDetailstripDetailsId` INTEGER, `inProgressTriporigintirePressureObjecttpWrn` INTEGER, `inProgressTriporigintirePressureObjectrftpSt` TEXT, `inProgressTriporigintirePressureObjectrrtpSt` TEXT, `inProgressTriporigintirePressureObjectrrotpSt` TEXT, `inProgressTriporigintirePressureObjectlftpSt` TEXT, `inProgressTriporigintirePressureObjectlrtpSt` TEXT, `inProgressTriporigintirePressureObjectlrotpSt` TEXT, `inProgressTriptargetid` TEXT, `inProgressTriptargetname` TEXT, `inProgressTriptargetsummary` TEXT, `inProgressTriptargetlatitude` REAL, `inProgressTriptargetlongitude` REAL, `inProgressTriptargetduration` TEXT, `inProgressTriptargetpolyline` TEXT, `inProgressTriptargetradius` REAL, `inProgressTriptargettags` TEXT, `inProgressTriptargettripActivities` TEXT, `inProgressTriptargetnotes` TEXT, `inProgressTriptargetpurpose` TEXT, `inProgressTriptargettimelineElementId` INTEGER, `inProgressTriptargettripDetailsvehicleId` TEXT, `inProgressTriptargettripDetailspurpose` TEXT, `inProgressTriptargettripDetailsnotes` TEXT, `inProgressTriptargettripDetailstripDetailsId` INTEGER, `inProgressTriptargettirePressureObjecttpWrn` INTEGER, `inProgressTriptargettirePressureObjectrftpSt` TEXT, `inProgressTriptargettirePressureObjectrrtpSt` TEXT, `inProgressTriptargettirePressureObjectrrotpSt` TEXT, `inProgressTriptargettirePressureObjectlftpSt` TEXT, `inProgressTriptargettirePressureObjectlrtpSt` TEXT, `inProgressTriptargettirePressureObjectlrotpSt` TEXT, `inProgressTripresultid` TEXT, `inProgressTripresultname` TEXT, `inProgressTripresultsummary` TEXT, `inProgressTripresultlatitude` REAL, `inProgressTripresultlongitude` REAL, `inProgressTripresultduration` TEXT, `inProgressTripresultpolyline` TEXT, `inProgressTripresultradius` REAL, `inProgressTripresulttags` TEXT, `inProgressTripresulttripActivities` TEXT, `inProgressTripresultnotes` TEXT, `inProgressTripresultpurpose` TEXT, `inProgressTripresulttimelineElementId` INTEGER, `inProgressTripresulttripDetailsvehicleId` TEXT, `inProgressTripresulttripDetailspurpose` TEXT, `inProgressTripresulttripDetailsnotes` TEXT, `inProgressTripresulttripDetailstripDetailsId` INTEGER, `inProgressTripresulttirePressureObjecttpWrn` INTEGER, `inProgressTripresulttirePressureObjectrftpSt` TEXT, `inProgressTripresulttirePressureObjectrrtpSt` TEXT, `inProgressTripresulttirePressureObjectrrotpSt` TEXT, `inProgressTripresulttirePressureObjectlftpSt` TEXT, `inProgressTripresulttirePressureObjectlrtpSt` TEXT, `inProgressTripresulttirePressureObjectlrotpSt` TEXT, `inProgressTriplocationid` TEXT, `inProgressTriplocationname` TEXT, `inProgressTriplocationsummary` TEXT, `inProgressTriplocationlatitude` REAL, `inProgressTriplocationlongitude` REAL, `inProgressTriplocationduration` TEXT, `inProgressTriplocationpolyline` TEXT, `inProgressTriplocationradius` REAL, `inProgressTriplocationtags` TEXT, `inProgressTriplocationtripActivities` TEXT, `inProgressTriplocationnotes` TEXT, `inProgressTriplocationpurpose` TEXT, `inProgressTriplocationtimelineElementId` INTEGER, `inProgressTriplocationtripDetailsvehicleId` TEXT, `inProgressTriplocationtripDetailspurpose` TEXT, `inProgressTriplocationtripDetailsnotes` TEXT, `inProgressTriplocationtripDetailstripDetailsId` INTEGER, `inProgressTriplocationtirePressureObjecttpWrn` INTEGER, `inProgressTriplocationtirePressureObjectrftpSt` TEXT, `inProgressTriplocationtirePressureObjectrrtpSt` TEXT, `inProgressTriplocationtirePressureObjectrrotpSt` TEXT, `inProgressTriplocationtirePressureObjectlftpSt` TEXT, `inProgressTriplocationtirePressureObjectlrtpSt` TEXT, `inProgressTriplocationtirePressureObjectlrotpSt` TEXT, `inProgressTripobjid` TEXT, `inProgressTripobjname` TEXT, `inProgressTripobjsummary` TEXT, `inProgressTripobjlatitude` REAL, `inProgressTripobjlongitude` REAL, `inProgressTripobjduration` TEXT, `inProgressTripobjpolyline` TEXT, `inProgressTripobjradius` REAL, `inProgressTripobjtags` TEXT, `inProgressTripobjtripActivities` TEXT, `inProgressTripobjnotes` TEXT, `inProgressTripobjpurpose` TEXT, `inProgressTripobjtimelineElementId` INTEGER, `inProgressTripobjtripDetailsvehicleId` TEXT, `inProgressTripobjtripDetailspurpose` TEXT, `inProgressTripobjtripDetailsnotes` TEXT, `inProgressTripobjtripDetailstripDetailsId` INTEGER, `inProgressTripobjtirePressureObjecttpWrn` INTEGER, `inProgressTripobjtirePressureObjectrftpSt` TEXT, `inProgressTripobjtirePressureObjectrrtpSt` TEXT, `inProgressTripobjtirePressureObjectrrotpSt` TEXT, `inProgressTripobjtirePressureObjectlftpSt` TEXT, `inProgressTripobjtirePressureObjectlrtpSt` TEXT, `inProgressTripobjtirePressureObjectlrotpSt` TEXT, `inProgressTripiconid` TEXT, `inProgressTripiconname` TEXT, `inProgressTripiconsummary` TEXT, `inProgressTripiconlatitude` REAL, `inProgressTripiconlongitude` REAL, `inProgressTripiconduration` TEXT, `inProgressTripiconpolyline` TEXT, `inProgressTripiconradius` REAL, `inProgressTripicontags` TEXT, `inProgressTripicontripActivities` TEXT, `inProgressTripiconnotes` TEXT, `inProgressTripiconpurpose` TEXT, `inProgressTripicontimelineElementId` INTEGER, `inProgressTripicontripDetailsvehicleId` TEXT, `inProgressTripicontripDetailspurpose` TEXT, `inProgressTripicontripDetailsnotes` TEXT, `inProgressTripicontripDetailstripDetailsId` INTEGER, `inProgressTripicontirePressureObjecttpWrn` INTEGER, `inProgressTripicontirePressureObjectrftpSt` TEXT, `inProgressTripicontirePressureObjectrrtpSt` TEXT, `inProgressTripicontirePressureObjectrrotpSt` TEXT, `inProgressTripicontirePressureObjectlftpSt` TEXT, `inProgressTripicontirePressureObjectlrtpSt` TEXT, `inProgressTripicontirePressureObjectlrotpSt` TEXT, PRIMARY KEY(`timelineEntities`))");
        // 180 columns, keyed by the NOT NULL text `id`; `startTimeAsLong` is the only other NOT
        // NULL column. Twelve scalar columns come first. Then come seven groups of 24 columns, in
        // the order actor, origin, target, result, location, obj, icon. Each group repeats the
        // column list of the TimelineElement table under its own prefix.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `timelineItem` (`id` TEXT NOT NULL, `type` TEXT, `name` TEXT, `summary` TEXT, `published` TEXT, `startTime` TEXT, `vehicleId` TEXT, `startTimeAsLong` INTEGER NOT NULL, `embeddedItems` TEXT, `refId` TEXT, `driverScore` REAL, `averageDriverScore` REAL, `actorid` TEXT, `actorname` TEXT, `actorsummary` TEXT, `actorlatitude` REAL, `actorlongitude` REAL, `actorduration` TEXT, `actorpolyline` TEXT, `actorradius` REAL, `actortags` TEXT, `actortripActivities` TEXT, `actornotes` TEXT, `actorpurpose` TEXT, `actortimelineElementId` INTEGER, `actortripDetailsvehicleId` TEXT, `actortripDetailspurpose` TEXT, `actortripDetailsnotes` TEXT, `actortripDetailstripDetailsId` INTEGER, `actortirePressureObjecttpWrn` INTEGER, `actortirePressureObjectrftpSt` TEXT, `actortirePressureObjectrrtpSt` TEXT, `actortirePressureObjectrrotpSt` TEXT, `actortirePressureObjectlftpSt` TEXT, `actortirePressureObjectlrtpSt` TEXT, `actortirePressureObjectlrotpSt` TEXT, `originid` TEXT, `originname` TEXT, `originsummary` TEXT, `originlatitude` REAL, `originlongitude` REAL, `originduration` TEXT, `originpolyline` TEXT, `originradius` REAL, `origintags` TEXT, `origintripActivities` TEXT, `originnotes` TEXT, `originpurpose` TEXT, `origintimelineElementId` INTEGER, `origintripDetailsvehicleId` TEXT, `origintripDetailspurpose` TEXT, `origintripDetailsnotes` TEXT, `origintripDetailstripDetailsId` INTEGER, `origintirePressureObjecttpWrn` INTEGER, `origintirePressureObjectrftpSt` TEXT, `origintirePressureObjectrrtpSt` TEXT, `origintirePressureObjectrrotpSt` TEXT, `origintirePressureObjectlftpSt` TEXT, `origintirePressureObjectlrtpSt` TEXT, `origintirePressureObjectlrotpSt` TEXT, `targetid` TEXT, `targetname` TEXT, `targetsummary` TEXT, `targetlatitude` REAL, `targetlongitude` REAL, `targetduration` TEXT, `targetpolyline` TEXT, `targetradius` REAL, `targettags` TEXT, `targettripActivities` TEXT, `targetnotes` TEXT, `targetpurpose` TEXT, `targettimelineElementId` INTEGER, `targettripDetailsvehicleId` TEXT, `targettripDetailspurpose` TEXT, `targettripDetailsnotes` TEXT, `targettripDetailstripDetailsId` INTEGER, `targettirePressureObjecttpWrn` INTEGER, `targettirePressureObjectrftpSt` TEXT, `targettirePressureObjectrrtpSt` TEXT, `targettirePressureObjectrrotpSt` TEXT, `targettirePressureObjectlftpSt` TEXT, `targettirePressureObjectlrtpSt` TEXT, `targettirePressureObjectlrotpSt` TEXT, `resultid` TEXT, `resultname` TEXT, `resultsummary` TEXT, `resultlatitude` REAL, `resultlongitude` REAL, `resultduration` TEXT, `resultpolyline` TEXT, `resultradius` REAL, `resulttags` TEXT, `resulttripActivities` TEXT, `resultnotes` TEXT, `resultpurpose` TEXT, `resulttimelineElementId` INTEGER, `resulttripDetailsvehicleId` TEXT, `resulttripDetailspurpose` TEXT, `resulttripDetailsnotes` TEXT, `resulttripDetailstripDetailsId` INTEGER, `resulttirePressureObjecttpWrn` INTEGER, `resulttirePressureObjectrftpSt` TEXT, `resulttirePressureObjectrrtpSt` TEXT, `resulttirePressureObjectrrotpSt` TEXT, `resulttirePressureObjectlftpSt` TEXT, `resulttirePressureObjectlrtpSt` TEXT, `resulttirePressureObjectlrotpSt` TEXT, `locationid` TEXT, `locationname` TEXT, `locationsummary` TEXT, `locationlatitude` REAL, `locationlongitude` REAL, `locationduration` TEXT, `locationpolyline` TEXT, `locationradius` REAL, `locationtags` TEXT, `locationtripActivities` TEXT, `locationnotes` TEXT, `locationpurpose` TEXT, `locationtimelineElementId` INTEGER, `locationtripDetailsvehicleId` TEXT, `locationtripDetailspurpose` TEXT, `locationtripDetailsnotes` TEXT, `locationtripDetailstripDetailsId` INTEGER, `locationtirePressureObjecttpWrn` INTEGER, `locationtirePressureObjectrftpSt` TEXT, `locationtirePressureObjectrrtpSt` TEXT, `locationtirePressureObjectrrotpSt` TEXT, `locationtirePressureObjectlftpSt` TEXT, `locationtirePressureObjectlrtpSt` TEXT, `locationtirePressureObjectlrotpSt` TEXT, `objid` TEXT, `objname` TEXT, `objsummary` TEXT, `objlatitude` REAL, `objlongitude` REAL, `objduration` TEXT, `objpolyline` TEXT, `objradius` REAL, `objtags` TEXT, `objtripActivities` TEXT, `objnotes` TEXT, `objpurpose` TEXT, `objtimelineElementId` INTEGER, `objtripDetailsvehicleId` TEXT, `objtripDetailspurpose` TEXT, `objtripDetailsnotes` TEXT, `objtripDetailstripDetailsId` INTEGER, `objtirePressureObjecttpWrn` INTEGER, `objtirePressureObjectrftpSt` TEXT, `objtirePressureObjectrrtpSt` TEXT, `objtirePressureObjectrrotpSt` TEXT, `objtirePressureObjectlftpSt` TEXT, `objtirePressureObjectlrtpSt` TEXT, `objtirePressureObjectlrotpSt` TEXT, `iconid` TEXT, `iconname` TEXT, `iconsummary` TEXT, `iconlatitude` REAL, `iconlongitude` REAL, `iconduration` TEXT, `iconpolyline` TEXT, `iconradius` REAL, `icontags` TEXT, `icontripActivities` TEXT, `iconnotes` TEXT, `iconpurpose` TEXT, `icontimelineElementId` INTEGER, `icontripDetailsvehicleId` TEXT, `icontripDetailspurpose` TEXT, `icontripDetailsnotes` TEXT, `icontripDetailstripDetailsId` INTEGER, `icontirePressureObjecttpWrn` INTEGER, `icontirePressureObjectrftpSt` TEXT, `icontirePressureObjectrrtpSt` TEXT, `icontirePressureObjectrrotpSt` TEXT, `icontirePressureObjectlftpSt` TEXT, `icontirePressureObjectlrtpSt` TEXT, `icontirePressureObjectlrotpSt` TEXT, PRIMARY KEY(`id`))");
        // 24 columns. `timelineElementId` is an AUTOINCREMENT primary key, so SQLite gives each
        // insert that omits it a new, larger id and never reuses the id of a deleted row. The text
        // `id` is an ordinary nullable column, not the key, so several rows may share the same
        // `id` or have none.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `TimelineElement` (`id` TEXT, `name` TEXT, `summary` TEXT, `latitude` REAL, `longitude` REAL, `duration` TEXT, `polyline` TEXT, `radius` REAL, `tags` TEXT, `tripActivities` TEXT, `notes` TEXT, `purpose` TEXT, `timelineElementId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `tripDetailsvehicleId` TEXT, `tripDetailspurpose` TEXT, `tripDetailsnotes` TEXT, `tripDetailstripDetailsId` INTEGER, `tirePressureObjecttpWrn` INTEGER, `tirePressureObjectrftpSt` TEXT, `tirePressureObjectrrtpSt` TEXT, `tirePressureObjectrrotpSt` TEXT, `tirePressureObjectlftpSt` TEXT, `tirePressureObjectlrtpSt` TEXT, `tirePressureObjectlrotpSt` TEXT)");
        // 152 columns, keyed by the NOT NULL text `id`: eight scalar columns, then six groups of
        // 24 columns (actor, origin, target, location, obj, icon). Compared with timelineItem,
        // this table has no embeddedItems, refId, driverScore or averageDriverScore columns and no
        // result group.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `timelineActivityItem` (`id` TEXT NOT NULL, `type` TEXT, `name` TEXT, `summary` TEXT, `published` TEXT, `startTime` TEXT, `vehicleId` TEXT, `startTimeAsLong` INTEGER NOT NULL, `actorid` TEXT, `actorname` TEXT, `actorsummary` TEXT, `actorlatitude` REAL, `actorlongitude` REAL, `actorduration` TEXT, `actorpolyline` TEXT, `actorradius` REAL, `actortags` TEXT, `actortripActivities` TEXT, `actornotes` TEXT, `actorpurpose` TEXT, `actortimelineElementId` INTEGER, `actortripDetailsvehicleId` TEXT, `actortripDetailspurpose` TEXT, `actortripDetailsnotes` TEXT, `actortripDetailstripDetailsId` INTEGER, `actortirePressureObjecttpWrn` INTEGER, `actortirePressureObjectrftpSt` TEXT, `actortirePressureObjectrrtpSt` TEXT, `actortirePressureObjectrrotpSt` TEXT, `actortirePressureObjectlftpSt` TEXT, `actortirePressureObjectlrtpSt` TEXT, `actortirePressureObjectlrotpSt` TEXT, `originid` TEXT, `originname` TEXT, `originsummary` TEXT, `originlatitude` REAL, `originlongitude` REAL, `originduration` TEXT, `originpolyline` TEXT, `originradius` REAL, `origintags` TEXT, `origintripActivities` TEXT, `originnotes` TEXT, `originpurpose` TEXT, `origintimelineElementId` INTEGER, `origintripDetailsvehicleId` TEXT, `origintripDetailspurpose` TEXT, `origintripDetailsnotes` TEXT, `origintripDetailstripDetailsId` INTEGER, `origintirePressureObjecttpWrn` INTEGER, `origintirePressureObjectrftpSt` TEXT, `origintirePressureObjectrrtpSt` TEXT, `origintirePressureObjectrrotpSt` TEXT, `origintirePressureObjectlftpSt` TEXT, `origintirePressureObjectlrtpSt` TEXT, `origintirePressureObjectlrotpSt` TEXT, `targetid` TEXT, `targetname` TEXT, `targetsummary` TEXT, `targetlatitude` REAL, `targetlongitude` REAL, `targetduration` TEXT, `targetpolyline` TEXT, `targetradius` REAL, `targettags` TEXT, `targettripActivities` TEXT, `targetnotes` TEXT, `targetpurpose` TEXT, `targettimelineElementId` INTEGER, `targettripDetailsvehicleId` TEXT, `targettripDetailspurpose` TEXT, `targettripDetailsnotes` TEXT, `targettripDetailstripDetailsId` INTEGER, `targettirePressureObjecttpWrn` INTEGER, `targettirePressureObjectrftpSt` TEXT, `targettirePressureObjectrrtpSt` TEXT, `targettirePressureObjectrrotpSt` TEXT, `targettirePressureObjectlftpSt` TEXT, `targettirePressureObjectlrtpSt` TEXT, `targettirePressureObjectlrotpSt` TEXT, `locationid` TEXT, `locationname` TEXT, `locationsummary` TEXT, `locationlatitude` REAL, `locationlongitude` REAL, `locationduration` TEXT, `locationpolyline` TEXT, `locationradius` REAL, `locationtags` TEXT, `locationtripActivities` TEXT, `locationnotes` TEXT, `locationpurpose` TEXT, `locationtimelineElementId` INTEGER, `locationtripDetailsvehicleId` TEXT, `locationtripDetailspurpose` TEXT, `locationtripDetailsnotes` TEXT, `locationtripDetailstripDetailsId` INTEGER, `locationtirePressureObjecttpWrn` INTEGER, `locationtirePressureObjectrftpSt` TEXT, `locationtirePressureObjectrrtpSt` TEXT, `locationtirePressureObjectrrotpSt` TEXT, `locationtirePressureObjectlftpSt` TEXT, `locationtirePressureObjectlrtpSt` TEXT, `locationtirePressureObjectlrotpSt` TEXT, `objid` TEXT, `objname` TEXT, `objsummary` TEXT, `objlatitude` REAL, `objlongitude` REAL, `objduration` TEXT, `objpolyline` TEXT, `objradius` REAL, `objtags` TEXT, `objtripActivities` TEXT, `objnotes` TEXT, `objpurpose` TEXT, `objtimelineElementId` INTEGER, `objtripDetailsvehicleId` TEXT, `objtripDetailspurpose` TEXT, `objtripDetailsnotes` TEXT, `objtripDetailstripDetailsId` INTEGER, `objtirePressureObjecttpWrn` INTEGER, `objtirePressureObjectrftpSt` TEXT, `objtirePressureObjectrrtpSt` TEXT, `objtirePressureObjectrrotpSt` TEXT, `objtirePressureObjectlftpSt` TEXT, `objtirePressureObjectlrtpSt` TEXT, `objtirePressureObjectlrotpSt` TEXT, `iconid` TEXT, `iconname` TEXT, `iconsummary` TEXT, `iconlatitude` REAL, `iconlongitude` REAL, `iconduration` TEXT, `iconpolyline` TEXT, `iconradius` REAL, `icontags` TEXT, `icontripActivities` TEXT, `iconnotes` TEXT, `iconpurpose` TEXT, `icontimelineElementId` INTEGER, `icontripDetailsvehicleId` TEXT, `icontripDetailspurpose` TEXT, `icontripDetailsnotes` TEXT, `icontripDetailstripDetailsId` INTEGER, `icontirePressureObjecttpWrn` INTEGER, `icontirePressureObjectrftpSt` TEXT, `icontirePressureObjectrrtpSt` TEXT, `icontirePressureObjectrrotpSt` TEXT, `icontirePressureObjectlftpSt` TEXT, `icontirePressureObjectlrtpSt` TEXT, `icontirePressureObjectlrotpSt` TEXT, PRIMARY KEY(`id`))");
        // Keyed by the integer `timestamp`, so a second row with the same timestamp conflicts with
        // the first. `code` and `roundTripTimeInMs` are NOT NULL integers, and all five text
        // columns may be null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `networkLog` (`timestamp` INTEGER NOT NULL, `screenName` TEXT, `methodName` TEXT, `request` TEXT, `requestHeaders` TEXT, `code` INTEGER NOT NULL, `response` TEXT, `roundTripTimeInMs` INTEGER NOT NULL, `body` TEXT, PRIMARY KEY(`timestamp`))");
        // Keyed by `timestamp` in the same way as networkLog, so two events with the same
        // timestamp cannot both be stored. `timeElapsed` is a nullable INTEGER, so a row can leave
        // it unset.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `analyticEvent` (`timestamp` INTEGER NOT NULL, `analytics` TEXT, `properties` TEXT, `timeElapsed` INTEGER, PRIMARY KEY(`timestamp`))");
        // Bookkeeping table that Room reads on every open to find the stored schema hash. It is
        // not one of the seven app tables, so dropAllTables, clearAllTables and the invalidation
        // tracker all leave it alone.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE with a fixed id keeps exactly one row, so running creation again
        // overwrites the stored hash instead of adding a second row. The quoted hash must be the
        // same string as the first hash passed to RoomOpenHelper at the end of this delegate.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'b26fd6dcb75add0f064017f2f5c4e740')");
      }

      // Runs for a destructive migration. It removes all seven app tables and their rows, then
      // tells each registered callback. room_master_table is kept. Room then calls createAllTables
      // to rebuild empty tables, so every cached timeline, network log and analytic event row is
      // lost.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // IF EXISTS lets the drop succeed even on a file where some of these tables were never
        // created. No table declares a foreign key, so the order of the drops cannot make any of
        // them fail.
        _db.execSQL("DROP TABLE IF EXISTS `timeline`");
        _db.execSQL("DROP TABLE IF EXISTS `timelineEntities`");
        _db.execSQL("DROP TABLE IF EXISTS `timelineItem`");
        _db.execSQL("DROP TABLE IF EXISTS `TimelineElement`");
        _db.execSQL("DROP TABLE IF EXISTS `timelineActivityItem`");
        _db.execSQL("DROP TABLE IF EXISTS `networkLog`");
        _db.execSQL("DROP TABLE IF EXISTS `analyticEvent`");
        // mCallbacks is the callback list held by the base class and can be null, so each of the
        // three loops over it in this delegate is guarded in the same way.
        if (mCallbacks != null) {
          // Reads the size once and walks the list by index, calling each callback in list order
          // on the same thread before the method returns.
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            // Each callback gets the same handle that was just used for the drops, so anything it
            // writes lands in a database that currently has none of the seven tables.
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Runs once for a new file, after createAllTables has built the schema and stored the hash.
      // It passes the handle to each callback's onCreate, so those callbacks already see all seven
      // empty tables.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // The same null guard as in dropAllTables; with no callbacks, creating a new file does
        // nothing more here.
        if (mCallbacks != null) {
          // Callbacks run in list order; a callback that throws stops the rest and the failure
          // reaches whoever opened the database.
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs on every open, after creation or migration and validation have finished. It is where
      // the base class gets its live handle and where change tracking is set up.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The handle is stored before the tracker and callbacks run, so any code they trigger
        // through this database already finds it set.
        mDatabase = _db;
        // Sets up the invalidation tracker on this handle so writes to the seven listed tables can
        // be detected. It runs before the callbacks, so writes those callbacks make are already
        // tracked.
        internalInitInvalidationTracker(_db);
        // Open callbacks run last, once the handle and tracker are ready.
        if (mCallbacks != null) {
          // Same loop shape as the other two hooks; each callback sees the fully opened, validated
          // database.
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Runs before any migration step.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Drops the FTS content-sync triggers Room may have created, so that a migration's table
        // changes do not fire them. createAllTables declares no FTS table.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Checks each table in turn, in the order createAllTables creates them, against what this
      // class expects. It returns the first mismatch as a failed result with a readable report.
      // For each table it builds an expected TableInfo from a hand-written column map with empty
      // foreign-key and index sets, reads the real TableInfo from the file, and compares the two
      // with equals. Room calls this after migrations and refuses to open on a false result, so
      // any edit to a CREATE statement needs the same edit here.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The map capacity is the table's column count, 4 here. It is only a sizing hint with no
        // effect on the result, but keeping it equal to the number of entries below makes a
        // missing or extra entry easy to spot.
        final HashMap<String, TableInfo.Column> _columnsTimeline = new HashMap<String, TableInfo.Column>(4);
        // The Column arguments are: name, declared type, NOT NULL flag, primary-key position (0 if
        // not a key), default value, and origin. `data` is nullable with no default, matching
        // `data` TEXT in the CREATE statement.
        _columnsTimeline.put("data", new TableInfo.Column("data", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // true because the CREATE statement declares `type` INTEGER NOT NULL. If a migration left
        // this column nullable, the file would report notnull 0, equals would fail, and the open
        // would be refused.
        _columnsTimeline.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimeline.put("position", new TableInfo.Column("position", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Primary-key position 1 marks `timeline` as the first and only key column. If the
        // installed table had no key, its column would read back with position 0 and validation
        // would fail for this table.
        _columnsTimeline.put("timeline", new TableInfo.Column("timeline", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // Empty because no table in this schema declares a foreign key. A file whose timeline
        // table had one would not equal this expected description.
        final HashSet<TableInfo.ForeignKey> _foreignKeysTimeline = new HashSet<TableInfo.ForeignKey>(0);
        // Empty because this schema has no CREATE INDEX statement, so the expected description
        // lists no indexes for the table.
        final HashSet<TableInfo.Index> _indicesTimeline = new HashSet<TableInfo.Index>(0);
        // Expected description of the table, using exactly the table name from its CREATE
        // statement.
        final TableInfo _infoTimeline = new TableInfo("timeline", _columnsTimeline, _foreignKeysTimeline, _indicesTimeline);
        // Reads the table's columns, foreign keys and indexes from the open file. If the table is
        // missing, the result has no columns and cannot equal the expected description.
        final TableInfo _existingTimeline = TableInfo.read(_db, "timeline");
        // equals compares the table name, each column's type, NOT NULL flag and key position, and
        // the foreign-key and index sets. Any difference ends validation at this table.
        if (!_infoTimeline.equals(_existingTimeline)) {
          // Worked case: if the installed `timeline` table declared `type` as nullable, the report
          // would name timeline and its entity class, then print the expected description and the
          // found one one after the other, so the differing `type` column can be spotted. No later
          // table is checked once this returns.
          return new RoomOpenHelper.ValidationResult(false, "timeline(io.moj.motion.data.cache.timeline.Timeline).\n"
                  + " Expected:\n" + _infoTimeline + "\n"
                  + " Found:\n" + _existingTimeline);
        }
        // 186 entries: 6 of the table's own + 12 scalar trip columns + 7 groups of 24 (actor,
        // origin, target, result, location, obj, icon), that is 6 + 12 + 168.
        final HashMap<String, TableInfo.Column> _columnsTimelineEntities = new HashMap<String, TableInfo.Column>(186);
        // `moreData` is NOT NULL with no default, so SQLite refuses any insert that does not
        // supply it.
        _columnsTimelineEntities.put("moreData", new TableInfo.Column("moreData", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Key position 1. The key column shares its name, `timelineEntities`, with the table
        // itself.
        _columnsTimelineEntities.put("timelineEntities", new TableInfo.Column("timelineEntities", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("data", new TableInfo.Column("data", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Same name as `type` in the timeline table but nullable here (false), matching this
        // table's CREATE statement. Copying the NOT NULL flag over from the other table would make
        // validation fail.
        _columnsTimelineEntities.put("type", new TableInfo.Column("type", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("position", new TableInfo.Column("position", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("timeline", new TableInfo.Column("timeline", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // First of the 180 inProgressTrip entries. From here to the end of the map every entry is
        // nullable with key position 0.
        _columnsTimelineEntities.put("inProgressTripid", new TableInfo.Column("inProgressTripid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTriptype", new TableInfo.Column("inProgressTriptype", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTripname", new TableInfo.Column("inProgressTripname", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTripsummary", new TableInfo.Column("inProgressTripsummary", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTrippublished", new TableInfo.Column("inProgressTrippublished", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTripstartTime", new TableInfo.Column("inProgressTripstartTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTripvehicleId", new TableInfo.Column("inProgressTripvehicleId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Nullable here, unlike `startTimeAsLong` in timelineItem and timelineActivityItem, where
        // the same field is NOT NULL.
        _columnsTimelineEntities.put("inProgressTripstartTimeAsLong", new TableInfo.Column("inProgressTripstartTimeAsLong", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTripembeddedItems", new TableInfo.Column("inProgressTripembeddedItems", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTriprefId", new TableInfo.Column("inProgressTriprefId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTripdriverScore", new TableInfo.Column("inProgressTripdriverScore", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTripaverageDriverScore", new TableInfo.Column("inProgressTripaverageDriverScore", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Start of the actor group: the 24 column names of the TimelineElement table, each
        // prefixed with inProgressTripactor. The origin, target, result, location, obj and icon
        // groups below repeat this list in the same order with their own prefixes.
        _columnsTimelineEntities.put("inProgressTripactorid", new TableInfo.Column("inProgressTripactorid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTripactorname", new TableInfo.Column("inProgressTripactorname", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTripactorsummary", new TableInfo.Column("inProgressTripactorsummary", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTripactorlatitude", new TableInfo.Column("inProgressTripactorlatitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTripactorlongitude", new TableInfo.Column("inProgressTripactorlongitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTripactorduration", new TableInfo.Column("inProgressTripactorduration", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTripactorpolyline", new TableInfo.Column("inProgressTripactorpolyline", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTripactorradius", new TableInfo.Column("inProgressTripactorradius", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTripactortags", new TableInfo.Column("inProgressTripactortags", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTripactortripActivities", new TableInfo.Column("inProgressTripactortripActivities", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTripactornotes", new TableInfo.Column("inProgressTripactornotes", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTripactorpurpose", new TableInfo.Column("inProgressTripactorpurpose", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // In this group the nested timelineElementId is a plain nullable INTEGER with key position
        // 0, whereas in TimelineElement it is the NOT NULL primary key.
        _columnsTimelineEntities.put("inProgressTripactortimelineElementId", new TableInfo.Column("inProgressTripactortimelineElementId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Four tripDetails entries follow. Their names go one level deeper: trip prefix, group
        // prefix, tripDetails, then the field.
        _columnsTimelineEntities.put("inProgressTripactortripDetailsvehicleId", new TableInfo.Column("inProgressTripactortripDetailsvehicleId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTripactortripDetailspurpose", new TableInfo.Column("inProgressTripactortripDetailspurpose", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTripactortripDetailsnotes", new TableInfo.Column("inProgressTripactortripDetailsnotes", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTripactortripDetailstripDetailsId", new TableInfo.Column("inProgressTripactortripDetailstripDetailsId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Seven tirePressureObject entries close each group: tpWrn as INTEGER, then six TEXT
        // entries. Order within the map does not matter, since entries are matched by name.
        _columnsTimelineEntities.put("inProgressTripactortirePressureObjecttpWrn", new TableInfo.Column("inProgressTripactortirePressureObjecttpWrn", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTripactortirePressureObjectrftpSt", new TableInfo.Column("inProgressTripactortirePressureObjectrftpSt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTripactortirePressureObjectrrtpSt", new TableInfo.Column("inProgressTripactortirePressureObjectrrtpSt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTripactortirePressureObjectrrotpSt", new TableInfo.Column("inProgressTripactortirePressureObjectrrotpSt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTripactortirePressureObjectlftpSt", new TableInfo.Column("inProgressTripactortirePressureObjectlftpSt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTripactortirePressureObjectlrtpSt", new TableInfo.Column("inProgressTripactortirePressureObjectlrtpSt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTripactortirePressureObjectlrotpSt", new TableInfo.Column("inProgressTripactortirePressureObjectlrotpSt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Origin group: the same 24-entry layout as the actor group, under the prefix
        // inProgressTriporigin.
        _columnsTimelineEntities.put("inProgressTriporiginid", new TableInfo.Column("inProgressTriporiginid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTriporiginname", new TableInfo.Column("inProgressTriporiginname", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTriporiginsummary", new TableInfo.Column("inProgressTriporiginsummary", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTriporiginlatitude", new TableInfo.Column("inProgressTriporiginlatitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTriporiginlongitude", new TableInfo.Column("inProgressTriporiginlongitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTriporiginduration", new TableInfo.Column("inProgressTriporiginduration", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTriporiginpolyline", new TableInfo.Column("inProgressTriporiginpolyline", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTriporiginradius", new TableInfo.Column("inProgressTriporiginradius", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTriporigintags", new TableInfo.Column("inProgressTriporigintags", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTriporigintripActivities", new TableInfo.Column("inProgressTriporigintripActivities", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTriporiginnotes", new TableInfo.Column("inProgressTriporiginnotes", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTriporiginpurpose", new TableInfo.Column("inProgressTriporiginpurpose", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTriporigintimelineElementId", new TableInfo.Column("inProgressTriporigintimelineElementId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTriporigintripDetailsvehicleId", new TableInfo.Column("inProgressTriporigintripDetailsvehicleId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTriporigintripDetailspurpose", new TableInfo.Column("inProgressTriporigintripDetailspurpose", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTriporigintripDetailsnotes", new TableInfo.Column("inProgressTriporigintripDetailsnotes", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTriporigintripDetailstripDetailsId", new TableInfo.Column("inProgressTriporigintripDetailstripDetailsId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTriporigintirePressureObjecttpWrn", new TableInfo.Column("inProgressTriporigintirePressureObjecttpWrn", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTriporigintirePressureObjectrftpSt", new TableInfo.Column("inProgressTriporigintirePressureObjectrftpSt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTriporigintirePressureObjectrrtpSt", new TableInfo.Column("inProgressTriporigintirePressureObjectrrtpSt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTriporigintirePressureObjectrrotpSt", new TableInfo.Column("inProgressTriporigintirePressureObjectrrotpSt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTriporigintirePressureObjectlftpSt", new TableInfo.Column("inProgressTriporigintirePressureObjectlftpSt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTriporigintirePressureObjectlrtpSt", new TableInfo.Column("inProgressTriporigintirePressureObjectlrtpSt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTriporigintirePressureObjectlrotpSt", new TableInfo.Column("inProgressTriporigintirePressureObjectlrotpSt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Target group, the third of the seven, under the prefix inProgressTriptarget.
        _columnsTimelineEntities.put("inProgressTriptargetid", new TableInfo.Column("inProgressTriptargetid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTriptargetname", new TableInfo.Column("inProgressTriptargetname", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTriptargetsummary", new TableInfo.Column("inProgressTriptargetsummary", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTriptargetlatitude", new TableInfo.Column("inProgressTriptargetlatitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTriptargetlongitude", new TableInfo.Column("inProgressTriptargetlongitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTriptargetduration", new TableInfo.Column("inProgressTriptargetduration", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTriptargetpolyline", new TableInfo.Column("inProgressTriptargetpolyline", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTriptargetradius", new TableInfo.Column("inProgressTriptargetradius", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTriptargettags", new TableInfo.Column("inProgressTriptargettags", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTriptargettripActivities", new TableInfo.Column("inProgressTriptargettripActivities", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTriptargetnotes", new TableInfo.Column("inProgressTriptargetnotes", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTriptargetpurpose", new TableInfo.Column("inProgressTriptargetpurpose", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTriptargettimelineElementId", new TableInfo.Column("inProgressTriptargettimelineElementId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTriptargettripDetailsvehicleId", new TableInfo.Column("inProgressTriptargettripDetailsvehicleId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTriptargettripDetailspurpose", new TableInfo.Column("inProgressTriptargettripDetailspurpose", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTriptargettripDetailsnotes", new TableInfo.Column("inProgressTriptargettripDetailsnotes", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTriptargettripDetailstripDetailsId", new TableInfo.Column("inProgressTriptargettripDetailstripDetailsId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTriptargettirePressureObjecttpWrn", new TableInfo.Column("inProgressTriptargettirePressureObjecttpWrn", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTriptargettirePressureObjectrftpSt", new TableInfo.Column("inProgressTriptargettirePressureObjectrftpSt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTriptargettirePressureObjectrrtpSt", new TableInfo.Column("inProgressTriptargettirePressureObjectrrtpSt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTriptargettirePressureObjectrrotpSt", new TableInfo.Column("inProgressTriptargettirePressureObjectrrotpSt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTriptargettirePressureObjectlftpSt", new TableInfo.Column("inProgressTriptargettirePressureObjectlftpSt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTriptargettirePressureObjectlrtpSt", new TableInfo.Column("inProgressTriptargettirePressureObjectlrtpSt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTriptargettirePressureObjectlrotpSt", new TableInfo.Column("inProgressTriptargettirePressureObjectlrotpSt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Result group. Of the three tables with these groups, only timelineActivityItem lacks
        // one.
        _columnsTimelineEntities.put("inProgressTripresultid", new TableInfo.Column("inProgressTripresultid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTripresultname", new TableInfo.Column("inProgressTripresultname", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTripresultsummary", new TableInfo.Column("inProgressTripresultsummary", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTripresultlatitude", new TableInfo.Column("inProgressTripresultlatitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTripresultlongitude", new TableInfo.Column("inProgressTripresultlongitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTripresultduration", new TableInfo.Column("inProgressTripresultduration", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTripresultpolyline", new TableInfo.Column("inProgressTripresultpolyline", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTripresultradius", new TableInfo.Column("inProgressTripresultradius", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTripresulttags", new TableInfo.Column("inProgressTripresulttags", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTripresulttripActivities", new TableInfo.Column("inProgressTripresulttripActivities", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTripresultnotes", new TableInfo.Column("inProgressTripresultnotes", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTripresultpurpose", new TableInfo.Column("inProgressTripresultpurpose", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTripresulttimelineElementId", new TableInfo.Column("inProgressTripresulttimelineElementId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTripresulttripDetailsvehicleId", new TableInfo.Column("inProgressTripresulttripDetailsvehicleId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTripresulttripDetailspurpose", new TableInfo.Column("inProgressTripresulttripDetailspurpose", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTripresulttripDetailsnotes", new TableInfo.Column("inProgressTripresulttripDetailsnotes", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTripresulttripDetailstripDetailsId", new TableInfo.Column("inProgressTripresulttripDetailstripDetailsId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTripresulttirePressureObjecttpWrn", new TableInfo.Column("inProgressTripresulttirePressureObjecttpWrn", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTripresulttirePressureObjectrftpSt", new TableInfo.Column("inProgressTripresulttirePressureObjectrftpSt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTripresulttirePressureObjectrrtpSt", new TableInfo.Column("inProgressTripresulttirePressureObjectrrtpSt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTripresulttirePressureObjectrrotpSt", new TableInfo.Column("inProgressTripresulttirePressureObjectrrotpSt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTripresulttirePressureObjectlftpSt", new TableInfo.Column("inProgressTripresulttirePressureObjectlftpSt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTripresulttirePressureObjectlrtpSt", new TableInfo.Column("inProgressTripresulttirePressureObjectlrtpSt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTripresulttirePressureObjectlrotpSt", new TableInfo.Column("inProgressTripresulttirePressureObjectlrotpSt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Location group, under the prefix inProgressTriplocation.
        _columnsTimelineEntities.put("inProgressTriplocationid", new TableInfo.Column("inProgressTriplocationid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTriplocationname", new TableInfo.Column("inProgressTriplocationname", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTriplocationsummary", new TableInfo.Column("inProgressTriplocationsummary", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTriplocationlatitude", new TableInfo.Column("inProgressTriplocationlatitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTriplocationlongitude", new TableInfo.Column("inProgressTriplocationlongitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTriplocationduration", new TableInfo.Column("inProgressTriplocationduration", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTriplocationpolyline", new TableInfo.Column("inProgressTriplocationpolyline", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTriplocationradius", new TableInfo.Column("inProgressTriplocationradius", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTriplocationtags", new TableInfo.Column("inProgressTriplocationtags", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTriplocationtripActivities", new TableInfo.Column("inProgressTriplocationtripActivities", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTriplocationnotes", new TableInfo.Column("inProgressTriplocationnotes", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTriplocationpurpose", new TableInfo.Column("inProgressTriplocationpurpose", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTriplocationtimelineElementId", new TableInfo.Column("inProgressTriplocationtimelineElementId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTriplocationtripDetailsvehicleId", new TableInfo.Column("inProgressTriplocationtripDetailsvehicleId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTriplocationtripDetailspurpose", new TableInfo.Column("inProgressTriplocationtripDetailspurpose", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTriplocationtripDetailsnotes", new TableInfo.Column("inProgressTriplocationtripDetailsnotes", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTriplocationtripDetailstripDetailsId", new TableInfo.Column("inProgressTriplocationtripDetailstripDetailsId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTriplocationtirePressureObjecttpWrn", new TableInfo.Column("inProgressTriplocationtirePressureObjecttpWrn", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTriplocationtirePressureObjectrftpSt", new TableInfo.Column("inProgressTriplocationtirePressureObjectrftpSt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTriplocationtirePressureObjectrrtpSt", new TableInfo.Column("inProgressTriplocationtirePressureObjectrrtpSt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTriplocationtirePressureObjectrrotpSt", new TableInfo.Column("inProgressTriplocationtirePressureObjectrrotpSt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTriplocationtirePressureObjectlftpSt", new TableInfo.Column("inProgressTriplocationtirePressureObjectlftpSt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTriplocationtirePressureObjectlrtpSt", new TableInfo.Column("inProgressTriplocationtirePressureObjectlrtpSt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTriplocationtirePressureObjectlrotpSt", new TableInfo.Column("inProgressTriplocationtirePressureObjectlrotpSt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Obj group, under the prefix inProgressTripobj.
        _columnsTimelineEntities.put("inProgressTripobjid", new TableInfo.Column("inProgressTripobjid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTripobjname", new TableInfo.Column("inProgressTripobjname", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTripobjsummary", new TableInfo.Column("inProgressTripobjsummary", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTripobjlatitude", new TableInfo.Column("inProgressTripobjlatitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTripobjlongitude", new TableInfo.Column("inProgressTripobjlongitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTripobjduration", new TableInfo.Column("inProgressTripobjduration", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTripobjpolyline", new TableInfo.Column("inProgressTripobjpolyline", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTripobjradius", new TableInfo.Column("inProgressTripobjradius", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTripobjtags", new TableInfo.Column("inProgressTripobjtags", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTripobjtripActivities", new TableInfo.Column("inProgressTripobjtripActivities", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTripobjnotes", new TableInfo.Column("inProgressTripobjnotes", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTripobjpurpose", new TableInfo.Column("inProgressTripobjpurpose", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTripobjtimelineElementId", new TableInfo.Column("inProgressTripobjtimelineElementId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTripobjtripDetailsvehicleId", new TableInfo.Column("inProgressTripobjtripDetailsvehicleId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTripobjtripDetailspurpose", new TableInfo.Column("inProgressTripobjtripDetailspurpose", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTripobjtripDetailsnotes", new TableInfo.Column("inProgressTripobjtripDetailsnotes", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTripobjtripDetailstripDetailsId", new TableInfo.Column("inProgressTripobjtripDetailstripDetailsId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTripobjtirePressureObjecttpWrn", new TableInfo.Column("inProgressTripobjtirePressureObjecttpWrn", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTripobjtirePressureObjectrftpSt", new TableInfo.Column("inProgressTripobjtirePressureObjectrftpSt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTripobjtirePressureObjectrrtpSt", new TableInfo.Column("inProgressTripobjtirePressureObjectrrtpSt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTripobjtirePressureObjectrrotpSt", new TableInfo.Column("inProgressTripobjtirePressureObjectrrotpSt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTripobjtirePressureObjectlftpSt", new TableInfo.Column("inProgressTripobjtirePressureObjectlftpSt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTripobjtirePressureObjectlrtpSt", new TableInfo.Column("inProgressTripobjtirePressureObjectlrtpSt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTripobjtirePressureObjectlrotpSt", new TableInfo.Column("inProgressTripobjtirePressureObjectlrotpSt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Icon group, the last 24 entries of the map.
        _columnsTimelineEntities.put("inProgressTripiconid", new TableInfo.Column("inProgressTripiconid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTripiconname", new TableInfo.Column("inProgressTripiconname", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTripiconsummary", new TableInfo.Column("inProgressTripiconsummary", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTripiconlatitude", new TableInfo.Column("inProgressTripiconlatitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTripiconlongitude", new TableInfo.Column("inProgressTripiconlongitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTripiconduration", new TableInfo.Column("inProgressTripiconduration", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTripiconpolyline", new TableInfo.Column("inProgressTripiconpolyline", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTripiconradius", new TableInfo.Column("inProgressTripiconradius", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTripicontags", new TableInfo.Column("inProgressTripicontags", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTripicontripActivities", new TableInfo.Column("inProgressTripicontripActivities", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTripiconnotes", new TableInfo.Column("inProgressTripiconnotes", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTripiconpurpose", new TableInfo.Column("inProgressTripiconpurpose", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTripicontimelineElementId", new TableInfo.Column("inProgressTripicontimelineElementId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTripicontripDetailsvehicleId", new TableInfo.Column("inProgressTripicontripDetailsvehicleId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTripicontripDetailspurpose", new TableInfo.Column("inProgressTripicontripDetailspurpose", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTripicontripDetailsnotes", new TableInfo.Column("inProgressTripicontripDetailsnotes", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTripicontripDetailstripDetailsId", new TableInfo.Column("inProgressTripicontripDetailstripDetailsId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTripicontirePressureObjecttpWrn", new TableInfo.Column("inProgressTripicontirePressureObjecttpWrn", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTripicontirePressureObjectrftpSt", new TableInfo.Column("inProgressTripicontirePressureObjectrftpSt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTripicontirePressureObjectrrtpSt", new TableInfo.Column("inProgressTripicontirePressureObjectrrtpSt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTripicontirePressureObjectrrotpSt", new TableInfo.Column("inProgressTripicontirePressureObjectrrotpSt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTripicontirePressureObjectlftpSt", new TableInfo.Column("inProgressTripicontirePressureObjectlftpSt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineEntities.put("inProgressTripicontirePressureObjectlrtpSt", new TableInfo.Column("inProgressTripicontirePressureObjectlrtpSt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Last of the 186 entries. If entries are added or removed, update the capacity passed
        // when the map was created so it still gives the count.
        _columnsTimelineEntities.put("inProgressTripicontirePressureObjectlrotpSt", new TableInfo.Column("inProgressTripicontirePressureObjectlrotpSt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTimelineEntities = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTimelineEntities = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTimelineEntities = new TableInfo("timelineEntities", _columnsTimelineEntities, _foreignKeysTimelineEntities, _indicesTimelineEntities);
        // Reads the installed timelineEntities definition. It is checked only if `timeline`
        // passed, because validation stops at the first failing table.
        final TableInfo _existingTimelineEntities = TableInfo.read(_db, "timelineEntities");
        // One wrong flag among the 186 columns fails the whole table, and the report prints every
        // column on both sides.
        if (!_infoTimelineEntities.equals(_existingTimelineEntities)) {
          return new RoomOpenHelper.ValidationResult(false, "timelineEntities(io.moj.motion.data.cache.timeline.TimelineEntities).\n"
                  + " Expected:\n" + _infoTimelineEntities + "\n"
                  + " Found:\n" + _existingTimelineEntities);
        }
        // 180 entries: 12 scalar columns + 7 groups of 24. That is 28 more than
        // timelineActivityItem's 152: the 24 result entries plus embeddedItems, refId and the two
        // score columns.
        final HashMap<String, TableInfo.Column> _columnsTimelineItem = new HashMap<String, TableInfo.Column>(180);
        // Text primary key with NOT NULL true. SQLite lets a non-INTEGER primary key hold NULL
        // unless it is declared NOT NULL, so this flag and the CREATE statement must agree.
        _columnsTimelineItem.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("summary", new TableInfo.Column("summary", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("published", new TableInfo.Column("published", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("startTime", new TableInfo.Column("startTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("vehicleId", new TableInfo.Column("vehicleId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // NOT NULL INTEGER, while the text `startTime` just above may be null.
        _columnsTimelineItem.put("startTimeAsLong", new TableInfo.Column("startTimeAsLong", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // embeddedItems, refId and the two REAL score columns appear here and among the
        // inProgressTrip columns of timelineEntities, but not in timelineActivityItem.
        _columnsTimelineItem.put("embeddedItems", new TableInfo.Column("embeddedItems", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("refId", new TableInfo.Column("refId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // REAL and nullable, so a missing score is stored as NULL, which SQL keeps distinct from
        // 0.0.
        _columnsTimelineItem.put("driverScore", new TableInfo.Column("driverScore", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("averageDriverScore", new TableInfo.Column("averageDriverScore", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The actor group starts here. In this table the prefix is just actor, without the
        // inProgressTrip part used in timelineEntities.
        _columnsTimelineItem.put("actorid", new TableInfo.Column("actorid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("actorname", new TableInfo.Column("actorname", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("actorsummary", new TableInfo.Column("actorsummary", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("actorlatitude", new TableInfo.Column("actorlatitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("actorlongitude", new TableInfo.Column("actorlongitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("actorduration", new TableInfo.Column("actorduration", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("actorpolyline", new TableInfo.Column("actorpolyline", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("actorradius", new TableInfo.Column("actorradius", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("actortags", new TableInfo.Column("actortags", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("actortripActivities", new TableInfo.Column("actortripActivities", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("actornotes", new TableInfo.Column("actornotes", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("actorpurpose", new TableInfo.Column("actorpurpose", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("actortimelineElementId", new TableInfo.Column("actortimelineElementId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("actortripDetailsvehicleId", new TableInfo.Column("actortripDetailsvehicleId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("actortripDetailspurpose", new TableInfo.Column("actortripDetailspurpose", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("actortripDetailsnotes", new TableInfo.Column("actortripDetailsnotes", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("actortripDetailstripDetailsId", new TableInfo.Column("actortripDetailstripDetailsId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("actortirePressureObjecttpWrn", new TableInfo.Column("actortirePressureObjecttpWrn", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("actortirePressureObjectrftpSt", new TableInfo.Column("actortirePressureObjectrftpSt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("actortirePressureObjectrrtpSt", new TableInfo.Column("actortirePressureObjectrrtpSt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("actortirePressureObjectrrotpSt", new TableInfo.Column("actortirePressureObjectrrotpSt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("actortirePressureObjectlftpSt", new TableInfo.Column("actortirePressureObjectlftpSt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("actortirePressureObjectlrtpSt", new TableInfo.Column("actortirePressureObjectlrtpSt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("actortirePressureObjectlrotpSt", new TableInfo.Column("actortirePressureObjectlrotpSt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Origin group: the same 24 names under the prefix origin.
        _columnsTimelineItem.put("originid", new TableInfo.Column("originid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("originname", new TableInfo.Column("originname", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("originsummary", new TableInfo.Column("originsummary", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("originlatitude", new TableInfo.Column("originlatitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("originlongitude", new TableInfo.Column("originlongitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("originduration", new TableInfo.Column("originduration", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("originpolyline", new TableInfo.Column("originpolyline", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("originradius", new TableInfo.Column("originradius", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("origintags", new TableInfo.Column("origintags", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("origintripActivities", new TableInfo.Column("origintripActivities", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("originnotes", new TableInfo.Column("originnotes", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("originpurpose", new TableInfo.Column("originpurpose", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("origintimelineElementId", new TableInfo.Column("origintimelineElementId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("origintripDetailsvehicleId", new TableInfo.Column("origintripDetailsvehicleId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("origintripDetailspurpose", new TableInfo.Column("origintripDetailspurpose", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("origintripDetailsnotes", new TableInfo.Column("origintripDetailsnotes", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("origintripDetailstripDetailsId", new TableInfo.Column("origintripDetailstripDetailsId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("origintirePressureObjecttpWrn", new TableInfo.Column("origintirePressureObjecttpWrn", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("origintirePressureObjectrftpSt", new TableInfo.Column("origintirePressureObjectrftpSt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("origintirePressureObjectrrtpSt", new TableInfo.Column("origintirePressureObjectrrtpSt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("origintirePressureObjectrrotpSt", new TableInfo.Column("origintirePressureObjectrrotpSt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("origintirePressureObjectlftpSt", new TableInfo.Column("origintirePressureObjectlftpSt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("origintirePressureObjectlrtpSt", new TableInfo.Column("origintirePressureObjectlrtpSt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("origintirePressureObjectlrotpSt", new TableInfo.Column("origintirePressureObjectlrotpSt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Target group, under the prefix target.
        _columnsTimelineItem.put("targetid", new TableInfo.Column("targetid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("targetname", new TableInfo.Column("targetname", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("targetsummary", new TableInfo.Column("targetsummary", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("targetlatitude", new TableInfo.Column("targetlatitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("targetlongitude", new TableInfo.Column("targetlongitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("targetduration", new TableInfo.Column("targetduration", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("targetpolyline", new TableInfo.Column("targetpolyline", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("targetradius", new TableInfo.Column("targetradius", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("targettags", new TableInfo.Column("targettags", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("targettripActivities", new TableInfo.Column("targettripActivities", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("targetnotes", new TableInfo.Column("targetnotes", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("targetpurpose", new TableInfo.Column("targetpurpose", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("targettimelineElementId", new TableInfo.Column("targettimelineElementId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("targettripDetailsvehicleId", new TableInfo.Column("targettripDetailsvehicleId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("targettripDetailspurpose", new TableInfo.Column("targettripDetailspurpose", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("targettripDetailsnotes", new TableInfo.Column("targettripDetailsnotes", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("targettripDetailstripDetailsId", new TableInfo.Column("targettripDetailstripDetailsId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("targettirePressureObjecttpWrn", new TableInfo.Column("targettirePressureObjecttpWrn", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("targettirePressureObjectrftpSt", new TableInfo.Column("targettirePressureObjectrftpSt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("targettirePressureObjectrrtpSt", new TableInfo.Column("targettirePressureObjectrrtpSt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("targettirePressureObjectrrotpSt", new TableInfo.Column("targettirePressureObjectrrotpSt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("targettirePressureObjectlftpSt", new TableInfo.Column("targettirePressureObjectlftpSt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("targettirePressureObjectlrtpSt", new TableInfo.Column("targettirePressureObjectlrtpSt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("targettirePressureObjectlrotpSt", new TableInfo.Column("targettirePressureObjectlrotpSt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Result group. timelineItem and timelineEntities have one; timelineActivityItem does not.
        _columnsTimelineItem.put("resultid", new TableInfo.Column("resultid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("resultname", new TableInfo.Column("resultname", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("resultsummary", new TableInfo.Column("resultsummary", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("resultlatitude", new TableInfo.Column("resultlatitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("resultlongitude", new TableInfo.Column("resultlongitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("resultduration", new TableInfo.Column("resultduration", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("resultpolyline", new TableInfo.Column("resultpolyline", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("resultradius", new TableInfo.Column("resultradius", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("resulttags", new TableInfo.Column("resulttags", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("resulttripActivities", new TableInfo.Column("resulttripActivities", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("resultnotes", new TableInfo.Column("resultnotes", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("resultpurpose", new TableInfo.Column("resultpurpose", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("resulttimelineElementId", new TableInfo.Column("resulttimelineElementId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("resulttripDetailsvehicleId", new TableInfo.Column("resulttripDetailsvehicleId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("resulttripDetailspurpose", new TableInfo.Column("resulttripDetailspurpose", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("resulttripDetailsnotes", new TableInfo.Column("resulttripDetailsnotes", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("resulttripDetailstripDetailsId", new TableInfo.Column("resulttripDetailstripDetailsId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("resulttirePressureObjecttpWrn", new TableInfo.Column("resulttirePressureObjecttpWrn", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("resulttirePressureObjectrftpSt", new TableInfo.Column("resulttirePressureObjectrftpSt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("resulttirePressureObjectrrtpSt", new TableInfo.Column("resulttirePressureObjectrrtpSt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("resulttirePressureObjectrrotpSt", new TableInfo.Column("resulttirePressureObjectrrotpSt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("resulttirePressureObjectlftpSt", new TableInfo.Column("resulttirePressureObjectlftpSt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("resulttirePressureObjectlrtpSt", new TableInfo.Column("resulttirePressureObjectlrtpSt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("resulttirePressureObjectlrotpSt", new TableInfo.Column("resulttirePressureObjectlrotpSt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Location group, under the prefix location.
        _columnsTimelineItem.put("locationid", new TableInfo.Column("locationid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("locationname", new TableInfo.Column("locationname", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("locationsummary", new TableInfo.Column("locationsummary", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("locationlatitude", new TableInfo.Column("locationlatitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("locationlongitude", new TableInfo.Column("locationlongitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("locationduration", new TableInfo.Column("locationduration", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("locationpolyline", new TableInfo.Column("locationpolyline", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("locationradius", new TableInfo.Column("locationradius", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("locationtags", new TableInfo.Column("locationtags", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("locationtripActivities", new TableInfo.Column("locationtripActivities", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("locationnotes", new TableInfo.Column("locationnotes", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("locationpurpose", new TableInfo.Column("locationpurpose", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("locationtimelineElementId", new TableInfo.Column("locationtimelineElementId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("locationtripDetailsvehicleId", new TableInfo.Column("locationtripDetailsvehicleId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("locationtripDetailspurpose", new TableInfo.Column("locationtripDetailspurpose", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("locationtripDetailsnotes", new TableInfo.Column("locationtripDetailsnotes", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("locationtripDetailstripDetailsId", new TableInfo.Column("locationtripDetailstripDetailsId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("locationtirePressureObjecttpWrn", new TableInfo.Column("locationtirePressureObjecttpWrn", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("locationtirePressureObjectrftpSt", new TableInfo.Column("locationtirePressureObjectrftpSt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("locationtirePressureObjectrrtpSt", new TableInfo.Column("locationtirePressureObjectrrtpSt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("locationtirePressureObjectrrotpSt", new TableInfo.Column("locationtirePressureObjectrrotpSt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("locationtirePressureObjectlftpSt", new TableInfo.Column("locationtirePressureObjectlftpSt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("locationtirePressureObjectlrtpSt", new TableInfo.Column("locationtirePressureObjectlrtpSt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("locationtirePressureObjectlrotpSt", new TableInfo.Column("locationtirePressureObjectlrotpSt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Obj group, under the prefix obj.
        _columnsTimelineItem.put("objid", new TableInfo.Column("objid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("objname", new TableInfo.Column("objname", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("objsummary", new TableInfo.Column("objsummary", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("objlatitude", new TableInfo.Column("objlatitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("objlongitude", new TableInfo.Column("objlongitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("objduration", new TableInfo.Column("objduration", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("objpolyline", new TableInfo.Column("objpolyline", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("objradius", new TableInfo.Column("objradius", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("objtags", new TableInfo.Column("objtags", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("objtripActivities", new TableInfo.Column("objtripActivities", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("objnotes", new TableInfo.Column("objnotes", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("objpurpose", new TableInfo.Column("objpurpose", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("objtimelineElementId", new TableInfo.Column("objtimelineElementId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("objtripDetailsvehicleId", new TableInfo.Column("objtripDetailsvehicleId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("objtripDetailspurpose", new TableInfo.Column("objtripDetailspurpose", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("objtripDetailsnotes", new TableInfo.Column("objtripDetailsnotes", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("objtripDetailstripDetailsId", new TableInfo.Column("objtripDetailstripDetailsId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("objtirePressureObjecttpWrn", new TableInfo.Column("objtirePressureObjecttpWrn", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("objtirePressureObjectrftpSt", new TableInfo.Column("objtirePressureObjectrftpSt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("objtirePressureObjectrrtpSt", new TableInfo.Column("objtirePressureObjectrrtpSt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("objtirePressureObjectrrotpSt", new TableInfo.Column("objtirePressureObjectrrotpSt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("objtirePressureObjectlftpSt", new TableInfo.Column("objtirePressureObjectlftpSt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("objtirePressureObjectlrtpSt", new TableInfo.Column("objtirePressureObjectlrtpSt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("objtirePressureObjectlrotpSt", new TableInfo.Column("objtirePressureObjectlrotpSt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Icon group, the last 24 of this table's 180 entries.
        _columnsTimelineItem.put("iconid", new TableInfo.Column("iconid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("iconname", new TableInfo.Column("iconname", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("iconsummary", new TableInfo.Column("iconsummary", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("iconlatitude", new TableInfo.Column("iconlatitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("iconlongitude", new TableInfo.Column("iconlongitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("iconduration", new TableInfo.Column("iconduration", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("iconpolyline", new TableInfo.Column("iconpolyline", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("iconradius", new TableInfo.Column("iconradius", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("icontags", new TableInfo.Column("icontags", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("icontripActivities", new TableInfo.Column("icontripActivities", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("iconnotes", new TableInfo.Column("iconnotes", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("iconpurpose", new TableInfo.Column("iconpurpose", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("icontimelineElementId", new TableInfo.Column("icontimelineElementId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("icontripDetailsvehicleId", new TableInfo.Column("icontripDetailsvehicleId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("icontripDetailspurpose", new TableInfo.Column("icontripDetailspurpose", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("icontripDetailsnotes", new TableInfo.Column("icontripDetailsnotes", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("icontripDetailstripDetailsId", new TableInfo.Column("icontripDetailstripDetailsId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("icontirePressureObjecttpWrn", new TableInfo.Column("icontirePressureObjecttpWrn", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("icontirePressureObjectrftpSt", new TableInfo.Column("icontirePressureObjectrftpSt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("icontirePressureObjectrrtpSt", new TableInfo.Column("icontirePressureObjectrrtpSt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("icontirePressureObjectrrotpSt", new TableInfo.Column("icontirePressureObjectrrotpSt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("icontirePressureObjectlftpSt", new TableInfo.Column("icontirePressureObjectlftpSt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("icontirePressureObjectlrtpSt", new TableInfo.Column("icontirePressureObjectlrtpSt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineItem.put("icontirePressureObjectlrotpSt", new TableInfo.Column("icontirePressureObjectlrotpSt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTimelineItem = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTimelineItem = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTimelineItem = new TableInfo("timelineItem", _columnsTimelineItem, _foreignKeysTimelineItem, _indicesTimelineItem);
        // A file that lacks timelineItem yields a description with no columns, so validation fails
        // here with an empty Found section.
        final TableInfo _existingTimelineItem = TableInfo.read(_db, "timelineItem");
        if (!_infoTimelineItem.equals(_existingTimelineItem)) {
          // The report names the table and the TimelineItem entity class in the timeline package.
          return new RoomOpenHelper.ValidationResult(false, "timelineItem(io.moj.motion.data.cache.timeline.TimelineItem).\n"
                  + " Expected:\n" + _infoTimelineItem + "\n"
                  + " Found:\n" + _existingTimelineItem);
        }
        // 24 entries: the unprefixed column list that each group in the other timeline tables
        // repeats.
        final HashMap<String, TableInfo.Column> _columnsTimelineElement = new HashMap<String, TableInfo.Column>(24);
        // `id` is nullable and not a key here (position 0), unlike the NOT NULL key `id` of
        // timelineItem and timelineActivityItem.
        _columnsTimelineElement.put("id", new TableInfo.Column("id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineElement.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineElement.put("summary", new TableInfo.Column("summary", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineElement.put("latitude", new TableInfo.Column("latitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineElement.put("longitude", new TableInfo.Column("longitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineElement.put("duration", new TableInfo.Column("duration", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineElement.put("polyline", new TableInfo.Column("polyline", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineElement.put("radius", new TableInfo.Column("radius", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineElement.put("tags", new TableInfo.Column("tags", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineElement.put("tripActivities", new TableInfo.Column("tripActivities", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineElement.put("notes", new TableInfo.Column("notes", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineElement.put("purpose", new TableInfo.Column("purpose", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The only NOT NULL entry in this map, and the primary key at position 1.
        _columnsTimelineElement.put("timelineElementId", new TableInfo.Column("timelineElementId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // Here the four tripDetails entries carry only their own nested prefix, with no group
        // prefix in front.
        _columnsTimelineElement.put("tripDetailsvehicleId", new TableInfo.Column("tripDetailsvehicleId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineElement.put("tripDetailspurpose", new TableInfo.Column("tripDetailspurpose", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineElement.put("tripDetailsnotes", new TableInfo.Column("tripDetailsnotes", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineElement.put("tripDetailstripDetailsId", new TableInfo.Column("tripDetailstripDetailsId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The seven tirePressureObject entries, also without a group prefix: tpWrn as INTEGER,
        // then six TEXT entries.
        _columnsTimelineElement.put("tirePressureObjecttpWrn", new TableInfo.Column("tirePressureObjecttpWrn", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineElement.put("tirePressureObjectrftpSt", new TableInfo.Column("tirePressureObjectrftpSt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineElement.put("tirePressureObjectrrtpSt", new TableInfo.Column("tirePressureObjectrrtpSt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineElement.put("tirePressureObjectrrotpSt", new TableInfo.Column("tirePressureObjectrrotpSt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineElement.put("tirePressureObjectlftpSt", new TableInfo.Column("tirePressureObjectlftpSt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineElement.put("tirePressureObjectlrtpSt", new TableInfo.Column("tirePressureObjectlrtpSt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineElement.put("tirePressureObjectlrotpSt", new TableInfo.Column("tirePressureObjectlrotpSt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTimelineElement = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTimelineElement = new HashSet<TableInfo.Index>(0);
        // Unlike the other six table names, this one starts with a capital T; the CREATE
        // statement, this description and the read below all use exactly this spelling.
        final TableInfo _infoTimelineElement = new TableInfo("TimelineElement", _columnsTimelineElement, _foreignKeysTimelineElement, _indicesTimelineElement);
        // Reads the installed TimelineElement table by the same spelling used in its CREATE
        // statement.
        final TableInfo _existingTimelineElement = TableInfo.read(_db, "TimelineElement");
        if (!_infoTimelineElement.equals(_existingTimelineElement)) {
          return new RoomOpenHelper.ValidationResult(false, "TimelineElement(io.moj.motion.data.cache.timeline.TimelineElement).\n"
                  + " Expected:\n" + _infoTimelineElement + "\n"
                  + " Found:\n" + _existingTimelineElement);
        }
        // 152 entries: 8 scalar columns + 6 groups of 24.
        final HashMap<String, TableInfo.Column> _columnsTimelineActivityItem = new HashMap<String, TableInfo.Column>(152);
        // NOT NULL text key at position 1, the same as `id` in timelineItem.
        _columnsTimelineActivityItem.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineActivityItem.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineActivityItem.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineActivityItem.put("summary", new TableInfo.Column("summary", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineActivityItem.put("published", new TableInfo.Column("published", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineActivityItem.put("startTime", new TableInfo.Column("startTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineActivityItem.put("vehicleId", new TableInfo.Column("vehicleId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // NOT NULL, as in timelineItem. The actor group follows at once, because this table has no
        // embeddedItems, refId or score columns.
        _columnsTimelineActivityItem.put("startTimeAsLong", new TableInfo.Column("startTimeAsLong", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineActivityItem.put("actorid", new TableInfo.Column("actorid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineActivityItem.put("actorname", new TableInfo.Column("actorname", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineActivityItem.put("actorsummary", new TableInfo.Column("actorsummary", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineActivityItem.put("actorlatitude", new TableInfo.Column("actorlatitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineActivityItem.put("actorlongitude", new TableInfo.Column("actorlongitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineActivityItem.put("actorduration", new TableInfo.Column("actorduration", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineActivityItem.put("actorpolyline", new TableInfo.Column("actorpolyline", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineActivityItem.put("actorradius", new TableInfo.Column("actorradius", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineActivityItem.put("actortags", new TableInfo.Column("actortags", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineActivityItem.put("actortripActivities", new TableInfo.Column("actortripActivities", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineActivityItem.put("actornotes", new TableInfo.Column("actornotes", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineActivityItem.put("actorpurpose", new TableInfo.Column("actorpurpose", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineActivityItem.put("actortimelineElementId", new TableInfo.Column("actortimelineElementId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineActivityItem.put("actortripDetailsvehicleId", new TableInfo.Column("actortripDetailsvehicleId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineActivityItem.put("actortripDetailspurpose", new TableInfo.Column("actortripDetailspurpose", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineActivityItem.put("actortripDetailsnotes", new TableInfo.Column("actortripDetailsnotes", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineActivityItem.put("actortripDetailstripDetailsId", new TableInfo.Column("actortripDetailstripDetailsId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineActivityItem.put("actortirePressureObjecttpWrn", new TableInfo.Column("actortirePressureObjecttpWrn", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineActivityItem.put("actortirePressureObjectrftpSt", new TableInfo.Column("actortirePressureObjectrftpSt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineActivityItem.put("actortirePressureObjectrrtpSt", new TableInfo.Column("actortirePressureObjectrrtpSt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineActivityItem.put("actortirePressureObjectrrotpSt", new TableInfo.Column("actortirePressureObjectrrotpSt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineActivityItem.put("actortirePressureObjectlftpSt", new TableInfo.Column("actortirePressureObjectlftpSt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineActivityItem.put("actortirePressureObjectlrtpSt", new TableInfo.Column("actortirePressureObjectlrtpSt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineActivityItem.put("actortirePressureObjectlrotpSt", new TableInfo.Column("actortirePressureObjectlrotpSt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Origin group, with the same 24 names as in timelineItem.
        _columnsTimelineActivityItem.put("originid", new TableInfo.Column("originid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineActivityItem.put("originname", new TableInfo.Column("originname", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineActivityItem.put("originsummary", new TableInfo.Column("originsummary", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineActivityItem.put("originlatitude", new TableInfo.Column("originlatitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineActivityItem.put("originlongitude", new TableInfo.Column("originlongitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineActivityItem.put("originduration", new TableInfo.Column("originduration", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineActivityItem.put("originpolyline", new TableInfo.Column("originpolyline", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineActivityItem.put("originradius", new TableInfo.Column("originradius", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineActivityItem.put("origintags", new TableInfo.Column("origintags", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineActivityItem.put("origintripActivities", new TableInfo.Column("origintripActivities", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineActivityItem.put("originnotes", new TableInfo.Column("originnotes", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineActivityItem.put("originpurpose", new TableInfo.Column("originpurpose", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineActivityItem.put("origintimelineElementId", new TableInfo.Column("origintimelineElementId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineActivityItem.put("origintripDetailsvehicleId", new TableInfo.Column("origintripDetailsvehicleId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineActivityItem.put("origintripDetailspurpose", new TableInfo.Column("origintripDetailspurpose", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineActivityItem.put("origintripDetailsnotes", new TableInfo.Column("origintripDetailsnotes", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineActivityItem.put("origintripDetailstripDetailsId", new TableInfo.Column("origintripDetailstripDetailsId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineActivityItem.put("origintirePressureObjecttpWrn", new TableInfo.Column("origintirePressureObjecttpWrn", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineActivityItem.put("origintirePressureObjectrftpSt", new TableInfo.Column("origintirePressureObjectrftpSt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineActivityItem.put("origintirePressureObjectrrtpSt", new TableInfo.Column("origintirePressureObjectrrtpSt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineActivityItem.put("origintirePressureObjectrrotpSt", new TableInfo.Column("origintirePressureObjectrrotpSt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineActivityItem.put("origintirePressureObjectlftpSt", new TableInfo.Column("origintirePressureObjectlftpSt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineActivityItem.put("origintirePressureObjectlrtpSt", new TableInfo.Column("origintirePressureObjectlrtpSt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineActivityItem.put("origintirePressureObjectlrotpSt", new TableInfo.Column("origintirePressureObjectlrotpSt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Target group. The next group after it is location, because this table has no result
        // group.
        _columnsTimelineActivityItem.put("targetid", new TableInfo.Column("targetid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineActivityItem.put("targetname", new TableInfo.Column("targetname", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineActivityItem.put("targetsummary", new TableInfo.Column("targetsummary", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineActivityItem.put("targetlatitude", new TableInfo.Column("targetlatitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineActivityItem.put("targetlongitude", new TableInfo.Column("targetlongitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineActivityItem.put("targetduration", new TableInfo.Column("targetduration", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineActivityItem.put("targetpolyline", new TableInfo.Column("targetpolyline", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineActivityItem.put("targetradius", new TableInfo.Column("targetradius", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineActivityItem.put("targettags", new TableInfo.Column("targettags", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineActivityItem.put("targettripActivities", new TableInfo.Column("targettripActivities", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineActivityItem.put("targetnotes", new TableInfo.Column("targetnotes", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineActivityItem.put("targetpurpose", new TableInfo.Column("targetpurpose", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineActivityItem.put("targettimelineElementId", new TableInfo.Column("targettimelineElementId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineActivityItem.put("targettripDetailsvehicleId", new TableInfo.Column("targettripDetailsvehicleId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineActivityItem.put("targettripDetailspurpose", new TableInfo.Column("targettripDetailspurpose", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineActivityItem.put("targettripDetailsnotes", new TableInfo.Column("targettripDetailsnotes", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineActivityItem.put("targettripDetailstripDetailsId", new TableInfo.Column("targettripDetailstripDetailsId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineActivityItem.put("targettirePressureObjecttpWrn", new TableInfo.Column("targettirePressureObjecttpWrn", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineActivityItem.put("targettirePressureObjectrftpSt", new TableInfo.Column("targettirePressureObjectrftpSt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineActivityItem.put("targettirePressureObjectrrtpSt", new TableInfo.Column("targettirePressureObjectrrtpSt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineActivityItem.put("targettirePressureObjectrrotpSt", new TableInfo.Column("targettirePressureObjectrrotpSt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineActivityItem.put("targettirePressureObjectlftpSt", new TableInfo.Column("targettirePressureObjectlftpSt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineActivityItem.put("targettirePressureObjectlrtpSt", new TableInfo.Column("targettirePressureObjectlrtpSt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineActivityItem.put("targettirePressureObjectlrotpSt", new TableInfo.Column("targettirePressureObjectlrotpSt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Location comes straight after target here, whereas in timelineItem the result group sits
        // between them.
        _columnsTimelineActivityItem.put("locationid", new TableInfo.Column("locationid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineActivityItem.put("locationname", new TableInfo.Column("locationname", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineActivityItem.put("locationsummary", new TableInfo.Column("locationsummary", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineActivityItem.put("locationlatitude", new TableInfo.Column("locationlatitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineActivityItem.put("locationlongitude", new TableInfo.Column("locationlongitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineActivityItem.put("locationduration", new TableInfo.Column("locationduration", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineActivityItem.put("locationpolyline", new TableInfo.Column("locationpolyline", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineActivityItem.put("locationradius", new TableInfo.Column("locationradius", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineActivityItem.put("locationtags", new TableInfo.Column("locationtags", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineActivityItem.put("locationtripActivities", new TableInfo.Column("locationtripActivities", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineActivityItem.put("locationnotes", new TableInfo.Column("locationnotes", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineActivityItem.put("locationpurpose", new TableInfo.Column("locationpurpose", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineActivityItem.put("locationtimelineElementId", new TableInfo.Column("locationtimelineElementId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineActivityItem.put("locationtripDetailsvehicleId", new TableInfo.Column("locationtripDetailsvehicleId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineActivityItem.put("locationtripDetailspurpose", new TableInfo.Column("locationtripDetailspurpose", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineActivityItem.put("locationtripDetailsnotes", new TableInfo.Column("locationtripDetailsnotes", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineActivityItem.put("locationtripDetailstripDetailsId", new TableInfo.Column("locationtripDetailstripDetailsId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineActivityItem.put("locationtirePressureObjecttpWrn", new TableInfo.Column("locationtirePressureObjecttpWrn", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineActivityItem.put("locationtirePressureObjectrftpSt", new TableInfo.Column("locationtirePressureObjectrftpSt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineActivityItem.put("locationtirePressureObjectrrtpSt", new TableInfo.Column("locationtirePressureObjectrrtpSt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineActivityItem.put("locationtirePressureObjectrrotpSt", new TableInfo.Column("locationtirePressureObjectrrotpSt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineActivityItem.put("locationtirePressureObjectlftpSt", new TableInfo.Column("locationtirePressureObjectlftpSt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineActivityItem.put("locationtirePressureObjectlrtpSt", new TableInfo.Column("locationtirePressureObjectlrtpSt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineActivityItem.put("locationtirePressureObjectlrotpSt", new TableInfo.Column("locationtirePressureObjectlrotpSt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Obj group, under the prefix obj.
        _columnsTimelineActivityItem.put("objid", new TableInfo.Column("objid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineActivityItem.put("objname", new TableInfo.Column("objname", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineActivityItem.put("objsummary", new TableInfo.Column("objsummary", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineActivityItem.put("objlatitude", new TableInfo.Column("objlatitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineActivityItem.put("objlongitude", new TableInfo.Column("objlongitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineActivityItem.put("objduration", new TableInfo.Column("objduration", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineActivityItem.put("objpolyline", new TableInfo.Column("objpolyline", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineActivityItem.put("objradius", new TableInfo.Column("objradius", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineActivityItem.put("objtags", new TableInfo.Column("objtags", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineActivityItem.put("objtripActivities", new TableInfo.Column("objtripActivities", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineActivityItem.put("objnotes", new TableInfo.Column("objnotes", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineActivityItem.put("objpurpose", new TableInfo.Column("objpurpose", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineActivityItem.put("objtimelineElementId", new TableInfo.Column("objtimelineElementId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineActivityItem.put("objtripDetailsvehicleId", new TableInfo.Column("objtripDetailsvehicleId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineActivityItem.put("objtripDetailspurpose", new TableInfo.Column("objtripDetailspurpose", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineActivityItem.put("objtripDetailsnotes", new TableInfo.Column("objtripDetailsnotes", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineActivityItem.put("objtripDetailstripDetailsId", new TableInfo.Column("objtripDetailstripDetailsId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineActivityItem.put("objtirePressureObjecttpWrn", new TableInfo.Column("objtirePressureObjecttpWrn", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineActivityItem.put("objtirePressureObjectrftpSt", new TableInfo.Column("objtirePressureObjectrftpSt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineActivityItem.put("objtirePressureObjectrrtpSt", new TableInfo.Column("objtirePressureObjectrrtpSt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineActivityItem.put("objtirePressureObjectrrotpSt", new TableInfo.Column("objtirePressureObjectrrotpSt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineActivityItem.put("objtirePressureObjectlftpSt", new TableInfo.Column("objtirePressureObjectlftpSt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineActivityItem.put("objtirePressureObjectlrtpSt", new TableInfo.Column("objtirePressureObjectlrtpSt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineActivityItem.put("objtirePressureObjectlrotpSt", new TableInfo.Column("objtirePressureObjectlrotpSt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Icon group, the last 24 of the 152 entries.
        _columnsTimelineActivityItem.put("iconid", new TableInfo.Column("iconid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineActivityItem.put("iconname", new TableInfo.Column("iconname", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineActivityItem.put("iconsummary", new TableInfo.Column("iconsummary", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineActivityItem.put("iconlatitude", new TableInfo.Column("iconlatitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineActivityItem.put("iconlongitude", new TableInfo.Column("iconlongitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineActivityItem.put("iconduration", new TableInfo.Column("iconduration", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineActivityItem.put("iconpolyline", new TableInfo.Column("iconpolyline", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineActivityItem.put("iconradius", new TableInfo.Column("iconradius", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineActivityItem.put("icontags", new TableInfo.Column("icontags", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineActivityItem.put("icontripActivities", new TableInfo.Column("icontripActivities", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineActivityItem.put("iconnotes", new TableInfo.Column("iconnotes", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineActivityItem.put("iconpurpose", new TableInfo.Column("iconpurpose", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineActivityItem.put("icontimelineElementId", new TableInfo.Column("icontimelineElementId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineActivityItem.put("icontripDetailsvehicleId", new TableInfo.Column("icontripDetailsvehicleId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineActivityItem.put("icontripDetailspurpose", new TableInfo.Column("icontripDetailspurpose", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineActivityItem.put("icontripDetailsnotes", new TableInfo.Column("icontripDetailsnotes", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineActivityItem.put("icontripDetailstripDetailsId", new TableInfo.Column("icontripDetailstripDetailsId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineActivityItem.put("icontirePressureObjecttpWrn", new TableInfo.Column("icontirePressureObjecttpWrn", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineActivityItem.put("icontirePressureObjectrftpSt", new TableInfo.Column("icontirePressureObjectrftpSt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineActivityItem.put("icontirePressureObjectrrtpSt", new TableInfo.Column("icontirePressureObjectrrtpSt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineActivityItem.put("icontirePressureObjectrrotpSt", new TableInfo.Column("icontirePressureObjectrrotpSt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineActivityItem.put("icontirePressureObjectlftpSt", new TableInfo.Column("icontirePressureObjectlftpSt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineActivityItem.put("icontirePressureObjectlrtpSt", new TableInfo.Column("icontirePressureObjectlrtpSt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelineActivityItem.put("icontirePressureObjectlrotpSt", new TableInfo.Column("icontirePressureObjectlrotpSt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTimelineActivityItem = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTimelineActivityItem = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTimelineActivityItem = new TableInfo("timelineActivityItem", _columnsTimelineActivityItem, _foreignKeysTimelineActivityItem, _indicesTimelineActivityItem);
        // Reads the installed timelineActivityItem table. It is reached only if the four timeline
        // tables before it matched.
        final TableInfo _existingTimelineActivityItem = TableInfo.read(_db, "timelineActivityItem");
        if (!_infoTimelineActivityItem.equals(_existingTimelineActivityItem)) {
          // The report names the table and the TimelineActivityItem entity class.
          return new RoomOpenHelper.ValidationResult(false, "timelineActivityItem(io.moj.motion.data.cache.timeline.TimelineActivityItem).\n"
                  + " Expected:\n" + _infoTimelineActivityItem + "\n"
                  + " Found:\n" + _existingTimelineActivityItem);
        }
        // 9 entries. `timestamp` is the key, and `code` and `roundTripTimeInMs` are the only other
        // NOT NULL columns.
        final HashMap<String, TableInfo.Column> _columnsNetworkLog = new HashMap<String, TableInfo.Column>(9);
        // INTEGER key at position 1 and NOT NULL, matching PRIMARY KEY(`timestamp`) in the CREATE
        // statement.
        _columnsNetworkLog.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNetworkLog.put("screenName", new TableInfo.Column("screenName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNetworkLog.put("methodName", new TableInfo.Column("methodName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNetworkLog.put("request", new TableInfo.Column("request", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNetworkLog.put("requestHeaders", new TableInfo.Column("requestHeaders", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // NOT NULL INTEGER, so every stored row has a numeric code.
        _columnsNetworkLog.put("code", new TableInfo.Column("code", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNetworkLog.put("response", new TableInfo.Column("response", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // NOT NULL INTEGER as well. The remaining text columns are all nullable.
        _columnsNetworkLog.put("roundTripTimeInMs", new TableInfo.Column("roundTripTimeInMs", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNetworkLog.put("body", new TableInfo.Column("body", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNetworkLog = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNetworkLog = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoNetworkLog = new TableInfo("networkLog", _columnsNetworkLog, _foreignKeysNetworkLog, _indicesNetworkLog);
        // Reads the installed networkLog table, checked after all five timeline tables have
        // matched.
        final TableInfo _existingNetworkLog = TableInfo.read(_db, "networkLog");
        if (!_infoNetworkLog.equals(_existingNetworkLog)) {
          // The entity named in the report is in the logging package, the same package as the
          // NetworkLogDao imported above.
          return new RoomOpenHelper.ValidationResult(false, "networkLog(io.moj.motion.data.cache.logging.NetworkLog).\n"
                  + " Expected:\n" + _infoNetworkLog + "\n"
                  + " Found:\n" + _existingNetworkLog);
        }
        // 4 entries.
        final HashMap<String, TableInfo.Column> _columnsAnalyticEvent = new HashMap<String, TableInfo.Column>(4);
        // INTEGER key at position 1 and NOT NULL, as in networkLog.
        _columnsAnalyticEvent.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAnalyticEvent.put("analytics", new TableInfo.Column("analytics", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAnalyticEvent.put("properties", new TableInfo.Column("properties", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Nullable INTEGER, unlike the NOT NULL timestamp, so an event row may leave it empty.
        _columnsAnalyticEvent.put("timeElapsed", new TableInfo.Column("timeElapsed", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAnalyticEvent = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAnalyticEvent = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAnalyticEvent = new TableInfo("analyticEvent", _columnsAnalyticEvent, _foreignKeysAnalyticEvent, _indicesAnalyticEvent);
        // The last table checked; passing here means the whole schema matched.
        final TableInfo _existingAnalyticEvent = TableInfo.read(_db, "analyticEvent");
        if (!_infoAnalyticEvent.equals(_existingAnalyticEvent)) {
          // The entity named in the report is in base.core.model, a different package from the
          // AnalyticEventDao imported above. The string only appears in the error text.
          return new RoomOpenHelper.ValidationResult(false, "analyticEvent(io.moj.motion.base.core.model.AnalyticEvent).\n"
                  + " Expected:\n" + _infoAnalyticEvent + "\n"
                  + " Found:\n" + _existingAnalyticEvent);
        }
        // Reached only when all seven tables matched; a null message with true signals success.
        return new RoomOpenHelper.ValidationResult(true, null);
      }

      // Empty: this class makes no schema changes of its own once a migration has run.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }
    }, "b26fd6dcb75add0f064017f2f5c4e740", "3cf101b6e2163c685712b926f6c065aa");
    // The database file name comes from the builder configuration. With SupportSQLiteOpenHelper, a
    // null name gives an in-memory database instead of a file.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory picks the SQLite implementation behind the helper. The helper is returned to the
    // base class, which serves it later through getOpenHelper(), for example in clearAllTables.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Tells Room which tables to watch so that observers are notified after writes: all seven app
  // tables, with no FTS shadow tables and no views. A table added to createAllTables also needs
  // adding to this list, or queries observing it will not be refreshed when it changes.
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Empty because no table here is an FTS table backed by a separate content table.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    // Empty because the schema defines no views, so no view name has to be mapped to the tables it
    // reads.
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // The names must match the CREATE statements, including the capitalised TimelineElement.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "timeline","timelineEntities","timelineItem","TimelineElement","timelineActivityItem","networkLog","analyticEvent");
  }

  // Deletes every row from the seven app tables in one transaction, then checkpoints the
  // write-ahead log and vacuums the file. The tables themselves, room_master_table and the stored
  // hash all stay, so the database opens normally afterwards with empty tables.
  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, unless the builder allowed main-thread queries. The
    // deletes, checkpoint and VACUUM all run synchronously and can take a long time on large
    // tables.
    super.assertNotMainThread();
    // Getting the writable database opens the file on first use. That open can run creation,
    // migrations and validation before any delete happens.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    // The try ensures the transaction is ended, and the checkpoint runs, even if a delete throws.
    try {
      // Started through the base class rather than directly on _db, so Room's invalidation
      // tracking sees the transaction and notifies observers of the cleared tables when it ends.
      super.beginTransaction();
      // Deletes run in the order the tables were created. Since no table has a foreign key, no
      // delete can fail because another table still has rows.
      _db.execSQL("DELETE FROM `timeline`");
      _db.execSQL("DELETE FROM `timelineEntities`");
      _db.execSQL("DELETE FROM `timelineItem`");
      _db.execSQL("DELETE FROM `TimelineElement`");
      _db.execSQL("DELETE FROM `timelineActivityItem`");
      _db.execSQL("DELETE FROM `networkLog`");
      _db.execSQL("DELETE FROM `analyticEvent`");
      // Marked successful only after all seven deletes. If any delete throws, endTransaction rolls
      // them all back, so no table is left half cleared.
      super.setTransactionSuccessful();
    } finally {
      // Commits or rolls back, depending on whether setTransactionSuccessful was reached. An
      // exception from the deletes still propagates once the finally block finishes.
      super.endTransaction();
      // A FULL checkpoint copies the write-ahead log back into the main database file. The
      // returned cursor is closed at once, because only the side effect is wanted. This step runs
      // even after a failed delete.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, so it is skipped while an enclosing
      // transaction is still open, for example when this method was called from inside another
      // transaction.
      if (!_db.inTransaction()) {
        // Rewrites the whole file without the pages the deletes freed, which shrinks it on disk
        // but can be slow for a large database.
        _db.execSQL("VACUUM");
      }
    }
  }

  // Returns the single TimelineDao for this database, built on the first call. The lock is taken
  // only while the field is still null, and the second check inside the lock stops two threads
  // that both saw null from creating two instances.
  @Override
  public TimelineDao timelineDAO() {
    // Fast path without locking once the DAO exists; the field being volatile makes this read see
    // a fully built instance.
    if (_timelineDao != null) {
      return _timelineDao;
    } else {
      // Locks on the database object itself, so all three accessors share one lock, and a thread
      // building one DAO briefly blocks threads building another.
      synchronized(this) {
        // Second check: another thread may have stored the DAO between the unlocked read and
        // acquiring the lock.
        if(_timelineDao == null) {
          // The DAO is given this database, so its queries and transactions run through this
          // instance's open helper.
          _timelineDao = new TimelineDao_Impl(this);
        }
        // Returned while still holding the lock, so the caller gets whichever instance was stored
        // first, by this thread or by a racing one.
        return _timelineDao;
      }
    }
  }

  // Returns the one NetworkLogDao for this database, created on first request with the same check,
  // lock and re-check as timelineDAO.
  @Override
  public NetworkLogDao networkLogDao() {
    // Once set, the field never changes, so later calls return here without locking.
    if (_networkLogDao != null) {
      return _networkLogDao;
    } else {
      // Same lock as the other two accessors, the database instance itself.
      synchronized(this) {
        // Re-checked under the lock so that concurrent first calls still produce exactly one
        // NetworkLogDao.
        if(_networkLogDao == null) {
          // Bound to this database, so reads and writes of networkLog rows go through this
          // instance.
          _networkLogDao = new NetworkLogDao_Impl(this);
        }
        return _networkLogDao;
      }
    }
  }

  // Returns the one AnalyticEventDao for this database. Its implementation class is imported from
  // a different package than the other two DAOs, but it is built and cached the same way.
  @Override
  public AnalyticEventDao analyticEventDao() {
    // Unlocked read of the volatile field; it is non-null from the first successful creation
    // onward.
    if (_analyticEventDao != null) {
      return _analyticEventDao;
    } else {
      // Contends on the same lock as timelineDAO and networkLogDao while any of them is still
      // unset.
      synchronized(this) {
        // The re-check under the lock stops a second AnalyticEventDao being built when two threads
        // arrive together.
        if(_analyticEventDao == null) {
          // Bound to this database, so analytic event reads and writes go through this instance's
          // helper and transactions.
          _analyticEventDao = new AnalyticEventDao_Impl(this);
        }
        return _analyticEventDao;
      }
    }
  }
}
