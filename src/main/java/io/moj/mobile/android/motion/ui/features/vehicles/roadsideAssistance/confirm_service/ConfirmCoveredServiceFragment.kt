/*
 * Confirms a service that is paid for with one of the user's benefit credits. It fills the rows
 * and shows the credits that will remain. Tapping next shows progress and sends the request
 * through servicesApi. The response goes to a nested callback that holds the fragment weakly and
 * acts only while the fragment is still added. On success, onDataSent refreshes the stored active
 * requests, records the dialog timing and shows a confirmation dialog whose OK button finishes the
 * activity. Any other result goes to requestFailed, which swaps the progress for a call-Allstate
 * dialog.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.confirm_service

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.MojioClient
import io.moj.mobile.android.motion.data.callback.AllstateGetActiveRequestListDataPersistingCallback
import io.moj.mobile.android.motion.data.callback.LoggingCallback
import io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.AllStateUtils
import io.moj.mobile.android.motion.ui.shared.AlertDialogFragment
import io.moj.mobile.module.utility.android.extension.TAG
import io.moj.motion.base.core.model.AllstateRequest
import io.moj.motion.base.core.model.AllstateRequestResponse
import io.moj.motion.base.core.model.AllstateTowAddress

import java.lang.ref.WeakReference

import org.koin.android.ext.android.getDefaultScope

import retrofit2.Call
import retrofit2.Response

class ConfirmCoveredServiceFragment : BaseConfirmServiceFragment(), View.OnClickListener, DialogInterface.OnClickListener {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = super.onCreateView(inflater, container, savedInstanceState)

        benefitsRowPresenter!!.apply {
            setKey(getString(R.string.allstate_confirm_service_covered_service_benefits_row_title))
            // The format argument 1 is the single benefit this request uses.
            setValue(getString(R.string.allstate_confirm_service_covered_service_benefits_row_value, 1))
        }
        totalCostRowPresenter!!.apply {
            setKey(getString(R.string.allstate_confirm_service_covered_total_row_title))
            setValue(getString(R.string.allstate_confirm_service_covered_total_row_covered))
        }
        return root
    }

    override fun setDescription(descTextView: TextView) {
        // Counts this request as already spent. For example, credits 3 gives creditsLeft 2, which
        // is used both as the number and as the plural quantity.
        val creditsLeft = allstateRequest!!.credits - 1
        descTextView.text = getString(
            R.string.allstate_confirm_service_covered_message_text,
            creditsLeft, resources.getQuantityString(R.plurals.service_benefits, creditsLeft)
        )
    }

    override fun setupFlowButton(bottomTextView: TextView) {
        bottomTextView.text = getString(R.string.allstate_confirm_service_covered_button_text)
        // The fragment is its own listener; onClick(View) acts only for the R.id.next id.
        bottomTextView.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        super.onClick(v)
        if (v.id == R.id.next) {
            // Progress is shown before enqueueing. Both callback paths dismiss it, through
            // onDataSent or requestFailed.
            dialogHelper!!.showProgress(R.string.allstate_confirm_service_covered_sending_request)
            val client = getDefaultScope().get<MojioClient>().servicesApi
            // The !! requires servicesApi and the returned Call to be non-null before enqueue.
            client?.requestService(allstateRequest!!.serviceRequestInfo)!!
                .enqueue(AllstateRequestResponseCallback(this))
        }
    }

    /**
     * Handles the confirmation dialog's buttons. Only the positive button with an attached
     * allstateActivity finishes it; any other button does nothing.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        if (which == DialogInterface.BUTTON_POSITIVE && allstateActivity != null) {
            allstateActivity!!.finish()
        }
    }

    /**
     * Refreshes the persisted active-request list, records the dialog timing under the request id
     * and vehicle id, then replaces the progress with a confirmation dialog. A null id from the
     * response records no timing.
     */
    private fun onDataSent(requestId: String?) {
        // This refresh is not awaited; its callback stores the list while the dialog below is
        // already shown.
        getDefaultScope().get<MojioClient>().servicesApi?.getActiveServices()!!
            .enqueue(AllstateGetActiveRequestListDataPersistingCallback(requireContext()))

        val context = requireContext()
        requestId?.let { AllStateUtils.setTimeToShowDialog(context, it, allstateRequest!!.vehicleId!!) }
        dialogHelper!!.dismissProgress()
        val dialog = AlertDialogFragment.Builder(context)
            .title(R.string.allstate_confirm_service_covered_sent_request_dialog_title)
            .message(R.string.allstate_confirm_service_covered_sent_request_dialog_msg)
            .positiveButton(R.string.ok)
            .build()
        dialog.setOnClickListener(this)
        dialog.show(parentFragmentManager, "AlertDialogFragment")
    }

    /**
     * Reached for a non-2xx response, a 2xx response with a null body, or a transport failure.
     */
    fun requestFailed() {
        dialogHelper!!.dismissProgress()
        showCallAllstateDialog(
            this,
            R.string.allstate_error_service_unavailable_title,
            R.string.allstate_error_service_unavailable_msg,
            R.string.close,
            R.string.roadside_assistance_call_allstate
        )
    }

    override fun getTitleResId() = R.string.allstate_confirm_service_covered_title

    /**
     * A nested, not inner, class, so it holds no implicit fragment reference. The WeakReference
     * lets the fragment be collected while the call is pending. The isAdded check drops responses
     * that arrive after detach, so requireContext and dialogHelper are not touched then.
     */
    private class AllstateRequestResponseCallback(parent: ConfirmCoveredServiceFragment) :
        LoggingCallback<AllstateRequestResponse>(parent.context, parent.TAG) {

        private val parentRef: WeakReference<ConfirmCoveredServiceFragment> = WeakReference(parent)

        override fun onCallbackResponse(
            call: Call<AllstateRequestResponse>,
            response: Response<AllstateRequestResponse>
        ) {
            parentRef.get()?.takeIf { it.isAdded }?.apply {
                // Success needs both a 2xx status and a body; a 2xx with no body is treated as a
                // failure.
                if (response.isSuccessful && response.body() != null) {
                    onDataSent(response.body()!!.id)
                } else {
                    requestFailed()
                }
            }
        }

        override fun onCallbackFailure(call: Call<AllstateRequestResponse>, t: Throwable) {
            parentRef.get()?.takeIf { it.isAdded }?.requestFailed()
        }
    }

    companion object {
        private const val TAG = "ConfirmCoveredServiceFragment"

        /**
         * Unlike newArguments, this requires a non-null tow address.
         */
        fun newInstance(allstateRequest: AllstateRequest, allstateTowAddress: AllstateTowAddress): ConfirmCoveredServiceFragment {
            val fragment = ConfirmCoveredServiceFragment()
            fragment.arguments = newArguments(allstateRequest, allstateTowAddress)
            return fragment
        }
    }
}
