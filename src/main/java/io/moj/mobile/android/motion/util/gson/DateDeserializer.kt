package io.moj.mobile.android.motion.util.gson

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import java.lang.reflect.Type
import java.util.Date
import org.joda.time.format.ISODateTimeFormat

/**
 * Reads a date given as epoch milliseconds or as an ISO 8601 string, with or without fractions
 * of a second and zone.
 */
class DateDeserializer : JsonDeserializer<Date> {
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Date {
        val primitive = json.asJsonPrimitive
        if (primitive.isNumber) return Date(primitive.asLong)
        try {
            return ISODateTimeFormat.dateTimeParser().withOffsetParsed().parseDateTime(primitive.asString).toDate()
        } catch (e: IllegalArgumentException) {
            throw JsonParseException(e)
        }
    }
}
