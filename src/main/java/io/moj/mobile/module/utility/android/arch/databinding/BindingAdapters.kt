/*
 * Data binding adapters that send app:errorText to a TextInputLayout's error and app:onFocusChange
 * to an EditText's focus listener.
 */
package io.moj.mobile.module.utility.android.arch.databinding

import android.view.View
import android.widget.EditText
import androidx.databinding.BindingAdapter
import com.google.android.material.textfield.TextInputLayout

@BindingAdapter("app:errorText")
fun setErrorMessage(view: TextInputLayout, errorMessage: String?) {
    // A null message clears the error the layout shows.
    view.error = errorMessage
}

@BindingAdapter("app:onFocusChange")
fun onFocusChange(text: EditText, listener: View.OnFocusChangeListener) {
    text.onFocusChangeListener = listener
}
