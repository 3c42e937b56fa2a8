/*
 * Shows a themed date picker seeded from a timestamp in the fragment arguments and returns the
 * chosen date to the caller as a millisecond timestamp. A caller creates it through newInstance,
 * which packs the title, initial timestamp and selectable range into the argument bundle.
 * onCreateDialog reads that bundle, keeps the initial timestamp in iniTimestamp and builds a
 * BoundedDatePickerDialog with this fragment as its listener. onDateSet joins the picked day to
 * the initial time of day, hands the result to onResult with RESULT_OK and dismisses.
 * getResultTimestamp reads that value back out of the result intent.
 */
package io.moj.mobile.android.motion.ui.shared

import io.moj.motion.base.core.shared.ResultDialogFragment
import android.app.Activity
import android.app.DatePickerDialog.OnDateSetListener
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.DatePicker
import android.widget.TextView

import io.moj.mobile.android.motion.R
import io.moj.motion.base.analytics.Screen

import org.joda.time.DateTime

class DatePickerDialogFragment : ResultDialogFragment(), OnDateSetListener {
    override val screen: Screen? = null

    /**
     * Set in onCreateDialog and read again in onDateSet, so the picked date keeps the time of day
     * of the initial timestamp.
     */
    private var iniTimestamp: Long = 0L

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val now = DateTime.now()
        // Throws if the fragment was created without arguments; both newInstance methods always
        // set them.
        val arguments = arguments!!

        // Falls back to the current time when no initial timestamp was supplied.
        iniTimestamp = arguments.getLong(ARG_INI_TIMESTAMP, now.millis)

        val iniDate = DateTime(iniTimestamp)

        val year = iniDate.year
        val month = iniDate.monthOfYear
        val day = iniDate.dayOfMonth

        val title = arguments.getString(ARG_TITLE)

        val rangeStart = arguments.getLong(ARG_AVAILABLE_RANGE_START, 0L)
        // A missing bound defaults to 0, so the range passed below is 0..0 when neither bound is
        // set.
        val rangeEnd = arguments.getLong(ARG_AVAILABLE_RANGE_END, 0L)

        // Resolves the dialog theme from the current theme's datePickerDialogTheme attribute;
        // resourceId stays 0 if the attribute cannot be resolved.
        val theme = TypedValue().apply {
            requireContext().theme.resolveAttribute(R.attr.datePickerDialogTheme, this, true)
        }.resourceId

        // Joda months run 1-12 but the platform picker uses 0-11, so the month is shifted down by
        // one; March (3) becomes 2.
        return BoundedDatePickerDialog(
            requireContext(),
            theme,
            this,
            year,
            month - 1,
            day,
            rangeStart..rangeEnd
        ).apply {
            // A custom header is added only when a title was given; the inflated layout's root
            // must be a TextView or the cast throws.
            title?.let {
                setCustomTitle(LayoutInflater.from(context).inflate(R.layout.view_picker_header, null).apply {
                    (this as TextView).text = it
                })
            }
        }
    }

    /**
     * The month arrives 0-based and is shifted back up by one. For example, picking 15 June (month
     * 5) with an initial timestamp at 14:30:45 yields 15 June at 14:30:45 in the default time
     * zone, with milliseconds set to 0.
     */
    override fun onDateSet(view: DatePicker, year: Int, month: Int, day: Int) {
        val iniDate = DateTime(iniTimestamp)

        val date = DateTime(
            year,
            month + 1,
            day,
            iniDate.hourOfDay,
            iniDate.minuteOfHour,
            iniDate.secondOfMinute
        )

        val resultIntent = Intent()
        resultIntent.putExtra(EXTRA_SELECTED_DATE, date.millis)

        onResult(Activity.RESULT_OK, resultIntent)

        dismiss()
    }

    companion object {
        val TAG: String = "DatePickerDialogFragment"

        const val ARG_TITLE = "ARG_TITLE"
        const val ARG_INI_TIMESTAMP = "ARG_INI_TIMESTAMP"
        const val ARG_AVAILABLE_RANGE_START = "ARG_AVAILABLE_RANGE_START"
        const val ARG_AVAILABLE_RANGE_END = "ARG_AVAILABLE_RANGE_END"

        private fun newArguments(
            title: String?,
            iniTimestamp: Long,
            rangeStartTimestamp: Long,
            rangeEndTimestamp: Long
        ): Bundle {
            return Bundle().apply {
                putString(ARG_TITLE, title)
                putLong(ARG_INI_TIMESTAMP, iniTimestamp)
                putLong(ARG_AVAILABLE_RANGE_START, rangeStartTimestamp)
                putLong(ARG_AVAILABLE_RANGE_END, rangeEndTimestamp)
            }
        }

        /**
         * The argument order is crossed over when the bundle is built: after is stored as the
         * range start and before as the range end.
         */
        @Deprecated("Use [newInstance] method with range argument instead")
        fun newInstance(
            title: String?,
            iniTimestamp: Long,
            before: Long,
            after: Long
        ): DatePickerDialogFragment {
            return DatePickerDialogFragment().apply {
                arguments =
                    newArguments(title, iniTimestamp, after, before)
            }
        }

        /**
         * range.first and range.last are stored as the start and end bounds.
         */
        fun newInstance(
            title: String?,
            iniTimestamp: Long,
            range: LongRange
        ): DatePickerDialogFragment {
            return DatePickerDialogFragment().apply {
                arguments =
                    newArguments(title, iniTimestamp, range.first, range.last)
            }
        }

        const val EXTRA_SELECTED_DATE = "EXTRA_SELECTED_DATE"

        /**
         * Returns 0 when the result is null or carries no selected date.
         */
        fun getResultTimestamp(result: Intent?): Long {
            return result?.getLongExtra(EXTRA_SELECTED_DATE, 0L) ?: 0L
        }
    }
}
