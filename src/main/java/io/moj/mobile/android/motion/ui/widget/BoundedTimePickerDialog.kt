/*
 * Time picker dialog that enables its positive button only while the chosen hour and minute fall
 * inside the window set by `before` and `after`, with the time placed on the calendar day of
 * `today`; a zero bound means no bound. Each change of the picked time rebuilds that timestamp and
 * updates the button. Picking a time at or past `after` also calls the listener from
 * setOnHourSelectionListener, so that listener must be set first.
 */
package io.moj.mobile.android.motion.ui.widget

import android.app.TimePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.widget.Button
import android.widget.TimePicker

import org.joda.time.DateTime

class BoundedTimePickerDialog(context: Context, themeResId: Int, listener: TimePickerDialog.OnTimeSetListener, hourOfDay: Int, minute: Int, is24HourView: Boolean, private val before: Long, private val after: Long, private val today: Long) : TimePickerDialog(context, themeResId, listener, hourOfDay, minute, is24HourView) {
    /**
     * -1 matches no real hour or minute, so the first change is always handled.
     */
    private var lastHour = -1
    private var lastMinute = -1
    private var onHourSelectionListener: OnHourSelectionListener? = null
    override fun onTimeChanged(view: TimePicker, hourOfDay: Int, minute: Int) {
        super.onTimeChanged(view, hourOfDay, minute)
        // only react when the selected time actually changes
        if (lastHour != hourOfDay || lastMinute != minute) {
            lastHour = hourOfDay
            lastMinute = minute
            val positiveButton: Button = getButton(DialogInterface.BUTTON_POSITIVE)
            val time = DateTime(today)
            // Seconds are zeroed and the default time zone applies; e.g. with after at 14:00 on
            // that day, 13:59 enables the button and 14:00 disables it, since the comparison is
            // strict.
            val selectedTime = DateTime(time.year, time.monthOfYear, time.dayOfMonth, hourOfDay, minute, 0)
            if (after != 0L) {
                val selectedAfterTime = DateTime(after)
                if (selectedTime.millis < selectedAfterTime.millis) {
                    positiveButton.isEnabled = true
                } else {
                    onHourSelectionListener!!.onPastTimeSelected()
                    positiveButton.isEnabled = false
                }
            }
            // When both bounds are set, the time must satisfy both.
            if (before != 0L) {
                val selectedBeforeTime = DateTime(before)
                // This replaces the result of the after check above, but the listener call made
                // there has already happened.
                positiveButton.isEnabled = selectedTime.millis > selectedBeforeTime.millis && (after == 0L || selectedTime.millis < DateTime(after).millis)
            }
        }
    }

    fun setOnHourSelectionListener(onHourSelectionListener: OnHourSelectionListener) {
        this.onHourSelectionListener = onHourSelectionListener
    }

    interface OnHourSelectionListener {
        fun onPastTimeSelected()
    }
}
