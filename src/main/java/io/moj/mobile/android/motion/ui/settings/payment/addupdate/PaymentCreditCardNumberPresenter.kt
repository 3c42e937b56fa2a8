/*
 * Formats a card-number field as the user types and reports the Next key to a listener. The
 * constructor finds the field by id inside the container, then attaches a text watcher and this
 * presenter as the editor-action handler. The watcher strips the dashes, regroups the digits in
 * fours, writes the result back with the cursor at the end and shows the matching card icon. The
 * number property and the focus helpers let the owning screen read or fill the field and open or
 * close the soft keyboard.
 */
package io.moj.mobile.android.motion.ui.settings.payment.addupdate

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.util.getCreditCardByNumber
import io.moj.mobile.android.motion.util.getDrawable
import io.moj.mobile.module.utility.android.view.ViewUtils
import io.moj.motion.base.widget.StickyTextInputLayout

class PaymentCreditCardNumberPresenter(private val container: View, private val listener: OnActionNextListener?) :
    TextView.OnEditorActionListener {
    val creditCardEditText: StickyTextInputLayout

    /**
     * The watcher reformats inside afterTextChanged, and calling setText there re-enters the
     * watcher synchronously, so isEditing makes that nested call return at once.
     */
    private inner class CreditCardTextWatcher : TextWatcher {
        private var isEditing: Boolean = false
        /**
         * Holds the last formatted text written back, so a change that leaves the field equal to
         * it is not reformatted again.
         */
        private var lastSource: String = EMPTY_STRING

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) { }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) { }

        override fun afterTextChanged(s: Editable) {
            if (isEditing) return
            isEditing = true
            val source = s.toString()
            val number = source.replace(WHITE_SPACE, EMPTY_STRING)
            // Regroup the digits in blocks of four separated by dashes
            val spaced = StringBuilder()
            number.forEachIndexed { index, char ->
                if (index > 0 && index % 4 == 0) {
                    spaced.append(WHITE_SPACE)
                }
                spaced.append(char)
            }
            val spaceSeperatedNumber = spaced.toString()
            if (!TextUtils.equals(lastSource, source)) {
                if (number.isNotEmpty()){
                    creditCardEditText.editText?.apply {
                        // The lookup gets the field text as typed, and when it returns null the
                        // right-hand drawable is cleared.
                        val creditCard = getCreditCardByNumber(source)
                        val icon = if (creditCard != null) creditCard.getDrawable(creditCardEditText.context) else null
                        this.setCompoundDrawables(null, null, icon, null)
                    }
                } else {
                    creditCardEditText.editText?.apply { this.setCompoundDrawables(null, null, null, null) }
                }
                lastSource = spaceSeperatedNumber
                creditCardEditText.setText(spaceSeperatedNumber)
                // Puts the cursor at the end so typing continues after any dashes just inserted.
                creditCardEditText.editText?.setSelection(spaceSeperatedNumber.length)
            }
            isEditing = false
        }
    }

    var number: String = EMPTY_STRING
        get() = creditCardEditText.text.toString()
        set(value) {
            creditCardEditText.setText(value)
            field = value
        }

    /**
     * With asRunnable set, the keyboard call is posted on the container to run 100 ms later
     * instead of at once; removeFocus uses the same rule.
     */
    fun addFocus(asRunnable: Boolean) {
        if (asRunnable) {
            container.postDelayed({ ViewUtils.showSoftKeyboard(creditCardEditText.editText!!) }, 100)
        } else {
            ViewUtils.showSoftKeyboard(creditCardEditText.editText!!)
        }
    }

    fun removeFocus(asRunnable: Boolean) {
        if (asRunnable) {
            container.postDelayed({ ViewUtils.closeSoftKeyboard(creditCardEditText.editText!!) }, 100)
        } else {
            ViewUtils.closeSoftKeyboard(creditCardEditText.editText!!)
        }
    }

    init {
        creditCardEditText = container.findViewById(R.id.cc_number)
        creditCardEditText.editText?.addTextChangedListener(CreditCardTextWatcher())
        creditCardEditText.editText?.setOnEditorActionListener(this)
    }

    interface OnActionNextListener {
        fun onCreditCardNumberEnteredNextClicked()
    }

    /**
     * Next is consumed only when a listener exists: the keyboard is closed first and then the
     * listener is told. Otherwise the method returns false so the default Next handling runs.
     */
    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            if (listener != null) {
                removeFocus(false)
                listener.onCreditCardNumberEnteredNextClicked()
                return true
            }
        }
        return false
    }

    companion object {
        private const val WHITE_SPACE = "-"
        private const val EMPTY_STRING = ""
    }
}
