/*
 * Data-binding adapters that fill timeline rows with a title, a description, an icon drawable with
 * its tint, and a start time. The tripSubEvent_* adapters take a generic ItemModel and act only
 * when it is a TimelineItemEventModel, reading its timelineItem. The timelineEvent_* adapters take
 * a TimelineItem directly. Each adapter switches on TimelineType to choose between a
 * server-supplied name or summary, a string resource, and a theme colour attribute. The adapters
 * share no state beyond one formatting constant, so data binding may call them in any order.
 */
package io.moj.motion.timeline.view.bindingadapter

import android.graphics.PorterDuff
import android.text.format.DateUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.BindingAdapter
import io.moj.java.sdk.model.Vehicle
import io.moj.java.sdk.model.stream.IconType
import io.moj.java.sdk.utils.TimeUtils
import io.moj.mobile.module.utility.android.extension.resolveColorAttr
import io.moj.motion.base.core.adapterDelegate.ItemModel
import io.moj.motion.base.extention.isTirePressureVeryLow
import io.moj.motion.base.helper.timlineBizExpensingEnabled
import io.moj.motion.base.util.ContentUtils
import io.moj.motion.base.util.VehicleUtils
import io.moj.motion.data.cache.timeline.TimelineItem
import io.moj.motion.data.cache.timeline.TimelineType
import io.moj.motion.timeline.R
import io.moj.motion.timeline.view.adapterdelegate.TimelineListItemModel

object TripCompletedEventBindingAdapter {

    @BindingAdapter("tripSubEvent_title")
    @JvmStatic
    fun setEventTitle(textView: TextView, item: ItemModel?) {
        val resources = textView.resources
        // The when yields null for any model other than an event model, and the trailing elvis
        // then returns early, so the view keeps its previous text.
        val title: CharSequence = when (item) {
            is TimelineListItemModel.TimelineItemEventModel -> {
                val timelineItem = item.timelineItem
                // A null type returns from the whole method, not just the when, so the title is
                // left unchanged.
                when (timelineItem.type ?: return) {
                    TimelineType.ENTERED_GEOFENCE, TimelineType.EXITED_GEOFENCE -> {
                        var name: String? = null
                        // A boolean resource decides whether geofence titles may show the server
                        // name; if it is false, or the name is null, the type's own string
                        // resource is used.
                        if (resources.getBoolean(R.bool.timeline_geofence_using_server_name)) {
                            name = timelineItem.name
                        }
                        name ?: resources.getString(timelineItem.type!!.stringResId)
                    }
                    TimelineType.SPEED_LIMIT -> {
                        val context = textView.context
                        // For speed-limit events the item's name is the input that ContentUtils
                        // formats into the title.
                        ContentUtils.getFormattedSpeedLimitTitle(context, timelineItem.name!!)
                    }
                    else -> {
                        // All other types prefer the server name and fall back to the type's
                        // string resource.
                        timelineItem.name ?: resources.getString(timelineItem.type!!.stringResId)
                    }
                }
            }
            else -> null
        } ?: return

        textView.text = title
    }

    @BindingAdapter("tripSubEvent_image")
    @JvmStatic
    fun setEventImage(iconImage: ImageView, item: ItemModel?) {
        val context = iconImage.context

        (item as? TimelineListItemModel.TimelineItemEventModel)?.let {
            val timelineType =
                it.timelineItem.type ?: return
            // When business expensing is enabled, a separate drawable set is used; the tint below
            // is applied the same way in either case.
            if (context.timlineBizExpensingEnabled()) {
                iconImage.setImageResource(timelineType.bizExpenceDrawableResId)
            } else {
                iconImage.setImageResource(timelineType.drawableResId)
            }

            // SRC_IN and SRC_ATOP look the same for an opaque colour. With a translucent colour,
            // SRC_IN also scales the icon's alpha, while SRC_ATOP blends the colour over the
            // original pixels.
            when (timelineType) {
                TimelineType.ENTERED_GEOFENCE,
                TimelineType.EXITED_GEOFENCE,
                TimelineType.SPEED_LIMIT -> iconImage.setColorFilter(
                    context.resolveColorAttr(R.attr.iconTimelineTint),
                    PorterDuff.Mode.SRC_IN
                )
                TimelineType.TIRE_PRESSURE,
                TimelineType.SEATBELT,
                TimelineType.OIL_LEVEL,
                TimelineType.OIL_PRESSURE,
                TimelineType.LOW_BRAKE_FLUID_WARNING -> iconImage.setColorFilter(
                    context.resolveColorAttr(timelineType.defaultColorAttrId),
                    PorterDuff.Mode.SRC_IN
                )

                else -> iconImage.setColorFilter(
                    context.resolveColorAttr(R.attr.primaryForegroundColor),
                    PorterDuff.Mode.SRC_ATOP
                )
            }
        }
    }

    @BindingAdapter("timelineEvent_title")
    @JvmStatic
    fun setTimelineEventTitle(txtTitle: TextView, timelineItem: TimelineItem) {
        val resources = txtTitle.resources
        // With a null type nothing runs and the text is left unchanged; stringResId below belongs
        // to the type through apply.
        timelineItem.type?.apply {
            when (this) {
                TimelineType.TIRE_PRESSURE -> {
                    txtTitle.text = timelineItem.name ?: resources.getString(stringResId)
                }

                TimelineType.SEATBELT -> {
                    txtTitle.text = timelineItem.name ?: resources.getString(stringResId)
                }
                // These types always show the resource string and ignore any server name.
                TimelineType.OIL_LEVEL,
                TimelineType.OIL_PRESSURE,
                TimelineType.LOW_BRAKE_FLUID_WARNING,
                TimelineType.AIR_FILTER_PREDICTION,
                TimelineType.BATTERY_PREDICTION -> {
                    txtTitle.text = resources.getString(stringResId)
                }
                TimelineType.LOW_FUEL -> {
                    txtTitle.text = timelineItem.name ?: resources.getString(stringResId)
                }
                TimelineType.DTC -> {
                    txtTitle.text = timelineItem.name ?: resources.getString(stringResId)
                }
                else -> {
                    txtTitle.text = resources.getString(stringResId)
                }
            }
        }

    }

    /**
     * With requireAll = false the adapter also runs when only timelineEvent_desc is bound, and
     * vehicle is then null.
     */
    @BindingAdapter(
        value = ["timelineEvent_desc", "timelineEvent_vehicle"],
        requireAll = false
    )
    @JvmStatic
    fun setTimelineEventDesc(
        txtDesc: TextView,
        timelineItem: TimelineItem,
        vehicle: Vehicle?
    ) {
        val resources = txtDesc.resources
        val context = txtDesc.context
        // Several branches can yield a null name or summary, which TextView shows as empty text.
        txtDesc.text = when (timelineItem.type) {
            TimelineType.OIL_LEVEL -> {
                timelineItem.name
            }
            TimelineType.TIRE_PRESSURE -> {
                timelineItem.summary
            }
            TimelineType.OIL_PRESSURE -> {
                timelineItem.name
            }
            TimelineType.LOW_BRAKE_FLUID_WARNING -> {
                // A vehicle-specific message is built only when a vehicle is present and its
                // normalized name differs from the unnamed_vehicle string. For example, a vehicle
                // that normalizes to that placeholder falls through to the item's summary.
                val brakeFluidDescription = vehicle?.let {
                    VehicleUtils.normalizeVehicleName(
                        context,
                        it
                    ).takeIf { it != context.getString(R.string.unnamed_vehicle) }
                        ?.let { vehicleName ->
                            context.getString(
                                R.string.vehicle_health_type_brake_fluid_card_message,
                                vehicleName
                            )
                        }
                }
                brakeFluidDescription
                    ?: timelineItem.summary
            }
            TimelineType.AIR_FILTER_PREDICTION -> {
                resources.getString(R.string.vehicle_timeline_type_air_filter_description)
            }
            TimelineType.BATTERY_PREDICTION -> {
                resources.getString(R.string.vehicle_timeline_type_battery_description)
            }
            TimelineType.DTC -> {
                // The lambda is invoked immediately, but only when summary is null. Its severity
                // comes from the icon name: ALERT gives severe, WARNING gives moderate, and
                // anything else, including a missing icon, gives minor.
                timelineItem.summary ?: {
                    when (IconType.fromKey(timelineItem.icon?.name)) {
                        IconType.ALERT -> {
                            resources.getString(R.string.vehicle_timeline_type_dtc_description_severe)
                        }
                        IconType.WARNING -> {
                            resources.getString(R.string.vehicle_timeline_type_dtc_description_moderate)
                        }
                        else -> {
                            resources.getString(R.string.vehicle_timeline_type_dtc_description_minor)
                        }
                    }
                }()
            }
            TimelineType.CAR_ADDED -> {
                // An empty make/model/year string is replaced with the no_make_model text before
                // it is inserted into the description template.
                var makeModelYear = VehicleUtils.getMakeModelYear(vehicle?.vinDetails)
                if (makeModelYear.isEmpty())
                    makeModelYear =
                        resources.getString(R.string.vehicle_timeline_type_car_added_no_make_model)
                resources.getString(
                    R.string.vehicle_timeline_type_car_added_description,
                    makeModelYear
                )
            }
            TimelineType.LOW_BATTERY -> {
                resources.getString(R.string.vehicle_timeline_type_low_battery_description)
            }
            TimelineType.DISTURBANCE -> {
                // The vehicle may be null here; it is passed as is to normalizeVehicleName.
                resources.getString(
                    R.string.vehicle_timeline_type_disturbance_description,
                    VehicleUtils.normalizeVehicleName(context, vehicle)
                )
            }
            TimelineType.EMERGENCY_INCIDENT,
            TimelineType.LOW_FUEL -> {
                timelineItem.summary
            }
            else -> {
                timelineItem.summary
            }
        }
    }

    @BindingAdapter("timelineEvent_image")
    @JvmStatic
    fun setTimelineEventImage(iconImage: ImageView, timelineItem: TimelineItem) {
        val context = iconImage.context

        // Unlike setEventImage, this always uses drawableResId. The elvis branch runs only for a
        // null type, because the let block otherwise returns Unit; in that case no drawable is set
        // and only the foreground tint is applied.
        timelineItem.type?.let { timelineType ->
            iconImage.setImageResource(timelineType.drawableResId)
            when (timelineType) {
                TimelineType.TIRE_PRESSURE -> {
                    // A tire-pressure object that is very low gets statusThreeColor. Any other
                    // value, including a missing object, gets statusTwoColor.
                    val minTirePressureValue = timelineItem.obj?.tirePressureObject
                    if (minTirePressureValue?.isTirePressureVeryLow() == true) {
                        iconImage.setColorFilter(
                            context.resolveColorAttr(R.attr.statusThreeColor),
                            PorterDuff.Mode.SRC_IN
                        )
                    } else {
                        iconImage.setColorFilter(
                            context.resolveColorAttr(R.attr.statusTwoColor),
                            PorterDuff.Mode.SRC_IN
                        )
                    }
                }
                TimelineType.LOW_FUEL -> {
                    iconImage.setColorFilter(
                        context.resolveColorAttr(timelineType.defaultColorAttrId),
                        PorterDuff.Mode.SRC_ATOP
                    )
                }
                TimelineType.DTC -> {
                    // The DTC tint follows the same severity mapping as the DTC description: ALERT
                    // maps to statusThreeColor, WARNING to statusTwoColor, and anything else to
                    // the type's default colour.
                    val iconColor = when (IconType.fromKey(timelineItem.icon?.name)) {
                        IconType.ALERT -> {
                            R.attr.statusThreeColor
                        }
                        IconType.WARNING -> {
                            R.attr.statusTwoColor
                        }
                        else -> timelineItem.type!!.defaultColorAttrId
                    }
                    iconImage.setColorFilter(
                        context.resolveColorAttr(iconColor),
                        PorterDuff.Mode.SRC_ATOP
                    )
                }
                // Trip-start icons share the tint used for geofence and speed-limit sub-events.
                TimelineType.TRIP_STARTED -> {
                    iconImage.setColorFilter(
                        context.resolveColorAttr(R.attr.iconTimelineTint),
                        PorterDuff.Mode.SRC_ATOP
                    )
                }
                else -> {
                    iconImage.setColorFilter(
                        context.resolveColorAttr(timelineType.defaultColorAttrId),
                        PorterDuff.Mode.SRC_ATOP
                    )
                }
            }
        } ?:
            iconImage.setColorFilter(
                context.resolveColorAttr(R.attr.primaryForegroundColor),
                PorterDuff.Mode.SRC_ATOP
            )
    }

    @BindingAdapter("timelineEvent_time")
    @JvmStatic
    fun setTimelineEventTime(timeTxt: TextView, timelineItem: TimelineItem) {
        // The stored timestamp is converted to epoch milliseconds, which DateUtils.formatDateTime
        // requires.
        val startTimeAsLong =
            TimeUtils.convertTimestampToMillis(timelineItem.startTime)

        val context = timeTxt.context
        timeTxt.text = DateUtils.formatDateTime(
            context,
            startTimeAsLong,
            DATE_FORMAT_TIME_ONLY
        )
    }
}

/**
 * FORMAT_SHOW_TIME on its own shows only the time of day, with no date, and follows the device's
 * 12/24-hour setting.
 */
private const val DATE_FORMAT_TIME_ONLY = DateUtils.FORMAT_SHOW_TIME
