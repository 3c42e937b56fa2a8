/*
 * Binds trip data to timeline overview and detail views through static data-binding adapters, and
 * sets the highlight of trip filter tags. Stat cells receive a Trip and a type string; each
 * adapter compares the string with the stats_type_* resources and writes text or visibility for
 * that stat, so one cell layout serves distance, duration, speeds, efficiency, idling, harsh
 * events and RPM. Units come from a UnitConversionManager built on the view's context, and feature
 * switches come from context helpers. Private helpers shrink unit text and decide whether a trip
 * has a usable driver score. A null trip leaves the view unchanged in every trip adapter.
 */
package io.moj.motion.timeline.view.bindingadapter

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.format.DateUtils
import android.text.style.RelativeSizeSpan
import android.view.View
import android.widget.TextView

import androidx.databinding.BindingAdapter

import com.hookedonplay.decoviewlib.DecoView

import io.moj.java.sdk.model.Trip
import io.moj.java.sdk.model.enums.DistanceUnit
import io.moj.java.sdk.model.enums.FuelEfficiencyUnit
import io.moj.java.sdk.model.enums.SpeedUnit
import io.moj.mobile.module.utility.android.extension.visible
import io.moj.mobile.module.utility.android.validation.SanityUtils
import io.moj.motion.base.helper.isFuelEfficiencyEnabled
import io.moj.motion.base.helper.showAverageSpeedOnTripDetails
import io.moj.motion.base.helper.supportDriverScoring
import io.moj.motion.base.helper.supportNewTripDetails
import io.moj.motion.base.util.ContentUtils
import io.moj.motion.base.util.LocationUtils
import io.moj.motion.base.util.getAverageSpeed
import io.moj.motion.base.util.getConvertedDistance
import io.moj.motion.base.util.UnitConversionManager
import io.moj.motion.base.widget.GaugeView
import io.moj.motion.timeline.R
import io.moj.motion.timeline.extension.formatAddressForTimeline

import java.util.Locale
import java.util.concurrent.TimeUnit

import kotlin.math.roundToInt
import kotlin.math.roundToLong

import org.joda.time.DateTime
import org.joda.time.Duration

object TripOverviewBindingAdapter {

    /**
     * Shows the trip's start address. The timeline formatting of formattedAddress is preferred. If
     * any link in startLocation, address and formattedAddress is null, or the timeline formatter
     * yields null, LocationUtils.formatAddress builds the text from the whole start location
     * instead.
     */
    @BindingAdapter("tripOverview_startAddress")
    @JvmStatic
    fun setOverviewFromAddress(textView: TextView, trip: Trip?) {
        trip ?.let {
            val address: String? = trip.startLocation?.address?.formattedAddress?.formatAddressForTimeline()
                ?: LocationUtils.formatAddress(trip.startLocation)

            // TextUtils.isEmpty treats both null and "" as empty, so a location with no usable
            // address shows the unknown-address string rather than a blank line.
            textView.text = if (TextUtils.isEmpty(address)) {
                textView.context.getString(R.string.vehicle_trip_details_unknown_address)
            } else {
                address
            }

        }

    }

    /**
     * Does the same for endLocation as the start-address adapter does for the start, with the same
     * fallback and the same unknown-address rule.
     */
    @BindingAdapter("tripOverview_endAddress")
    @JvmStatic
    fun setOverviewToAddress(textView: TextView, trip: Trip?) {
        trip ?.let {
            val address: String? = trip.endLocation?.address?.formattedAddress?.formatAddressForTimeline()
                ?: LocationUtils.formatAddress(trip.endLocation)

            textView.text = if (TextUtils.isEmpty(address)) {
                textView.context.getString(R.string.vehicle_trip_details_unknown_address)
            } else {
                address
            }
        }
    }

    /**
     * Sets the start time text. The date can be added only for a trip that has an end timestamp
     * and is completed. An ongoing trip, or one with no end, shows the time alone.
     */
    @BindingAdapter("tripOverview_startTime")
    @JvmStatic
    fun overviewStartTime(textView: TextView, trip: Trip?) {
        trip?.let {
            val dateFlags : Int
            if(trip.endTimestamp != null && SanityUtils.isTrue(trip.completed)){
                val startTripDate : DateTime = DateTime(trip.startTimestamp)
                val endTripDate : DateTime = DateTime(trip.endTimestamp)
                // Days are compared by the dayOfYear of two DateTime values in the default zone.
                // Example: a start at 23:30 and an end at 00:15 the next day differ, so
                // FORMAT_SHOW_DATE is added and the start shows date plus time. A 09:00 to 09:40
                // trip shows the time alone.
                dateFlags = if (startTripDate.dayOfYear == endTripDate.dayOfYear) {
                    DateUtils.FORMAT_SHOW_TIME
                } else {
                    DateUtils.FORMAT_SHOW_TIME or
                            DateUtils.FORMAT_SHOW_DATE
                }
            } else {
                dateFlags = DateUtils.FORMAT_SHOW_TIME
            }
            textView.text = DateUtils.formatDateTime(textView.context, trip.startTimestamp, dateFlags)
        }


    }

    /**
     * Sets the end time using the same same-day rule as the start time, so both ends of a trip use
     * matching formats.
     */
    @BindingAdapter("tripOverView_endTime")
    @JvmStatic
    fun overviewEndTime(textView: TextView, trip: Trip?) {
        trip?.let {
            if(trip.endTimestamp != null && SanityUtils.isTrue(trip.completed)){
                val dateFlags : Int
                val startTripDate : DateTime = DateTime(trip.startTimestamp)
                val endTripDate : DateTime = DateTime(trip.endTimestamp)
                dateFlags = if (startTripDate.dayOfYear == endTripDate.dayOfYear) {
                    DateUtils.FORMAT_SHOW_TIME
                } else {
                    DateUtils.FORMAT_SHOW_TIME or
                            DateUtils.FORMAT_SHOW_DATE
                }
                textView.text = DateUtils.formatDateTime(textView.context, trip.endTimestamp, dateFlags)
                textView.visibility = View.VISIBLE
            } else {
                textView.text = ""
                textView.visibility = View.GONE
            }
        }
    }

    /**
     * Date header for the trip. It is taken from the start timestamp alone through
     * ContentUtils.formatTripDate.
     */
    @BindingAdapter("tripOverview_date")
    @JvmStatic
    fun setDate(textView: TextView, trip: Trip?) {
        trip?.let {
            textView.text = ContentUtils.formatTripDate(textView.context, trip.startTimestamp)
        }
    }

    /**
     * Shows or hides a stat container for the given type. Each when branch calls
     * resources.getString in turn until one equals type, so type must be the exact text of a
     * stats_type_* resource. An unmatched type changes nothing.
     */
    @BindingAdapter(requireAll = false, value = ["tripOverview_statContainerVisibility", "tripOverview_statContainerType"])
    @JvmStatic
    fun setStatVisibility(view: View, trip: Trip?, type: String = "") {
        val resources = view.resources
        val context : Context = view.context
        // One converter serves both the distance and average-speed branches, and it reflects the
        // unit settings read from this context.
        val converter = UnitConversionManager(view.context)
        trip?.let {
            when (type) {
                resources.getString(R.string.stats_type_distance) -> {
                    val tripDistance: Float = trip.getConvertedDistance(converter)
                    // A distance of exactly 0 after conversion hides the cell; any non-zero value
                    // shows it.
                    view.visible(tripDistance != 0f)
                }
                resources.getString(R.string.stats_type_duration) -> {
                    // Null and zero durations are both treated as missing.
                    if(trip.duration == 0L || trip.duration == null) {
                        view.visibility = View.GONE
                    } else {
                        view.visibility = View.VISIBLE
                    }
                }
                resources.getString(R.string.stats_type_avgspeed) -> {
                    val avgSpeed = trip.getAverageSpeed(converter)
                    // The overview average-speed cell appears only when the average-speed switch
                    // is off and the converted average is non-zero. The avgspeed_detail branch
                    // below applies the exact opposite test, so of two cells bound to the same
                    // trip, exactly one is visible.
                    if(!context.showAverageSpeedOnTripDetails() && avgSpeed != 0f) {
                        view.visibility = View.VISIBLE
                    } else {
                        view.visibility = View.GONE
                    }
                }
                resources.getString(R.string.stats_type_maxspeed) -> {
                    // Max speed on the overview needs the average-speed switch on and a non-null
                    // maxSpeed. The maxspeed_detail branch below is its complement in the same
                    // way.
                    if(context.showAverageSpeedOnTripDetails() && !SanityUtils.isNull(trip.maxSpeed)) {
                        view.visibility = View.VISIBLE
                    } else {
                        view.visibility = View.GONE
                    }
                }
                resources.getString(R.string.stats_type_avgspeed_detail) -> {
                    val avgSpeed = trip.getAverageSpeed(converter)
                    // Complement of the avgspeed branch: switch off with a non-zero average hides
                    // this cell, and every other case shows it. Example: with the switch on and an
                    // average of 42, the overview cell is gone and this detail cell is visible.
                    if(!context.showAverageSpeedOnTripDetails() && avgSpeed != 0f) {
                        view.visibility = View.GONE
                    } else {
                        view.visibility = View.VISIBLE
                    }
                }
                resources.getString(R.string.stats_type_maxspeed_detail) -> {
                    if(context.showAverageSpeedOnTripDetails() && !SanityUtils.isNull(trip.maxSpeed)) {
                        view.visibility = View.GONE
                    } else {
                        view.visibility = View.VISIBLE
                    }
                }
                resources.getString(R.string.stats_type_efficiency) -> {
                    // Efficiency needs both the fuel-efficiency feature and a non-null value on
                    // the trip.
                    if(context.isFuelEfficiencyEnabled() && !SanityUtils.isNull(trip.fuelEfficiency)) {
                        view.visibility = View.VISIBLE
                    } else {
                        view.visibility = View.GONE
                    }
                }
                resources.getString(R.string.stats_type_max_rpm) -> {
                    // Max RPM visibility uses SanityUtils.isMeasurementNull on the maxRPM
                    // measurement, which is the same test setStatTitle applies before reading it.
                    val tripRpmNull : Boolean = SanityUtils.isMeasurementNull(trip.maxRPM)
                    view.visible(!tripRpmNull)
                }
            }
        }
    }

    /**
     * Writes the headline value and its unit into a stat cell. A branch that cannot produce a
     * value returns before touching the text, so the view keeps what it held. For distance,
     * duration, the overview speeds, efficiency and max RPM, these return conditions match the
     * cases in which setStatVisibility hides the same type.
     */
    @BindingAdapter(requireAll = false, value = ["tripOverview_statTitleItem", "tripOverview_statTitleType"])
    @JvmStatic
    fun setStatTitle(textView: TextView, trip: Trip?, type: String) {
        val resources = textView.resources
        val context : Context = textView.context
        trip?.let {
            when (type) {
                resources.getString(R.string.stats_type_distance) -> {
                    val converter = UnitConversionManager(textView.context)
                    val tripDistance = trip.getConvertedDistance(converter)
                    // Returning here keeps a zero distance from being written; the container is
                    // hidden in the same case.
                    if (tripDistance == 0f) {
                        return
                    }
                    val roundDistance = ContentUtils.roundForSignificance(tripDistance, 3)
                    // Miles use the short miles string. Every other distance unit takes its label
                    // from ContentUtils.getLabel.
                    val distanceUnit = resources.getString(
                        if (converter.distanceUnit == DistanceUnit.MILES) R.string.miles_short
                        else ContentUtils.getLabel(converter.distanceUnit))
                    val formattedDistance = resources.getString(
                        R.string.vehicle_trip_details_distance_format,
                        roundDistance, distanceUnit)
                    // adjustUnitTextSize shrinks from the first space onward, so the format has to
                    // put a space before the unit.
                    textView.text = adjustUnitTextSize(formattedDistance)
                }
                resources.getString(R.string.stats_type_duration) -> {
                    val tripDuration = trip.duration
                    if (tripDuration == null || tripDuration == 0L) {
                        return
                    }

                    val formattedDuration: String

                    // Joda's Duration.toPeriod fills only hours, minutes, seconds and millis, so
                    // hours is not capped at 24. A 26-hour trip gives hours 26.
                    val duration = Duration(tripDuration)
                    val period = duration.toPeriod()

                    val hours = period.hours.toLong()
                    val minutes = period.minutes.toLong()
                    val seconds = period.seconds.toLong()

                    var durationUnit = ""

                    // Three cases follow. Example: 5,400,000 ms is 1 h 30 min, so hours > 0 and
                    // the hour-minute format gets (1, 30). In that case durationUnit stays empty.
                    if (hours > 0) {
                        formattedDuration = resources.getString(R.string.vehicle_trip_details_hour_min_format,
                            hours, minutes)
                    } else {
                        // minutes including the fraction from the remaining seconds
                        val durationInMinutes = minutes + seconds / 60f
                        // Rounding can reach a full hour. Example: 3,590,000 ms is 59 min 50 s, so
                        // durationInMinutes = 59 + 50/60 ≈ 59.83, which rounds to 60. The text
                        // then becomes the hour-minute format with 1 and 0 instead of 60 minutes.
                        if (durationInMinutes.roundToInt() == 60) {
                            formattedDuration = resources.getString(
                                R.string.vehicle_trip_details_hour_min_format,
                                1, 0)
                        } else {
                            // Example: 125,000 ms is 2 min 5 s; 2 + 5/60 ≈ 2.08 rounds to 2 and
                            // uses the minute unit. Leftover seconds count through rounding, so 2
                            // min 40 s shows 3. 45,000 ms has minutes 0, so the seconds format
                            // shows 45 with the second unit.
                            if (minutes > 0) {
                                formattedDuration = resources.getString(
                                    R.string.vehicle_trip_details_min_format,
                                    durationInMinutes.roundToLong())
                                durationUnit = resources.getString(R.string.minute)
                            } else {
                                formattedDuration = resources.getString(
                                    R.string.vehicle_trip_details_sec_format,
                                    seconds)
                                durationUnit = resources.getString(R.string.second)
                            }
                        }
                    }
                    val formattedDurationWithUnits = resources.getString(
                        R.string.vehicle_trip_details_duration_format,
                        formattedDuration,  durationUnit)
                    // This text can hold more than one unit word, so the duration helper shrinks
                    // each run of letters instead of everything after the first space.
                    textView.text = adjustUnitTextSizeForDuration(formattedDurationWithUnits)
                }
                resources.getString(R.string.stats_type_avgspeed) -> {
                    val converter = UnitConversionManager(textView.context)
                    val tripAvgSpeed = trip.getAverageSpeed(converter)
                    // The overview average speed is written only when the average-speed switch is
                    // off and the average is non-zero. The value is rounded to a whole number, so
                    // 47.6 becomes "48".
                    if (context.showAverageSpeedOnTripDetails() || tripAvgSpeed == 0f) {
                        return
                    }
                    val avgSpeedUnit =
                        resources.getString(ContentUtils.getLabel(converter.speedUnit))
                    val formattedAvgSpeed = resources.getString(R.string.vehicle_trip_details_speed_format, tripAvgSpeed.roundToInt().toString(), avgSpeedUnit)
                    textView.text = adjustUnitTextSize(formattedAvgSpeed)
                }
                resources.getString(R.string.stats_type_maxspeed) -> {
                    val converter = UnitConversionManager(textView.context)
                    // Overview max speed needs the switch on. converter.convert turns the stored
                    // measurement into the converter's speed unit before rounding to a whole
                    // number.
                    if (!context.showAverageSpeedOnTripDetails() || SanityUtils.isNull(trip.maxSpeed)) {
                        return
                    }
                    val speedUnit = resources.getString(ContentUtils.getLabel(converter.speedUnit))
                    val maxSpeed = resources.getString(R.string.vehicle_trip_details_speed_format,
                        converter.convert(trip.maxSpeed).roundToInt().toString(), speedUnit)
                    textView.text = adjustUnitTextSize(maxSpeed)
                }
                resources.getString(R.string.stats_type_avgspeed_detail) -> {
                    val converter = UnitConversionManager(textView.context)
                    val tripAvgSpeed = trip.getAverageSpeed(converter)
                    // Detail average speed uses the inverse switch test of the overview branch,
                    // with the same zero rule and formatting.
                    if (!context.showAverageSpeedOnTripDetails() || tripAvgSpeed == 0f) {
                        return
                    }
                    val avgSpeedUnit =
                        resources.getString(ContentUtils.getLabel(converter.speedUnit))
                    val formattedAvgSpeed = resources.getString(R.string.vehicle_trip_details_speed_format, tripAvgSpeed.roundToInt().toString(), avgSpeedUnit)
                    textView.text = adjustUnitTextSize(formattedAvgSpeed)
                }
                resources.getString(R.string.stats_type_maxspeed_detail) -> {
                    val converter = UnitConversionManager(textView.context)
                    // Detail max speed is written only with the switch off and a non-null
                    // maxSpeed.
                    if (context.showAverageSpeedOnTripDetails() || SanityUtils.isNull(trip.maxSpeed)) {
                        return
                    }
                    val speedUnit = resources.getString(ContentUtils.getLabel(converter.speedUnit))
                    val maxSpeed = resources.getString(R.string.vehicle_trip_details_speed_format,
                        converter.convert(trip.maxSpeed).roundToInt().toString(), speedUnit)
                    textView.text = adjustUnitTextSize(maxSpeed)
                }
                resources.getString(R.string.stats_type_efficiency) -> {
                    val converter = UnitConversionManager(textView.context)
                    if (!context.isFuelEfficiencyEnabled() || SanityUtils.isNull(trip.fuelEfficiency)) {
                        return
                    }
                    val fuelEUnit = converter.fuelEfficiencyUnit
                    // MPG is shown with no decimals and every other efficiency unit with one.
                    // Example: a converted 7.46 becomes "7.5" under an English default locale,
                    // while a locale with comma decimals gives "7,5". A value of 31.6 MPG becomes
                    // "32".
                    val precision = if (fuelEUnit == FuelEfficiencyUnit.MPG) 0 else 1
                    val format = "%.${precision}f"
                    val convertedEfficiency = String.format(Locale.getDefault(), format, converter.convert(trip.fuelEfficiency))

                    val efficiencyUnit =
                        resources.getString(ContentUtils.getLabel(fuelEUnit))
                    textView.text = adjustUnitTextSize(resources.getString(R.string.vehicle_trip_details_efficiency_format, convertedEfficiency, efficiencyUnit))
                }
                resources.getString(R.string.stats_type_idle_mins) -> {
                    // Idle events whose duration baseValue is null add nothing to the sum.
                    var totalIdleMs: Long = 0
                    for (entry in trip.idleEvents) {
                        totalIdleMs += entry.idleState.duration.baseValue ?.roundToLong() ?: 0L
                    }
                    // The whole total is counted in minutes, hours included. A total of 75
                    // minutes yields 75 here.
                    val minutes = Duration(totalIdleMs).standardMinutes
                    // No size span is applied here, so the minute word keeps full size.
                    textView.text = minutes.toString() + " " + resources.getString(R.string.minute)

                }
                resources.getString(R.string.stats_type_harsh_brakes) -> {
                    // A null count shows "0" rather than leaving the text empty.
                    val textViewText = trip.harshDecelCount?.toString() ?: "0"
                    textView.text = textViewText
                }
                resources.getString(R.string.stats_type_accels) -> {
                    val textViewText = trip.harshAcclCount?.toString() ?: "0"
                    textView.text = textViewText
                }
                resources.getString(R.string.stats_type_max_rpm) -> {
                    // This guard runs before the measurement is read.
                    val isMaxRpmUnavailable = SanityUtils.isMeasurementNull(trip.maxRPM)
                    when (isMaxRpmUnavailable) {
                        true -> {
                            return
                        }

                        false -> {
                            // baseValue is preferred, and value is the fallback when baseValue is
                            // null. The result is rounded to a whole number and formatted with the
                            // converter's RPM unit name.
                            val rpmValue = trip.maxRPM.baseValue ?: trip.maxRPM.value
                            val converter = UnitConversionManager(textView.context)
                            val rpmUnit =
                                resources.getString(R.string.vehicle_trip_details_rpm_format, rpmValue!!.roundToInt().toString(), converter.rpmUnitName)
                            textView.text = adjustUnitTextSize(rpmUnit)

                        }
                    }
                }
            }
        }
    }

    /**
     * Sets the caption under a stat cell. Only the type decides the text; the trip just has to be
     * non-null. The overview and detail speed types share the same average and max speed labels,
     * and an unmatched type leaves the text unchanged.
     */
    @BindingAdapter(requireAll = false, value = ["tripOverview_statSubTitleItem", "tripOverview_statSubTitleType"])
    @JvmStatic
    fun setStatSubTitle(textView: TextView, trip: Trip?, type: String) {
        val resources = textView.resources
        trip?.let {
            if (type == resources.getString(R.string.stats_type_distance)) {
                textView.text = resources.getString(
                    R.string.vehicle_trip_details_distance_label)
            } else if (type == resources.getString(R.string.stats_type_duration)) {
                textView.text = resources.getString(
                    R.string.vehicle_trip_details_duration_label)
            } else if (type == resources.getString(R.string.stats_type_avgspeed)) {
                textView.text =
                    resources.getString(R.string.vehicle_trip_details_driving_avg_speed_label)
            } else if (type == resources.getString(R.string.stats_type_maxspeed)) {
                textView.text =
                    resources.getString(R.string.vehicle_trip_details_max_speed_label)
            } else if (type == resources.getString(R.string.stats_type_avgspeed_detail)) {
                textView.text =
                    resources.getString(R.string.vehicle_trip_details_driving_avg_speed_label)
            } else if (type == resources.getString(R.string.stats_type_maxspeed_detail)) {
                textView.text =
                    resources.getString(R.string.vehicle_trip_details_max_speed_label)
            } else if (type == resources.getString(R.string.stats_type_efficiency)) {
                textView.text =
                    resources.getString(R.string.vehicle_trip_details_driving_efficiency_label)
            } else if (type == resources.getString(R.string.stats_type_idle_mins)) {
                textView.text =
                    resources.getString(R.string.vehicle_trip_details_driving_idling_label)
            } else if (type == resources.getString(R.string.stats_type_accels)) {
                textView.text =
                    resources.getString(R.string.vehicle_trip_details_driving_rapid_accels_label)
            } else if (type == resources.getString(R.string.stats_type_harsh_brakes)) {
                textView.text =
                    resources.getString(R.string.vehicle_trip_details_driving_harsh_brakes_label)
            } else if (type == resources.getString(R.string.stats_type_max_rpm)) {
                textView.text =
                    resources.getString(R.string.vehicle_trip_details_driving_stats_max_rpm)
            }
        }
    }

    /**
     * Highlights the personal tag when the filter list holds the exact key "personal". Both
     * branches set the typeface and the selection, so a tag that drops out of the list goes back
     * to normal and unselected on the next bind.
     */
    @BindingAdapter("tripFilter_privateTag")
    @JvmStatic
    fun setupPrivateTag(textView: TextView, filterList: ArrayList<String>) {
        if (filterList.contains("personal")) {
            textView.setTypeface(Typeface.DEFAULT_BOLD)
            textView.setSelected(true)
        } else {
            textView.setTypeface(Typeface.DEFAULT)
            textView.setSelected(false)
        }

    }

    /**
     * Applies the same highlight rule for the "commute" key.
     */
    @BindingAdapter("tripFilter_commuteTag")
    @JvmStatic
    fun setupCommuteTag(textView: TextView, filterList: ArrayList<String>) {
        if (filterList.contains("commute")) {
            textView.setTypeface(Typeface.DEFAULT_BOLD)
            textView.setSelected(true)
        } else {
            textView.setTypeface(Typeface.DEFAULT)
            textView.setSelected(false)
        }
    }

    /**
     * Applies the same highlight rule for the "business" key.
     */
    @BindingAdapter("tripFilter_businessTag")
    @JvmStatic
    fun setupBusinessTag(textView: TextView, filterList: ArrayList<String>) {
        if (filterList.contains("business")) {
            textView.setTypeface(Typeface.DEFAULT_BOLD)
            textView.setSelected(true)
        } else {
            textView.setTypeface(Typeface.DEFAULT)
            textView.setSelected(false)
        }
    }

    /**
     * Writes the filter's start date, with year and abbreviated month, inside the
     * filter_timeline_date_from string. A null date leaves the text unchanged.
     */
    @BindingAdapter("tripFilter_startDate")
    @JvmStatic
    fun setupStartDate(textView: TextView, startDate : Long?) {
        val resources = textView.resources
        startDate?.let {
            // Inside its own initializer, the name startDate still refers to the Long parameter,
            // which the let has smart-cast to non-null.
            val startDate = resources.getString(R.string.filter_timeline_date_from, DateUtils.formatDateTime(textView.context, startDate, DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_YEAR or DateUtils.FORMAT_ABBREV_MONTH ))
            textView.text = startDate
        }
    }

    /**
     * Uses the same date formatting for the end of the filter range; a null date leaves the text
     * unchanged.
     */
    @BindingAdapter("tripFilter_endDate")
    @JvmStatic
    fun setupEndDate(textView: TextView, endDate : Long?) {
        val resources = textView.resources
        endDate?.let {
            val endDate = resources.getString(R.string.filter_timeline_date_from, DateUtils.formatDateTime(textView.context, endDate, DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_YEAR or DateUtils.FORMAT_ABBREV_MONTH ))
            textView.text = endDate
        }
    }

    /**
     * Shrinks everything from the first space to the end to 80% size, so the number keeps full
     * size and the unit is smaller. Example: "12.3 km" has its first space at index 4, so " km" is
     * scaled. Callers pass formatted strings with a space before the unit, which this relies on,
     * since indexOf gives -1 when no space is found.
     */
    private fun adjustUnitTextSize(fullDetail: String): SpannableString {
        val spannable = SpannableString(fullDetail)
        spannable.setSpan(
            RelativeSizeSpan(.80f),
            spannable.indexOf(" "),
            spannable.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return spannable
    }

    // Shrinks every run of letters (the unit words) in the duration text
    private fun adjustUnitTextSizeForDuration(input: String): SpannableString {
        // Scans the text one character at a time. word is true while outside a run of letters, and
        // index remembers where the current run began.
        val inputString = SpannableString(input)
        val numIndex = inputString.length - 1
        var word = true
        var index = -1
        var i = 0
        while (i <= numIndex) {
            if (Character.isLetter(inputString[i]) && word) {
                word = false
                index = i
            }
            // The first non-letter after a run closes it, so the span covers index up to i.
            // Example: "2 h 5 min" gets one span over "h" (2 to 3) and, after the loop, one over
            // "min".
            if (!Character.isLetter(inputString[i]) && !word) {
                word = true
                inputString.setSpan(RelativeSizeSpan(.8f), index, i, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            }
            i++
        }
        // A run still open at the end, as in a string that ends with a unit word, is closed here
        // over the rest of the text.
        if (!word) {
            inputString.setSpan(RelativeSizeSpan(.8f), index, inputString.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        }

        return inputString
    }

    /**
     * Only the efficiency type is handled, and for it the view follows the fuel-efficiency switch.
     * For every other type the visibility is left as it was.
     */
    @BindingAdapter(requireAll = false, value = ["tripDetail_statSubTitleTypeVisibility"])
    @JvmStatic
    fun setDetailStatItemVisibility(view: View, type: String?) {
        val resources = view.resources
        if (type == resources.getString(R.string.stats_type_efficiency)) {
            view.context ?.let {context ->
                view.visible(context.isFuelEfficiencyEnabled())
            }
        }
    }

    /**
     * Caption for detail stat cells. For distance, speeds and efficiency it carries the unit,
     * because setDetailStatTitle writes bare numbers.
     */
    @BindingAdapter(requireAll = false, value = ["tripDetail_statSubTitleItem", "tripDetail_statSubTitleType"])
    @JvmStatic
    fun setDetailStatSubTitle(textView: TextView, trip: Trip?, type: String) {
        val resources = textView.resources
        val context : Context = textView.context
        val converter = UnitConversionManager(context)
        trip?.let {
            if (type == resources.getString(R.string.stats_type_distance)) {
                // Any distance unit other than MILES gets the km label. Both labels are lowercased
                // with the default locale.
                val unit =
                    if (converter.distanceUnit == DistanceUnit.MILES) resources.getString(R.string.miles).toLowerCase()
                    else resources.getString(R.string.km).toLowerCase()
                textView.text = resources.getString(R.string.vehicle_trip_details_distance_label) + " (" + unit+ ")"
            } else if (type == resources.getString(R.string.stats_type_duration)) {
                val duration = Duration(trip.duration)
                if(duration.toPeriod().toStandardSeconds().seconds > 3599) {
                    val hour = resources.getString(R.string.trip_details_hour_minute_label)
                    resources.getString(R.string.trip_details_hour_minute_label)
                    textView.text = resources.getString(
                        R.string.vehicle_trip_details_duration_label) + " (" + hour + ")"
                } else {
                    val min = resources.getString(R.string.minute)
                    textView.text = resources.getString(
                        R.string.vehicle_trip_details_duration_label) + " (" + min + ")"
                }
                textView.text = resources.getString(
                    R.string.vehicle_trip_details_duration_label)
            } else if (type == resources.getString(R.string.stats_type_avgspeed)) {
                // KILOMETERS_PER_HOUR picks kmph, and any other speed unit picks mph.
                val speedUnit =
                    if (converter.speedUnit == SpeedUnit.KILOMETERS_PER_HOUR)
                        resources.getString(R.string.kmph)
                    else
                        resources.getString(R.string.mph)
                textView.text =
                    resources.getString(R.string.trip_details_label_format, resources.getString(R.string.driver_scoring_avg_spd), speedUnit)
            } else if (type == resources.getString(R.string.stats_type_maxspeed)) {
                val speedUnit =
                    if (converter.speedUnit == SpeedUnit.KILOMETERS_PER_HOUR)
                        resources.getString(R.string.kmph)
                    else
                        resources.getString(R.string.mph)
                textView.text =
                    resources.getString(R.string.trip_details_label_format, resources.getString(R.string.driver_scoring_max_spd), speedUnit)
            } else if (type == resources.getString(R.string.stats_type_avgspeed_detail)) {
                textView.text =
                    resources.getString(R.string.vehicle_trip_details_driving_avg_speed_label)
            } else if (type == resources.getString(R.string.stats_type_maxspeed_detail)) {
                textView.text =
                    resources.getString(R.string.vehicle_trip_details_max_speed_label)
            } else if (type == resources.getString(R.string.stats_type_efficiency)) {
                // The efficiency label and its unit label go through the same two-argument format
                // as the speed captions.
                val fuelEUnit = converter.fuelEfficiencyUnit
                textView.text =
                    resources.getString(R.string.trip_details_label_format,
                        resources.getString(R.string.vehicle_trip_details_driving_efficiency_label),
                        resources.getString(ContentUtils.getLabel(fuelEUnit)))
            } else if (type == resources.getString(R.string.stats_type_idle_mins)) {
                textView.text =
                    resources.getString(R.string.vehicle_trip_details_driving_idling_label)
            } else if (type == resources.getString(R.string.stats_type_accels)) {
                textView.text =
                    resources.getString(R.string.vehicle_trip_details_driving_rapid_accels_label)
            } else if (type == resources.getString(R.string.stats_type_harsh_brakes)) {
                textView.text =
                    resources.getString(R.string.vehicle_trip_details_driving_harsh_brakes_label)
            } else if (type == resources.getString(R.string.stats_type_max_rpm)) {
                textView.text =
                    resources.getString(R.string.vehicle_trip_details_driving_stats_max_rpm)
            }
        }
    }

    /**
     * Writes the bare number for a detail stat cell; the unit sits in the caption from
     * setDetailStatSubTitle. Unlike setStatTitle, this method has no early returns. For the
     * avgspeed_detail, maxspeed_detail, idling, accels and harsh brakes types, it writes label
     * strings rather than values.
     */
    @BindingAdapter(requireAll = false, value = ["tripDetail_statTitleItem", "tripDetail_statTitleType"])
    @JvmStatic
    fun setDetailStatTitle(textView: TextView, trip: Trip?, type: String) {
        val resources = textView.resources
        val context : Context = textView.context
        val converter = UnitConversionManager(context)
        trip?.let {
            if (type == resources.getString(R.string.stats_type_distance)) {
                val tripDistance = trip.getConvertedDistance(converter)
                // The result of roundForSignificance with 3 goes straight to the text, with no
                // unit.
                textView.text = ContentUtils.roundForSignificance(tripDistance, 3)
            } else if (type == resources.getString(R.string.stats_type_duration)) {
                val tripDuration = trip.duration
                val duration = Duration(tripDuration)
                val period = duration.toPeriod()

                val hours = period.hours.toLong()

                // 3599 seconds is the last value under one hour. Example: 1 h 5 min 30 s is over
                // it, so the hour-minute format gets (1, 5) and the 30 seconds are dropped.
                if(period.toStandardSeconds().seconds > 3599) {
                    val min = period.minutes
                    textView.text = resources.getString(R.string.vehicle_trip_details_hour_min_format,
                        hours, min)
                } else {
                    // Under an hour, the minutes are rounded together with the seconds. Example:
                    // 59 min 40 s gives 59 + 40/60 ≈ 59.67, so the minute format gets 60, followed
                    // by the short minute string. 20 s gives 0.33, which becomes 0.
                    val durMinutes = period.minutes
                    val durSeconds = period.seconds.toLong()
                    val hoursToMinutes = TimeUnit.HOURS.toMinutes(hours)
                    val totalMinutes = durMinutes + hoursToMinutes + durSeconds/60f
                    val totalDur = resources.getString(R.string.vehicle_trip_details_min_format, totalMinutes.roundToInt().toLong())
                    val durUnit = resources.getString(R.string.minutes_short)
                    textView.text = totalDur + durUnit
                }
            } else if (type == resources.getString(R.string.stats_type_avgspeed)) {
                textView.text = trip.getAverageSpeed(converter).roundToInt().toString()
            } else if (type == resources.getString(R.string.stats_type_maxspeed)) {
                val maxSpeed = trip.maxSpeed
                // The stored max speed is converted only when its unit differs from the
                // converter's. Distance-unit factors are reused because both speeds are per hour.
                // Example: 100 km/h shown in mph becomes about 62.1 and prints as "62".
                val maxSpeedValue =
                    if (converter.speedUnit != maxSpeed.speedUnit) {
                        when(converter.speedUnit) {
                            SpeedUnit.KILOMETERS_PER_HOUR -> {
                                DistanceUnit.MILES.convertTo(DistanceUnit.KILOMETERS).convert(trip.maxSpeed.value)
                            }
                            SpeedUnit.MILES_PER_HOUR -> {
                                DistanceUnit.KILOMETERS.convertTo(DistanceUnit.MILES).convert(trip.maxSpeed.value)
                            }
                        }
                    } else {
                        trip.maxSpeed.value
                    }
                // Math.round rounds halves up, so 62.5 prints "63".
                textView.text = Math.round(maxSpeedValue).toString()
            } else if (type == resources.getString(R.string.stats_type_avgspeed_detail)) {
                textView.text =
                    resources.getString(R.string.vehicle_trip_details_driving_avg_speed_label)
            } else if (type == resources.getString(R.string.stats_type_maxspeed_detail)) {
                textView.text =
                    resources.getString(R.string.vehicle_trip_details_max_speed_label)
            } else if (type == resources.getString(R.string.stats_type_efficiency)) {
                // Uses the same precision rule as the overview efficiency: no decimals for MPG and
                // one decimal otherwise, in the default locale.
                val precision = if (converter.fuelEfficiencyUnit == FuelEfficiencyUnit.MPG) 0 else 1
                val format = "%.${precision}f"
                val convertedEfficiency = String.format(Locale.getDefault(), format, converter.convert(trip.fuelEfficiency))
                textView.text = convertedEfficiency
            } else if (type == resources.getString(R.string.stats_type_idle_mins)) {
                textView.text =
                    resources.getString(R.string.vehicle_trip_details_driving_idling_label)
            } else if (type == resources.getString(R.string.stats_type_accels)) {
                textView.text =
                    resources.getString(R.string.vehicle_trip_details_driving_rapid_accels_label)
            } else if (type == resources.getString(R.string.stats_type_harsh_brakes)) {
                textView.text =
                    resources.getString(R.string.vehicle_trip_details_driving_harsh_brakes_label)
            } else if (type == resources.getString(R.string.stats_type_max_rpm)) {

                // Here the raw value, not baseValue as in the overview, goes to
                // roundForSignificance with 1.
                val maxRPM = trip.maxRPM.value
                val roundMaxRpm = ContentUtils.roundForSignificance(maxRPM, 1)
                textView.text = roundMaxRpm
            }
        }
    }

    /**
     * Shows the driver score multiplied by 100 and truncated toward zero, so 0.876 shows "87". A
     * null score hides the view.
     */
    @BindingAdapter(requireAll = false, value = ["tripDetail_driverScoreValue"])
    @JvmStatic
    fun setDetailDriverScoreValue(textView: TextView, trip: Trip?) {
        if (trip != null) {
            if (trip.driverScore != null) {
                textView.text = (trip.driverScore * 100).toInt().toString()
            } else {
                textView.visibility = View.GONE
            }
        }
    }

    /**
     * The label and the no-score text below are complements: with a score the label shows and the
     * no-score text hides, and without one the reverse.
     */
    @BindingAdapter(requireAll = false, value = ["tripDetail_driverScoreLabel"])
    @JvmStatic
    fun setDetailDriverScoreLabel(textView: TextView, trip: Trip?) {
        trip?.let {
            if (trip.driverScore != null) {
                textView.visibility = View.VISIBLE
            } else {
                textView.visibility = View.GONE
            }
        }
    }

    /**
     * Visible only when the trip has no driver score.
     */
    @BindingAdapter(requireAll = false, value = ["tripDetail_driverNoScore"])
    @JvmStatic
    fun setDetailDriverNoScore(textView: TextView, trip: Trip?) {
        trip?.let {
            if (trip.driverScore != null) {
                textView.visibility = View.GONE
            } else {
                textView.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Fills the gauge with the trip's own score in the third argument and null for the average. A
     * trip without a score gets the no-score gauge.
     */
    @BindingAdapter(requireAll = false, value = ["tripDetail_driverScore"])
    @JvmStatic
    fun setDetailDriverScore(view: DecoView, trip: Trip?) {
        val resources = view.resources
        trip?.let {
            if (trip.driverScore != null) {
                GaugeView.setupGaugeViewForTripDetails(
                    view.context,
                    view,
                    (trip.driverScore * 100).toInt(),
                    null
                )
            } else {
                GaugeView.setupGaugeViewNoDriverScore(resources, view)
            }
        }
    }

    /**
     * Visible only when the trip has a usable score and driver scoring is supported; both other
     * branches hide it.
     */
    @BindingAdapter(requireAll = false, value = ["tripDetail_driverScoreVisibility"])
    @JvmStatic
    fun setDetailDriverScoreVisibility(view: View, trip: Trip?) {
        val context = view.context
        trip?.let {
            when {
                isDriverScoringAvailable(trip) && context.supportDriverScoring() -> {
                    view.visibility = View.VISIBLE
                }
                context.supportNewTripDetails() || (!isDriverScoringAvailable(trip) && context.supportDriverScoring()) -> {
                    view.visibility = View.GONE
                }
                else -> {
                    view.visibility = View.GONE
                }
            }
        }
    }


    /**
     * The three conditions reduce to this: the group shows when driver scoring or the new trip
     * details are supported, and hides only when neither is. Example: with scoring supported but
     * no score on the trip, the group still shows.
     */
    @BindingAdapter(requireAll = false, value = ["tripDetail_driverScoreGroupVisibility"])
    @JvmStatic
    fun setDetailDriverScoreGroupVisibility(driverScoreGroup: View, trip: Trip?) {
        val context = driverScoreGroup.context
        trip?.let {
            when {
                isDriverScoringAvailable(trip) && context.supportDriverScoring() -> {
                    driverScoreGroup.visibility = View.VISIBLE
                }
                context.supportNewTripDetails() || (!isDriverScoringAvailable(trip) && context.supportDriverScoring()) -> {
                    driverScoreGroup.visibility = View.VISIBLE
                    }
                else -> {
                    driverScoreGroup.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Shows the road score only when scoring is supported and the trip has a usable score.
     */
    @BindingAdapter(requireAll = false, value = ["tripDetail_roadScoreVisibility"])
    @JvmStatic
    fun setDetailRoadScoreVisibility(view: View, trip: Trip?) {
        val context = view.context
        trip?.let {
            when {
                context.supportDriverScoring() && isDriverScoringAvailable(trip) -> {
                    view.visibility = View.VISIBLE
                }
                else -> {
                    view.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Together, the two VISIBLE branches cover the cases where driver scoring is supported or the
     * new trip details are supported.
     */
    @BindingAdapter(requireAll = false, value = ["tripDetail_infractionsVisibility"])
    @JvmStatic
    fun setDetailInfractionsVisibility(view: View, trip: Trip?) {
        val context = view.context
        trip?.let {
            when {
                isDriverScoringAvailable(trip) && context.supportDriverScoring() -> {
                    view.visibility = View.VISIBLE
                }
                context.supportNewTripDetails() || (!isDriverScoringAvailable(trip) && context.supportDriverScoring()) -> {
                    view.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Average-score counterpart of setDetailDriverScoreValue, with the same multiply-by-100
     * truncation; a null average hides the view.
     */
    @BindingAdapter(requireAll = false, value = ["tripDetail_avgDriverScoreValue"])
    @JvmStatic
    fun setDetailAvgDriverScoreValue(textView: TextView, trip: Trip?) {
        trip?.let {
            if (trip.averageDriverScore != null) {
                textView.text = (trip.averageDriverScore * 100).toInt().toString()
            } else {
                textView.visibility = View.GONE
            }
        }
    }

    /**
     * Shows the label only when the trip has an average score.
     */
    @BindingAdapter(requireAll = false, value = ["tripDetail_avgDriverScoreLabel"])
    @JvmStatic
    fun setDetailAvgDriverScoreLabel(textView: TextView, trip: Trip?) {
        trip?.let {
            if (trip.averageDriverScore != null) {
                textView.visibility = View.VISIBLE
            } else {
                textView.visibility = View.GONE
            }
        }
    }

    /**
     * Complement of the average-score label: visible only when the trip has no average score.
     */
    @BindingAdapter(requireAll = false, value = ["tripDetail_avgDriverNoScore"])
    @JvmStatic
    fun setDetailAvgDriverNoScore(textView: TextView, trip: Trip?) {
        trip?.let {
            if (trip.averageDriverScore != null) {
                textView.visibility = View.GONE
            } else {
                textView.visibility = View.VISIBLE
            }
        }
    }

    /**
     * The average score goes in the fourth gauge argument, with null for the trip's own score. A
     * trip with no average gets the no-score gauge.
     */
    @BindingAdapter(requireAll = false, value = ["tripDetail_avgDriverScore"])
    @JvmStatic
    fun setDetailAvgDriverScore(view: DecoView, trip: Trip?) {
        val resources = view.resources
        trip?.let {
            if (trip.averageDriverScore != null) {
                GaugeView.setupGaugeViewForTripDetails(view.context, view, null, (trip.averageDriverScore * 100).toInt())
            } else {
                GaugeView.setupGaugeViewNoDriverScore(resources, view)
            }
        }
    }

    /**
     * A trip counts as scored when it has its own driver score, or, lacking one, an average score
     * above zero. With no trip score and an average that is 0 or null, it gives false.
     */
    private fun isDriverScoringAvailable(trip: Trip) =
        when {
            trip.driverScore != null -> true
            trip.averageDriverScore != null && trip.averageDriverScore > 0
            -> true
            else -> false
        }


}
