// Stand-in for the maker's SDK time helpers (io.moj.java.sdk.utils.TimeUtils).
package io.moj.java.sdk.utils;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.TemporalAccessor;

/** Converts between the server's ISO-8601 timestamps and epoch milliseconds. */
public final class TimeUtils {

    private static final DateTimeFormatter FORMAT =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);

    private TimeUtils() {
    }

    /** Milliseconds since the epoch of an ISO-8601 timestamp (UTC when it names no offset), or null. */
    public static Long convertTimestampToMillis(String timestamp) {
        if (timestamp == null || timestamp.trim().isEmpty()) {
            return null;
        }
        try {
            TemporalAccessor parsed = DateTimeFormatter.ISO_DATE_TIME
                    .parseBest(timestamp.trim(), OffsetDateTime::from, LocalDateTime::from);
            if (parsed instanceof OffsetDateTime) {
                return ((OffsetDateTime) parsed).toInstant().toEpochMilli();
            }
            return ((LocalDateTime) parsed).toInstant(ZoneOffset.UTC).toEpochMilli();
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    /** The UTC ISO-8601 timestamp ("2020-01-31T08:00:00.000Z") of epoch milliseconds, or null. */
    public static String convertMillisToTimestamp(Long millis) {
        return millis == null ? null : FORMAT.format(Instant.ofEpochMilli(millis));
    }
}
