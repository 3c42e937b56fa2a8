/*
 * Enables the OK button only while the picked day lies inside a range given in epoch milliseconds.
 * The range is widened once to whole local days, and every date change checks the new day against
 * it.
 */
package io.moj.motion.base.core.shared

import android.app.DatePickerDialog
import android.content.Context
import android.content.DialogInterface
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
     * Start snaps to midnight and end to 23:59:59.999, so a range ending at noon still admits that
     * whole day.
     */
    private val availableDateRange: Interval =
        Interval(
            DateTime(availableRange.first).withTime(0, 0, 0, 0),
            DateTime(availableRange.last).withTime(23, 59, 59, 999)
        )

    override fun onDateChanged(view: DatePicker, year: Int, month: Int, dayOfMonth: Int) {
        super.onDateChanged(view, year, month, dayOfMonth)

        val okButton = getButton(DialogInterface.BUTTON_POSITIVE)

        // The platform month is zero-based, so add one for Joda; this day's midnight lies inside
        // the interval exactly when the day is in range.
        val selectedDate = DateTime(
            year,
            month + 1,
            dayOfMonth,
            0,
            0,
            0
        )

        okButton.isEnabled = availableDateRange.contains(selectedDate)
    }
}
