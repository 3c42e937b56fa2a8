/*
 * Shows a two-column grid of services for one vehicle and routes each tap to the matching screen.
 * The VIN, id, name and IMEI come from the arguments bundle built by newArguments and are read in
 * onCreateView. When the context supports roadside assistance or gas stations, a vehicle loader
 * runs and supplies the Location passed to the repair, repair-shop and gas-station screens. If the
 * loader has not finished or never started, those screens get a new empty Location instead.
 * Swipe-to-refresh destroys the loader and starts it again through syncData.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.repairpal.services

import android.location.Location
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.loader.DecoratedVehicleLoader
import io.moj.mobile.android.motion.data.model.DecoratedVehicle
import io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2.GasStationsActivityV2
import io.moj.mobile.android.motion.ui.features.vehicles.repairShops.RepairShopsActivity
import io.moj.mobile.android.motion.ui.features.vehicles.repairpal.RepairpalActivity
import io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.RoadsideAssistanceActivity
import io.moj.mobile.android.motion.ui.features.vehicles.simpleRoadsideAssistance.SimpleRoadsideAssistanceActivity
import io.moj.mobile.android.motion.ui.features.vehicles.tires.TireActivity
import io.moj.mobile.android.motion.ui.widget.EnterVinDialog
import io.moj.mobile.android.motion.util.UrlUtils
import io.moj.mobile.android.motion.util.VehicleUtils
import io.moj.mobile.android.motion.util.extension.app
import io.moj.motion.base.analytics.Event
import io.moj.motion.base.core.BaseFragment
import io.moj.motion.base.helper.FlavourManager
import io.moj.motion.base.helper.supportGasStations
import io.moj.motion.base.helper.supportsRoadsideAssistance

import org.koin.android.ext.android.getDefaultScope

/**
 * Entry point to different services (Repairpal / Roadside / Repair shops / Gas stations / Tire scan)
 */
class ServicesFragment : BaseFragment(), ServicesAdapter.OnNavigationListener,
    UrlUtils.OnUrlRetrievedCallback {

    /**
     * Set in onCreateView and read by initServices, which runs from onActivityCreated, so it is
     * initialised by the time it is used.
     */
    private lateinit var root: View
    private var vehicleVIN: String? = null
    private var vehicleId: String? = null
    private var vehicleName: String? = null
    private var imei: String? = null
    /**
     * Stays null until onLoadFinished runs; the navigate methods substitute a new Location when it
     * is null.
     */
    private var location: Location? = null

    private var selectedVehicle: DecoratedVehicle? = null

    private lateinit var swipeRefreshLayout: SwipeRefreshLayout

    /**
     * Callbacks for the loader registered under LOADER_ID_VEHICLES by syncData.
     */
    private val vehicleLoaderCallbacks = object : LoaderManager.LoaderCallbacks<DecoratedVehicle?> {
        override fun onCreateLoader(id: Int, args: Bundle?): Loader<DecoratedVehicle?> {

            // Uses the vehicleId read in onCreateView. Runs only when initLoader finds no existing
            // loader with this id, which is always the case right after a refresh has destroyed
            // it.
            return DecoratedVehicleLoader(requireContext(), vehicleId, true)
        }

        override fun onLoadFinished(loader: Loader<DecoratedVehicle?>, data: DecoratedVehicle?) {
            selectedVehicle = data
            // A null vehicle or null coordinates become 0.0, so location is always non-null after
            // a load. For example, a missing lng with lat present gives a point at that latitude
            // and longitude 0.0.
            location = Location("").apply {
                latitude = data?.vehicle?.location?.lat?.toDouble() ?: 0.0
                longitude = data?.vehicle?.location?.lng?.toDouble() ?: 0.0
            }
        }

        override fun onLoaderReset(loader: Loader<DecoratedVehicle?>) {
        }

    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        root = inflater.inflate(R.layout.fragment_services, container, false)

        vehicleVIN = requireArguments().getString(ARG_VEHICLE_VIN)
        vehicleId = requireArguments().getString(ARG_VEHICLE_ID)
        // The name is forced non-null, so a bundle without ARG_VEHICLE_NAME throws here;
        // newArguments always stores the non-null name it receives.
        vehicleName = requireArguments().getString(ARG_VEHICLE_NAME)!!
        imei = requireArguments().getString(ARG_IMEI)
        root.findViewById<TextView>(R.id.txt_title).text = vehicleName
        root.findViewById<TextView>(R.id.txt_subtitle).text =
            getString(R.string.services_title)

        swipeRefreshLayout = root.findViewById(R.id.refresh_layout)
        // Destroying first makes initLoader create a fresh loader instead of redelivering the
        // cached result. The spinner is cleared straight away, without waiting for the load, and
        // if syncData skips the loader nothing is reloaded.
        swipeRefreshLayout.setOnRefreshListener {
            LoaderManager.getInstance(this).destroyLoader(LOADER_ID_VEHICLES)
            syncData(LOADER_ID_VEHICLES)
            swipeRefreshLayout.isRefreshing = false
        }

        return root
    }

    /**
     * Runs after onCreateView, so vehicleId and root are already set when the loader and grid are
     * created.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        syncData(LOADER_ID_VEHICLES)
        initServices()
    }

    private fun initServices() {
        // With no context attached, the grid is not built.
        context?.let { context ->
            val orderedServicesList = ServicesItem.getNavigationItems(context)
            val adapter = ServicesAdapter(orderedServicesList)
            adapter.setOnNavigationListener(this)

            val recyclerView = root.findViewById<RecyclerView>(R.id.services_recycler_view)
            recyclerView.apply {
                setHasFixedSize(true)
                // Two columns; the order comes from ServicesItem.getNavigationItems.
                layoutManager = GridLayoutManager(recyclerView.context, 2)
                recyclerView.adapter = adapter

            }
        }

    }

    override fun syncData(requestCode: Int) {
        // Other request codes are ignored.
        if (requestCode != LOADER_ID_VEHICLES) return
        if (context?.let { it.supportsRoadsideAssistance() } == true ||
            context?.let { it.supportGasStations() } == true
        ) {
            // initLoader reuses an existing loader with the same id and redelivers its last result
            // instead of loading again.
            LoaderManager.getInstance(this)
                .initLoader(
                    LOADER_ID_VEHICLES,
                    Bundle.EMPTY,
                    vehicleLoaderCallbacks
                )
        }
    }

    /**
     * Called through UrlUtils.OnUrlRetrievedCallback; the URL opens only while a context is
     * attached.
     */
    override fun onUrlRetrieved(url: String) {
        context?.let { context ->
            UrlUtils.launch(context, url)
        }
    }

    private fun navigateToRoadside() {
        // This path passes only the IMEI; the vehicle id and location are not used.
        SimpleRoadsideAssistanceActivity.navigateToRoadside(this, imei)
    }

    private fun navigateToRepairpalListScreen() {
        context?.let { context ->
            if (vehicleVIN == null) {
                // With no VIN, the VIN dialog opens for the vehicle id (or an empty id) instead of
                // the repair screen.
                EnterVinDialog(context, childFragmentManager).show(vehicleId ?: "")
            } else {
                // vehicleVIN is a mutable property, so the null check above does not smart-cast
                // and the value is asserted non-null again.
                context.startActivity(
                    RepairpalActivity.newIntent(
                        context,
                        vehicleId ?: "",
                        null,
                        vehicleVIN!!,
                        location ?: Location(""),
                        imei
                    )
                )
            }
        }
    }

    private fun navigateToRepairShopsListScreen() {
        // Passes an empty id when vehicleId is null and a new Location when no load has finished.
        context?.let { context ->
            context.startActivity(
                RepairShopsActivity.newIntent(
                    context,
                    vehicleId
                        ?: "", location ?: Location("")
                )
            )
        }
    }

    private fun navigateToGasStationsScreen() {
        // The vehicle name falls back to an empty string in the same way as the id.
        context?.let { context ->
            context.startActivity(
                GasStationsActivityV2.newIntent(
                    context,
                    vehicleId ?: "", vehicleName ?: "", location ?: Location("")
                )
            )
        }
    }

    private fun navigateToTireScan() {
        context?.let { context ->
            context.startActivity(
                TireActivity.newIntent(
                    context,
                    vehicleId
                        ?: ""
                )
            )
        }
    }

    /**
     * Each listed service entry maps to exactly one navigate method.
     */
    override fun onNavigationItemSelected(item: ServicesItem) {
        when (item) {
            ServicesItem.REPAIR_PAL -> navigateToRepairpalListScreen()
            ServicesItem.ROADSIDE -> navigateToRoadside()
            ServicesItem.GAS_STATIONS -> navigateToGasStationsScreen()
            ServicesItem.REPAIR_SHOPS -> navigateToRepairShopsListScreen()
            ServicesItem.TIRE_SCAN -> navigateToTireScan()
        }
    }

    private fun navigateToRoadside(fragment: BaseFragment, vehicle: DecoratedVehicle, imei: String?) {
        fragment.context?.run {
            fragment.trackEvent(Event.SETTINGS_TAP_ROADSIDE_ASSISTANCE)

            if (app.getDefaultScope().get<FlavourManager>().supportsRoadsideAssistanceDigitalExperience()) {
                startActivity(SimpleRoadsideAssistanceActivity.getIntent(this, imei))
            } else {

                val legalConditionsAccepted =
                    resources.getBoolean(R.bool.roadside_assistance_requires_term_acceptance).not()

                val adacUrl = getString(R.string.services_adac_url)

                if (adacUrl.isEmpty()) {
                    startActivity(
                        RoadsideAssistanceActivity.newRoadsideAssistanceIntent(
                            this,
                            vehicle.vehicle.id,
                            vehicle.vehicle.vin,
                            legalConditionsAccepted,
                            true
                        )
                    )

                } else {
                    if (app.getDefaultScope().get<FlavourManager>().supportADAC()) {

                        val fragmentToHostName = getString(R.string.roadside_assistance_adac_fragment_entry_point_class_name)
                        if (fragmentToHostName.isNotEmpty()) {
                            val normalizedVehicleName = VehicleUtils.normalizeVehicleName(this, vehicle.vehicle)
                            startActivity(RoadsideAssistanceActivity.newRoadsideAdacIntent(this, normalizedVehicleName))
                        }
                    }
                }

            }

        }
    }

    companion object {

        /**
         * Bundle keys shared by newArguments on the writing side and onCreateView on the reading
         * side.
         */
        private const val ARG_VEHICLE_VIN = "ARG_VEHICLE_VIN"
        private const val ARG_VEHICLE_ID = "ARG_VEHICLE_ID"
        private const val ARG_VEHICLE_NAME = "ARG_VEHICLE_NAME"
        private const val ARG_IMEI = "ARG_IMEI"

        /**
         * Id shared by syncData's initLoader and the refresh listener's destroyLoader; both must
         * use the same value for a refresh to replace the loader.
         */
        private const val LOADER_ID_VEHICLES = 3

        /**
         * The id and name are required; the VIN and IMEI may be null, which leads to the VIN
         * dialog and a null IMEI downstream.
         */
        fun newInstance(vehicleVin: String?, vehicleId: String, vehicleName: String, imei: String? = null): ServicesFragment {
            val fragment = ServicesFragment()
            fragment.arguments = newArguments(vehicleVin, vehicleId, vehicleName, imei)
            return fragment
        }

        /**
         * Null values are stored as null and read back as null by getString in onCreateView.
         */
        fun newArguments(vehicleVin: String?, vehicleId: String, vehicleName: String, imei: String? = null): Bundle {
            return Bundle().apply {
                putString(ARG_VEHICLE_VIN, vehicleVin)
                putString(ARG_VEHICLE_ID, vehicleId)
                putString(ARG_VEHICLE_NAME, vehicleName)
                putString(ARG_IMEI, imei)
            }
        }
    }

}
