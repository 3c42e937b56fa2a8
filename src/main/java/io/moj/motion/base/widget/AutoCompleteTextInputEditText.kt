/*
 * Material auto-complete text view with two optional behaviours: an error flag shown as an extra
 * drawable state, and an input connection that turns a backspace on empty text into DEL key
 * events. setError refreshes the drawable state, which rebuilds it through onCreateDrawableState,
 * and the flag survives recreation through SavedState.
 */
package io.moj.motion.base.widget

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.view.inputmethod.InputConnectionWrapper
import com.google.android.material.textfield.MaterialAutoCompleteTextView

/**
 * Auto-complete edit text of StickyTextInputLayout: shows the error drawable state, and can keep
 * a backspace pressed on an empty field from being lost.
 */
class AutoCompleteTextInputEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.autoCompleteTextViewStyle
) : MaterialAutoCompleteTextView(context, attrs, defStyleAttr) {

    private var error = false
    /**
     * Read only when the input method asks for a connection, so a change takes effect at the next
     * onCreateInputConnection.
     */
    private var captureEmptyBackspace = false

    fun enableCaptureBackspaceOnEmptyField(enable: Boolean) {
        captureEmptyBackspace = enable
    }

    fun setError(error: Boolean) {
        // Refreshing only on a change avoids rebuilding the drawable state for repeated calls with
        // the same value.
        if (this.error != error) {
            this.error = error
            refreshDrawableState()
        }
    }

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        if (!error) return super.onCreateDrawableState(extraSpace)
        // Asking super for one extra slot leaves room for mergeDrawableStates to append
        // state_error.
        return mergeDrawableStates(super.onCreateDrawableState(extraSpace + 1), intArrayOf(io.moj.motion.base.R.attr.state_error))
    }

    /**
     * With capture on, a backspace the input method sends on an empty field (a deletion of
     * nothing) reaches the key listeners as a DEL key event instead of being lost.
     */
    override fun onCreateInputConnection(outAttrs: EditorInfo): InputConnection? {
        val connection = super.onCreateInputConnection(outAttrs) ?: return null
        if (!captureEmptyBackspace) return connection
        return object : InputConnectionWrapper(connection, true) {
            override fun deleteSurroundingText(beforeLength: Int, afterLength: Int): Boolean {
                // text here is the view's own text, not the wrapper's; every other deletion passes
                // through unchanged.
                if (text.isEmpty() && beforeLength == 1 && afterLength == 0) {
                    // The up event is sent only if the down event was accepted, and true comes
                    // back only when both were.
                    return sendKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL)) &&
                        sendKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL))
                }
                return super.deleteSurroundingText(beforeLength, afterLength)
            }
        }
    }

    override fun onSaveInstanceState(): Parcelable = SavedState(super.onSaveInstanceState()).also { it.error = error }

    override fun onRestoreInstanceState(state: Parcelable?) {
        if (state is SavedState) {
            super.onRestoreInstanceState(state.superState)
            // setError rather than a plain assignment, so the restored flag also refreshes the
            // drawable state.
            setError(state.error)
        } else {
            super.onRestoreInstanceState(state)
        }
    }

    /**
     * The text view's own state plus the error flag.
     */
    class SavedState : View.BaseSavedState {
        var error = false

        constructor(superState: Parcelable?) : super(superState)

        constructor(source: Parcel) : super(source) {
            // Must read in the order writeToParcel writes: the base state first, then the flag as
            // an int.
            error = source.readInt() != 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
            out.writeInt(if (error) 1 else 0)
        }

        companion object {
            @JvmField val CREATOR: Parcelable.Creator<SavedState> = object : Parcelable.Creator<SavedState> {
                override fun createFromParcel(source: Parcel) = SavedState(source)
                override fun newArray(size: Int): Array<SavedState?> = arrayOfNulls(size)
            }
        }
    }
}
