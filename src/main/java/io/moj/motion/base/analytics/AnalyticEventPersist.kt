/*
 * Passes analytic event load, save and delete-all calls straight to the given DAO, which does all
 * the storage.
 */
package io.moj.motion.base.analytics

import io.moj.motion.base.core.model.AnalyticEvent

class AnalyticEventPersist(val analyticEventDao: AnalyticEventDao) {
    fun load(): List<AnalyticEvent> {
        return analyticEventDao.load()
    }

    fun save(item: AnalyticEvent) {
        analyticEventDao.save(item)
    }

    fun deleteAll() {
        return analyticEventDao.deleteAll()
    }
}
