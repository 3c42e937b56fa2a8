/*
 * Shows the contact-support screen reached after a device fails to connect, with the device IMEI
 * printed in groups and a link that calls customer support. onCreate takes the IMEI from the
 * arguments. It is displayed once the base class reports the asset-device map, and imeis exposes
 * it as a one-item list. Tapping the support link dials through dialCustomerSupport, and a granted
 * CALL_PHONE permission result resumes the call. Unclaim and reclaim requests go through the same
 * syncData flow as the connection-failed screen, keyed by the same two request codes.
 */
package io.moj.mobile.android.motion.ui.onboarding.devices

import android.Manifest
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.LayoutRes

import io.moj.java.sdk.model.Mojio
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.MojioClient
import io.moj.mobile.android.motion.data.callback.ClaimMojioCallback
import io.moj.mobile.android.motion.data.callback.DataDeletionCallback
import io.moj.mobile.android.motion.data.callback.DataPersistingCallback
import io.moj.mobile.android.motion.data.callback.UnclaimMojioCallback
import io.moj.mobile.android.motion.data.model.AssetDeviceMap
import io.moj.mobile.module.utility.android.os.PermissionUtils
import io.moj.motion.base.analytics.Event

import org.koin.android.ext.android.getDefaultScope

class OnboardingContactSupportFragment : OnboardingDeviceFragment() {

    /**
     * Cleared when the dialog's positive button restarts the unclaim.
     */
    private var deviceShouldBeReclaimed: Boolean = false

    companion object {
        private val TAG = "OnboardingContactSupportFragment"

        private const val ARG_MOJIO_ID = "ARG_MOJIO_ID"
        private const val ARG_MOJIO_IMEI = "ARG_MOJIO_IMEI"
        private const val REQUEST_CODE_API_UNCLAIM_MOJIO = 0
        private const val REQUEST_CODE_API_CLAIM_MOJIO = 1
        /**
         * Shares the value 0 with the unclaim code, but the two are used on separate paths: this
         * one is compared only in onRequestPermissionsResult, the others in syncData.
         */
        private const val REQUEST_CODE_REQUEST_PERMISSIONS = 0
        fun newInstance(
            isOnboarding: Boolean,
            mojioId: String,
            imei: String
        ): OnboardingContactSupportFragment {
            val fragment = OnboardingContactSupportFragment()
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
        // Unlike requireArguments, the safe calls leave mojioId and imei null when no bundle was
        // set. A null imei leaves the IMEI label untouched and makes imeis empty.
        mojioId = arguments?.getString(ARG_MOJIO_ID)
        imei = arguments?.getString(ARG_MOJIO_IMEI)
    }

    @LayoutRes
    override fun getFragmentLayout(): Int = R.layout.fragment_onboarding_contact_support

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Kept in imeiTV because onAssetDeviceMapLoaded fills it in after the view exists.
        imeiTV = root.findViewById<View>(R.id.imei) as TextView
        // This fragment is the click listener, so the tap lands in onClick(View).
        root.findViewById<View>(R.id.txt_contact_cs).setOnClickListener(this)
        return root
    }

    /**
     * Only the support link is handled here; other views go to the base class handler.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.txt_contact_cs -> {
                dialCustomerSupport()
            }
            else -> super.onClick(v)
        }
    }

    override fun isBackEnabled(): Boolean = false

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

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            REQUEST_CODE_REQUEST_PERMISSIONS -> {
                // The permission is checked again through PermissionUtils instead of reading
                // grantResults; if it is still denied, nothing happens.
                if (PermissionUtils.hasPermission(requireContext(), Manifest.permission.CALL_PHONE)) {
                    contactSupport.contactSupport()
                }
            }
            else -> {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults)
            }
        }

    }

    override fun syncData(requestCode: Int) {
        when (requestCode) {
            REQUEST_CODE_API_UNCLAIM_MOJIO -> {
                // Safe call: no progress is shown when dialogHelper is null, but the request is
                // still sent. mojioId!! throws if the id was never passed.
                dialogHelper?.showProgress(R.string.updating)
                getDefaultScope().get<MojioClient>().v2Api!!.unclaimMojio(mojioId)
                    .enqueue(
                        DataDeletionCallback(
                            requireContext(), Mojio::class.java, mojioId!!,
                            UnclaimMojioCallback(this, requestCode, true)
                        )
                    )
            }
            REQUEST_CODE_API_CLAIM_MOJIO -> {
                val mojio = Mojio()
                // The claim body carries only the IMEI, which may be null here because onCreate
                // does not require it.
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

    override fun onAssetDeviceMapLoaded(assetDeviceMap: AssetDeviceMap?, isFirstLoad: Boolean) {
        super.onAssetDeviceMapLoaded(assetDeviceMap, isFirstLoad)
        // Falls back to the raw IMEI when grouping does not apply.
        var displayedImei = imei
        // If the context is missing, the length resource reads as 0, so no grouping is applied.
        imei?.let { imeiValue ->
            val imeiLength = context?.resources?.getInteger(R.integer.onboarding_barcode_imei_length)
                ?: 0
            // The 5-5-5 grouping only applies to IMEIs of length 15
            if (imeiLength == 15 && imeiValue.length == imeiLength) {
                // Example: with a resource length of 15 and IMEI 123456789012345, the three parts
                // are 12345, 67890 and 12345, passed to the format string in that order.
                displayedImei = getString(
                    R.string.onboarding_imei_5by5by5_format,
                    imeiValue.substring(0, 5),
                    imeiValue.substring(5, 10),
                    imeiValue.substring(10)
                )
            }
            // Written only when an IMEI exists; imeiTV stays null until onCreateView has run.
            imeiTV?.text = getString(R.string.onboarding_imei, displayedImei)
        }
    }

    /**
     * A new list holding the one IMEI, or an empty list when there is none.
     */
    override val imeis: List<String> get() = imei?.let { arrayListOf(it) } ?: ArrayList()

    private var imeiTV: TextView? = null
}
