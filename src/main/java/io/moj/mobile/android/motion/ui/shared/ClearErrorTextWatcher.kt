/*
 * Removes the layout's error on the first text change after one was set. Only onTextChanged acts;
 * the other two callbacks are empty.
 */
package io.moj.mobile.android.motion.ui.shared

import android.text.Editable
import android.text.TextWatcher
import io.moj.motion.base.widget.StickyTextInputLayout

/**
 * Clears the field's error as soon as its text is edited.
 */
open class ClearErrorTextWatcher(private val stickyTextInputLayout: StickyTextInputLayout) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        // Checking hasError first avoids calling setError on every keystroke once the error is
        // already gone.
        if (stickyTextInputLayout.hasError()) {
            stickyTextInputLayout.setError(null)
        }
    }

    override fun afterTextChanged(s: Editable) {
    }
}
