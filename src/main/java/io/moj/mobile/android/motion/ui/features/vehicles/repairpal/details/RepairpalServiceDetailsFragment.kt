/*
 * Shows the details of one repair service for a vehicle and offers a call-for-quote button.
 * onCreateView reads the DTC, service, vehicle location and name from the arguments and fills a
 * details presenter. A tap on the button is tracked first and then goes through the CALL_PHONE
 * runtime permission flow: explain, call, or request. A permission result either dials the service
 * number or shows the explanation dialog. A positive answer in that dialog returns through
 * onActivityResult and opens the app settings.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.repairpal.details

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.location.Location
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.app.ActivityCompat

import com.google.android.gms.maps.model.LatLng

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.features.vehicles.repairpal.RepairpalBaseFragment
import io.moj.mobile.android.motion.ui.shared.AlertDialogFragment
import io.moj.mobile.android.motion.ui.shared.BottomViewPresenter
import io.moj.mobile.android.motion.util.CustomerSupportUtils
import io.moj.mobile.module.utility.android.extension.string
import io.moj.mobile.module.utility.android.os.PermissionUtils
import io.moj.motion.base.analytics.Event
import io.moj.motion.data.model.repairpal.DtcDescription
import io.moj.motion.data.model.repairpal.ServiceDescription

class RepairpalServiceDetailsFragment : RepairpalBaseFragment(), BottomViewPresenter.OnRightButtonClickListener {


    private lateinit var root: View

    private var dtcDescription: DtcDescription? = null

    private var serviceDescription: ServiceDescription? = null

    private var vehicleName: String? = null
    private var detailsPresenter: RepairpalServiceDetailsPresenter? = null

    private var locName: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        root = inflater.inflate(R.layout.fragment_repairpal_description, container, false)
        // If arguments are null, none of these fields are set and the presenter receives a null
        // DTC and no service section.
        arguments?.let { args ->
            dtcDescription = args.getSerializable(ARG_DTC_DESCRIPTION) as? DtcDescription
            serviceDescription = args.getSerializable(ARG_SERVICE_DESCRIPTION) as? ServiceDescription
            location = args.getParcelable(ARG_VEHICLE_LOCATION)
            vehicleName = args.string(ARG_VEHICLE_NAME)
            dtcCode = dtcDescription?.code
            // The !! throws when the service description is missing or has no displayAddress. In
            // effect, arguments must include a service with an address.
            locName = serviceDescription?.displayAddress!!
        }
        detailsPresenter = RepairpalServiceDetailsPresenter(
            root,
            childFragmentManager
        ).apply {
            setDtcStateView(dtcDescription)
            // The service section is filled only when both a service and a vehicle location exist.
            // The Location is converted to a LatLng for the presenter.
            serviceDescription?.let { service ->
                location?.let { location ->
                    setServiceDescription(
                        service,
                        LatLng(
                            location.latitude,
                            location.longitude
                        )
                    )
                }
            }
        }
        // The built result is not kept. The builder registers this fragment as the right-button
        // listener, which routes taps to onRightButtonClicked.
        BottomViewPresenter.Builder(root.findViewById(R.id.container_bottom_view))
            .withRightButton(R.string.repairpal_call_for_quote, false, this)
            .build()
        return root
    }

    /**
     * The order matters. The rationale check comes first and is true after the user has already
     * denied the permission once, so the explanation is shown instead of asking again. A call is
     * placed only when the phone number is non-null.
     */
    override fun onRightButtonClicked() {
        trackEvent(Event.SERVICE_QUOTE_CALL_FOR_QUOTE_TAPPED)
        when {
            ActivityCompat.shouldShowRequestPermissionRationale(
                repairpalActivity,
                Manifest.permission.CALL_PHONE
            ) -> {
                showPermissionExplanationDialog()
            }
            // Calls only when CustomerSupportUtils.canCall allows it; a service with no phone
            // number does nothing.
            CustomerSupportUtils.canCall(requireContext()) -> {
                serviceDescription?.let {
                    it.phoneNumber?.let { number ->
                        CustomerSupportUtils.callPhone(repairpalActivity, number)
                    }
                }
            }
            else -> {
                // Permission was not granted. We need to request it.
                requestPermissions(
                    arrayOf(Manifest.permission.CALL_PHONE),
                    REQUEST_CODE_REQUEST_PERMISSIONS
                )
            }
        }
    }

    /**
     * Only request code 0 (the CALL_PHONE request) is handled here; other codes go to the
     * superclass.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            REQUEST_CODE_REQUEST_PERMISSIONS -> {
                // Both checks must pass: the current permission state and the grant results of
                // this request.
                if (PermissionUtils.hasPermission(requireContext(), Manifest.permission.CALL_PHONE) &&
                    PermissionUtils.isPermissionGranted(grantResults)
                ) {
                    // User allowed the permission!
                    serviceDescription?.let {
                        it.phoneNumber?.let { number ->
                            CustomerSupportUtils.callPhone(repairpalActivity, number)
                        }
                    }
                } else {
                    // User denied the permission
                    showPermissionExplanationDialog()
                }
            }
            else -> super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    /**
     * The message has the app name formatted into it. Setting this fragment as the dialog's target
     * with code 1 routes the dialog's result back to onActivityResult.
     */
    private fun showPermissionExplanationDialog() {
        val permissionExplanationDialog = AlertDialogFragment.newInstance(
            R.string.call_permission_disabled_title,
            getString(R.string.call_permission_disabled_message, getString(R.string.app_name)),
            getString(R.string.call_permission_disabled_go_to_settings),
            null,
            getString(R.string.cancel),
            true
        )
        // setTargetFragment is deprecated in AndroidX, but the dialog's result still depends on it
        // here.
        permissionExplanationDialog.setTargetFragment(this@RepairpalServiceDetailsFragment, REQUEST_CODE_CALL_PERMISSIONS_DISABLED)
        permissionExplanationDialog.show(parentFragmentManager, TAG_CALL_PERMISSIONS_DISABLED_DIALOG)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK for the dialog's code opens the settings screen; cancelling does
        // nothing.
        if (requestCode == REQUEST_CODE_CALL_PERMISSIONS_DISABLED && resultCode == Activity.RESULT_OK) {
            startActivity(PermissionUtils.getAppSettingsIntent(requireContext()))
        }
    }

    companion object {
        /**
         * The vehicleId parameter is passed into newArguments' vehicleName slot, so it is stored
         * under ARG_VEHICLE_NAME and read back into vehicleName.
         */
        fun newInstance(
            vehicleLocation: Location?,
            serviceDescription: ServiceDescription,
            dtcDescription: DtcDescription?,
            vehicleId: String
        ) =
            RepairpalServiceDetailsFragment().apply {
                arguments = newArguments(vehicleLocation, serviceDescription, dtcDescription, vehicleId)
            }

        fun newArguments(
            vehicleLocation: Location?,
            serviceDescription: ServiceDescription,
            dtcDescription: DtcDescription?,
            vehicleName: String
        ) =
            Bundle().apply {
                // The location and the DTC may be null; they are stored as null and read back as
                // null in onCreateView.
                putParcelable(ARG_VEHICLE_LOCATION, vehicleLocation)
                putSerializable(ARG_SERVICE_DESCRIPTION, serviceDescription)
                putSerializable(ARG_DTC_DESCRIPTION, dtcDescription)
                putString(ARG_VEHICLE_NAME, vehicleName)
            }

        private const val TAG_CALL_PERMISSIONS_DISABLED_DIALOG = "TAG_CALL_PERMISSIONS_DISABLED_DIALOG"

        private const val ARG_VEHICLE_LOCATION = "ARG_VEHICLE_LOCATION"
        private const val ARG_SERVICE_DESCRIPTION = "ARG_SERVICE_DESCRIPTION"
        private const val ARG_DTC_DESCRIPTION = "ARG_DTC_DESCRIPTION"
        private const val ARG_VEHICLE_NAME = "ARG_VEHICLE_NAME"

        /**
         * These codes keep the permission request (0) apart from the explanation dialog's result
         * (1).
         */
        private const val REQUEST_CODE_REQUEST_PERMISSIONS = 0x00
        private const val REQUEST_CODE_CALL_PERMISSIONS_DISABLED = 0x01
    }
}
