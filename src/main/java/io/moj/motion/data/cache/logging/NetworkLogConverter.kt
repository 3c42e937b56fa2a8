/*
 * Converts a string list to one column by joining it with U+001E, the record-separator control
 * character, and splits it back on that character.
 */
package io.moj.motion.data.cache.logging

import androidx.room.TypeConverter

class NetworkLogConverter {

    private val NETWORK_LOG_SEPARATOR = "\u001E"

    @TypeConverter
    fun fromString(stringListString: String?): List<String>? {
        return stringListString?.split(NETWORK_LOG_SEPARATOR)
    }

    @TypeConverter
    fun toString(stringList: List<String>?): String? {
        return stringList?.joinToString(separator = NETWORK_LOG_SEPARATOR)
    }
}
