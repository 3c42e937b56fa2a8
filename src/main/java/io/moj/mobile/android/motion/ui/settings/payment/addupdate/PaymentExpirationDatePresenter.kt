/*
 * Opens an expiry-month picker when a view over the expiry field is tapped and writes the chosen
 * month back as MM/yy. A tap parses the field's current text to preselect a date, adjusts a past
 * date, and shows the picker through the target fragment's parent fragment manager, with this
 * presenter as its date listener. When a date is picked, the presenter stores month and year,
 * fills the field, fires Next on it and notifies the listener. A cancelled dialog is forwarded to
 * the listener too.
 */
package io.moj.mobile.android.motion.ui.settings.payment.addupdate

import android.content.DialogInterface
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.EditorInfo
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.widget.ExpDatePickerFragment
import io.moj.motion.base.widget.StickyTextInputLayout
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.joda.time.DateTime

class PaymentExpirationDatePresenter(
    private val clickInterceptor: View,
    internal val expiryDateEditText: StickyTextInputLayout,
    private val targetFragment: PaymentAddCardFragment,
    private val listener: OnDialogActionListener?
) : View.OnClickListener, ExpDatePickerFragment.Listener {

    /**
     * Both stay null until the picker delivers a date; onDateSet stores them as plain numbers with
     * no zero padding, so month 5 becomes "5".
     */
    var expYear: String? = null
        private set
    var expMonth: String? = null
        private set

    init {
        this.clickInterceptor.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        // Only the view with id view_expiration_interceptor opens the picker, so setFocus does so
        // only when clickInterceptor has that id.
        when (v.id) {
            R.id.view_expiration_interceptor -> {
                listener?.onExpiryDateFieldClicked()
                val dateString = expiryDateEditText.text.toString()
                var preSelectedDate: Date? = null
                // Empty text leaves the preselection null, so the picker starts at now. Text that
                // does not parse as MM/yy sets an error on the field, and no picker opens.
                if (!TextUtils.isEmpty(dateString)) {
                    preSelectedDate = try {
                        DATE_FORMATTER.parse(dateString)
                    } catch (error: ParseException) {
                        expiryDateEditText.setError("Invalid Expiration format")
                        return
                    }
                }

                val now = DateTime()
                var preSelectedDateTime = if (preSelectedDate == null) now else DateTime(preSelectedDate)
                // A past date keeps its month and year but takes today's day, e.g. "03/20" parses
                // to 1 March 2020 and moves to today's day of that month, or its last day if shorter.
                if (preSelectedDateTime.isBefore(now)) {
                    preSelectedDateTime = preSelectedDateTime.withDayOfMonth(
                        minOf(now.dayOfMonth, preSelectedDateTime.dayOfMonth().maximumValue)
                    )
                }

                val expDatePicker = ExpDatePickerFragment.newInst(preSelectedDateTime.millis)
                expDatePicker.setOnDateListener(this)
                expDatePicker.show(targetFragment.parentFragmentManager, TIME_PICKER_DIALOG_TAG)
            }
        }
    }

    override fun onDateSet(year: Int, month: Int, day: Int) {
        this.expMonth = month.toString()
        this.expYear = year.toString()
        // Builds midnight on the given day; for example 2027, 5, 1 formats as "05/27".
        val dateTime = DateTime(year, month, day, 0, 0)
        expiryDateEditText.setText(DATE_FORMATTER.format(dateTime.toDate()))
        // Fires the Next action on the field as if it came from the keyboard, so the field's own
        // editor-action handler moves on.
        expiryDateEditText.editText!!.onEditorAction(EditorInfo.IME_ACTION_NEXT)
        listener?.onDateSet()
    }

    override fun onCancel(dialog: DialogInterface) {
        listener?.onCancel()
    }

    fun setFocus() {
        onClick(clickInterceptor)
    }

    interface OnDialogActionListener {
        fun onExpiryDateFieldClicked()
        fun onDateSet()
        fun onCancel()
    }

    companion object {
        private const val TIME_PICKER_DIALOG_TAG = "TIME_PICKER_DIALOG_TAG"
        internal val DATE_FORMATTER = SimpleDateFormat("MM/yy", Locale.getDefault())
    }
}
