/*
 * Data-binding adapters for the trip timeline and its filter. Generated binding code calls each
 * static method when its layout attribute changes, and the method writes text, typeface,
 * selection, image or tint onto one view. Tag adapters bold and select a label when the filter
 * list holds a fixed tag string. Date adapters format epoch-millisecond values. Event adapters act
 * only on TimelineItemEventModel items, or on a TimelineItem's type and name. No state is kept
 * between calls.
 */
package io.moj.motion.timeline.view.bindingadapter

import android.graphics.PorterDuff
import android.graphics.Typeface
import android.text.format.DateUtils
import android.widget.ImageView
import android.widget.TextView

import androidx.databinding.BindingAdapter

import io.moj.java.sdk.utils.TimeUtils
import io.moj.mobile.module.utility.android.extension.resolveColorAttr
import io.moj.motion.base.core.adapterDelegate.ItemModel
import io.moj.motion.data.cache.timeline.TimelineItem
import io.moj.motion.data.cache.timeline.TimelineType.*
import io.moj.motion.timeline.R
import io.moj.motion.timeline.extension.formatAddressForTimeline
import io.moj.motion.timeline.extension.getTripStartTimestamp
import io.moj.motion.timeline.view.adapterdelegate.TimelineListItemModel.TimelineItemEventModel

/**
 * DateUtils.formatDateTime flags for a date with year and an abbreviated month name; the wording
 * and order follow the device locale.
 */
private const val DATE_FORMAT_WITH_YEAR =
    DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_YEAR or DateUtils.FORMAT_ABBREV_MONTH
private const val DATE_FORMAT_TIME_ONLY = DateUtils.FORMAT_SHOW_TIME

object TripCompletedFilterBindingAdapter {

    @BindingAdapter("tripFilter_privateTag")
    @JvmStatic
    fun setupPrivateTag(label: TextView, trip: ArrayList<String>) {
        // The match on the tag string is exact and case-sensitive. Bold typeface and selected
        // state are always set together, so each call overwrites what an earlier binding set. An
        // empty list leaves the label plain and unselected.
        if (trip.contains("personal")) {
            label.typeface = Typeface.DEFAULT_BOLD
            label.setSelected(true)
        } else {
            label.typeface = Typeface.DEFAULT
            label.setSelected(false)
        }

    }

    @BindingAdapter("tripFilter_commuteTag")
    @JvmStatic
    fun setupCommuteTag(label: TextView, trip: ArrayList<String>) {
        // Same rule as the private tag, keyed on the commute string.
        if (trip.contains("commute")) {
            label.typeface = Typeface.DEFAULT_BOLD
            label.setSelected(true)
        } else {
            label.typeface = Typeface.DEFAULT
            label.setSelected(false)
        }
    }

    @BindingAdapter("tripFilter_businessTag")
    @JvmStatic
    fun setupBusinessTag(label: TextView, trip: ArrayList<String>) {
        // Same rule as the private tag, keyed on the business string.
        if (trip.contains("business")) {
            label.typeface = Typeface.DEFAULT_BOLD
            label.setSelected(true)
        } else {
            label.typeface = Typeface.DEFAULT
            label.setSelected(false)
        }
    }

    @BindingAdapter("tripFilter_startDate")
    @JvmStatic
    fun setupStartDate(label: TextView, startDate: Long?) {
        val rs = label.resources
        val context = label.context
        // A null start date leaves the label's previous text in place. Otherwise the date is
        // formatted and inserted into the filter_timeline_date_from format string.
        startDate?.let {
            val formattedStartDate = DateUtils.formatDateTime(context, it, DATE_FORMAT_WITH_YEAR)

            label.text = rs.getString(R.string.filter_timeline_date_from, formattedStartDate)
        }
    }

    @BindingAdapter("tripFilter_endDate")
    @JvmStatic
    fun setupEndDate(label: TextView, endDate: Long?) {
        val rs = label.resources
        val context = label.context
        // A null value leaves the text untouched; a value is formatted with the same
        // year-and-abbreviated-month flags as the start date.
        endDate?.let {
            val formattedEndDate = DateUtils.formatDateTime(context, it, DATE_FORMAT_WITH_YEAR)

            label.text = rs.getString(R.string.filter_timeline_date_from, formattedEndDate)
        }
    }

    @BindingAdapter("tripEvent_addressFrom")
    @JvmStatic
    fun addressFrom(label: TextView, item: ItemModel) {
        val rs = label.resources
        // Items of any other ItemModel type leave the label unchanged.
        if (item is TimelineItemEventModel) {
            // Keeps the first two comma-separated parts after formatAddressForTimeline. "A, B, C"
            // splits to "A", " B", " C" and rejoins as "A, B"; the space survives because split
            // leaves it on the next part. A null origin or name falls back to unknown_location.
            val addressFrom = item.timelineItem.origin?.name?.formatAddressForTimeline()?.split(",")
                ?.take(2)?.joinToString(",")
            label.text = addressFrom ?: rs.getString(R.string.unknown_location)
        }
    }

    @BindingAdapter("tripEvent_addressTo")
    @JvmStatic
    fun addressTo(label: TextView, item: ItemModel) {
        val rs = label.resources
        if (item is TimelineItemEventModel) {
            // Same two-part trimming as addressFrom, applied to the target location.
            val addressTo = item.timelineItem.target?.name?.formatAddressForTimeline()?.split(",")
                ?.take(2)?.joinToString(",")
            label.text = addressTo ?: rs.getString(R.string.unknown_location)
        }
    }

    @BindingAdapter("tripEvent_startTime")
    @JvmStatic
    fun startTime(label: TextView, item: ItemModel) {
        if (item is TimelineItemEventModel) {
            // getTripStartTimestamp supplies the epoch-millisecond value, and only the time of day
            // is shown.
            label.text = DateUtils.formatDateTime(
                label.context,
                item.timelineItem.getTripStartTimestamp(),
                DATE_FORMAT_TIME_ONLY
            )
        }
    }

    @BindingAdapter("tripEvent_endTime")
    @JvmStatic
    fun endTime(label: TextView, item: ItemModel) {
        if (item is TimelineItemEventModel) {
            val endTimestamp =
                TimeUtils.convertTimestampToMillis(item.timelineItem.startTime)
            label.text =
                DateUtils.formatDateTime(label.context, endTimestamp, DATE_FORMAT_TIME_ONLY)
        }
    }

    @BindingAdapter("tripEvent_image")
    @JvmStatic
    fun setEventImage(image: ImageView, timelineItem: TimelineItem) {
        val context = image.context
        // A null type leaves the image and any earlier tint untouched.
        timelineItem.type?.let {
            image.apply {
                setImageResource(it.bizExpenceDrawableResId)
                when (it) {
                    // These warning types are tinted with their own defaultColorAttrId under
                    // SRC_IN. Every other type gets the theme's primaryForegroundColor under
                    // SRC_ATOP.
                    TIRE_PRESSURE,
                    OIL_LEVEL,
                    OIL_PRESSURE,
                    SEATBELT,
                    LOW_BRAKE_FLUID_WARNING ->
                        setColorFilter(
                            context.resolveColorAttr(
                                it.defaultColorAttrId
                            ), PorterDuff.Mode.SRC_IN
                        )
                    else -> {
                        setColorFilter(
                            context.resolveColorAttr(R.attr.primaryForegroundColor),
                            PorterDuff.Mode.SRC_ATOP
                        )
                    }
                }
            }
        }
    }


    @BindingAdapter("tripEvent_title")
    @JvmStatic
    fun setEventTitle(label: TextView, timelineItem: TimelineItem) {
        val rs = label.resources
        // Despite its name, eventTypeResId holds the finished title string. It is null when the
        // type or its stringResId is null, and in that case the label is not changed.
        val eventTypeResId = timelineItem.type?.stringResId?.let {
            when (timelineItem.type) {
                ENTERED_GEOFENCE, EXITED_GEOFENCE -> {
                    // For geofence events the server-supplied name is used only when this boolean
                    // resource is true. Otherwise the type's generic string is used even when a
                    // name is present.
                    val useServerNameForGeofence = rs.getBoolean(R.bool.timeline_geofence_using_server_name)
                    val customizedServerName =
                        if (useServerNameForGeofence) {
                            timelineItem.name ?: rs.getString(it)
                        } else {
                            rs.getString(it)
                        }
                    customizedServerName
                }
                else -> {
                    // Any other type prefers the item's own name and falls back to the type
                    // string.
                    timelineItem.name ?: rs.getString(it)
                }
            }
        }

        eventTypeResId?.let { label.text = it }
    }


}
