package io.moj.motion.data.cache.logging

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The timestamp is the primary key. Since the DAO inserts with REPLACE, a second log with the same
 * millisecond replaces the first.
 */
@Entity(tableName = "networkLog")
data class NetworkLog(

    @PrimaryKey
    @ColumnInfo(name = "timestamp")
    var timestamp: Long = 0L,

    @ColumnInfo(name = "screenName")
    var screenName: String? = null,

    @ColumnInfo(name = "methodName")
    var methodName: String? = null,

    @ColumnInfo(name = "request")
    var request: String? = null,

    @ColumnInfo(name = "requestHeaders")
    var requestHeaders: String? = null,

    @ColumnInfo(name = "code")
    var code: Int = 0,

    @ColumnInfo(name = "response")
    var response: String? = null,

    @ColumnInfo(name = "roundTripTimeInMs")
    var roundTripTimeInMs: Long = 0L,

    @ColumnInfo(name = "body")
    var body: List<String>? = null
)
