/*
 * Wraps an AlertDialogFragment with fixed title, message and button texts. Only the positive
 * button is handled, by starting CarActivity for the given vehicle. Cancel does nothing beyond
 * what the dialog does itself.
 */
package io.moj.mobile.android.motion.ui.widget

import android.content.Context
import android.content.DialogInterface

import androidx.fragment.app.FragmentManager

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.settings.cars.edit.CarActivity
import io.moj.mobile.android.motion.ui.shared.AlertDialogFragment

/**
 * Tells the user that the feature needs the vehicle's VIN, and on the positive button opens the
 * vehicle's profile scrolled down to its VIN.
 */
class EnterVinDialog(private val context: Context, private val fragmentManager: FragmentManager) {

    fun show(vehicleId: String) {
        AlertDialogFragment.Builder(context)
            .title(R.string.enter_vin_dialog_title)
            .message(R.string.enter_vin_dialog_message)
            .positiveButton(R.string.enter_vin_dialog_positive_button)
            .negativeButton(R.string.cancel)
            .build()
            .apply {
                // which tells the buttons apart, so cancel falls through without any action.
                setOnClickListener(DialogInterface.OnClickListener { _, which ->
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        // The qualified reference takes the context passed to this class, not any
                        // context member of the dialog inside apply.
                        this@EnterVinDialog.context.let { it.startActivity(CarActivity.newIntent(it, vehicleId, true)) }
                    }
                })
            }
            .show(fragmentManager, TAG)
    }

    companion object {
        const val TAG = "EnterVinDialog"
    }
}
