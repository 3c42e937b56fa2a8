/*
 * Generic cache contract: the three load overloads return observable LiveData lists, while every
 * write and delete is a suspend function called from a coroutine.
 */
package io.moj.motion.data.cache

import androidx.lifecycle.LiveData
import io.moj.motion.data.cache.timeline.TimelineType

interface CacheInterface<V> {
     fun load(): LiveData<List<V>>
     fun load(vehicleId: String): LiveData<List<V>>
     fun load(startTimestamp: Long, endTimestamp: Long): LiveData<List<V>>
     suspend fun insert(items: V)
     suspend fun save(items: List<V>, vehicleId: String?)
     suspend fun update(items: V)
     suspend fun deleteAll()
     suspend fun deleteByType(type: TimelineType)
}
