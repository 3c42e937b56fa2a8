/*
 * Room DAO for network_logs: load, insert-or-replace by timestamp, and clear all rows. These calls
 * block, so Room rejects them on the main thread.
 */
package io.moj.motion.data.cache.logging

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface NetworkLogDao {

    @Query("SELECT * FROM network_logs")
    fun load(): List<NetworkLog>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun save(item: NetworkLog)

    @Query("DELETE FROM network_logs")
    fun deleteAll()
}
