/*
 * Shows a bottom sheet dialog with up to three choices: a call routed through CallAllstateHelper,
 * a call to a provider number, and a cancel option. newInstance stores the inputs in the arguments
 * bundle, and lazy properties read them back when onCreateDialog builds the view and decides which
 * buttons appear. onClick records an analytics event and then either hands the call to the helper
 * or reports cancel to the target fragment. A permission result with request code 97 is passed to
 * the helper, and the sheet is then dismissed.
 */
package io.moj.mobile.android.motion.ui.home.contextualcard

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.CallAllstateHelper
import io.moj.mobile.module.utility.android.extension.boolean
import io.moj.mobile.module.utility.android.extension.string
import io.moj.motion.base.analytics.Event

class RoadsideRequestOptionBottomSheetFragment : BottomSheetDialogFragment(), View.OnClickListener {

    companion object {

        val TAG: String = RoadsideRequestOptionBottomSheetFragment::class.java.simpleName

        private const val ARG_PHONE_NUMBER = "ARG_PHONE_NUMBER"
        private const val ARG_PROVIDER_NAME = "ARG_PROVIDER_NAME"
        private const val ARG_CANCEL_ENABLED = "ARG_CANCEL_ENABLED"

        /**
         * Puts the inputs in the arguments bundle so the framework can rebuild the fragment with
         * them. A null or empty phoneNumber hides the provider button, and cancelEnabled alone
         * decides whether the cancel button shows.
         */
        fun newInstance(
            phoneNumber: String?,
            providerName: String,
            cancelEnabled: Boolean
        ): RoadsideRequestOptionBottomSheetFragment {

            val fragment = RoadsideRequestOptionBottomSheetFragment()
            val arguments = Bundle()
            arguments.putString(ARG_PHONE_NUMBER, phoneNumber)
            arguments.putString(ARG_PROVIDER_NAME, providerName)
            arguments.putBoolean(ARG_CANCEL_ENABLED, cancelEnabled)
            fragment.arguments = arguments

            return fragment
        }
    }

    /**
     * A new helper is created in every onCreateDialog, so onClick and onRequestPermissionsResult
     * must not run before the dialog has been created.
     */
    lateinit var helper: CallAllstateHelper

    private lateinit var root: View

    /**
     * Read from arguments on first access, normally inside onCreateDialog, and fixed for the life
     * of this instance after that.
     */
    private val providerName: String? by lazy { arguments.string(ARG_PROVIDER_NAME) }
    private val providerPhoneNumber: String? by lazy { arguments.string(ARG_PHONE_NUMBER) }
    private val cancelEnabled: Boolean by lazy { arguments.boolean(ARG_CANCEL_ENABLED) }

    /**
     * Dismisses the fragment when the user drags the sheet fully down. Without this, only the
     * sheet would hide and the dialog fragment would stay.
     */
    private val callback = object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            if (newState == BottomSheetBehavior.STATE_HIDDEN) dismiss()
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {
            // No-Op
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        helper = CallAllstateHelper(this)

        root = View.inflate(context, R.layout.fragment_roadside_request_option_bottom_sheet, null)
        dialog.setContentView(root)

        root.findViewById<View>(R.id.btn_call_allstate).setOnClickListener(this)
        // With a null or empty number the provider button stays gone and gets no click listener.
        // This is why providerPhoneNumber!! in onClick is only reached when a number exists.
        if (providerPhoneNumber.isNullOrEmpty()) {
            root.findViewById<View>(R.id.btn_call_provider).visibility = View.GONE
        } else {
            root.findViewById<View>(R.id.btn_call_provider).setOnClickListener(this)
            root.findViewById<View>(R.id.btn_call_provider).visibility = View.VISIBLE
            root.findViewById<TextView>(R.id.tv_provider_call_title).text = providerName
        }

        val cancelView = root.findViewById<View>(R.id.btn_cancel)
        if (cancelEnabled) {
            cancelView.visibility = View.VISIBLE
            cancelView.setOnClickListener(this)
        } else {
            cancelView.visibility = View.GONE
        }

        // The behavior is found through the parent's layout params, so this must come after
        // setContentView has placed root inside the dialog's coordinator layout. If the behavior
        // is not a BottomSheetBehavior, the as? cast gives null and no callback is added.
        val bottomSheetBehaviour = (root.parent as View).layoutParams as CoordinatorLayout.LayoutParams
        (bottomSheetBehaviour.behavior as? BottomSheetBehavior<*>)?.addBottomSheetCallback(callback)

        return dialog
    }

    override fun onClick(v: View?) {
        // Each branch records its event before acting, so the tap is logged even when the call
        // attempt goes no further.
        when (v!!.id) {
            R.id.btn_call_allstate -> {
                Event.DRA_HOME_CONTEXTUAL_CARD_CALL_ALLSTATE_TAPPED.track(
                    requireContext()
                )
                helper.tryCallingAllstate()
            }
            R.id.btn_call_provider -> {
                Event.DRA_HOME_CONTEXTUAL_CARD_CALL_PROVIDER_TAPPED.track(
                    requireContext()
                )
                helper.tryCallingNumber(providerPhoneNumber!!)
            }
            R.id.btn_cancel -> {
                Event.DRA_HOME_CONTEXTUAL_CARD_CANCEL_REQUEST_TAPPED.track(requireContext())
                // Cancel is reported as RESULT_OK with an empty Intent under the request code
                // chosen by whoever set the target. If no target fragment is set, nothing is sent,
                // but the sheet is still dismissed.
                targetFragment?.onActivityResult(
                    targetRequestCode,
                    Activity.RESULT_OK,
                    Intent()
                )
                dismiss()
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // For code 97, super runs first, then the helper gets only the request code, not
        // grantResults, and the sheet closes whether or not permission was granted. All other
        // codes go only to super.
        when (requestCode) {
            97 -> {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults)

                helper.onRequestPermissionsResult(requestCode)
                dismiss()
            }
            else -> super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }
}
