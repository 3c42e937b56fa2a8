/*
 * Shows the current fuel details for one vehicle, whose id comes from the fragment arguments built
 * by newInstance. The view creates a CarStatusCurrentFuelPresenter over the fuel card and also
 * asks the statistics API to refresh the vehicle's statistics. Two loaders then deliver the
 * vehicle and its statistics to this fragment through the listener callbacks, which pass them on
 * to the presenter. The screen title is set from the loaded vehicle's normalized name.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.overview.fuel

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.loader.app.LoaderManager
import io.moj.java.sdk.model.Vehicle
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.MojioClient
import io.moj.mobile.android.motion.data.callback.GetStatisticsCallback
import io.moj.mobile.android.motion.data.loader.VehicleLoaderCallbacks
import io.moj.mobile.android.motion.data.loader.VehicleStatisticsLoaderCallback
import io.moj.mobile.android.motion.data.model.VehicleStatistics
import io.moj.mobile.android.motion.ui.settings.SettingsFragment
import io.moj.mobile.android.motion.util.VehicleUtils
import io.moj.motion.base.util.UnitConversionManager
import org.koin.android.ext.android.getDefaultScope

/**
 * Fragment that shows Current Fuel details.
 */
class SettingsFuelFragment : SettingsFragment(),
        VehicleLoaderCallbacks.Listener, VehicleStatisticsLoaderCallback.Listener {

    /**
     * Read from the arguments in onCreate; the later `!!` uses need it to be non-null, or they
     * throw.
     */
    private var vehicleId: String? = null
    private var vehicle: Vehicle? = null
    /**
     * Null until onCreateView runs, so the loader callbacks use `?.` and skip updates that arrive
     * without a view.
     */
    private var currentFuelPresenter: CarStatusCurrentFuelPresenter? = null

    /**
     * Zero means no title resource; onVehicleLoaded sets the title directly instead.
     */
    override val titleResId: Int
        get() = 0 // replaced post loaded

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val arguments = arguments

        vehicleId = arguments?.getString(ARG_VEHICLE_ID)
        subtitle = getString(R.string.fragment_fuel_overview_subtitle)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // This runs after onCreateView in the fragment lifecycle, so the presenter already exists
        // when the loaders deliver. initLoader reuses an existing loader with the same id, for
        // example after a configuration change.
        LoaderManager.getInstance(this).initLoader(LOADER_ID_VEHICLE,
                VehicleLoaderCallbacks.newArguments(vehicleId), VehicleLoaderCallbacks.newInstance(requireContext(), this))
        LoaderManager.getInstance(this).initLoader(LOADER_ID_STATISTICS,
                VehicleStatisticsLoaderCallback.newArguments(vehicleId!!), VehicleStatisticsLoaderCallback.newInstance(requireContext(), this))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val fragment = inflater.inflate(R.layout.fragment_settings_fuel, container, false)

        currentFuelPresenter = CarStatusCurrentFuelPresenter(fragment.findViewById(R.id.card_current_fuel),
                getDefaultScope().get<UnitConversionManager>())
        // Sends a network request each time the view is created. If v2Api is null, the `?.` chain
        // skips the request without an error.
        getDefaultScope()
                .get<MojioClient>()
                .v2Api
                ?.getStatistics(vehicleId)
                ?.enqueue(GetStatisticsCallback(vehicleId!!, requireContext(), null)
                        .withDelete(VehicleStatistics::class.java))

        return fragment
    }

    override fun onVehicleLoaded(vehicle: Vehicle?) {
        this.vehicle = vehicle
        currentFuelPresenter?.setVehicle(vehicle)
        // A null vehicle clears the title rather than keeping the old name.
        title = if (vehicle == null) null else VehicleUtils.normalizeVehicleName(requireContext(), vehicle)
    }

    override fun onStatisticsLoaded(statistics: VehicleStatistics?) {
        currentFuelPresenter?.setStatistics(statistics)
    }

    companion object {
        private const val ARG_VEHICLE_ID = "ARG_VEHICLE_ID"

        private const val LOADER_ID_VEHICLE = 0
        private const val LOADER_ID_STATISTICS = 1


        /**
         * Puts the id into the arguments so that onCreate can read it back after the fragment is
         * recreated.
         */
        fun newInstance(vehicleId: String?): SettingsFuelFragment {
            val fragment = SettingsFuelFragment()
            fragment.arguments = newArguments(vehicleId)
            return fragment
        }

        fun newArguments(vehicleId: String?): Bundle {
            val args = Bundle()
            args.putString(ARG_VEHICLE_ID, vehicleId)
            return args
        }
    }
}
