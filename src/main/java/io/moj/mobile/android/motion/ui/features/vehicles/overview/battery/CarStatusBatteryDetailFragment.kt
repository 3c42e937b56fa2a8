/*
 * Shows a battery chart for the vehicle passed in the fragment arguments. onCreateView reads the
 * arguments, shows progress, builds the chart presenter and asks the v2 API for battery
 * aggregates; the callback stores the response and deletes earlier rows that match
 * aggregateSelection. On every resume a loader reads the stored aggregates for that same selection
 * and hands them to onVehicleAggregateListLoaded. That method hides progress and stops refreshing.
 * It then drops leading empty entries and passes the rest to the presenter. readArguments must set
 * vehicleId and aggregateSelection before onCreateView goes on and before onResume runs.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.overview.battery

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.os.bundleOf
import androidx.loader.app.LoaderManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import io.moj.java.sdk.Query
import io.moj.java.sdk.model.Vehicle
import io.moj.java.sdk.model.response.ListResponse
import io.moj.java.sdk.model.values.Aggregate
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.MojioClient
import io.moj.mobile.android.motion.data.callback.AggregateDataPersistingCallback
import io.moj.mobile.android.motion.data.callback.DataCallback
import io.moj.mobile.android.motion.data.loader.AggregationLoaderCallback
import io.moj.mobile.android.motion.data.model.VehicleAggregate
import io.moj.mobile.android.motion.ui.settings.SettingsFragment
import io.moj.mobile.module.utility.android.common.TimeUtils
import io.moj.mobile.module.utility.android.io.db.Selection
import io.moj.mobile.module.utility.android.validation.SanityUtils
import io.moj.mobile.module.utility.android.view.SwipeRefreshLayoutUtils
import io.moj.motion.base.util.UnitConversionManager
import io.moj.motion.base.util.VehicleUtils
import org.koin.android.ext.android.getDefaultScope

class CarStatusBatteryDetailFragment : SettingsFragment(), AggregationLoaderCallback.Listener {
    /**
     * Set only when the arguments carry a Vehicle; the request in onCreateView and the loader in
     * onResume both read it.
     */
    private lateinit var aggregateSelection: Selection
    private var vehicle: Vehicle? = null
    private var vehicleId: String? = null
    /**
     * Stays true until the first loader result arrives, so that an empty first result keeps the
     * chart as it is.
     */
    private var firstAggregateLoad = true
    private var batteryChartData: MutableList<VehicleAggregate>? = null
    private var refreshLayout: SwipeRefreshLayout? = null
    private lateinit var batteryChartPresenter: CarStatusBatteryChartPresenter

    /**
     * fromKey compares keys exactly and returns null when nothing matches, e.g. "WEEK" gives WEEK
     * but "week" gives null.
     */
    enum class Scope(val key: String) {
        WEEK("WEEK"), YEAR("YEAR");
        companion object {
            fun fromKey(key: String): Scope? {
                for (scope in Scope.values()) {
                    if (scope.key == key) return scope
                }
                return null
            }
        }
    }

    companion object {
        private const val TAG = "CarStatusBatteryDetailFragment"
        private const val EXTRA_VEHICLE = "EXTRA_VEHICLE"
        private const val EXTRA_IS_ZTE = "EXTRA_IS_ZTE"

        private const val LOADER_ID_VEHICLE = 0
        /**
         * restartLoader with this id throws away any earlier loader with the same id, so each
         * resume reads the stored data again.
         */
        private const val LOADER_ID_AGGREGATE = 1

        fun newInstance(vehicle: Vehicle, isZte: Boolean): CarStatusBatteryDetailFragment {
            val args = newArguments(vehicle, isZte)
            val fragment = CarStatusBatteryDetailFragment()
            fragment.arguments = args
            return fragment
        }

        /**
         * The vehicle is stored as Serializable and read back with getSerializable.
         */
        fun newArguments(vehicle: Vehicle, isZte: Boolean): Bundle = bundleOf(EXTRA_VEHICLE to vehicle, EXTRA_IS_ZTE to isZte)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootLayout = inflater.inflate(R.layout.fragment_car_status_battery_detail, container, false)
        // Must come before the vehicleId!! and aggregateSelection uses below.
        readArguments(arguments)

        // Dismissed in onVehicleAggregateListLoaded.
        dialogHelper!!.showProgress(R.string.updating)

        val containerItemParent = rootLayout.findViewById<View>(R.id.container_item_parent)
        val isZte = arguments?.getBoolean(EXTRA_IS_ZTE) ?: false
        batteryChartPresenter = CarStatusBatteryChartPresenter(
            containerItemParent,
            getDefaultScope().get<UnitConversionManager>(),
            isZte
        )

        refreshLayout = rootLayout.findViewById(R.id.refresh_layout)
        SwipeRefreshLayoutUtils.setColorScheme(refreshLayout!!)
        SwipeRefreshLayoutUtils.startRefreshing(refreshLayout!!)

        // Persists the fetched week of battery aggregates, replacing the stored ones
        val loaderCallback: DataCallback<ListResponse<Aggregate>, ListResponse<VehicleAggregate>> =
            AggregateDataPersistingCallback(
                vehicleId!!,
                "Battery",
                Scope.WEEK,
                requireContext(),
                null
            ).withDelete(aggregateSelection, VehicleAggregate::class.java)

        // Asks for at most 30 aggregates in a window of 13 days that ends at the end of today.
        val query = Query().top(30).since(TimeUtils.endOfToday.minusDays(13).millis)
            .before(TimeUtils.endOfToday.millis)

        val service = getDefaultScope().get<MojioClient>().v2Api

        // If v2Api is null, no request is sent. The response is handled by the persisting
        // callback, and the chart is filled only from loader results.
        service?.getAggregate(vehicleId, "Battery", query)?.enqueue(loaderCallback)

        return rootLayout
    }

    private fun readArguments(arguments: Bundle?) {
        if (arguments != null) {
            val vehicle = arguments.getSerializable(EXTRA_VEHICLE) as? Vehicle
            if (vehicle != null) {
                this.vehicle = vehicle
                title = VehicleUtils.normalizeVehicleName(requireContext(), vehicle)
                vehicleId = vehicle.id

                aggregateSelection = Selection.equals(VehicleAggregate.VEHICLE_ID, vehicleId).and(Selection.equals(VehicleAggregate.MEASURE, "Battery"))
            }
        }
    }

    override fun checkInternetOnResume(): Boolean {
        return true
    }

    override fun onResume() {
        super.onResume()
        subtitle = getString(R.string.car_status_battery_graph_title)

        LoaderManager.getInstance(this).restartLoader(
            LOADER_ID_AGGREGATE, Bundle.EMPTY,
            AggregationLoaderCallback.newInstance(requireContext(), aggregateSelection, this)
        )
    }

    override fun onVehicleAggregateListLoaded(aggregations: List<VehicleAggregate>?) {
        dialogHelper?.dismissProgress()

        if (aggregations?.isNotEmpty() == true) {
            // Copying keeps the trimming in updateBatteryChart from changing the list the loader
            // gave.
            batteryChartData = ArrayList<VehicleAggregate>(aggregations!!.size).apply { addAll(aggregations) }
            updateBatteryChart()
        }
        else {
            // Only results after the first one switch the chart to its empty state; the empty
            // message is set either way.
            if (!firstAggregateLoad) batteryChartPresenter.showEmptyChart()
            batteryChartPresenter.setEmptyMessage()
        }

        refreshLayout!!.isRefreshing = false
        firstAggregateLoad = false
    }

    /**
     * Clears the empty message first. With no vehicle it returns without touching the chart, and
     * with no data it shows an empty chart.
     */
    private fun updateBatteryChart() {
        batteryChartPresenter.resetEmptyMessage()

        if (batteryChartData == null || vehicle == null) {
            if (vehicle != null) {
                batteryChartPresenter.showEmptyChart()
            }
            return
        }

        // Drop leading entries that carry no battery reading
        while (batteryChartData!!.isNotEmpty() && (SanityUtils.getValue(batteryChartData!![0].average) == 0f || SanityUtils.getValue(batteryChartData!![0].count) == 0)) {
            batteryChartData!!.removeAt(0)
        }

        // Only leading empty entries are removed, e.g. averages [0, 0, 42, 0] become [42, 0]. If
        // every entry is removed, the presenter is not called and the chart keeps what it showed
        // before.
        if (batteryChartData!!.size > 0) {
            batteryChartPresenter.setBatteryData(batteryChartData, vehicle)
        }
    }

    override val titleResId: Int = R.string.car_status_battery_life_title

}
