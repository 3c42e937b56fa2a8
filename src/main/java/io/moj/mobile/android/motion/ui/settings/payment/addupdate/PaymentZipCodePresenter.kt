/*
 * Ties the ZIP code field to a save action: pressing Done on its keyboard asks the listener to
 * save the card. The zipCode property and the focus helpers let the screen read or fill the field
 * and show or hide its keyboard.
 */
package io.moj.mobile.android.motion.ui.settings.payment.addupdate

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import io.moj.mobile.module.utility.android.view.ViewUtils
import io.moj.motion.base.widget.StickyTextInputLayout

class PaymentZipCodePresenter(private val zipCodeEditText: StickyTextInputLayout, private val listener: OnActionDoneListener?) : TextView.OnEditorActionListener {

    init {
        this.zipCodeEditText.editText!!.setOnEditorActionListener(this)
    }

    /**
     * Reads always come from the field's current text, and an assigned value is also written into
     * the field.
     */
    internal var zipCode: String = ""
        get() = zipCodeEditText.text.toString()
        set(value) {
            field = value
            zipCodeEditText.setText(value)
        }

    /**
     * With asRunnable set, the keyboard call is posted on the field to run 100 ms later instead of
     * at once.
     */
    fun addFocus(asRunnable: Boolean) {
        if (asRunnable) {
            zipCodeEditText.postDelayed({ ViewUtils.showSoftKeyboard(zipCodeEditText.editText!!) }, 100)
        } else {
            ViewUtils.showSoftKeyboard(zipCodeEditText.editText!!)
        }
    }

    fun removeFocus(asRunnable: Boolean) {
        if (asRunnable) {
            zipCodeEditText.postDelayed({ ViewUtils.closeSoftKeyboard(zipCodeEditText.editText!!) }, 100)
        } else {
            ViewUtils.closeSoftKeyboard(zipCodeEditText.editText!!)
        }
    }

    interface OnActionDoneListener {
        fun saveCreditCard()
    }

    /**
     * Returns true, which consumes Done, only when a listener exists; otherwise it returns false
     * so the default action runs.
     */
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            if (listener != null) {
                listener.saveCreditCard()
                return true
            }
        }
        return false
    }
}
