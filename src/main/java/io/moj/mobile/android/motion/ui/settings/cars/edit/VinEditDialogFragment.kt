package io.moj.mobile.android.motion.ui.settings.cars.edit

import io.moj.motion.base.core.shared.ResultDialogFragment
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View

import androidx.appcompat.app.AlertDialog

import io.moj.mobile.android.motion.R
import io.moj.mobile.module.utility.android.view.ViewUtils
import io.moj.motion.base.analytics.Event
import io.moj.motion.base.widget.StickyTextInputLayout

/**
 * Dialog to modify user's vin
 */
class VinEditDialogFragment : ResultDialogFragment(), DialogInterface.OnClickListener,
        DialogInterface.OnShowListener, View.OnClickListener {

    /**
     * Set from the arguments at creation and replaced by a successful scan, so it tracks the last
     * VIN put into the field.
     */
    private var vin: String? = null
    private var vinEditText: StickyTextInputLayout? = null
    private var vinTakePhotoButton: View? = null

    /**
     * Init dialog view with existing vin value, setup vin error and
     * button click listeners. Inflate xml layout, set input type to vin.
     *
     * @return alert dialog
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        @SuppressLint("InflateParams") val view =
                LayoutInflater.from(context).inflate(R.layout.fragment_vin_edit, null, false)
        // May be null if the fragment was not built through newInstance; the field then starts
        // empty.
        vin = arguments?.getString(EXTRA_VIN)
        vinEditText = view.findViewById<View>(R.id.edit_vin) as StickyTextInputLayout
        vinEditText!!.setText(vin)
        vinEditText!!.setInputType(INPUT_TYPE_VIN)

        vinTakePhotoButton = view.findViewById<View>(R.id.img_take_vin_photo)
        vinTakePhotoButton!!.setOnClickListener(this)
        val builder = AlertDialog.Builder(requireContext())
                .setView(view)
                .setPositiveButton(R.string.ok, this)
                .setNegativeButton(R.string.cancel, this)
        val dialog = builder.create()
        dialog.setOnShowListener(this)
        return dialog
    }

    /**
     * Once dialog displayed - focus and show keyboard on edit text.
     * Set listener for ok button.
     *
     */
    override fun onShow(dialog: DialogInterface) {
        // Puts the cursor after the existing VIN so the user can edit from the end.
        vinEditText!!.editText!!.also {
            it.setSelection(it.text.length)
            ViewUtils.showSoftKeyboard(it)
        }
        // Replacing the positive button's listener stops AlertDialog from closing on every OK
        // press. The dialog then closes only when deliverResult accepts the VIN, and stays open
        // with an error otherwise.
        val alertDialog: AlertDialog = dialog as AlertDialog
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(this)
    }

    /**
     * When ok button pressed
     *
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        // Handles the negative button, and the positive button only until onShow replaces its
        // listener.
        deliverResult(which)
    }

    /**
     * Validate the inputted by user vin and return as a result
     *
     * @param which AlertDialog.BUTTON_POSITIVE is pressed button, value must be either
     * AlertDialog.BUTTON_POSITIVE or AlertDialog.BUTTON_NEGATIVE
     */
    private fun deliverResult(which: Int) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // Always non-null here, so validateVin runs both checks.
            val editVin = vinEditText!!.text.toString()
            val vinErrorMessage: String? = validateVin(editVin)
            if (vinErrorMessage == null) {
                trackEvent(Event.HOME_SCREEN_EDIT_CAR_DEVICE_VIN_SAVE_TAPPED)
                val result = Intent().apply {
                    putExtra(EXTRA_VIN, editVin)
                }
                // On success the result Intent carries the VIN under EXTRA_VIN, which getResult
                // reads.
                onResult(which, result)

                dismiss()
            } else {
                // The dialog stays open and shows the error on the field.
                trackEvent(Event.HOME_SCREEN_EDIT_CAR_DEVICE_VIN_ERROR_VIN_INVALID)
                vinEditText!!.setError(vinErrorMessage)
            }
        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
            trackEvent(Event.HOME_SCREEN_EDIT_CAR_DEVICE_VIN_BACK_TAPPED)
            dismiss()
        }
    }

    /**
     * Validate given vin.
     *
     * @param vin the vin that need to be validated
     * @return error, or null if vin is valid
     */
    private fun validateVin(vin: String?): String? {
        var vinErrorMessage: String? = null
        if (vin != null) {
            // Only digits and uppercase letters pass, so lowercase input is rejected even though
            // the keyboard is set to capitals. An empty string matches this pattern and then fails
            // the length check.
            val pattern = "[0-9A-Z]*".toRegex()
            if (!pattern.matches(vin)) {
                vinErrorMessage = getString(R.string.car_profile_vin_invalid_characters)
            } else if (!vin.matches(".{17}".toRegex())) {
                vinErrorMessage = getString(R.string.car_profile_vin_error_length)
            }
        }
        return vinErrorMessage
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Cancelled scans and other request codes leave the field unchanged.
        if (requestCode == REQUEST_CODE_SCAN_VIN && resultCode == Activity.RESULT_OK) {
            // May be null if the result carries no VIN, which clears the field.
            val vin = VinScanActivity.getScanVinResult(data)
            this.vin = vin
            vinEditText?.setText(vin)
            (vinEditText?.editText)?.apply {
                setSelection(text.length)
            }
        }
        // Called for every request code, so results meant for the parent still reach it.
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Dialog button handler.
     */
    override fun onClick(v: View) {
        if (v.id == R.id.img_take_vin_photo) {
            trackEvent(Event.HOME_SCREEN_EDIT_CAR_DEVICE_VIN_SCAN_VIN_TAPPED)
            val context = requireContext()
            startActivityForResult(VinScanActivity.newIntent(context), REQUEST_CODE_SCAN_VIN)
        } else {
            // The only other view with this listener is the positive button, attached in onShow.
            deliverResult(DialogInterface.BUTTON_POSITIVE)
        }
    }


    companion object {

        val TAG: String = "VinEditDialogFragment"

        /**
         * Lets onActivityResult tell the scan result apart from other requests.
         */
        private const val REQUEST_CODE_SCAN_VIN = 5

        /**
         * Same key for the argument passed in and the result returned.
         */
        private const val EXTRA_VIN = "EXTRA_VIN"

        /**
         * InputType.TYPE_CLASS_TEXT = 1, InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS = 4096,
         * 1 + 4096 = 4097. This means edit text input allows upper case letters, but also other
         * symbols are allowed.
         */
        private const val INPUT_TYPE_VIN = 4097

        /**
         * Get dialog fragment with bundled data.
         *
         * @param vin vin to display in edit text, and return as a result
         * @return dialog fragment with bundled data
         */
        fun newInstance(vin: String): VinEditDialogFragment {
            val fragment = VinEditDialogFragment()
            fragment.arguments = Bundle().apply {
                putString(EXTRA_VIN, vin)
            }
            return fragment
        }

        /**
         * Get result from intent.
         *
         * @param intent result intent
         * @return vin
         */
        fun getResult(intent: Intent?): String? {
            return intent?.getStringExtra(EXTRA_VIN)
        }
    }
}
