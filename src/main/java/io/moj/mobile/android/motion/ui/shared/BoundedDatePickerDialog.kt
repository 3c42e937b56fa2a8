/*
 * A date picker dialog that disables its positive button whenever the picked day falls outside a
 * millisecond range given at construction.
 */
package io.moj.mobile.android.motion.ui.shared

import android.app.DatePickerDialog
import android.content.Context
import android.widget.DatePicker

import kotlin.ranges.LongRange

import org.joda.time.DateTime
import org.joda.time.Interval

class BoundedDatePickerDialog(
    context: Context,
    themeResId: Int,
    listener: DatePickerDialog.OnDateSetListener?,
    year: Int,
    monthOfYear: Int,
    dayOfMonth: Int,
    availableRange: LongRange
) : DatePickerDialog(context, themeResId, listener, year, monthOfYear, dayOfMonth) {
    /**
     * Widens the range to whole days in the default time zone, from the start of the first day to
     * the last millisecond of the last day.
     */
    private val availableDateRange = Interval(
        DateTime(availableRange.first).withTime(0, 0, 0, 0),
        DateTime(availableRange.last).withTime(23, 59, 59, 999)
    )

    override fun onDateChanged(view: DatePicker, year: Int, month: Int, dayOfMonth: Int) {
        super.onDateChanged(view, year, month, dayOfMonth)
        // The picker's month is zero-based, so 0 becomes January; the day is compared at midnight.
        val dateTime = DateTime(year, month + 1, dayOfMonth, 0, 0, 0)

        val button = getButton(DatePickerDialog.BUTTON_POSITIVE)
        button.isEnabled = availableDateRange.contains(dateTime)
    }
}
