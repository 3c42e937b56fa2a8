/*
 * Builds a row of single-character input fields from styled attributes and makes them act as one
 * PIN entry. Only the field at the next empty position is enabled, so characters fill in from left
 * to right. Each field sends its text changes back to this layout. The layout then reads the
 * combined text, enables and focuses the next field, disables the others and notifies the
 * OnPinChangedListener. setText and setError apply to every field at once, and init must run
 * before any other member because it creates the field list.
 */
package io.moj.mobile.android.motion.ui.widget

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes
import io.moj.mobile.android.motion.R
import io.moj.mobile.module.utility.android.view.ViewUtils
import io.moj.motion.base.widget.StickyTextInputLayout
import kotlin.math.min

class PinTextInputLayout : FrameLayout, TextWatcher, View.OnKeyListener {

    /**
     * Filled in init with one field per digit, in left-to-right order; the list index is the PIN
     * position used by getIndex and setFocus.
     */
    private lateinit var textViews: MutableList<StickyTextInputLayout>
    private lateinit var errorTextView: TextView

    private var listener: OnPinChangedListener? = null

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attr: AttributeSet) : super(context, attr) {
        init(context, attr)
    }

    constructor(context: Context, attr: AttributeSet, defStyleAttr: Int) : super(context, attr, defStyleAttr) {
        init(context, attr, defStyleAttr)
    }

    /**
     * All three constructors call this; it inflates the layout attached to this view, then creates
     * the fields in order. Styled attributes are read by index with defaults: input type none,
     * separation ratio 1, no padding override (-1) and 4 digits.
     */
    private fun init(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) {
        val rootView = LayoutInflater.from(context).inflate(R.layout.view_pin_text_input_layout, this, true)
        errorTextView = rootView.findViewById(R.id.txt_error)

        val container: LinearLayout = rootView.findViewById(R.id.container_edit_texts)

        context.obtainStyledAttributes(attrs, R.styleable.PinTextInputLayout, defStyleAttr, 0)
            .apply {
                try {

                    val inputType: Int = getInt(0, InputType.TYPE_NULL)
                    val separationRatio: Int = getInt(5, 1)
                    val pinPadding: Int = getDimension(3, -1f).toInt()
                    val digits: Int = getInt(4, 4)
                    textViews = ArrayList(digits)

                    // Gives each field an equal share of the row width, e.g. 4 digits gives each
                    // field a weight of 0.25 with zero base width.
                    val weight = 1F / digits
                    for (i in 0 until digits) {
                        val editTextLayout = if (attrs != null) StickyTextInputLayout(context, attrs, defStyleAttr) else StickyTextInputLayout(context)
                        editTextLayout.editText!!.apply {
                            val params = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, weight)

                            // Adds an 8dp left gap before every field whose position is a multiple
                            // of the ratio, e.g. ratio 3 with 6 digits separates fields 0-2 from
                            // 3-5; the default ratio 1 puts a gap before every field after the
                            // first.
                            if (i > 0 && i % separationRatio == 0) {
                                params.setMargins(ViewUtils.dpToPx(context.resources, 8F).toInt(), 0, 0, 0)
                            }
                            editTextLayout.layoutParams = params

                            editTextLayout.setInputType(inputType)
                            editTextLayout.setTextIsSelectable(false)
                            editTextLayout.setMaxLength(1)
                            editTextLayout.addTextChangedListener(this@PinTextInputLayout)
                            // The fields share one id, so the window's saved state would put the
                            // last field's text in all of them; a restored PIN is set by its screen.
                            editTextLayout.isSaveFromParentEnabled = false
                            // Only the first field starts enabled; setFocus enables the later ones
                            // as the PIN grows.
                            if (i > 0) {
                                editTextLayout.isEnabled = false
                            }
                            setOnKeyListener(this@PinTextInputLayout)
                            // -1 is the default and means no override; otherwise the horizontal
                            // padding is applied to both the edit text and its parent.
                            if (pinPadding != -1) {
                                setPadding(pinPadding, paddingTop, pinPadding, paddingBottom)
                                (parent as View).setPadding(pinPadding, paddingTop, pinPadding, paddingBottom)
                            }
                            gravity = Gravity.CENTER_HORIZONTAL
                            // The field is not yet in the list here, so the list size equals i and
                            // the ordinal is i + 1.
                            contentDescription =
                                context.getString(R.string.accessibility_pin_ordinal_number) + "№" + (this@PinTextInputLayout.textViews.size + 1)
                        }
                        container.addView(editTextLayout)
                        textViews.add(editTextLayout)
                    }

                } finally {
                    // Releases the styled attributes even if building the fields throws.
                    recycle()
                }
            }
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        //unused
    }

    /**
     * Ignores which field changed and works from the combined text instead: e.g. with 4 digits and
     * text "12", index 2 is enabled and focused and fields 0, 1 and 3 are disabled before the
     * listener receives "12".
     */
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

        val text = this.text
        val index = getIndex(text)

        setFocus(index)

        for (i in 0 until textViews.size) {
            val currentTextView = textViews[i]
            if (i != index) {
                currentTextView.isEnabled = false
            }
        }

        listener?.onPinChanged(text)

    }

    override fun afterTextChanged(s: Editable) {
    }

    /**
     * Handles only delete key-down, and always returns false so the key still reaches default
     * handling.
     */
    override fun onKey(v: View, keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_DEL && event?.action == KeyEvent.ACTION_DOWN) {

            val index = getIndex(this.text)
            // Only the currently active field reacts, so deletes on other fields pass through
            // untouched.
            if (v != textViews[index].editText) {
                return false
            }
            // A non-empty field deletes its own character normally; stepping back happens only
            // once it is empty.
            if ((v as EditText).text.isNotEmpty()) {
                return false
            }
            for (i in 0 until textViews.size) {
                val currentTextView = textViews[i]
                // Clears the previous field and focuses it, e.g. with "12" entered and the empty
                // third field active, delete empties the second field. The first field has no
                // predecessor, so nothing happens there.
                if (v == currentTextView.editText && i > 0) {
                    textViews[i - 1].apply {
                        setText(null)
                        requestFocus()
                    }
                    return false
                }
            }
        }
        return false
    }

    /**
     * Runs before any touch reaches a child and re-enables and focuses the active field, so
     * tapping any field puts input at the next free position; interception itself is left to the
     * default.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        val text = this.text
        val index = getIndex(text)

        setFocus(index)

        return super.onInterceptTouchEvent(ev)
    }

    fun setError(@StringRes resId: Int) {
        setError(context.getString(resId))
    }

    /**
     * Null or empty text hides the message; any other text shows it and announces it for
     * accessibility. Every field gets the same error flag.
     */
    fun setError(text: String?) {
        val hasError = !TextUtils.isEmpty(text)
        if (hasError) {
            errorTextView.text = text
            errorTextView.visibility = View.VISIBLE
            errorTextView.announceForAccessibility(text)
        } else {
            errorTextView.visibility = View.GONE
        }

        for (textView in textViews) {
            textView.setError(hasError)
        }
    }

    /**
     * Puts one character in each field from the left; fields past the end of the text are cleared
     * and characters beyond the field count are dropped, e.g. "12" with 4 fields gives 1, 2,
     * empty, empty. Null or empty clears all fields.
     */
    fun setText(text: CharSequence?) {
        for (i in 0 until textViews.size) {
            textViews[i].setText(if (text?.isNotEmpty() == true && i < text.length) "${text[i]}" else null)
        }
    }

    /**
     * Joins field contents from the left and stops at the first empty field, so fields holding 1,
     * empty, 3 read as "1".
     */
    val text: String get() {
        val stringBuilder = StringBuilder()

        for (textView in textViews) {
            if (textView.text?.isEmpty() == true) {
                break
            }
            textView.text?.let { stringBuilder.append(it) }
        }
        return stringBuilder.toString()
    }

    fun getDigits() = textViews.size

    fun setOnPinChangedListener(listener: OnPinChangedListener) {
        this.listener = listener
    }

    /**
     * Enables the field at index and shows the soft keyboard for it without disabling the others;
     * index must be within 0 until the digit count.
     */
    fun setFocus(index: Int) {
        val currentTextView = textViews[index]
        currentTextView.isEnabled = true
        val editText = currentTextView.editText!!
        ViewUtils.showSoftKeyboard(editText)
    }

    interface OnPinChangedListener {
        fun onPinChanged(pin: String)
    }

    /**
     * Uses the same clamp as getIndex and makes it available to callers.
     */
    fun getCurrentIndex(): Int {
        return min(this.text.length, textViews.size - 1)
    }

    /**
     * Returns the position of the next empty field, clamped to the last one: with 4 fields, "12"
     * gives 2 and a full "1234" gives 3, so the last field stays active.
     */
    private fun getIndex(text: String): Int {
        return min(text.length, textViews.size - 1)
    }

}
