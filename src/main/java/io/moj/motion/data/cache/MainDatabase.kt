/*
 * Room database file "MotionDB" holding network logs, analytic events and timeline items, with one
 * DAO accessor per table. getDatabase builds a single shared instance on first use and returns it
 * on later calls, and callers get every DAO from that instance.
 */
package io.moj.motion.data.cache

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import io.moj.motion.base.analytics.AnalyticEventDao
import io.moj.motion.base.core.model.AnalyticEvent
import io.moj.motion.data.cache.logging.NetworkLog
import io.moj.motion.data.cache.logging.NetworkLogConverter
import io.moj.motion.data.cache.logging.NetworkLogDao
import io.moj.motion.data.cache.timeline.TimelineDao
import io.moj.motion.data.cache.timeline.TimelineItem

/**
 * Adding an entity or changing a column needs a higher version, and destructive fallback then
 * wipes the existing data.
 */
@Database(
    entities = arrayOf(
        NetworkLog::class,
        AnalyticEvent::class,
        TimelineItem::class
    ),
    version = 1
)
@TypeConverters(value = [Converters::class,NetworkLogConverter::class])
abstract class MainDatabase : RoomDatabase() {

    // Marking the instance as volatile so every thread sees the latest value
    companion object {



        @Volatile
        private var INSTANCE: MainDatabase? = null
        fun getDatabase(context: Context): MainDatabase {
            // Double-checked locking: the first read skips the lock once the instance exists, and
            // the second read inside synchronized stops two threads from both building it.
            return INSTANCE ?: synchronized(this) {
                // The application context keeps the singleton from holding an Activity.
                // fallbackToDestructiveMigration drops and recreates every table when the version
                // changes without a migration.
                INSTANCE ?: Room.databaseBuilder(
                    context.applicationContext,
                    MainDatabase::class.java,
                    "MotionDB"
                )
                    .fallbackToDestructiveMigration()
                    .build()
                    .also { INSTANCE = it }
            }
        }
    }

    abstract fun timelineDAO(): TimelineDao
    abstract fun networkLogDao(): NetworkLogDao
    abstract fun analyticEventDao(): AnalyticEventDao
}
