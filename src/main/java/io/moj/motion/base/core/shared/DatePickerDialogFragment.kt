/*
 * Wraps BoundedDatePickerDialog in a dialog fragment that reads its starting date, optional title
 * and allowed range from arguments, and returns the chosen day as epoch milliseconds. The picked
 * day keeps the hour, minute and second of the starting timestamp. The result goes out through
 * onResult under EXTRA_SELECTED_DATE before the dialog dismisses, and getResultTimestamp reads it
 * back, giving 0 when the intent or extra is missing.
 */
package io.moj.motion.base.core.shared

import android.app.Activity
import android.app.DatePickerDialog
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.DatePicker
import android.widget.TextView
import io.moj.motion.base.R
import kotlin.ranges.LongRange
import org.joda.time.DateTime

class DatePickerDialogFragment : ResultDialogFragment(), DatePickerDialog.OnDateSetListener {

    /**
     * This is stored in onCreateDialog so that onDateSet can copy its time of day.
     */
    private var iniTimestamp: Long = 0

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        val now = DateTime.now()

        // When the argument is absent, the current time is used.
        iniTimestamp = args.getLong(ARG_INI_TIMESTAMP, now.millis)

        val iniDateTime = DateTime(iniTimestamp)

        val year = iniDateTime.year
        val monthOfYear = iniDateTime.monthOfYear
        val dayOfMonth = iniDateTime.dayOfMonth

        val headerText = args.getString(ARG_TITLE)

        val availableRangeStart = args.getLong(ARG_AVAILABLE_RANGE_START, 0)
        // Missing bounds default to 0, which the bounded dialog widens into the single local day
        // containing epoch 0.
        val availableRangeEnd = args.getLong(ARG_AVAILABLE_RANGE_END, 0)

        val themeAttr = TypedValue()
        val context = requireContext()

        context.theme.resolveAttribute(R.attr.datePickerDialogTheme, themeAttr, true)

        val themeId = themeAttr.resourceId

        val datePickerDialog = BoundedDatePickerDialog(
            context,
            themeId,
            this,
            year,
            monthOfYear - 1,
            dayOfMonth,
            availableRangeStart..availableRangeEnd
        )

        if (headerText != null) {
            datePickerDialog.setCustomTitle(
                LayoutInflater
                    .from(context).inflate(R.layout.view_picker_header, null)
                    .let { it as TextView }
                    .apply { text = headerText }
            )
        }

        return datePickerDialog
    }

    override fun onDateSet(view: DatePicker, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        val iniDateTime = DateTime(iniTimestamp)

        // Seconds are copied and milliseconds are dropped: a start of 10:15:30.500 and a pick of 5
        // June give 5 June 10:15:30.000.
        val selectedDateTime = DateTime(
            year, monthOfYear + 1, dayOfMonth,
            iniDateTime.hourOfDay, iniDateTime.minuteOfHour, iniDateTime.secondOfMinute
        )

        onResult(
            Activity.RESULT_OK,
            Intent().putExtra(EXTRA_SELECTED_DATE, selectedDateTime.millis)
        )

        dismiss()
    }

    companion object {

        val TAG = "DatePickerDialogFragment"

        const val EXTRA_SELECTED_DATE = "EXTRA_SELECTED_DATE"

        const val ARG_INI_TIMESTAMP = "ARG_INI_TIMESTAMP"
        const val ARG_TITLE = "ARG_TITLE"
        const val ARG_AVAILABLE_RANGE_END = "ARG_AVAILABLE_RANGE_END"
        const val ARG_AVAILABLE_RANGE_START = "ARG_AVAILABLE_RANGE_START"

        private fun newArguments(
            title: String?,
            iniTimestamp: Long,
            from: Long,
            to: Long
        ): Bundle {
            return Bundle().apply {
                putString(ARG_TITLE, title)
                putLong(ARG_INI_TIMESTAMP, iniTimestamp)

                putLong(ARG_AVAILABLE_RANGE_START, from)
                putLong(ARG_AVAILABLE_RANGE_END, to)
            }
        }

        /**
         * @param before the upper bound of the available range
         * @param after  the lower bound of the available range
         */
        @Deprecated("Use [newInstance] method with range argument instead")
        fun newInstance(title: String?, iniTimestamp: Long, before: Long, after: Long) = DatePickerDialogFragment().also {
            // after is the lower bound, so it is stored as the range start, ahead of before.
            it.arguments = newArguments(title, iniTimestamp, after, before)
        }

        fun newInstance(title: String?, iniTimestamp: Long, range: LongRange) = DatePickerDialogFragment().also {
            // range.last is inclusive, and the bounded dialog extends it to the end of that day.
            it.arguments = newArguments(title, iniTimestamp, range.first, range.last)
        }

        fun getResultTimestamp(result: Intent?): Long {
            return result?.getLongExtra(EXTRA_SELECTED_DATE, 0) ?: 0
        }
    }
}
