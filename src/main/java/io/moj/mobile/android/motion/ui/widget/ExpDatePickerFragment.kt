/*
 * Shows a themed month-and-year expiration picker as a dialog fragment and reports the choice to a
 * Listener with months counted from 1. newInst stores the starting time in milliseconds in the
 * arguments. onCreateDialog turns that time into an ExpirationDatePickerDialog and makes this
 * fragment its date callback. onDateSet and onCancel pass events on to the listener that
 * setOnDateListener stored.
 */
package io.moj.mobile.android.motion.ui.widget

import android.app.DatePickerDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.DatePicker
import android.widget.TextView
import androidx.annotation.StyleRes
import androidx.fragment.app.DialogFragment
import io.moj.mobile.android.motion.R
import org.joda.time.DateTime

class ExpDatePickerFragment : DialogFragment(), DatePickerDialog.OnDateSetListener {
    private var listener: Listener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // A missing arguments bundle and a stored 0 both fall back to the current time, so
        // newInst(0) opens on today.
        val date = if (arguments == null || requireArguments().getLong(ARG_DATE) == 0L) {
            DateTime.now()
        } else {
            DateTime(requireArguments().getLong(ARG_DATE))
        }
        val typedValue = TypedValue()
        requireContext().theme.resolveAttribute(R.attr.datePickerDialogTheme, typedValue, true)
        @StyleRes val datePickerDialogTheme = typedValue.resourceId
        // Joda months run from 1 to 12 and DatePicker months run from 0 to 11, so month 3 is
        // passed as 2.
        val datePickerDialog = ExpirationDatePickerDialog(requireActivity(), datePickerDialogTheme, this,
            date.year, date.monthOfYear - 1, date.dayOfMonth)
        val titleView = LayoutInflater.from(context).inflate(R.layout.view_picker_header, null) as TextView
        titleView.text = getString(R.string.payment_expiration_dialog_title)
        datePickerDialog.setCustomTitle(titleView)
        datePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
            null as CharSequence?,
            null as DialogInterface.OnClickListener?)
        return datePickerDialog
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        listener?.onCancel(dialog)
    }

    override fun onDateSet(view: DatePicker, year: Int, month: Int, day: Int) {
        // Adds 1 back so listeners get months from 1 to 12, undoing the shift in onCreateDialog.
        // setOnDateListener must have been called before a date is set, or the !! throws.
        listener!!.onDateSet(year, month + 1, day)
    }

    fun setOnDateListener(listener: Listener) {
        this.listener = listener
    }

    interface Listener {
        fun onDateSet(year: Int, month: Int, day: Int)
        fun onCancel(dialog: DialogInterface)
    }

    companion object {
        private const val ARG_DATE = "ARG_DATE"

        fun newInst(millis: Long): ExpDatePickerFragment {
            val fragment = ExpDatePickerFragment()
            val args = Bundle()
            args.putLong(ARG_DATE, millis)
            fragment.arguments = args
            return fragment
        }
    }
}
