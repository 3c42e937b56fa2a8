/*
 * Turns measurement units into string resource ids and formats numbers, prices and dates for
 * display in the user's locale. Each unit's getLabel returns a resource id and falls back to 0,
 * after logging an error, for units it does not list; the Context overload turns that id into
 * text. Date helpers use Android DateUtils, java.text.DateFormat or Joda-Time patterns taken from
 * the locale's short date style. getFormattedSpeedLimitTitle rewrites a speed-limit title into the
 * user's speed unit: getDigitFromString finds the amount with a strict pattern and then a looser
 * one, both through findMatchAndExtractDigit, and the converted amount is put back into the title.
 */
package io.moj.motion.base.util

import android.content.Context
import android.content.res.Resources
import android.text.format.DateUtils

import androidx.core.os.ConfigurationCompat

import io.moj.java.sdk.logging.Log
import io.moj.java.sdk.model.enums.DistanceUnit
import io.moj.java.sdk.model.enums.FuelEfficiencyUnit
import io.moj.java.sdk.model.enums.SpeedUnit
import io.moj.java.sdk.model.enums.TemperatureUnit
import io.moj.java.sdk.model.enums.VolumeUnit
import io.moj.mobile.module.utility.android.common.TimeUtils
import io.moj.motion.base.R

import java.text.DateFormat
import java.text.DecimalFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern

import kotlin.math.pow
import kotlin.math.roundToInt

import org.joda.time.format.DateTimeFormat

object ContentUtils {

    internal val TAG = "ContentUtils"
    /**
     * Flags for a date with abbreviated month and year, used by formatTripDate for any day other
     * than today or yesterday.
     */
    private const val TRIP_DATE_FORMAT = DateUtils.FORMAT_SHOW_DATE or
            DateUtils.FORMAT_ABBREV_MONTH or
            DateUtils.FORMAT_SHOW_YEAR

    fun getLabel(context: Context, unit: DistanceUnit): String {
        return context.getString(getLabel(unit))
    }

    /**
     * Returns 0 instead of a resource id for any unit not listed, after logging its name.
     */
    fun getLabel(unit: DistanceUnit): Int {
        return when (unit) {
            DistanceUnit.KILOMETERS -> R.string.km
            DistanceUnit.MILES -> R.string.mi
            DistanceUnit.NAUTICAL_MILES -> R.string.nm
            DistanceUnit.METERS -> R.string.m
            DistanceUnit.CENTIMETERS -> R.string.cm
            DistanceUnit.MILLIMETERS -> R.string.mm
            DistanceUnit.FEET -> R.string.ft
            else -> {
                Log.e(TAG, "Missing label for unit ${unit.name}")
                0
            }
        }
    }

    /**
     * Only kilometers and miles have long names; the other listed units reuse their short
     * abbreviations, and unlisted units go to getLabel, which logs and yields 0.
     */
    fun getFullLabel(unit: DistanceUnit): Int {
        return when (unit) {
            DistanceUnit.KILOMETERS -> R.string.kilometers
            DistanceUnit.MILES -> R.string.miles
            DistanceUnit.NAUTICAL_MILES -> R.string.nm
            DistanceUnit.METERS -> R.string.m
            DistanceUnit.CENTIMETERS -> R.string.cm
            DistanceUnit.MILLIMETERS -> R.string.mm
            DistanceUnit.FEET -> R.string.ft
            else -> {
                getLabel(unit)
            }
        }
    }

    fun getLabel(unit: SpeedUnit): Int {
        return when (unit) {
            SpeedUnit.MILES_PER_HOUR -> R.string.mph
            SpeedUnit.KILOMETERS_PER_HOUR -> R.string.kmph
            else -> {
                Log.e(TAG, "Missing label for unit ${unit.name}")
                0
            }
        }
    }

    fun getLabel(unit: TemperatureUnit): Int {
        return when (unit) {
            TemperatureUnit.TEMPERATURE_FAHRENHEIT -> R.string.fahrenheit_short
            TemperatureUnit.TEMPERATURE_CELSIUS -> R.string.celsius_short
            else -> {
                Log.e(TAG, "Missing label for unit ${unit.name}")
                0
            }
        }
    }

    fun getLabel(unit: VolumeUnit): Int {
        return when (unit) {
            VolumeUnit.GALLONS -> R.string.gallons
            VolumeUnit.LITERS -> R.string.liters
            else -> {
                Log.e(TAG, "Missing label for unit $unit")
                0
            }
        }
    }

    fun getLabel(unit: FuelEfficiencyUnit): Int {
        return when (unit) {
            FuelEfficiencyUnit.MPG -> R.string.mpg
            FuelEfficiencyUnit.LP100KM -> R.string.lp100km
            FuelEfficiencyUnit.KMPL -> R.string.kmpl
            else -> {
                Log.e(TAG, "Missing label for unit $unit")
                0
            }
        }
    }

    /**
     * @param value - the value to format
     * @param sigFigs - number of digits to display in rounding logic
     * @param decimalPlaces - number of decimal places to show if less than `sigFigs` threshold
     * @param after - the base of the threshold `after^(sigFigs-1)`
     * e.g. `after = 10, sigfigs = 2`
     * values below 10^(2-1) = 10 keep `decimalPlaces` decimals, others are rounded to a whole number
     */
    @JvmOverloads
    fun roundForSignificance(
        value: Float,
        sigFigs: Int,
        decimalPlaces: Int = 1,
        after: Double = 10.0
    ): String {
        // With sigFigs 2 and after 10.0 the cutoff is 10.0, so 9.46 gives "9.5" with the default
        // single decimal and 12.6 gives "13"; negative values are always below the cutoff and keep
        // their decimals.
        val digitCutoff = after.pow((sigFigs - 1).toDouble())
        return if (value < digitCutoff)
            // The decimal separator follows the device default locale, so some locales print a
            // comma.
            String.format(Locale.getDefault(), "%.${decimalPlaces}f", value)
        else
            Math.round(value).toString()
    }



    /**
     * Medium-style date in the locale of the given context's configuration.
     */
    fun formatNotificationDate(context: Context, date: Date): String {
        val locale = context.resources.configuration.locale

        return DateFormat.getDateInstance(DateFormat.MEDIUM, locale)
            .format(date)
    }

    /**
     * Uses the first locale of the system resources, not an app context, with the short date
     * style.
     */
    fun formatLocalizedDate(date: Date): String =
        DateFormat.getDateInstance(
            DateFormat.SHORT,
            ConfigurationCompat.getLocales(Resources.getSystem().configuration)[0]
        ).format(date)

    fun formatDetailDate(context: Context, date: Date): String = formatDetailDate(context, date.time)

    /**
     * patternForStyle("S-") gives the locale's short date-only pattern, and widening "yy" prints a
     * four-digit year, e.g. "M/d/yy" becomes "M/d/yyyy".
     */
    private fun formatDetailDate(context: Context, timestamp: Long): String {
        val locale = context.resources.configuration.locale
        val dateString = DateTimeFormat.patternForStyle("S-", locale)

        return DateTimeFormat.forPattern(dateString.replace("yy", "yyyy"))
            .withLocale(locale)
            .print(timestamp)
    }

    /**
     * Takes a raw timestamp, unlike the public formatDetailDate, and also pads day and month to
     * two digits.
     */
    fun formatDetailDateBySlash(context: Context, timestamp: Long): String{
        val locale = context.resources.configuration.locale
        val dateString = DateTimeFormat.patternForStyle("S-", locale)

        // The year is widened before day and month are padded: "M/d/yy" becomes "MM/dd/yyyy", "dd/MM/y" stays.
        return  DateTimeFormat.forPattern(
            dateString.replace("yy", "yyyy")
                .replace(Regex("d+"), "dd")
                .replace(Regex("M+"), "MM"))
            .withLocale(locale)
            .print(timestamp)
    }
    /**
     * Numeric month and day with no year, in the order DateUtils picks for the context's locale.
     */
    fun formatMonthDayNumeric(context: Context, timestamp: Long): String =
        DateUtils.formatDateTime(context, timestamp, DateUtils.FORMAT_NO_YEAR or DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_NUMERIC_DATE)

    /**
     * Both timestamps are reduced to the start of their day, so any time within the same day
     * compares equal.
     */
    fun formatTripDate(context: Context, startTimestamp: Long): String {
        val timestampDay = TimeUtils.getBeginningOfDay(startTimestamp)
        val today = TimeUtils.getBeginningOfDay(LocalTimeUtils.getCurrentLocalTime(context))

        return when (timestampDay) {
            today -> context.getString(R.string.today)
            // Yesterday is the day start exactly 24 hours before today's day start.
            today - TimeUnit.DAYS.toMillis(1) -> context.getString(R.string.yesterday)
            else -> DateUtils.formatDateTime(context, timestampDay, TRIP_DATE_FORMAT)
        }
    }

    fun formatMonthDay(context: Context, timestamp: Long, showYear: Boolean): String =
        if (showYear)
            DateUtils.formatDateTime(context, timestamp, DateUtils.FORMAT_SHOW_YEAR or DateUtils.FORMAT_SHOW_DATE)
        else
            DateUtils.formatDateTime(context, timestamp, DateUtils.FORMAT_NO_YEAR or DateUtils.FORMAT_SHOW_DATE)

    /**
     * Locale.US forces a period and two decimals, e.g. 3.5f becomes "$3.50".
     */
    fun getFormattedDollarSignPrice(value: Float): String {
        return "$${String.format(Locale.US, "%.2f", value)}"
    }

    /** Converts a timestamp string to milliseconds */
    fun getTimeFormatted(startTime: String): Long {
        return io.moj.java.sdk.utils.TimeUtils.convertTimestampToMillis(startTime)
    }

    /**
     * The title's unit is mph when the mph label appears in it, ignoring case, and km/h otherwise;
     * if that matches the user's unit, the title is returned unchanged.
     */
    fun getFormattedSpeedLimitTitle(context: Context, title: String): String {
        val unitConversionManager = UnitConversionManager(context)
        val rawLimitUnit = context.getString(if (title.contains(context.getString(R.string.mph), true)) R.string.mph else R.string.kmph)
        val currentUnit = context.getString(if (unitConversionManager.speedUnit == SpeedUnit.MILES_PER_HOUR) R.string.mph else R.string.kmph)

        if (rawLimitUnit == currentUnit) return title

        val rawLimitAmount = getDigitFromString(title, rawLimitUnit)
        val distanceUnit = if (rawLimitUnit == context.getString(R.string.kmph)) SpeedUnit.KILOMETERS_PER_HOUR else SpeedUnit.MILES_PER_HOUR
        // The converter is chosen by the unit found in the title, not by the user's unit.
        val converter = unitConversionManager.getConverter(distanceUnit)

        // The converted value is rounded to a whole number, e.g. 31.07 becomes 31.
        val correctLimitAmount = converter.convert(rawLimitAmount.toFloat()).roundToInt()
        // The title is split around the amount and unit as getDigitFromString found them (any case,
        // at most one non-word character between) so the converted value can be put back between
        // the pieces.
        val titleBits: List<String?> = title.split(Regex(Regex.escape(rawLimitAmount) + "\\W?" + Regex.escape(rawLimitUnit), RegexOption.IGNORE_CASE))

        // Joins the first and last pieces around the new amount and the user's unit; because the
        // amount is an Int, the pattern always shows one decimal, e.g. 31 becomes "31.0".
        return "${titleBits.first()}${DecimalFormat("####0.0").format(correctLimitAmount)} $currentUnit${titleBits.lastOrNull() ?: ""}"
    }

    /**
     * Grabs digits from String
     * @param _in - string to extract numbers
     * @param speedPrefix - string to use for matching
     * @return extracted digits from String (_in)
     */
    private fun getDigitFromString(_in: String, speedPrefix: String): String {
        // True when the unit label appears anywhere in the input, ignoring case; the patterns then
        // also require the unit after the number.
        val shouldParsePostfix = _in.contains(speedPrefix, true)
        val decimalFormat = DecimalFormat()
        // The separator comes from the default locale, so in comma locales "50,5" is read as one
        // amount.
        val separator = decimalFormat.decimalFormatSymbols.decimalSeparator

        // First pass: one to three digits with an optional one or two decimal digits, bounded by
        // the start or end of the string or by a non-word character, and optionally followed by
        // the unit.
        var pattern: Pattern = if (shouldParsePostfix) {
            Pattern.compile("(\\A|\\W)\\d{1,3}(${separator}\\d{1,2})?\\W?$speedPrefix(\\z|\\W)", Pattern.CASE_INSENSITIVE)
        } else {
            Pattern.compile("(\\A|\\W)\\d{1,3}(${separator}\\d{1,2})?(\\z|\\W)")
        }

        var result = findMatchAndExtractDigit(pattern, _in, separator)
        if (result.isNotEmpty()) return result

        // Second pass is looser: the number only needs non-digit neighbours, so letters may touch
        // it, and with the unit nothing is required after it.
        pattern = if (shouldParsePostfix) {
            Pattern.compile("(\\A|[^\\d])\\d{1,3}(${separator}\\d{1,2})?\\W?$speedPrefix", Pattern.CASE_INSENSITIVE)
        } else {
            Pattern.compile("(\\A|[^\\d])\\d{1,3}(${separator}\\d{1,2})?(\\z|[^\\d])")
        }

        result = findMatchAndExtractDigit(pattern, _in, separator)

        return result
    }

    /**
     * Find pattern match within string
     * @param pattern The pattern to match from the input string
     * @param _in The input string to search for a match
     * @param separator Locale specific separator for decimal numbers
     * @return Digit (as a string) that was extracted from the last match in _in
     */
    private fun findMatchAndExtractDigit(pattern: Pattern, _in: String, separator: Char): String {
        // The loop keeps only the last match, e.g. "Route 66 limit 50" matches " 66 " and then "
        // 50", giving " 50".
        val firstMatcher = pattern.matcher(_in)
        var firstResult = ""
        while (firstMatcher.find()) {
            firstResult = firstMatcher.group()
        }
        if (firstResult.isNotEmpty()) {
            // Strips the boundary characters and the unit from the matched text, leaving just the
            // number, e.g. " 50" becomes "50"; an empty result means neither pass found a number.
            val secondPattern = Pattern.compile("\\d{1,3}(${separator}\\d{1,2})?")
            val secondMatcher = secondPattern.matcher(firstResult)
            firstResult = ""
            if (secondMatcher.find()) {
                firstResult = secondMatcher.group()
            }
        }

        return firstResult
    }
}
