/*
 * Storage contract for analytic events: read all, add one, remove all.
 */
package io.moj.motion.base.analytics

import io.moj.motion.base.core.model.AnalyticEvent

interface AnalyticEventDao {
    fun load(): List<AnalyticEvent>
    fun save(item: AnalyticEvent)
    fun deleteAll()
}
