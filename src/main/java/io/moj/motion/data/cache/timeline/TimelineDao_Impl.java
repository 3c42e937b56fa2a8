/*
 * Maps TimelineItem rows to and from SQLite and exposes the stored timeline as observable lists.
 * Every write path (insert, save, update) binds its statement through bindItem, which fills the
 * twelve item columns and hands the seven elements to bindElements, so the three SQL strings must
 * keep the column order of COLUMNS. Reads go the other way: createLiveData wraps a pooled query,
 * readItems resolves each name in COLUMNS to a cursor position once, and readItem and readElement
 * rebuild the objects from that index array. Bind positions count from 1 and the index array from
 * 0, so the actor starts at bind position 13 but at array slot 12.
 */
package io.moj.motion.data.cache.timeline;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.moj.java.sdk.model.TirePressureObject;
import io.moj.motion.data.cache.Converters;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room implementation of TimelineDao over the `timelineItem` table of MainDatabase_Impl. The seven
 * nested TimelineElements (actor, origin, target, result, location, obj, icon) are stored flattened,
 * each column named by its prefix, with their TripDetails and TirePressureObject flattened again.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class TimelineDao_Impl implements TimelineDao {
  // Column names in bind order: 12 item columns, then 24 per element in the order actor, origin,
  // target, result, location, obj, icon, 180 in all. readItems looks each one up by name, so a
  // slot here must match the offsets readItem passes to readElement (12, 36, 60 and so on up to
  // 156), and the SQL strings must list the columns in this same order.
  private static final String[] COLUMNS = {
      "id",
      "type",
      "name",
      "summary",
      "published",
      "startTime",
      "vehicleId",
      "startTimeAsLong",
      "embeddedItems",
      "refId",
      "driverScore",
      "averageDriverScore",
      "actorid",
      "actorname",
      "actorsummary",
      "actorlatitude",
      "actorlongitude",
      "actorduration",
      "actorpolyline",
      "actorradius",
      "actortags",
      "actortripActivities",
      "actornotes",
      "actorpurpose",
      "actortimelineElementId",
      "actortripDetailsvehicleId",
      "actortripDetailspurpose",
      "actortripDetailsnotes",
      "actortripDetailstripDetailsId",
      "actortirePressureObjecttpWrn",
      "actortirePressureObjectrftpSt",
      "actortirePressureObjectrrtpSt",
      "actortirePressureObjectrrotpSt",
      "actortirePressureObjectlftpSt",
      "actortirePressureObjectlrtpSt",
      "actortirePressureObjectlrotpSt",
      "originid",
      "originname",
      "originsummary",
      "originlatitude",
      "originlongitude",
      "originduration",
      "originpolyline",
      "originradius",
      "origintags",
      "origintripActivities",
      "originnotes",
      "originpurpose",
      "origintimelineElementId",
      "origintripDetailsvehicleId",
      "origintripDetailspurpose",
      "origintripDetailsnotes",
      "origintripDetailstripDetailsId",
      "origintirePressureObjecttpWrn",
      "origintirePressureObjectrftpSt",
      "origintirePressureObjectrrtpSt",
      "origintirePressureObjectrrotpSt",
      "origintirePressureObjectlftpSt",
      "origintirePressureObjectlrtpSt",
      "origintirePressureObjectlrotpSt",
      "targetid",
      "targetname",
      "targetsummary",
      "targetlatitude",
      "targetlongitude",
      "targetduration",
      "targetpolyline",
      "targetradius",
      "targettags",
      "targettripActivities",
      "targetnotes",
      "targetpurpose",
      "targettimelineElementId",
      "targettripDetailsvehicleId",
      "targettripDetailspurpose",
      "targettripDetailsnotes",
      "targettripDetailstripDetailsId",
      "targettirePressureObjecttpWrn",
      "targettirePressureObjectrftpSt",
      "targettirePressureObjectrrtpSt",
      "targettirePressureObjectrrotpSt",
      "targettirePressureObjectlftpSt",
      "targettirePressureObjectlrtpSt",
      "targettirePressureObjectlrotpSt",
      "resultid",
      "resultname",
      "resultsummary",
      "resultlatitude",
      "resultlongitude",
      "resultduration",
      "resultpolyline",
      "resultradius",
      "resulttags",
      "resulttripActivities",
      "resultnotes",
      "resultpurpose",
      "resulttimelineElementId",
      "resulttripDetailsvehicleId",
      "resulttripDetailspurpose",
      "resulttripDetailsnotes",
      "resulttripDetailstripDetailsId",
      "resulttirePressureObjecttpWrn",
      "resulttirePressureObjectrftpSt",
      "resulttirePressureObjectrrtpSt",
      "resulttirePressureObjectrrotpSt",
      "resulttirePressureObjectlftpSt",
      "resulttirePressureObjectlrtpSt",
      "resulttirePressureObjectlrotpSt",
      "locationid",
      "locationname",
      "locationsummary",
      "locationlatitude",
      "locationlongitude",
      "locationduration",
      "locationpolyline",
      "locationradius",
      "locationtags",
      "locationtripActivities",
      "locationnotes",
      "locationpurpose",
      "locationtimelineElementId",
      "locationtripDetailsvehicleId",
      "locationtripDetailspurpose",
      "locationtripDetailsnotes",
      "locationtripDetailstripDetailsId",
      "locationtirePressureObjecttpWrn",
      "locationtirePressureObjectrftpSt",
      "locationtirePressureObjectrrtpSt",
      "locationtirePressureObjectrrotpSt",
      "locationtirePressureObjectlftpSt",
      "locationtirePressureObjectlrtpSt",
      "locationtirePressureObjectlrotpSt",
      "objid",
      "objname",
      "objsummary",
      "objlatitude",
      "objlongitude",
      "objduration",
      "objpolyline",
      "objradius",
      "objtags",
      "objtripActivities",
      "objnotes",
      "objpurpose",
      "objtimelineElementId",
      "objtripDetailsvehicleId",
      "objtripDetailspurpose",
      "objtripDetailsnotes",
      "objtripDetailstripDetailsId",
      "objtirePressureObjecttpWrn",
      "objtirePressureObjectrftpSt",
      "objtirePressureObjectrrtpSt",
      "objtirePressureObjectrrotpSt",
      "objtirePressureObjectlftpSt",
      "objtirePressureObjectlrtpSt",
      "objtirePressureObjectlrotpSt",
      "iconid",
      "iconname",
      "iconsummary",
      "iconlatitude",
      "iconlongitude",
      "iconduration",
      "iconpolyline",
      "iconradius",
      "icontags",
      "icontripActivities",
      "iconnotes",
      "iconpurpose",
      "icontimelineElementId",
      "icontripDetailsvehicleId",
      "icontripDetailspurpose",
      "icontripDetailsnotes",
      "icontripDetailstripDetailsId",
      "icontirePressureObjecttpWrn",
      "icontirePressureObjectrftpSt",
      "icontirePressureObjectrrtpSt",
      "icontirePressureObjectrrotpSt",
      "icontirePressureObjectlftpSt",
      "icontirePressureObjectlrtpSt",
      "icontirePressureObjectlrotpSt"
  };

  // Database every statement runs against; it also owns the transactions and the invalidation
  // tracker used by the LiveData queries.
  private final RoomDatabase __db;

  // Turns the timeline type, trip activity lists and tag lists into strings for binding and back
  // again when reading; one instance serves every statement.
  private final Converters __converters = new Converters();

  // Backs insert(): INSERT OR IGNORE, so a row that breaks a uniqueness constraint of the table
  // leaves the stored row untouched and the new one is dropped without an error.
  private final EntityInsertionAdapter<TimelineItem> __insertionAdapterOfTimelineItem;

  // Backs save(): INSERT OR REPLACE, so on a constraint conflict the stored row is deleted and the
  // new one written in its place.
  private final EntityInsertionAdapter<TimelineItem> __insertionAdapterOfTimelineItem_1;

  // Backs update(): rewrites all 180 columns of the row whose id matches, id included, so every
  // field of the stored row takes the item's values, nulls too.
  private final EntityDeletionOrUpdateAdapter<TimelineItem> __updateAdapterOfTimelineItem;

  // Compiled on first use and handed out by acquire; while one caller holds it, acquire gives
  // other callers a fresh statement instead.
  private final SharedSQLiteStatement __preparedStmtOfDeleteByType;

  // Same sharing as the delete by type, with no argument to bind.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // Only builds the adapters and statements; none of the SQL is compiled until a statement is
  // first used.
  public TimelineDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTimelineItem = new EntityInsertionAdapter<TimelineItem>(__db) {
      @Override
      public String createQuery() {
        // The placeholder at position n takes the value bindItem binds at n, so the column list
        // here and COLUMNS must stay in step.
        return "INSERT OR IGNORE INTO `timelineItem` (`id`,`type`,`name`,`summary`,`published`,`startTime`,`vehicleId`,`startTimeAsLong`,`embeddedItems`,`refId`,`driverScore`,`averageDriverScore`,`actorid`,`actorname`,`actorsummary`,`actorlatitude`,`actorlongitude`,`actorduration`,`actorpolyline`,`actorradius`,`actortags`,`actortripActivities`,`actornotes`,`actorpurpose`,`actortimelineElementId`,`actortripDetailsvehicleId`,`actortripDetailspurpose`,`actortripDetailsnotes`,`actortripDetailstripDetailsId`,`actortirePressureObjecttpWrn`,`actortirePressureObjectrftpSt`,`actortirePressureObjectrrtpSt`,`actortirePressureObjectrrotpSt`,`actortirePressureObjectlftpSt`,`actortirePressureObjectlrtpSt`,`actortirePressureObjectlrotpSt`,`originid`,`originname`,`originsummary`,`originlatitude`,`originlongitude`,`originduration`,`originpolyline`,`originradius`,`origintags`,`origintripActivities`,`originnotes`,`originpurpose`,`origintimelineElementId`,`origintripDetailsvehicleId`,`origintripDetailspurpose`,`origintripDetailsnotes`,`origintripDetailstripDetailsId`,`origintirePressureObjecttpWrn`,`origintirePressureObjectrftpSt`,`origintirePressureObjectrrtpSt`,`origintirePressureObjectrrotpSt`,`origintirePressureObjectlftpSt`,`origintirePressureObjectlrtpSt`,`origintirePressureObjectlrotpSt`,`targetid`,`targetname`,`targetsummary`,`targetlatitude`,`targetlongitude`,`targetduration`,`targetpolyline`,`targetradius`,`targettags`,`targettripActivities`,`targetnotes`,`targetpurpose`,`targettimelineElementId`,`targettripDetailsvehicleId`,`targettripDetailspurpose`,`targettripDetailsnotes`,`targettripDetailstripDetailsId`,`targettirePressureObjecttpWrn`,`targettirePressureObjectrftpSt`,`targettirePressureObjectrrtpSt`,`targettirePressureObjectrrotpSt`,`targettirePressureObjectlftpSt`,`targettirePressureObjectlrtpSt`,`targettirePressureObjectlrotpSt`,`resultid`,`resultname`,`resultsummary`,`resultlatitude`,`resultlongitude`,`resultduration`,`resultpolyline`,`resultradius`,`resulttags`,`resulttripActivities`,`resultnotes`,`resultpurpose`,`resulttimelineElementId`,`resulttripDetailsvehicleId`,`resulttripDetailspurpose`,`resulttripDetailsnotes`,`resulttripDetailstripDetailsId`,`resulttirePressureObjecttpWrn`,`resulttirePressureObjectrftpSt`,`resulttirePressureObjectrrtpSt`,`resulttirePressureObjectrrotpSt`,`resulttirePressureObjectlftpSt`,`resulttirePressureObjectlrtpSt`,`resulttirePressureObjectlrotpSt`,`locationid`,`locationname`,`locationsummary`,`locationlatitude`,`locationlongitude`,`locationduration`,`locationpolyline`,`locationradius`,`locationtags`,`locationtripActivities`,`locationnotes`,`locationpurpose`,`locationtimelineElementId`,`locationtripDetailsvehicleId`,`locationtripDetailspurpose`,`locationtripDetailsnotes`,`locationtripDetailstripDetailsId`,`locationtirePressureObjecttpWrn`,`locationtirePressureObjectrftpSt`,`locationtirePressureObjectrrtpSt`,`locationtirePressureObjectrrotpSt`,`locationtirePressureObjectlftpSt`,`locationtirePressureObjectlrtpSt`,`locationtirePressureObjectlrotpSt`,`objid`,`objname`,`objsummary`,`objlatitude`,`objlongitude`,`objduration`,`objpolyline`,`objradius`,`objtags`,`objtripActivities`,`objnotes`,`objpurpose`,`objtimelineElementId`,`objtripDetailsvehicleId`,`objtripDetailspurpose`,`objtripDetailsnotes`,`objtripDetailstripDetailsId`,`objtirePressureObjecttpWrn`,`objtirePressureObjectrftpSt`,`objtirePressureObjectrrtpSt`,`objtirePressureObjectrrotpSt`,`objtirePressureObjectlftpSt`,`objtirePressureObjectlrtpSt`,`objtirePressureObjectlrotpSt`,`iconid`,`iconname`,`iconsummary`,`iconlatitude`,`iconlongitude`,`iconduration`,`iconpolyline`,`iconradius`,`icontags`,`icontripActivities`,`iconnotes`,`iconpurpose`,`icontimelineElementId`,`icontripDetailsvehicleId`,`icontripDetailspurpose`,`icontripDetailsnotes`,`icontripDetailstripDetailsId`,`icontirePressureObjecttpWrn`,`icontirePressureObjectrftpSt`,`icontirePressureObjectrrtpSt`,`icontirePressureObjectrrotpSt`,`icontirePressureObjectlftpSt`,`icontirePressureObjectlrtpSt`,`icontirePressureObjectlrotpSt`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TimelineItem value) {
        // Offset 0 puts the first column at placeholder 1.
        bindItem(stmt, 0, value);
      }
    };
    this.__insertionAdapterOfTimelineItem_1 = new EntityInsertionAdapter<TimelineItem>(__db) {
      @Override
      public String createQuery() {
        // Same column list and placeholders as the OR IGNORE insert; only the conflict rule
        // differs, so a column change must be made in both strings.
        return "INSERT OR REPLACE INTO `timelineItem` (`id`,`type`,`name`,`summary`,`published`,`startTime`,`vehicleId`,`startTimeAsLong`,`embeddedItems`,`refId`,`driverScore`,`averageDriverScore`,`actorid`,`actorname`,`actorsummary`,`actorlatitude`,`actorlongitude`,`actorduration`,`actorpolyline`,`actorradius`,`actortags`,`actortripActivities`,`actornotes`,`actorpurpose`,`actortimelineElementId`,`actortripDetailsvehicleId`,`actortripDetailspurpose`,`actortripDetailsnotes`,`actortripDetailstripDetailsId`,`actortirePressureObjecttpWrn`,`actortirePressureObjectrftpSt`,`actortirePressureObjectrrtpSt`,`actortirePressureObjectrrotpSt`,`actortirePressureObjectlftpSt`,`actortirePressureObjectlrtpSt`,`actortirePressureObjectlrotpSt`,`originid`,`originname`,`originsummary`,`originlatitude`,`originlongitude`,`originduration`,`originpolyline`,`originradius`,`origintags`,`origintripActivities`,`originnotes`,`originpurpose`,`origintimelineElementId`,`origintripDetailsvehicleId`,`origintripDetailspurpose`,`origintripDetailsnotes`,`origintripDetailstripDetailsId`,`origintirePressureObjecttpWrn`,`origintirePressureObjectrftpSt`,`origintirePressureObjectrrtpSt`,`origintirePressureObjectrrotpSt`,`origintirePressureObjectlftpSt`,`origintirePressureObjectlrtpSt`,`origintirePressureObjectlrotpSt`,`targetid`,`targetname`,`targetsummary`,`targetlatitude`,`targetlongitude`,`targetduration`,`targetpolyline`,`targetradius`,`targettags`,`targettripActivities`,`targetnotes`,`targetpurpose`,`targettimelineElementId`,`targettripDetailsvehicleId`,`targettripDetailspurpose`,`targettripDetailsnotes`,`targettripDetailstripDetailsId`,`targettirePressureObjecttpWrn`,`targettirePressureObjectrftpSt`,`targettirePressureObjectrrtpSt`,`targettirePressureObjectrrotpSt`,`targettirePressureObjectlftpSt`,`targettirePressureObjectlrtpSt`,`targettirePressureObjectlrotpSt`,`resultid`,`resultname`,`resultsummary`,`resultlatitude`,`resultlongitude`,`resultduration`,`resultpolyline`,`resultradius`,`resulttags`,`resulttripActivities`,`resultnotes`,`resultpurpose`,`resulttimelineElementId`,`resulttripDetailsvehicleId`,`resulttripDetailspurpose`,`resulttripDetailsnotes`,`resulttripDetailstripDetailsId`,`resulttirePressureObjecttpWrn`,`resulttirePressureObjectrftpSt`,`resulttirePressureObjectrrtpSt`,`resulttirePressureObjectrrotpSt`,`resulttirePressureObjectlftpSt`,`resulttirePressureObjectlrtpSt`,`resulttirePressureObjectlrotpSt`,`locationid`,`locationname`,`locationsummary`,`locationlatitude`,`locationlongitude`,`locationduration`,`locationpolyline`,`locationradius`,`locationtags`,`locationtripActivities`,`locationnotes`,`locationpurpose`,`locationtimelineElementId`,`locationtripDetailsvehicleId`,`locationtripDetailspurpose`,`locationtripDetailsnotes`,`locationtripDetailstripDetailsId`,`locationtirePressureObjecttpWrn`,`locationtirePressureObjectrftpSt`,`locationtirePressureObjectrrtpSt`,`locationtirePressureObjectrrotpSt`,`locationtirePressureObjectlftpSt`,`locationtirePressureObjectlrtpSt`,`locationtirePressureObjectlrotpSt`,`objid`,`objname`,`objsummary`,`objlatitude`,`objlongitude`,`objduration`,`objpolyline`,`objradius`,`objtags`,`objtripActivities`,`objnotes`,`objpurpose`,`objtimelineElementId`,`objtripDetailsvehicleId`,`objtripDetailspurpose`,`objtripDetailsnotes`,`objtripDetailstripDetailsId`,`objtirePressureObjecttpWrn`,`objtirePressureObjectrftpSt`,`objtirePressureObjectrrtpSt`,`objtirePressureObjectrrotpSt`,`objtirePressureObjectlftpSt`,`objtirePressureObjectlrtpSt`,`objtirePressureObjectlrotpSt`,`iconid`,`iconname`,`iconsummary`,`iconlatitude`,`iconlongitude`,`iconduration`,`iconpolyline`,`iconradius`,`icontags`,`icontripActivities`,`iconnotes`,`iconpurpose`,`icontimelineElementId`,`icontripDetailsvehicleId`,`icontripDetailspurpose`,`icontripDetailsnotes`,`icontripDetailstripDetailsId`,`icontirePressureObjecttpWrn`,`icontirePressureObjectrftpSt`,`icontirePressureObjectrrtpSt`,`icontirePressureObjectrrotpSt`,`icontirePressureObjectlftpSt`,`icontirePressureObjectlrtpSt`,`icontirePressureObjectlrotpSt`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TimelineItem value) {
        bindItem(stmt, 0, value);
      }
    };
    this.__updateAdapterOfTimelineItem = new EntityDeletionOrUpdateAdapter<TimelineItem>(__db) {
      @Override
      public String createQuery() {
        // One more placeholder than the inserts: the 180 SET values are followed by the id of the
        // WHERE clause.
        return "UPDATE OR REPLACE `timelineItem` SET `id` = ?,`type` = ?,`name` = ?,`summary` = ?,`published` = ?,`startTime` = ?,`vehicleId` = ?,`startTimeAsLong` = ?,`embeddedItems` = ?,`refId` = ?,`driverScore` = ?,`averageDriverScore` = ?,`actorid` = ?,`actorname` = ?,`actorsummary` = ?,`actorlatitude` = ?,`actorlongitude` = ?,`actorduration` = ?,`actorpolyline` = ?,`actorradius` = ?,`actortags` = ?,`actortripActivities` = ?,`actornotes` = ?,`actorpurpose` = ?,`actortimelineElementId` = ?,`actortripDetailsvehicleId` = ?,`actortripDetailspurpose` = ?,`actortripDetailsnotes` = ?,`actortripDetailstripDetailsId` = ?,`actortirePressureObjecttpWrn` = ?,`actortirePressureObjectrftpSt` = ?,`actortirePressureObjectrrtpSt` = ?,`actortirePressureObjectrrotpSt` = ?,`actortirePressureObjectlftpSt` = ?,`actortirePressureObjectlrtpSt` = ?,`actortirePressureObjectlrotpSt` = ?,`originid` = ?,`originname` = ?,`originsummary` = ?,`originlatitude` = ?,`originlongitude` = ?,`originduration` = ?,`originpolyline` = ?,`originradius` = ?,`origintags` = ?,`origintripActivities` = ?,`originnotes` = ?,`originpurpose` = ?,`origintimelineElementId` = ?,`origintripDetailsvehicleId` = ?,`origintripDetailspurpose` = ?,`origintripDetailsnotes` = ?,`origintripDetailstripDetailsId` = ?,`origintirePressureObjecttpWrn` = ?,`origintirePressureObjectrftpSt` = ?,`origintirePressureObjectrrtpSt` = ?,`origintirePressureObjectrrotpSt` = ?,`origintirePressureObjectlftpSt` = ?,`origintirePressureObjectlrtpSt` = ?,`origintirePressureObjectlrotpSt` = ?,`targetid` = ?,`targetname` = ?,`targetsummary` = ?,`targetlatitude` = ?,`targetlongitude` = ?,`targetduration` = ?,`targetpolyline` = ?,`targetradius` = ?,`targettags` = ?,`targettripActivities` = ?,`targetnotes` = ?,`targetpurpose` = ?,`targettimelineElementId` = ?,`targettripDetailsvehicleId` = ?,`targettripDetailspurpose` = ?,`targettripDetailsnotes` = ?,`targettripDetailstripDetailsId` = ?,`targettirePressureObjecttpWrn` = ?,`targettirePressureObjectrftpSt` = ?,`targettirePressureObjectrrtpSt` = ?,`targettirePressureObjectrrotpSt` = ?,`targettirePressureObjectlftpSt` = ?,`targettirePressureObjectlrtpSt` = ?,`targettirePressureObjectlrotpSt` = ?,`resultid` = ?,`resultname` = ?,`resultsummary` = ?,`resultlatitude` = ?,`resultlongitude` = ?,`resultduration` = ?,`resultpolyline` = ?,`resultradius` = ?,`resulttags` = ?,`resulttripActivities` = ?,`resultnotes` = ?,`resultpurpose` = ?,`resulttimelineElementId` = ?,`resulttripDetailsvehicleId` = ?,`resulttripDetailspurpose` = ?,`resulttripDetailsnotes` = ?,`resulttripDetailstripDetailsId` = ?,`resulttirePressureObjecttpWrn` = ?,`resulttirePressureObjectrftpSt` = ?,`resulttirePressureObjectrrtpSt` = ?,`resulttirePressureObjectrrotpSt` = ?,`resulttirePressureObjectlftpSt` = ?,`resulttirePressureObjectlrtpSt` = ?,`resulttirePressureObjectlrotpSt` = ?,`locationid` = ?,`locationname` = ?,`locationsummary` = ?,`locationlatitude` = ?,`locationlongitude` = ?,`locationduration` = ?,`locationpolyline` = ?,`locationradius` = ?,`locationtags` = ?,`locationtripActivities` = ?,`locationnotes` = ?,`locationpurpose` = ?,`locationtimelineElementId` = ?,`locationtripDetailsvehicleId` = ?,`locationtripDetailspurpose` = ?,`locationtripDetailsnotes` = ?,`locationtripDetailstripDetailsId` = ?,`locationtirePressureObjecttpWrn` = ?,`locationtirePressureObjectrftpSt` = ?,`locationtirePressureObjectrrtpSt` = ?,`locationtirePressureObjectrrotpSt` = ?,`locationtirePressureObjectlftpSt` = ?,`locationtirePressureObjectlrtpSt` = ?,`locationtirePressureObjectlrotpSt` = ?,`objid` = ?,`objname` = ?,`objsummary` = ?,`objlatitude` = ?,`objlongitude` = ?,`objduration` = ?,`objpolyline` = ?,`objradius` = ?,`objtags` = ?,`objtripActivities` = ?,`objnotes` = ?,`objpurpose` = ?,`objtimelineElementId` = ?,`objtripDetailsvehicleId` = ?,`objtripDetailspurpose` = ?,`objtripDetailsnotes` = ?,`objtripDetailstripDetailsId` = ?,`objtirePressureObjecttpWrn` = ?,`objtirePressureObjectrftpSt` = ?,`objtirePressureObjectrrtpSt` = ?,`objtirePressureObjectrrotpSt` = ?,`objtirePressureObjectlftpSt` = ?,`objtirePressureObjectlrtpSt` = ?,`objtirePressureObjectlrotpSt` = ?,`iconid` = ?,`iconname` = ?,`iconsummary` = ?,`iconlatitude` = ?,`iconlongitude` = ?,`iconduration` = ?,`iconpolyline` = ?,`iconradius` = ?,`icontags` = ?,`icontripActivities` = ?,`iconnotes` = ?,`iconpurpose` = ?,`icontimelineElementId` = ?,`icontripDetailsvehicleId` = ?,`icontripDetailspurpose` = ?,`icontripDetailsnotes` = ?,`icontripDetailstripDetailsId` = ?,`icontirePressureObjecttpWrn` = ?,`icontirePressureObjectrftpSt` = ?,`icontirePressureObjectrrtpSt` = ?,`icontirePressureObjectrrotpSt` = ?,`icontirePressureObjectlftpSt` = ?,`icontirePressureObjectlrtpSt` = ?,`icontirePressureObjectlrotpSt` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TimelineItem value) {
        bindItem(stmt, 0, value);
        // Position 181 is the WHERE id; bindString takes no null, so an item handed to update
        // needs an id. With id "a" the statement sets id to "a" again and matches the row whose id
        // is "a".
        stmt.bindString(181, value.getId());
      }
    };
    this.__preparedStmtOfDeleteByType = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // SQLite table names ignore case, so TimelineItem here names the same timelineItem table
        // the inserts write to.
        final String _query = "DELETE FROM TimelineItem Where type= ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Empties the whole table, whatever the type or vehicle of each row.
        final String _query = "DELETE FROM TimelineItem";
        return _query;
      }
    };
  }

  // Binds the 180 columns in the order of COLUMNS, the first at offset + 1.
  private void bindItem(SupportSQLiteStatement stmt, int offset, TimelineItem value) {
    // Strings and boxed numbers are null-checked first because bindString takes no null and a null
    // Float or Double cannot unbox for bindDouble; NULL is bound explicitly instead.
    if (value.getId() == null) {
      stmt.bindNull(offset + 1);
    } else {
      stmt.bindString(offset + 1, value.getId());
    }
    if (value.getType() == null) {
      stmt.bindNull(offset + 2);
    } else {
      // The type is stored as the string the converter produces, and deleteByType matches on that
      // same string.
      stmt.bindString(offset + 2, __converters.fromTimelineType(value.getType()));
    }
    if (value.getName() == null) {
      stmt.bindNull(offset + 3);
    } else {
      stmt.bindString(offset + 3, value.getName());
    }
    if (value.getSummary() == null) {
      stmt.bindNull(offset + 4);
    } else {
      stmt.bindString(offset + 4, value.getSummary());
    }
    if (value.getPublished() == null) {
      stmt.bindNull(offset + 5);
    } else {
      stmt.bindString(offset + 5, value.getPublished());
    }
    if (value.getStartTime() == null) {
      stmt.bindNull(offset + 6);
    } else {
      stmt.bindString(offset + 6, value.getStartTime());
    }
    if (value.getVehicleId() == null) {
      stmt.bindNull(offset + 7);
    } else {
      stmt.bindString(offset + 7, value.getVehicleId());
    }
    // startTimeAsLong is a primitive long, so it is bound as a number and never as NULL.
    stmt.bindLong(offset + 8, value.getStartTimeAsLong());
    if (value.getEmbeddedItems() == null) {
      stmt.bindNull(offset + 9);
    } else {
      // Embedded items go into a single text column through the same converter as each element's
      // trip activities.
      stmt.bindString(offset + 9, __converters.fromTripActivities(value.getEmbeddedItems()));
    }
    if (value.getRefId() == null) {
      stmt.bindNull(offset + 10);
    } else {
      stmt.bindString(offset + 10, value.getRefId());
    }
    if (value.getDriverScore() == null) {
      stmt.bindNull(offset + 11);
    } else {
      // The score getters return Float, widened to double for binding; readItem reads them back
      // with getFloat.
      stmt.bindDouble(offset + 11, value.getDriverScore());
    }
    if (value.getAverageDriverScore() == null) {
      stmt.bindNull(offset + 12);
    } else {
      stmt.bindDouble(offset + 12, value.getAverageDriverScore());
    }
    // Elements start at position 13, right after the twelve item columns; the order of these
    // arguments decides which column prefix each element lands under.
    bindElements(stmt, offset + 13, value.getActor(), value.getOrigin(), value.getTarget(), value.getResult(), value.getLocation(), value.getObj(), value.getIcon());
  }

  // A null element binds NULL into all 24 of its columns.
  private void bindElements(SupportSQLiteStatement stmt, int first, TimelineElement... elements) {
    for (int _i = 0; _i < elements.length; _i++) {
      // Each element owns a block of 24 positions: with first at 13, origin (index 1) starts at 37
      // and icon (index 6) at 157, ending at position 180.
      final int index = first + _i * 24;
      final TimelineElement element = elements[_i];
      if (element == null) {
        for (int _c = 0; _c < 24; _c++) {
          stmt.bindNull(index + _c);
        }
      } else {
        if (element.getId() == null) {
          stmt.bindNull(index + 0);
        } else {
          stmt.bindString(index + 0, element.getId());
        }
        if (element.getName() == null) {
          stmt.bindNull(index + 1);
        } else {
          stmt.bindString(index + 1, element.getName());
        }
        if (element.getSummary() == null) {
          stmt.bindNull(index + 2);
        } else {
          stmt.bindString(index + 2, element.getSummary());
        }
        if (element.getLatitude() == null) {
          stmt.bindNull(index + 3);
        } else {
          stmt.bindDouble(index + 3, element.getLatitude());
        }
        if (element.getLongitude() == null) {
          stmt.bindNull(index + 4);
        } else {
          stmt.bindDouble(index + 4, element.getLongitude());
        }
        if (element.getDuration() == null) {
          stmt.bindNull(index + 5);
        } else {
          stmt.bindString(index + 5, element.getDuration());
        }
        if (element.getPolyline() == null) {
          stmt.bindNull(index + 6);
        } else {
          stmt.bindString(index + 6, element.getPolyline());
        }
        if (element.getRadius() == null) {
          stmt.bindNull(index + 7);
        } else {
          stmt.bindDouble(index + 7, element.getRadius());
        }
        // Tags and trip activities are lists, each stored as one text column through the
        // converters.
        if (element.getTags() == null) {
          stmt.bindNull(index + 8);
        } else {
          stmt.bindString(index + 8, __converters.toString(element.getTags()));
        }
        if (element.getTripActivities() == null) {
          stmt.bindNull(index + 9);
        } else {
          stmt.bindString(index + 9, __converters.fromTripActivities(element.getTripActivities()));
        }
        if (element.getNotes() == null) {
          stmt.bindNull(index + 10);
        } else {
          stmt.bindString(index + 10, element.getNotes());
        }
        if (element.getPurpose() == null) {
          stmt.bindNull(index + 11);
        } else {
          stmt.bindString(index + 11, element.getPurpose());
        }
        // timelineElementId is bound as a number even when every other field is null, so a stored
        // non-null element never has all 24 columns NULL and readElement can tell it from a null
        // element.
        stmt.bindLong(index + 12, element.getTimelineElementId());
        final TripDetails _tripDetails = element.getTripDetails();
        // Missing trip details fill their four columns with NULL, as a missing element does.
        if (_tripDetails == null) {
          stmt.bindNull(index + 13);
          stmt.bindNull(index + 14);
          stmt.bindNull(index + 15);
          stmt.bindNull(index + 16);
        } else {
          if (_tripDetails.getVehicleId() == null) {
            stmt.bindNull(index + 13);
          } else {
            stmt.bindString(index + 13, _tripDetails.getVehicleId());
          }
          if (_tripDetails.getPurpose() == null) {
            stmt.bindNull(index + 14);
          } else {
            stmt.bindString(index + 14, _tripDetails.getPurpose());
          }
          if (_tripDetails.getNotes() == null) {
            stmt.bindNull(index + 15);
          } else {
            stmt.bindString(index + 15, _tripDetails.getNotes());
          }
          // tripDetailsId is bound as a number whenever trip details are present, so present
          // details never read back as four NULL columns.
          stmt.bindLong(index + 16, _tripDetails.getTripDetailsId());
        }
        final TirePressureObject _tirePressure = element.getTirePressureObject();
        // Missing tire pressure fills its seven columns with NULL. All seven of its fields are
        // nullable, so an object whose fields are all null is stored the same way, and readElement
        // returns null for it.
        if (_tirePressure == null) {
          stmt.bindNull(index + 17);
          stmt.bindNull(index + 18);
          stmt.bindNull(index + 19);
          stmt.bindNull(index + 20);
          stmt.bindNull(index + 21);
          stmt.bindNull(index + 22);
          stmt.bindNull(index + 23);
        } else {
          if (_tirePressure.getTpWrn() == null) {
            stmt.bindNull(index + 17);
          } else {
            // The Boolean flag is stored as 1 or 0; readElement reads any nonzero value back as
            // true.
            stmt.bindLong(index + 17, _tirePressure.getTpWrn() ? 1 : 0);
          }
          if (_tirePressure.getRftpSt() == null) {
            stmt.bindNull(index + 18);
          } else {
            stmt.bindString(index + 18, _tirePressure.getRftpSt());
          }
          if (_tirePressure.getRrtpSt() == null) {
            stmt.bindNull(index + 19);
          } else {
            stmt.bindString(index + 19, _tirePressure.getRrtpSt());
          }
          if (_tirePressure.getRrotpSt() == null) {
            stmt.bindNull(index + 20);
          } else {
            stmt.bindString(index + 20, _tirePressure.getRrotpSt());
          }
          if (_tirePressure.getLftpSt() == null) {
            stmt.bindNull(index + 21);
          } else {
            stmt.bindString(index + 21, _tirePressure.getLftpSt());
          }
          if (_tirePressure.getLrtpSt() == null) {
            stmt.bindNull(index + 22);
          } else {
            stmt.bindString(index + 22, _tirePressure.getLrtpSt());
          }
          if (_tirePressure.getLrotpSt() == null) {
            stmt.bindNull(index + 23);
          } else {
            stmt.bindString(index + 23, _tirePressure.getLrotpSt());
          }
        }
      }
    }
  }

  @Override
  public void insert(final TimelineItem item) {
    // Throws if the calling thread is inside a suspending transaction, before any database work
    // starts.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfTimelineItem.insert(item);
      // If the insert throws, this line is skipped and endTransaction in the finally block rolls
      // the work back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void save(final List<TimelineItem> albums) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list goes in one transaction: one failing row rolls back every row of the call,
      // and an empty list writes nothing.
      __insertionAdapterOfTimelineItem_1.insert(albums);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final TimelineItem item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows changed, which is dropped here; an item whose id matches
      // no row changes nothing and raises no error.
      __updateAdapterOfTimelineItem.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByType(final TimelineType type) {
    __db.assertNotSuspendingTransaction();
    // The shared statement goes back through release in the finally block, after the transaction
    // ends, even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByType.acquire();
    int _argIndex = 1;
    // A null type binds NULL, and type = NULL is never true in SQL, so nothing is deleted.
    final String _tmp = type == null ? null : __converters.fromTimelineType(type);
    if (_tmp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, _tmp);
    }
    // Binding happens before the transaction starts; only the delete itself runs inside it.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByType.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the count of deleted rows, unused here.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public LiveData<List<TimelineItem>> load(final long startTimestamp, final long endTimestamp) {
    // BETWEEN includes both bounds, so rows at exactly startTimestamp or endTimestamp are returned
    // too.
    final String _sql = "SELECT * FROM TimelineItem where (startTime BETWEEN ? AND ?)";
    // The statement comes from the query pool sized for two arguments and is handed on to the
    // LiveData, which keeps it for every rerun.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, startTimestamp);
    _argIndex = 2;
    _statement.bindLong(_argIndex, endTimestamp);
    return createLiveData(_statement);
  }

  @Override
  public LiveData<List<TimelineItem>> load() {
    // No filter and no ORDER BY: every stored item, in whatever order SQLite yields them; the same
    // holds for the other loads.
    final String _sql = "SELECT * FROM TimelineItem";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return createLiveData(_statement);
  }

  @Override
  public LiveData<List<TimelineItem>> load(final String vehicleId) {
    final String _sql = "SELECT * FROM TimelineItem where vehicleId= ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null vehicleId binds NULL, and vehicleId = NULL never matches, so the list comes back
    // empty.
    if (vehicleId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, vehicleId);
    }
    return createLiveData(_statement);
  }

  // Runs the query again on every change to the table while the LiveData is observed.
  private LiveData<List<TimelineItem>> createLiveData(final RoomSQLiteQuery _statement) {
    // The table name given here is the one whose changes trigger a rerun; false means the query
    // does not run inside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"TimelineItem"}, false, new Callable<List<TimelineItem>>() {
      @Override
      public List<TimelineItem> call() throws Exception {
        // DBUtil.query runs the statement without copying the cursor and without a cancellation
        // signal; readItems then owns and closes the cursor.
        return readItems(DBUtil.query(__db, _statement, false, null));
      }

      // The pooled query goes back only when the LiveData is collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Reads every row, then closes the cursor whether reading succeeds or throws.
  private List<TimelineItem> readItems(Cursor _cursor) {
    try {
      // Positions are resolved by name once per query, so readItem never depends on the order in
      // which SELECT * returns the columns; a column missing from the table throws here.
      final int[] _cursorIndices = new int[COLUMNS.length];
      for (int _i = 0; _i < COLUMNS.length; _i++) {
        _cursorIndices[_i] = CursorUtil.getColumnIndexOrThrow(_cursor, COLUMNS[_i]);
      }
      // getCount sizes the list up front to the number of rows.
      final List<TimelineItem> _result = new ArrayList<TimelineItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        _result.add(readItem(_cursor, _cursorIndices));
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  private TimelineItem readItem(Cursor _cursor, int[] _cursorIndices) {
    final String _tmpId = _cursor.getString(_cursorIndices[0]);
    // Numeric and converted columns are checked with isNull first: getFloat, getDouble and getInt
    // give 0 for NULL, and the converters should not be handed a null. getString already returns
    // null for a NULL column, so plain strings need no check.
    final TimelineType _tmpType = _cursor.isNull(_cursorIndices[1]) ? null : __converters.toTimelineType(_cursor.getString(_cursorIndices[1]));
    final String _tmpName = _cursor.getString(_cursorIndices[2]);
    final String _tmpSummary = _cursor.getString(_cursorIndices[3]);
    final String _tmpPublished = _cursor.getString(_cursorIndices[4]);
    final String _tmpStartTime = _cursor.getString(_cursorIndices[5]);
    final String _tmpVehicleId = _cursor.getString(_cursorIndices[6]);
    // Read as a plain long with no null check, as binding never writes NULL here.
    final long _tmpStartTimeAsLong = _cursor.getLong(_cursorIndices[7]);
    final ArrayList<TimelineItem> _tmpEmbeddedItems = _cursor.isNull(_cursorIndices[8]) ? null : __converters.toTripActivities(_cursor.getString(_cursorIndices[8]));
    final String _tmpRefId = _cursor.getString(_cursorIndices[9]);
    final Float _tmpDriverScore = _cursor.isNull(_cursorIndices[10]) ? null : _cursor.getFloat(_cursorIndices[10]);
    final Float _tmpAverageDriverScore = _cursor.isNull(_cursorIndices[11]) ? null : _cursor.getFloat(_cursorIndices[11]);
    // Each element reads its own block of 24 slots, each block 24 further on: actor 12, origin 36,
    // target 60, result 84, location 108, obj 132, icon 156.
    final TimelineElement _tmpActor = readElement(_cursor, _cursorIndices, 12);
    final TimelineElement _tmpOrigin = readElement(_cursor, _cursorIndices, 36);
    final TimelineElement _tmpTarget = readElement(_cursor, _cursorIndices, 60);
    final TimelineElement _tmpResult = readElement(_cursor, _cursorIndices, 84);
    final TimelineElement _tmpLocation = readElement(_cursor, _cursorIndices, 108);
    final TimelineElement _tmpObj = readElement(_cursor, _cursorIndices, 132);
    final TimelineElement _tmpIcon = readElement(_cursor, _cursorIndices, 156);
    // The constructor takes the fields in a different order from the columns (the elements before
    // published, icon after startTimeAsLong), so this argument list follows TimelineItem's
    // constructor, not COLUMNS.
    return new TimelineItem(_tmpId, _tmpType, _tmpName, _tmpSummary, _tmpActor, _tmpOrigin, _tmpTarget, _tmpResult, _tmpLocation, _tmpObj, _tmpPublished, _tmpStartTime, _tmpVehicleId, _tmpStartTimeAsLong, _tmpIcon, _tmpEmbeddedItems, _tmpRefId, _tmpDriverScore, _tmpAverageDriverScore);
  }

  // An element whose 24 columns are all NULL was stored as null.
  private TimelineElement readElement(Cursor _cursor, int[] _cursorIndices, int first) {
    if (allNull(_cursor, _cursorIndices, first, 24)) {
      return null;
    }
    final String _tmpId = _cursor.getString(_cursorIndices[first + 0]);
    final String _tmpName = _cursor.getString(_cursorIndices[first + 1]);
    final String _tmpSummary = _cursor.getString(_cursorIndices[first + 2]);
    final Double _tmpLatitude = _cursor.isNull(_cursorIndices[first + 3]) ? null : _cursor.getDouble(_cursorIndices[first + 3]);
    final Double _tmpLongitude = _cursor.isNull(_cursorIndices[first + 4]) ? null : _cursor.getDouble(_cursorIndices[first + 4]);
    final String _tmpDuration = _cursor.getString(_cursorIndices[first + 5]);
    final String _tmpPolyline = _cursor.getString(_cursorIndices[first + 6]);
    final Double _tmpRadius = _cursor.isNull(_cursorIndices[first + 7]) ? null : _cursor.getDouble(_cursorIndices[first + 7]);
    final List<String> _tmpTags = __converters.fromString(_cursor.getString(_cursorIndices[first + 8]));
    final ArrayList<TimelineItem> _tmpTripActivities = _cursor.isNull(_cursorIndices[first + 9]) ? null : __converters.toTripActivities(_cursor.getString(_cursorIndices[first + 9]));
    final String _tmpNotes = _cursor.getString(_cursorIndices[first + 10]);
    final String _tmpPurpose = _cursor.getString(_cursorIndices[first + 11]);
    // Not a constructor argument; it is applied after the element is built.
    final int _tmpTimelineElementId = _cursor.getInt(_cursorIndices[first + 12]);
    final TripDetails _tmpTripDetails;
    // Trip details are rebuilt only when one of their four columns holds a value; since
    // tripDetailsId is written for present details, every stored TripDetails passes this check.
    if (allNull(_cursor, _cursorIndices, first + 13, 4)) {
      _tmpTripDetails = null;
    } else {
      _tmpTripDetails = new TripDetails();
      _tmpTripDetails.setVehicleId(_cursor.getString(_cursorIndices[first + 13]));
      _tmpTripDetails.setPurpose(_cursor.getString(_cursorIndices[first + 14]));
      _tmpTripDetails.setNotes(_cursor.getString(_cursorIndices[first + 15]));
      // No isNull check: once any of the four columns is set, the id was written alongside it.
      _tmpTripDetails.setTripDetailsId(_cursor.getInt(_cursorIndices[first + 16]));
    }
    final TirePressureObject _tmpTirePressureObject;
    // Seven slots from first + 17, matching the tire pressure block bindElements writes.
    if (allNull(_cursor, _cursorIndices, first + 17, 7)) {
      _tmpTirePressureObject = null;
    } else {
      _tmpTirePressureObject = new TirePressureObject();
      _tmpTirePressureObject.setTpWrn(_cursor.isNull(_cursorIndices[first + 17]) ? null : _cursor.getInt(_cursorIndices[first + 17]) != 0);
      _tmpTirePressureObject.setRftpSt(_cursor.getString(_cursorIndices[first + 18]));
      _tmpTirePressureObject.setRrtpSt(_cursor.getString(_cursorIndices[first + 19]));
      _tmpTirePressureObject.setRrotpSt(_cursor.getString(_cursorIndices[first + 20]));
      _tmpTirePressureObject.setLftpSt(_cursor.getString(_cursorIndices[first + 21]));
      _tmpTirePressureObject.setLrtpSt(_cursor.getString(_cursorIndices[first + 22]));
      _tmpTirePressureObject.setLrotpSt(_cursor.getString(_cursorIndices[first + 23]));
    }
    // Argument order follows TimelineElement's constructor, where trip details come before trip
    // activities and tire pressure before notes, unlike the column order.
    final TimelineElement _element = new TimelineElement(_tmpId, _tmpName, _tmpSummary, _tmpLatitude, _tmpLongitude, _tmpDuration, _tmpPolyline, _tmpRadius, _tmpTags, _tmpTripDetails, _tmpTripActivities, _tmpTirePressureObject, _tmpNotes, _tmpPurpose);
    _element.setTimelineElementId(_tmpTimelineElementId);
    return _element;
  }

  // Checks count consecutive slots of the index array starting at first, for example first 29 and
  // count 7 for the actor's tire pressure columns; a count of 0 returns true.
  private static boolean allNull(Cursor _cursor, int[] _cursorIndices, int first, int count) {
    for (int _i = first; _i < first + count; _i++) {
      if (!_cursor.isNull(_cursorIndices[_i])) {
        return false;
      }
    }
    return true;
  }
}
