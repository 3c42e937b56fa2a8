/*
 * Adapts TimelineDao to CacheInterface for timeline items, passing every call straight through to
 * the DAO. Only save changes the data first: it stamps the given vehicle id onto items that have
 * none, so loads by vehicle id can find them.
 */
package io.moj.motion.data.cache.timeline

import androidx.lifecycle.LiveData
import io.moj.motion.data.cache.CacheInterface

class TimelinePersist(val timelineDao: TimelineDao) : CacheInterface<TimelineItem> {

    override suspend fun save(items: List<TimelineItem>, vehicleId: String?) {
        // Changes the caller's items in place. Items that already have a vehicle id keep it, and a
        // null vehicleId argument leaves missing ids null.
        for (item in items) {

            // insert vehicle id to DB so we can group TimelineItem by vehicle Id
            if (item.vehicleId == null) {
                item.vehicleId = vehicleId
            }
        }
        timelineDao.save(items)
    }

    override suspend fun update(items: TimelineItem) {
        timelineDao.update(items)
    }

    override suspend fun insert(items: TimelineItem) {
        timelineDao.insert(items)
    }


    /* query */
    override fun load(): LiveData<List<TimelineItem>> {
        return timelineDao.load()
    }

    override fun load(vehicleId: String): LiveData<List<TimelineItem>> {
        return timelineDao.load(vehicleId)
    }

    override fun load(
            startTimestamp: Long,
            endTimestamp: Long
    ): LiveData<List<TimelineItem>> {
        return timelineDao.load(startTimestamp, endTimestamp)
    }

    override suspend fun deleteAll() {
        timelineDao.deleteAll()
    }

    override suspend fun deleteByType(type: TimelineType) {
        timelineDao.deleteByType(type)
    }
}
