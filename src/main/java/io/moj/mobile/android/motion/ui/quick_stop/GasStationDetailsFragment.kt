/*
 * Shows the details screen for one gas station inside GasStationsActivityV2 and lets the user
 * leave it, either to the station list or back to the previous screen. The arguments built by
 * newInstance carry the station and a smart-fuel flag. onCreate reads the station, and
 * onCreateView hands it to GasStationPresenter, sets the activity toolbar title to the station
 * name and fixes the screen-reader order of the address lines. A call-phone permission result
 * either dials the station or shows an explanation dialog. That dialog targets this fragment, so
 * its result comes back through onActivityResult and can open the app's settings.
 */
package io.moj.mobile.android.motion.ui.quick_stop

import android.Manifest
import android.app.Activity
import android.location.Location
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import android.content.Intent
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2.GasStationsActivityV2
import io.moj.mobile.android.motion.ui.shared.AlertDialogFragment
import io.moj.mobile.android.motion.ui.shared.addressPicker.HistoryViewModel
import io.moj.mobile.android.motion.util.CustomerSupportUtils
import io.moj.mobile.module.utility.android.os.PermissionUtils
import io.moj.motion.base.analytics.Event
import io.moj.motion.base.core.BaseFragment
import io.moj.motion.base.core.model.opis.GasStation
import io.moj.motion.base.helper.ApptentiveEvent
import io.moj.motion.base.helper.ApptentiveManager
import io.moj.motion.base.util.setupActionBar
import org.koin.android.ext.android.get

class GasStationDetailsFragment : BaseFragment() {

    private var presenter: GasStationPresenter? = null
    private var historyViewModel: HistoryViewModel? = null
    /**
     * Set in onCreate only when arguments exist. newInstance always sets them; a fragment created
     * any other way throws on the first read in onCreateView.
     */
    private lateinit var gasStation: GasStation

    /**
     * Read from the arguments on each access, so arguments must be set; a missing key counts as
     * false.
     */
    private val isSmartFuelTriggered: Boolean
        get() = requireArguments().getBoolean(ARG_IS_SMART_FUEL, false)

    val fragmentLayout: Int
        get() = R.layout.fragment_quick_stop

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs on every onCreate, so a recreated fragment, for example after rotation, reports the
        // event again.
        get<ApptentiveManager>().engage(ApptentiveEvent.GAS_STATION_DIRECTION_TAPPED)
        if (arguments != null) {
            // The !! makes arguments without a station throw here rather than later.
            gasStation = requireArguments().getParcelable(ARG_GAS_STATION)!!
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(fragmentLayout, container, false)
        // The presenter is rebuilt for each new view and binds to this root view, with this
        // fragment's child fragment manager.
        presenter = GasStationPresenter(rootView, childFragmentManager)
        presenter?.setGasStationDescription(gasStation)
        // makeToolbar casts the host activity to GasStationsActivityV2, so this fragment only
        // works when hosted there.
        makeToolbar()
        setupAccessibilityReadingOrder(rootView)
        return rootView
    }



    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.btn_see_all_nearby).setOnClickListener {
            Event.GAS_STATION_DETAILS_SEARCH_ALL_NEARBY_TAPPED.track(requireContext())
            // In the smart-fuel flow the list is opened through the activity with true. Otherwise
            // the back press returns to whatever screen came before.
            if (isSmartFuelTriggered) {
                (activity as GasStationsActivityV2).openGasStationsList(true)
            } else {
                requireActivity().onBackPressed()
            }
        }
    }

    /**
     * Links traversal so screen readers read txt_address, then txt_address2, then txt_distance,
     * whatever the order in the layout.
     */
    private fun setupAccessibilityReadingOrder(view: View?) {
        //reading order
        val tvAddress = view?.findViewById<TextView>(R.id.txt_address)
        val tvAddress1 = view?.findViewById<TextView>(R.id.txt_address2)
        val tvDistance = view?.findViewById<TextView>(R.id.txt_distance)

        // Each delegate adds its rule whenever the node info is built, so the order holds every
        // time accessibility services query the view.
        tvAddress1?.let {
            ViewCompat.setAccessibilityDelegate(it, object : AccessibilityDelegateCompat() {
                override fun onInitializeAccessibilityNodeInfo(
                    host: View,
                    info: AccessibilityNodeInfoCompat?
                ) {
                    super.onInitializeAccessibilityNodeInfo(host, info)
                    info?.setTraversalAfter(tvAddress)
                }
            })
        }
        tvDistance?.let {
            ViewCompat.setAccessibilityDelegate(it, object : AccessibilityDelegateCompat() {
                override fun onInitializeAccessibilityNodeInfo(
                    host: View,
                    info: AccessibilityNodeInfoCompat?
                ) {
                    super.onInitializeAccessibilityNodeInfo(host, info)
                    info?.setTraversalAfter(tvAddress1)
                }
            })
        }
    }

    private fun makeToolbar() {
        val gasStationsActivity = activity as GasStationsActivityV2
        // Looks up the toolbar id from the data module's resources in the activity's view tree,
        // not in this fragment's layout.
        val toolbar = gasStationsActivity.findViewById<Toolbar>(io.moj.motion.data.R.id.toolbar)
        toolbar.setupActionBar(gasStationsActivity as AppCompatActivity, true, gasStation.stationName)
    }

    private fun showPermissionExplanationDialog(): AlertDialogFragment {
        val permissionExplanationDialogFragment = AlertDialogFragment.newInstance(
            R.string.call_permission_disabled_title,
            getString(R.string.call_permission_disabled_message, getString(R.string.app_name)),
            getString(R.string.call_permission_disabled_go_to_settings),
            null,
            getString(R.string.cancel),
            true
        )
        // Setting this fragment as the target with this request code routes the dialog's result to
        // onActivityResult below.
        permissionExplanationDialogFragment.setTargetFragment(this@GasStationDetailsFragment, REQUEST_CODE_CALL_PERMISSIONS_DISABLED)
        permissionExplanationDialogFragment.show(parentFragmentManager, TAG_CALL_PERMISSIONS_DISABLED_DIALOG)

        return permissionExplanationDialogFragment
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // The request code is not checked, so every permission result sent to this fragment takes
        // this path. The current context state and the returned grant array must both agree before
        // dialing.
        if (PermissionUtils.hasPermission(requireContext(), Manifest.permission.CALL_PHONE) &&
            PermissionUtils.isPermissionGranted(grantResults)
        ) {
            val phone = gasStation.phone
            // A station without a phone number leaves the grant unused and shows nothing.
            if (phone != null) {
                CustomerSupportUtils.callPhone(requireContext(), phone)
            }
        } else {
            showPermissionExplanationDialog()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // Only RESULT_OK from the explanation dialog opens the system settings page for this
            // app; other results are ignored.
            REQUEST_CODE_CALL_PERMISSIONS_DISABLED -> if (resultCode == Activity.RESULT_OK) {
                context?.startActivity(
                    PermissionUtils.getAppSettingsIntent(
                        requireContext()
                    )
                )
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Re-applies the toolbar title each time the fragment resumes, not only when its view is
        // created.
        makeToolbar()
    }

    companion object {
        val TAG: String = "GasStationDetailsFragment"

        private const val ARG_VEHICLE_LOCATION = "ARG_VEHICLE_LOCATION"
        private const val ARG_GAS_STATION = "ARG_GAS_STATION"
        private const val ARG_DISPLAYED_PRICE_BY_FILTER = "ARG_DISPLAYED_PRICE_BY_FILTER"
        private const val ARG_IS_SMART_FUEL = "ARG_IS_SMART_FUEL"
        private const val REQUEST_CODE_CALL_PERMISSIONS_DISABLED = 1
        private const val TAG_CALL_PERMISSIONS_DISABLED_DIALOG = "TAG_CALL_PERMISSIONS_DISABLED_DIALOG"

        /**
         * Packs the vehicle location (which may be null), the station, the price text and the
         * smart-fuel flag under the keys above.
         */
        fun newArguments(
            vehicleLocation: Location?,
            gasStation: GasStation,
            displayedPrice: String,
            isSmartFuel: Boolean
        ): Bundle {
            val arguments = Bundle()
            arguments.putParcelable(ARG_VEHICLE_LOCATION, vehicleLocation)
            arguments.putParcelable(ARG_GAS_STATION, gasStation)
            arguments.putString(ARG_DISPLAYED_PRICE_BY_FILTER, displayedPrice)
            arguments.putBoolean(ARG_IS_SMART_FUEL, isSmartFuel)
            return arguments
        }

        /**
         * Pairs a new fragment with newArguments so that onCreate and isSmartFuelTriggered find
         * their keys.
         */
        fun newInstance(
            vehicleLocation: Location?,
            gasStation: GasStation,
            displayedPrice: String,
            isSmartFuel: Boolean
        ): GasStationDetailsFragment {

            val instance = GasStationDetailsFragment()
            instance.arguments = newArguments(
                vehicleLocation,
                gasStation,
                displayedPrice,
                isSmartFuel
            )

            return instance
        }
    }
}
