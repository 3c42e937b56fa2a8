/*
 * Shows nearby repair service locations for one vehicle and, when a DTC code is given, keeps its
 * matching description to pass along with a chosen location. onCreateView reads the arguments set
 * by newInstance. onActivityCreated then starts the asset-device-map loader and two API requests
 * through syncData, but only when an IMEI was supplied. Results come back through the listener
 * callbacks, which cache the lists in fields so that later syncData calls reuse them without a
 * network call. The service list is handed to RepairpalServiceLocationsListPresenter for display,
 * and a pull-to-refresh clears both caches before requesting again.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.repairpal

import android.location.Location
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.loader.app.LoaderManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.gms.maps.model.LatLng
import io.moj.java.sdk.model.response.DataResponse
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.MojioClient
import io.moj.mobile.android.motion.data.callback.GetDTCDetailsCallback
import io.moj.mobile.android.motion.data.callback.GetServiceLocationsCallback
import io.moj.mobile.android.motion.data.loader.AssetDeviceMapLoaderCallbacks
import io.moj.mobile.android.motion.data.model.AssetDeviceMap
import io.moj.mobile.android.motion.ui.features.vehicles.repairpal.RepairpalServiceLocationsListAdapter.OnItemSelectedListener
import io.moj.mobile.android.motion.util.VehicleUtils
import io.moj.mobile.module.utility.android.extension.string
import io.moj.mobile.module.utility.android.view.SwipeRefreshLayoutUtils
import io.moj.motion.data.model.repairpal.DtcDescription
import io.moj.motion.data.model.repairpal.ServiceDescription
import org.koin.android.ext.android.get
import retrofit2.Call
import retrofit2.Response

/**
 * This fragment shows a list of repairpal service descriptions with a specific location
 */
class RepairpalServiceLocationsListFragment : RepairpalBaseFragment(), AssetDeviceMapLoaderCallbacks.Listener, GetDTCDetailsCallback.Listener, GetServiceLocationsCallback.Listener, OnItemSelectedListener {
    /**
     * newArguments and onCreateView share these argument keys, so a renamed key must change in
     * both places. The request codes pick the branch in syncData, and any other code falls through
     * to the base class.
     */
    companion object {
        private const val ARG_VEHICLE_ID = "ARG_VEHICLE_ID"
        private const val ARG_DTC_CODE = "ARG_DTC_CODE"
        private const val ARG_VEHICLE_VIN = "ARG_VEHICLE_VIN"
        private const val ARG_LOCATION = "ARG_LOCATION"
        private const val ARG_IMEI = "ARG_IMEI"
        private const val LOADER_ID_ASSET_DEVICE_MAP = 0
        private const val REQUEST_CODE_API_GET_DTC_CODES_DESCRIPTIONS = 2
        private const val REQUEST_CODE_API_GET_SERVICE_DESCRIPTIONS = 6

        /**
         * imei defaults to null, and without an IMEI onActivityCreated starts no loading at all.
         */
        fun newArguments(vehicleId: String?,
                         dtcCode: String?,
                         vin: String?,
                         location: Location?,
                         imei: String? = null): Bundle {
            return Bundle().apply {
                putString(ARG_VEHICLE_ID, vehicleId)
                putString(ARG_VEHICLE_VIN, vin)
                putString(ARG_DTC_CODE, dtcCode)
                putParcelable(ARG_LOCATION, location)
                putString(ARG_IMEI, imei)
            }
        }

        fun newInstance(vehicleId: String?,
                        dtcCode: String?,
                        vin: String?,
                        location: Location?,
                        imei: String? = null) = RepairpalServiceLocationsListFragment().apply {
            arguments = newArguments(vehicleId, dtcCode, vin, location, imei)
        }
    }

    /**
     * The fragment must be created with arguments, as newInstance does, because vehicleId is
     * lateinit, set only from arguments, and read in onAssetDeviceMapLoaded.
     */
    private lateinit var vehicleId: String
    private var vehicleName: String = ""
    private var dtcDescription: DtcDescription? = null
    private lateinit var dtcPriceTextView: TextView
    private lateinit var dtcDescriptionTextView: TextView
    private lateinit var listPresenter: RepairpalServiceLocationsListPresenter
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private lateinit var dtcContainer: View
    private lateinit var dealerContainer: View
    private var imei: String? = null
    /**
     * These are cached API results, where null means not fetched yet or cleared by a refresh; a
     * null value makes syncData call the API instead of replaying the cache.
     */
    private var dtcDescriptions: List<DtcDescription>? = null
    private var serviceDescriptions: List<ServiceDescription>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.fragment_repairpal_locations_list, container, false)

        arguments?.let {
            vehicleId = it.string(ARG_VEHICLE_ID)
            dtcCode = it.string(ARG_DTC_CODE)
            vin = it.string(ARG_VEHICLE_VIN)
            location = it.getParcelable(ARG_LOCATION)
            imei = it.string(ARG_IMEI)
        }

        dtcPriceTextView = rootView.findViewById(R.id.txt_dtc_price)
        dtcDescriptionTextView = rootView.findViewById(R.id.txt_dtc_description)
        dtcContainer = rootView.findViewById(R.id.container_dtc_code)
        // Both containers start hidden.
        dtcContainer.visibility = View.GONE
        dealerContainer = rootView.findViewById(R.id.item_service_dealer_container)
        dealerContainer.visibility = View.GONE

        listPresenter = RepairpalServiceLocationsListPresenter(rootView, this)

        swipeRefreshLayout = rootView.findViewById(R.id.refresh_layout)
        SwipeRefreshLayoutUtils.setColorScheme(swipeRefreshLayout)
        // A refresh needs both an IMEI and a location, and clearing the caches first forces
        // syncData to go to the network. Otherwise the spinner is stopped at once so it does not
        // stay on.
        swipeRefreshLayout.setOnRefreshListener {
            if (imei != null && location != null) {
                dtcDescriptions = null
                serviceDescriptions = null
                syncData(REQUEST_CODE_API_GET_DTC_CODES_DESCRIPTIONS)
                syncData(REQUEST_CODE_API_GET_SERVICE_DESCRIPTIONS)
            } else {
                swipeRefreshLayout.isRefreshing = false
            }
        }

        return rootView
    }

    override fun onResume() {
        super.onResume()
        repairpalActivity.setToolbarSubtitle(getString(R.string.repairpal_service_descriptions_subtitle))
    }

    /**
     * Loading starts here only when imei is non-null. The spinner started here is cleared only by
     * the service-descriptions success or error callback, since the DTC callbacks never touch it.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        imei?.let {
            SwipeRefreshLayoutUtils.startRefreshing(swipeRefreshLayout)

            LoaderManager.getInstance(this).initLoader(LOADER_ID_ASSET_DEVICE_MAP, Bundle.EMPTY, AssetDeviceMapLoaderCallbacks(requireContext(), this))
            syncData(REQUEST_CODE_API_GET_DTC_CODES_DESCRIPTIONS)
            syncData(REQUEST_CODE_API_GET_SERVICE_DESCRIPTIONS)
        }
    }

    /**
     * Looks up the vehicle for vehicleId in the loaded map; when found, vin is replaced (a null
     * VIN becomes an empty string). A missing map or vehicle leaves vin and the toolbar title
     * unchanged.
     */
    override fun onAssetDeviceMapLoaded(assetDeviceMap: AssetDeviceMap?, isFirstLoad: Boolean) {
        val vehicle = assetDeviceMap?.getAsset(vehicleId)?.vehicle?.vehicle
        if (vehicle != null) {
            vin = vehicle.vin ?: ""
            context?.let {
                // vehicleName is assigned only here, when the vehicle is found and a context
                // exists. Until then onItemSelected passes an empty name.
                vehicleName = VehicleUtils.normalizeVehicleName(it, vehicle)
                repairpalActivity.setToolbarTitle(vehicleName)
            }
        }
    }

    /**
     * Returns early when the fragment is detached. Each branch first replays a cached list through
     * the same success callback a network response would use, and calls the API only when there is
     * no cache. The DTC request needs both dtcCode and location, the service request only
     * location; if either is missing, or sfApi is null, nothing is sent and no callback runs.
     */
    override fun syncData(requestCode: Int) {
        context ?: return

        // Cached results are reused; otherwise they are fetched for the current location
        when (requestCode) {
            REQUEST_CODE_API_GET_DTC_CODES_DESCRIPTIONS -> {
                dtcDescriptions?.let {
                    onApiGetDtcDescriptionSuccess(it)
                } ?: let {
                    dtcCode?.let { code ->
                        location?.let {
                            val sfApi = get<MojioClient>().sfApi
                            // The vin sent is the one held at call time, which
                            // onAssetDeviceMapLoaded may already have replaced with the vehicle's
                            // VIN.
                            sfApi?.getDTCDetails(vin, listOf(code), it.latitude, it.longitude)
                                ?.enqueue(GetDTCDetailsCallback(this, requestCode, true))
                        }
                    }
                }
            }
            REQUEST_CODE_API_GET_SERVICE_DESCRIPTIONS -> {
                serviceDescriptions?.let {
                    onApiGetServiceDescriptionsSuccess(it)
                } ?: let {
                    location?.let {
                        val sfApi = get<MojioClient>().sfApi
                        sfApi?.getServiceLocations(vin, it.latitude, it.longitude)
                            ?.enqueue(GetServiceLocationsCallback(this, requestCode, true))
                    }
                }
            }
            else -> super.syncData(requestCode)
        }
    }

    /**
     * Caches the whole list, even a null one, and picks the first entry whose code equals dtcCode.
     * If codes A and B come back and dtcCode is B, dtcDescription becomes B's entry; with no match
     * the earlier dtcDescription is kept.
     */
    override fun onApiGetDtcDescriptionSuccess(dtcDescriptions: List<DtcDescription>?) {
        this.dtcDescriptions = dtcDescriptions
        val dtc = dtcDescriptions?.firstOrNull {
            it.code == dtcCode
        }
        if (dtc != null) {
            dtcDescription = dtc
        }
    }

    /**
     * Stops the spinner even for a null list, and a null list leaves both the cache and the shown
     * list unchanged. The origin given to the presenter is the current location as a LatLng, or
     * null when there is no location.
     */
    override fun onApiGetServiceDescriptionsSuccess(serviceDescriptions: List<ServiceDescription>?) {
        swipeRefreshLayout.isRefreshing = false

        serviceDescriptions?.let {
            this.serviceDescriptions = it
            context?.let { context ->
                // load the adapter for the recycler view
                listPresenter.setServiceDescription(it, location?.let { nonNullLocation ->  LatLng(nonNullLocation.latitude,
                    nonNullLocation.longitude) })
            }
        }
    }

    override fun onApiGetDtcDescriptionError(call: Call<DataResponse<DtcDescription>>, response: Response<DataResponse<DtcDescription>>) {
    }

    /**
     * Only stops the spinner; the cache is not touched.
     */
    override fun onApiGetServiceDescriptionsError(call: Call<DataResponse<ServiceDescription>>, response: Response<DataResponse<ServiceDescription>>?) {
        swipeRefreshLayout.isRefreshing = false
    }

    /**
     * dtcDescription is still null here until a matching DTC entry has arrived.
     */
    override fun onItemSelected(serviceDescription: ServiceDescription) {
        repairpalActivity.onServiceDetailsSelected(location, serviceDescription, dtcDescription, vehicleName)
    }
}
