/*
 * Shows the screen for a device that failed to connect during setup, and retries through the
 * server. The Try again button counts a failed attempt for the IMEI and starts the unclaim step
 * through onUnclaimDevice. syncData sends the unclaim or claim API request, and the wrapped
 * callbacks report back to this fragment as their listener. After an unclaim succeeds,
 * deviceShouldBeReclaimed decides whether a claim for the same IMEI follows. A successful claim
 * hands the returned Mojio to the onboarding activity.
 */
package io.moj.mobile.android.motion.ui.onboarding.devices

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.annotation.LayoutRes

import io.moj.java.sdk.model.Mojio
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.MojioClient
import io.moj.mobile.android.motion.data.callback.ClaimMojioCallback
import io.moj.mobile.android.motion.data.callback.DataDeletionCallback
import io.moj.mobile.android.motion.data.callback.DataPersistingCallback
import io.moj.mobile.android.motion.data.callback.UnclaimMojioCallback
import io.moj.motion.base.analytics.Event

import org.koin.android.ext.android.getDefaultScope

import retrofit2.Call
import retrofit2.Response

class OnboardingConnectionFailedFragment : OnboardingDeviceFragment(), UnclaimMojioCallback.Listener,
    ClaimMojioCallback.Listener {

    /**
     * Chooses what onUnclaimSuccess does next: true sends a claim request and false calls
     * onUnclaimDevice. The dialog's positive button and an unclaim error reset it to false, and it
     * is cleared once the claim request is sent.
     */
    private var deviceShouldBeReclaimed: Boolean = false

    companion object {
        private val TAG = "OnboardingConnectionFailedFragment"

        private const val ARG_MOJIO_ID = "ARG_MOJIO_ID"
        private const val ARG_MOJIO_IMEI = "ARG_MOJIO_IMEI"
        /**
         * Keys passed to syncData; any other code falls through to the base class's syncData.
         */
        private const val REQUEST_CODE_API_UNCLAIM_MOJIO = 0
        private const val REQUEST_CODE_API_CLAIM_MOJIO = 1

        /**
         * Stores the device id and IMEI in the bundle built by newArguments, so onCreate can read
         * them back when the fragment is recreated.
         */
        fun newInstance(
            isOnboarding: Boolean,
            mojioId: String,
            imei: String
        ): OnboardingConnectionFailedFragment {
            val fragment = OnboardingConnectionFailedFragment()
            val arguments = newArguments(isOnboarding)
            arguments.putString(ARG_MOJIO_ID, mojioId)
            arguments.putString(ARG_MOJIO_IMEI, imei)
            fragment.arguments = arguments
            return fragment
        }
    }

    override val exitTappedEvent: Event
        get() = Event.ADD_CAR_UNABLE_TO_CONNECT_TO_DEVICE_EXIT_TAPPED

    override fun getFragmentTitle(): Int = R.string.onboarding_connection_failed_header_a

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireArguments throws if no bundle was set, and the !! throws if the IMEI is missing,
        // so the fragment must be built through newInstance. mojioId may stay null here, but
        // syncData later asserts that it is non-null.
        mojioId = requireArguments().getString(ARG_MOJIO_ID)
        imei = requireArguments().getString(ARG_MOJIO_IMEI)!!
    }

    @LayoutRes
    override fun getFragmentLayout(): Int = R.layout.fragment_onboarding_connection_failed_a

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Try again: the attempt is counted against the IMEI before the unclaim starts, and only
        // when an IMEI is present.
        root.findViewById<Button>(io.moj.motion.base.R.id.btnContinue).setOnClickListener {
            trackEvent(Event.ADD_CAR_UNABLE_TO_CONNECT_TO_DEVICE_TRY_AGAIN_TAPPED)
            imei?.let { failureAttemptManager.addAttempts(it) }
            onUnclaimDevice()

        }
        return root
    }


    override fun isBackEnabled(): Boolean = false

    /**
     * Only the positive button acts: it clears the reclaim flag, so the next unclaim success will
     * not claim, and then restarts the unclaim. Any other button leaves state unchanged.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (which) {
            DialogInterface.BUTTON_POSITIVE -> {
                deviceShouldBeReclaimed = false
                onUnclaimDevice()
            }
            else -> {
                // do nothing
            }
        }
    }

    override fun syncData(requestCode: Int) {
        when (requestCode) {
            REQUEST_CODE_API_UNCLAIM_MOJIO -> {
                // The progress shown here is dismissed by onUnclaimError, onClaimSuccess or
                // onClaimError. DataDeletionCallback wraps UnclaimMojioCallback, which reports
                // back to this fragment with the same request code.
                dialogHelper!!.showProgress(R.string.updating)
                getDefaultScope().get<MojioClient>().v2Api!!.unclaimMojio(mojioId)
                    .enqueue(
                        DataDeletionCallback(
                            requireContext(), Mojio::class.java, mojioId!!,
                            UnclaimMojioCallback(this, requestCode, true)
                        )
                    )
            }

            REQUEST_CODE_API_CLAIM_MOJIO -> {
                // The claim body carries only the IMEI.
                val mojio = Mojio()
                mojio.imei = imei

                getDefaultScope().get<MojioClient>().v2Api!!.claimMojio(mojio).enqueue(
                    DataPersistingCallback.wrap(
                        requireContext(),
                        ClaimMojioCallback(this, requestCode, true)
                    )
                )
            }

            else -> super.syncData(requestCode)
        }
    }

    override fun onUnclaimSuccess() {
        // The flag is cleared after the claim request is queued, so a later unclaim success will
        // not claim again unless the flag is set again.
        if (deviceShouldBeReclaimed) {
            syncData(REQUEST_CODE_API_CLAIM_MOJIO)
            deviceShouldBeReclaimed = false
        } else {
            onUnclaimDevice()
        }
    }

    /**
     * Ends the flow on failure: progress is dismissed and no claim follows.
     */
    override fun onUnclaimError(call: Call<Mojio>, response: Response<Mojio>) {
        deviceShouldBeReclaimed = false
        dialogHelper!!.dismissProgress()
    }

    override fun onClaimSuccess(mojio: Mojio?) {
        dialogHelper!!.dismissProgress()
        // A null Mojio dismisses the progress but does not notify the activity.
        mojio?.let { onboardingActivity.onConnectionRetry(it) }
    }


    override fun onClaimError(call: Call<Mojio>?, response: Response<Mojio>?) {
        dialogHelper!!.dismissProgress()
    }

    /**
     * Returns FailureAttemptManagerDefault on every access instead of holding a reference.
     */
    private val failureAttemptManager: FailureAttemptManager
        get() = FailureAttemptManagerDefault
}
