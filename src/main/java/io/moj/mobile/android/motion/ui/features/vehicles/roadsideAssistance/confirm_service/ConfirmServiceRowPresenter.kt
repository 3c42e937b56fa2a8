/*
 * Drives one key/value row of the confirm layout. It finds the key and value text views once, at
 * construction, so the row view must contain both ids. It then sets their text or hides the row.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.confirm_service

import android.view.View
import android.widget.TextView

import io.moj.mobile.android.motion.R

class ConfirmServiceRowPresenter constructor(private val root: View) {
    private val keyTextView: TextView = root.findViewById(R.id.roadside_confirm_service_row_key)
    private val valueTextView: TextView = root.findViewById(R.id.roadside_confirm_service_row_value)

    fun setValue(value: String) {
        valueTextView.text = value
    }

    fun setKey(value: String) {
        keyTextView.text = value
    }

    fun setViewVisibility(isVisible: Boolean) {
        // GONE also removes the row's space from the layout.
        root.visibility = if (isVisible) View.VISIBLE else View.GONE
    }
}
