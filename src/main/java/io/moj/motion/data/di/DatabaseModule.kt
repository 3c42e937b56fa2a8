/*
 * Koin module that builds one MainDatabase from the Android application and hands out its DAOs as
 * singletons, so every DAO shares that single database instance.
 */
package io.moj.motion.data.di

import io.moj.motion.base.analytics.AnalyticEventDao
import io.moj.motion.base.analytics.AnalyticEventPersist
import io.moj.motion.data.cache.MainDatabase
import io.moj.motion.data.cache.logging.NetworkLogDao
import io.moj.motion.data.cache.timeline.TimelineDao
import org.koin.android.ext.koin.androidApplication
import org.koin.dsl.module

val roomModule = module {
    single<MainDatabase> { MainDatabase.getDatabase(androidApplication()) }
    single<TimelineDao> { get<MainDatabase>().timelineDAO() }
    single<NetworkLogDao> { get<MainDatabase>().networkLogDao() }
    single<AnalyticEventDao> { get<MainDatabase>().analyticEventDao() }
    // Resolving the DAO here forces the database to be created first, before this wrapper is
    // built.
    single<AnalyticEventPersist> { AnalyticEventPersist(get<AnalyticEventDao>()) }
}
