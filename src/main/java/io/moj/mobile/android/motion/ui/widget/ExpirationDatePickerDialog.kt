/*
 * Narrows the platform DatePickerDialog to a spinner that cannot go before the start of today and
 * has its day column hidden, so only year and month are chosen. The init block sets up the
 * inherited picker once, and the empty onDateChanged replaces the parent's reaction to date
 * changes with nothing.
 */
package io.moj.mobile.android.motion.ui.widget

import android.app.DatePickerDialog
import android.content.Context
import android.view.View
import android.widget.DatePicker
import androidx.annotation.StyleRes
import io.moj.mobile.android.motion.R
import io.moj.mobile.module.utility.android.common.TimeUtils

class ExpirationDatePickerDialog(
    context: Context,
    @StyleRes theme: Int,
    listener: DatePickerDialog.OnDateSetListener,
    year: Int,
    monthOfYear: Int,
    dayOfMonth: Int
) : DatePickerDialog(context, theme, listener, year, monthOfYear, dayOfMonth) {
    init {
        val picker = datePicker
        picker.minDate = TimeUtils.startOfToday.millis
        picker.calendarViewShown = false
        // Re-initialises the picker with the given date and registers this dialog as its change
        // listener, whose handler below does nothing.
        picker.init(year, monthOfYear, dayOfMonth, this)
        hideDay()
    }

    /**
     * The contentView argument is ignored, and the view with id datePickerNoYear found in this
     * dialog is passed up instead.
     */
    override fun setView(contentView: View, viewSpacingLeft: Int, viewSpacingTop: Int, viewSpacingRight: Int, viewSpacingBottom: Int) {
        val view = findViewById<View>(R.id.datePickerNoYear)
        super.setView(view, viewSpacingLeft, viewSpacingTop, viewSpacingRight, viewSpacingBottom)
    }

    private fun hideDay() {
        // Finds the day spinner by its platform resource name; when the name resolves to 0 or no
        // view is found, nothing is hidden.
        val daySpinnerId = context.resources.getIdentifier(DIALOG_DAY_VIEW_ID_TO_HIDE, null, null)
        if (daySpinnerId != 0) {
            val daySpinner = datePicker.findViewById<View>(daySpinnerId)
            daySpinner?.visibility = View.GONE
        }
    }

    override fun onDateChanged(view: DatePicker, year: Int, month: Int, dayOfMonth: Int) {}

    companion object {
        private const val DIALOG_DAY_VIEW_ID_TO_HIDE = "android:id/day"
    }
}
