/*
 * This base dialog fragment reports outcomes using its target request code. Cancelling the dialog
 * reports `RESULT_CANCELED` with an empty `Intent`.
 */
package io.moj.motion.base.core.shared

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent

/**
 * Results are delivered by calling the onActivityResult method of the target fragment.
 */
abstract class ResultDialogFragment : BaseDialogFragment() {

    /**
     * Nothing is delivered when no target fragment is set.
     */
    fun onResult(resultCode: Int, data: Intent?) {
        targetFragment?.onActivityResult(targetRequestCode, resultCode, data)
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        onResult(Activity.RESULT_CANCELED, Intent())
    }

    companion object {
        /**
         * These codes reuse the dialog button constants, so a click handler's `which` value can be
         * passed straight to `onResult`.
         */
        const val RESULT_NEGATIVE = DialogInterface.BUTTON_NEGATIVE
        const val RESULT_POSITIVE = DialogInterface.BUTTON_POSITIVE
        const val RESULT_NEUTRAL = DialogInterface.BUTTON_NEUTRAL
    }
}
