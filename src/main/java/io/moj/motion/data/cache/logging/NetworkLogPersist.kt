/*
 * Thin wrapper that passes load, save and deleteAll straight to NetworkLogDao, adding no caching
 * or threading.
 */
package io.moj.motion.data.cache.logging

class NetworkLogPersist(val networkLogDao: NetworkLogDao) {

    fun load(): List<NetworkLog> {
        return networkLogDao.load()
    }

    fun save(item: NetworkLog) {
        networkLogDao.save(item)
    }

    fun deleteAll() {
        networkLogDao.deleteAll()
    }


}
