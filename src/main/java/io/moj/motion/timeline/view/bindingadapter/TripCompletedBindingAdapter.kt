/*
 * Binds completed-trip timeline rows to their views through data-binding adapters. Each function
 * is registered under a layout attribute and receives the row's ItemModel. It narrows that model
 * to one TimelineListItemModel subtype and reads the wrapped TimelineItem to set text, icons,
 * tints or gauge series. The subtype picks what gets filled: map rows get the title, event count
 * and business icon, driver-score rows get the gauge, and tag rows get the tag chips and the
 * editable purpose and notes. Most functions do nothing when the item is a different subtype, so
 * the view keeps whatever it last showed. setTripDetails runs the other way, from the edit fields
 * back into the view model.
 */
package io.moj.motion.timeline.view.bindingadapter

import android.graphics.PorterDuff
import android.graphics.Typeface
import android.text.format.DateUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.databinding.BindingAdapter

import com.hookedonplay.decoviewlib.DecoView

import io.moj.java.sdk.utils.TimeUtils
import io.moj.mobile.module.utility.android.extension.resolveColorAttr
import io.moj.mobile.module.utility.android.extension.resolveColorRes
import io.moj.motion.base.core.adapterDelegate.ItemModel
import io.moj.motion.base.widget.GaugeView
import io.moj.motion.data.cache.timeline.TimelineItem
import io.moj.motion.timeline.R
import io.moj.motion.timeline.extension.formatAddressForTimeline
import io.moj.motion.timeline.extension.getTripStartTimestamp
import io.moj.motion.timeline.view.adapterdelegate.TimelineListItemModel
import io.moj.motion.timeline.viewmodel.TimelineHomeViewModel

/**
 * Formats only the clock time of a timestamp, with no date, following the device locale and its
 * 12/24-hour setting.
 */
private const val DATE_FORMAT_TIME_ONLY = DateUtils.FORMAT_SHOW_TIME

/**
 * The three tag chip adapters below look up these tag values with an exact, case-sensitive
 * contains on the trip result's tag list.
 */
const val BUSINESS_TAG = "business"
const val COMMUTE_TAG = "commute"
const val PRIVATE_TAG = "personal"

object TripCompletedBindingAdapter {

    @BindingAdapter("tripCompleted_addressFrom")
    @JvmStatic
    fun addressFrom(textView: TextView, item: ItemModel) {
        val resources = textView.resources
        // A non-timeline row gives null, so the block is skipped and the text keeps its previous
        // value.
        val point = (item as? TimelineListItemModel.TimelineItemModel)?.timelineItem
        point?.run {
            val address = origin?.name?.formatAddressForTimeline()
            // Covers both a missing origin name and one that formats to empty. For example, a null
            // origin shows the unknown-location string.
            if (address.isNullOrEmpty()) {
                textView.text = resources.getString(R.string.unknown_location)
            } else {
                textView.text = address
            }
        }
    }

    /**
     * Works like addressFrom but reads the target place instead of the origin.
     */
    @BindingAdapter("tripCompleted_addressTo")
    @JvmStatic
    fun addressTo(textView: TextView, item: ItemModel) {
        val resources = textView.resources
        val point = (item as? TimelineListItemModel.TimelineItemModel)?.timelineItem
        point?.run {
            val address = target?.name?.formatAddressForTimeline()
            if (address.isNullOrEmpty()) {
                textView.text = resources.getString(R.string.unknown_location)
            } else {
                textView.text = address
            }
        }
    }

    @BindingAdapter("tripCompleted_startTime")
    @JvmStatic
    fun startTime(textView: TextView, item: ItemModel) {
        val point = (item as? TimelineListItemModel.TimelineItemModel)?.timelineItem
        point?.run {
            // The hard cast cannot fail here, because run only executes after the safe cast above
            // has succeeded.
            val startTime: Long = (item as TimelineListItemModel.TimelineItemModel).timelineItem.getTripStartTimestamp()
            textView.text =
                DateUtils.formatDateTime(textView.context, startTime, DATE_FORMAT_TIME_ONLY)
        }
    }

    @BindingAdapter("tripCompleted_endTime")
    @JvmStatic
    fun endTime(textView: TextView, item: ItemModel) {
        (item as? TimelineListItemModel.TimelineItemModel)?.timelineItem?.run {
            val startTimeAsLong: Long = TimeUtils.convertTimestampToMillis(startTime)
            textView.text =
                DateUtils.formatDateTime(textView.context, startTimeAsLong, DATE_FORMAT_TIME_ONLY)
        }
    }

    @BindingAdapter("tripCompleted_mapIcon")
    @JvmStatic
    fun setMapIcon(view: ImageView, item: ItemModel) {
        // Map and driver-score rows get the solid pointer. Every other row, including non-timeline
        // ones, gets the outlined one, so this adapter always sets an image.
        if (item is TimelineListItemModel.TimelineItemMapModel
            || item is TimelineListItemModel.TimelineItemDriverScoreModel
        ) {
            view.setImageResource(R.drawable.ic_timeline_pointer_solid)
        } else
            view.setImageResource(R.drawable.ic_timeline_pointer_outlined)
    }

    @BindingAdapter("tripCompleted_BizIcon")
    @JvmStatic
    fun setBizIcon(view: ImageView, item: ItemModel) {
        (item as? TimelineListItemModel.TimelineItemModel)?.timelineItem?.run {
            // True only when a first tag exists and is non-empty. A list like ["", "commute"]
            // counts as untagged.
            val tag = result?.tags?.isNotEmpty() == true && result?.tags?.get(0)?.isNotEmpty() == true
            // Tag rows always show the solid icon, but the tint below depends on tag alone. An
            // untagged tag row therefore gets a solid icon tinted greyish brown.
            if (item is TimelineListItemModel.TimelineItemTagModel || tag) {
                view.setImageResource(R.drawable.ic_biz_expense_tag_trip_solid)

            } else
                view.setImageResource(R.drawable.ic_biz_expense_tag_trip_outlined)

            view.setColorFilter(
                if (tag) view.context.resolveColorAttr(R.attr.colorPrimary)
                else view.context.resolveColorRes(R.color.greyish_brown)
            )
        }
    }

    @BindingAdapter("tripCompleted_EventIcon")
    @JvmStatic
    fun setEventIcon(view: ImageView, item: ItemModel) {
        if (item is TimelineListItemModel.TimelineItemEventModel) {
            view.setImageResource(R.drawable.ic_steering_wheel_solid)
        } else
            view.setImageResource(R.drawable.ic_steering_wheel_outlined)
    }

    @BindingAdapter("tripCompleted_businessTag")
    @JvmStatic
    fun setupBusinessTag(textView: TextView, item: ItemModel) {
        // A present tag marks its chip as selected with a bold typeface. The three chip adapters
        // test independently, so several chips can be selected when result holds several tags.
        if (item is TimelineListItemModel.TimelineItemTagModel) {
            val purpose = item.timelineItem.result
            if (purpose?.tags?.contains(BUSINESS_TAG) == true) {
                textView.typeface = Typeface.DEFAULT_BOLD
                textView.isSelected = true
            } else {
                textView.typeface = Typeface.DEFAULT
                textView.isSelected = false
            }
        }
    }

    @BindingAdapter("tripCompleted_commuteTag")
    @JvmStatic
    fun setupCommuteTag(textView: TextView, item: ItemModel) {
        if (item is TimelineListItemModel.TimelineItemTagModel) {
            val commute = item.timelineItem.result
            if (commute?.tags?.contains(COMMUTE_TAG) == true) {
                textView.typeface = Typeface.DEFAULT_BOLD
                textView.isSelected = true
            } else {
                textView.typeface = Typeface.DEFAULT
                textView.isSelected = false
            }
        }
    }

    @BindingAdapter("tripCompleted_privateTag")
    @JvmStatic
    fun setupPrivateTag(textView: TextView, item: ItemModel) {
        if (item is TimelineListItemModel.TimelineItemTagModel) {
            val private = item.timelineItem.result
            if (private?.tags?.contains(PRIVATE_TAG) == true) {
                textView.typeface = Typeface.DEFAULT_BOLD
                textView.isSelected = true
            } else {
                textView.typeface = Typeface.DEFAULT
                textView.isSelected = false
            }
        }
    }

    @BindingAdapter("tripCompleted_tripPurpose")
    @JvmStatic
    fun setupTripPurpose(etPurpose: EditText, item: ItemModel) {
        if (item is TimelineListItemModel.TimelineItemTagModel) {
            val purpose = item.timelineItem.result
            // Elvis binds tighter than !=, so a null purpose compares as an empty string. setText
            // runs only on a real difference, which avoids moving the cursor and firing text
            // watchers while the field already shows the stored value.
            if (purpose?.purpose ?: "" != etPurpose.text.toString())
                etPurpose.setText(purpose?.purpose)
        }
    }

    @BindingAdapter("tripCompleted_additionalInfo")
    @JvmStatic
    fun setupAdditionalInfo(etNotes: EditText, item: ItemModel) {
        if (item is TimelineListItemModel.TimelineItemTagModel) {
            val notes = item.timelineItem.result
            // Same guard as setupTripPurpose, applied to the notes field, with null notes compared
            // as empty.
            if (notes?.notes ?: "" != etNotes.text.toString())
                etNotes.setText(notes?.notes)
        }
    }

    /**
     * Not registered as a binding adapter; callers pass both fields and the row position. It first
     * tells the view model's item event callback that focus was lost. It then saves both fields
     * together if either differs from the stored values, reading null stored values as empty. For
     * example, stored purpose null, an empty purpose field and notes changed from "a" to "ab"
     * sends an empty purpose and "ab".
     */
    @JvmStatic
    fun setTripDetails(
        edNotes: EditText,
        edPurpose: EditText,
        viewModel: TimelineHomeViewModel,
        timelineItem: TimelineItem,
        position: Int
    ) {
        viewModel.itemEventCallback.onEtFocusLost()
        val purpose = timelineItem.result?.purpose ?: ""
        val notes = timelineItem.result?.notes ?: ""
        if (notes != edNotes.text.toString() || purpose != edPurpose.text.toString()) {
            viewModel.updateTripDetails(
                timelineItem,
                position,
                edPurpose.text.toString(),
                edNotes.text.toString()
            )
        }
    }

    @BindingAdapter("tripCompleted_tripScoreView")
    @JvmStatic
    fun setupTripScoreView(decoView: DecoView, item: ItemModel) {
        if (item is TimelineListItemModel.TimelineItemDriverScoreModel) {
            item.timelineItem.driverScore?.let {
                // Existing series are removed before the gauge is built again, so repeated binds
                // start from an empty DecoView.
                decoView.deleteAll()
                // The score is multiplied by 100 and truncated by toInt, so 0.876 gives 87.
                GaugeView.setupGaugeView(decoView, decoView, (it * 100).toInt(), null)
            } ?: decoView.run {
                deleteAll()
                GaugeView.setupGaugeViewNoDriverScore(resources, decoView)
            }
        }
    }

    @BindingAdapter("tripCompleted_tripScoreText")
    @JvmStatic
    fun setupTripScoreText(textView: TextView, item: ItemModel) {
        if (item is TimelineListItemModel.TimelineItemDriverScoreModel) {
            item.timelineItem.driverScore?.let {
                textView.visibility = View.VISIBLE
                // Uses the same scaling and truncation as the gauge, so the number matches the
                // arc. The text is hidden when there is no score.
                textView.text = (it * 100).toInt().toString()
            } ?: run {
                textView.visibility = View.GONE
            }
        }
    }

    @BindingAdapter("tripCompleted_thisTripScoreText")
    @JvmStatic
    fun setupTripCoreThisTxt(textView: TextView, item: ItemModel) {
        if (item is TimelineListItemModel.TimelineItemDriverScoreModel) {
            item.timelineItem.driverScore?.let {
                textView.text = textView.context.getString(R.string.trip_details_this_trip)
                // setTextSize(float) is in sp. The label is smaller beside a score and larger when
                // it stands alone as the not-available message.
                textView.setTextSize(11.5f)
            } ?: run {
                textView.text =
                    textView.context.getString(R.string.trip_driver_score_not_available)
                textView.setTextColor(
                    ContextCompat.getColor(
                        textView.context,
                        R.color.no_driver_score
                    )
                )
                textView.setTextSize(15.3f)
            }
        }
    }

    /**
     * set event count text
     */
    @BindingAdapter("tripCompleted_eventCount")
    @JvmStatic
    fun setupTripEventCountTxt(textView: TextView, item: ItemModel) {
        val resources = textView.resources

        if (item is TimelineListItemModel.TimelineItemMapModel) {
            // Null activities count as zero. The count fills the format string and also picks the
            // plural form, so 1 selects the singular wording for events.
            val eventList = item.timelineItem.result?.tripActivities ?: arrayListOf()
            val eventCount = eventList.size
            textView.text = resources.getString(
                R.string.vehicle_timeline_events,
                eventCount,
                resources.getQuantityString(R.plurals.events, eventCount)
            )
        }
    }

    /**
     * set timeline item title
     */
    @BindingAdapter("tripCompleted_itemTitle")
    @JvmStatic
    fun setupTripItemTitle(textView: TextView, item: ItemModel) {
        if (item is TimelineListItemModel.TimelineItemMapModel) {
            // A null type leaves the title untouched; otherwise the type supplies the string
            // resource.
            item.timelineItem.type?.let {
                textView.text = textView.context.getString(it.stringResId)
            }
        }
    }

    /**
     * set timeline item icon
     */
    @BindingAdapter("tripCompleted_titleImg")
    @JvmStatic
    fun setupTripTitleImg(imageView: ImageView, item: ItemModel) {
        if (item is TimelineListItemModel.TimelineItemMapModel) {
            item.timelineItem.type?.let {
                // The type's icon is tinted with the theme's primary foreground colour using
                // SRC_ATOP, which keeps the drawable's shape and alpha.
                imageView.setImageResource(it.drawableResId)
                imageView.setColorFilter(
                    imageView.context.resolveColorAttr(R.attr.primaryForegroundColor),
                    PorterDuff.Mode.SRC_ATOP
                )
            }
        }
    }

    /**
     * set timeline item icon background
     */
    @BindingAdapter("tripCompleted_titleImgBg")
    @JvmStatic
    fun setupTripTitleImgBg(imageView: ImageView, item: ItemModel) {
        if (item is TimelineListItemModel.TimelineItemMapModel) {
            item.timelineItem.type?.let {
                // Only the tint changes here; no image is set. The colour comes from the type's
                // colour attribute, resolved against the current theme.
                imageView.setColorFilter(
                    imageView.context.resolveColorAttr(it.defaultColorAttrId),
                    PorterDuff.Mode.SRC_ATOP
                )
            }
        }
    }

    /**
     * set timeline item business tag
     */
    @BindingAdapter("tripCompleted_tagIcon")
    @JvmStatic
    fun setupTripTagIcon(imageView: ImageView, item: ItemModel) {
        val resources = imageView.resources
        val context = imageView.context

        if (item is TimelineListItemModel.TimelineItemMapModel) {
            val tags = item.timelineItem.result?.tags ?: emptyList()
            // Business trips are found by matching the string resource rather than BUSINESS_TAG.
            // Trips without that tag get the off icon tinted pinkish grey.
            if (tags.contains(resources.getString(R.string.timeline_tag_type_business))) {
                imageView.setImageResource(R.drawable.ic_biz_expense_on)
                imageView.setColorFilter(
                    context.resolveColorAttr(R.attr.primaryBackgroundColor),
                    PorterDuff.Mode.SRC_ATOP
                )
            } else {
                imageView.setImageResource(R.drawable.ic_biz_expense_off)
                imageView.setColorFilter(
                    ContextCompat.getColor(context, R.color.pinkish_grey),
                    PorterDuff.Mode.SRC_ATOP
                )
            }
        }
    }
}
