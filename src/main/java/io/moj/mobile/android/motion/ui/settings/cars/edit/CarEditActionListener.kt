/*
 * Listens for the keyboard's Done action on an edit field, moves focus to another view and hides
 * the soft keyboard from the field's window.
 */
package io.moj.mobile.android.motion.ui.settings.cars.edit

import android.content.Context
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView

internal class CarEditActionListener(
	val context: Context,
	private val editTextView: EditText,
	private val viewToTakeFocus: View
) : TextView.OnEditorActionListener {

	/**
	 * Returns true for every action id, so each editor action is treated as handled, not just
	 * Done.
	 */
	override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			viewToTakeFocus.requestFocus()
			val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
			imm.hideSoftInputFromWindow(editTextView.windowToken, 0)
		}
		return true
	}

}
