/*
 * Room DAO for the TimelineItem table. The three load queries return LiveData, which Room updates
 * again whenever the table changes. The write methods run right away in the calling thread.
 */
package io.moj.motion.data.cache.timeline

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface TimelineDao {
    /**
     * BETWEEN includes both ends, and it is checked against the startTime column.
     */
    @Query("SELECT * FROM TimelineItem where (startTime BETWEEN :startTimestamp AND :endTimestamp)")
    fun load(startTimestamp: Long, endTimestamp: Long): LiveData<List<TimelineItem>>

    @Query("SELECT * FROM TimelineItem")
    fun load(): LiveData<List<TimelineItem>>

    @Query("SELECT * FROM TimelineItem where vehicleId= :vehicleId")
    fun load(vehicleId: String): LiveData<List<TimelineItem>>

    /**
     * When the key already exists, the stored row is kept. save instead replaces it.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insert(item: TimelineItem)

    @Query("DELETE FROM TimelineItem Where timelineType= :type")
    fun deleteByType(type: TimelineType)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun save(albums: List<TimelineItem>)

    @Query("DELETE FROM TimelineItem")
    fun deleteAll()

    /**
     * Finds the row to change by its primary key.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun update(item: TimelineItem)
}
