/*
 * Room entity for one logged network call, recording screen, method, request and headers, response
 * code and text, round-trip time, and a body kept as a string list.
 */
package io.moj.motion.data.cache.logging

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Because timestamp is the primary key, two logs with the same millisecond collide, and the DAO's
 * REPLACE keeps only the later one.
 */
@Entity(tableName = "network_logs")
data class NetworkLog(

    @PrimaryKey
    @ColumnInfo(name = "timestamp")
    var timestamp: Long = 0L,

    @ColumnInfo(name = "screen_name")
    var screenName: String? = null,

    @ColumnInfo(name = "method_name")
    var methodName: String? = null,

    @ColumnInfo(name = "request")
    var request: String? = null,

    @ColumnInfo(name = "request_headers")
    var requestHeaders: String? = null,

    @ColumnInfo(name = "code")
    var code: Int = 0,

    @ColumnInfo(name = "response")
    var response: String? = null,

    @ColumnInfo(name = "time")
    var roundTripTimeInMs: Long = 0L,

    @ColumnInfo(name = "body")
    var body: List<String>? = null
)
