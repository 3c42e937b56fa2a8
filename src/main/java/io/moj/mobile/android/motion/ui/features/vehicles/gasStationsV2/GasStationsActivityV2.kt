/*
 * Runs the gas station screens for one vehicle, swapping a list fragment, a map fragment and
 * detail fragments inside one container. A normal launch reads the vehicle ID, name and location
 * from the intent and opens the list straight away. A smart fuel launch first loads the vehicle
 * through a loader, then works out a location and shows details for a station, either passed in or
 * fetched from the interactor on the IO dispatcher. The list and map hand their search centre,
 * radius and zoom back through the public callbacks. Those values are held here so switching views
 * keeps them, and each switch pops the other view's back stack entry by class name.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2

import android.content.Context
import android.content.Intent
import android.location.Location
import android.os.Bundle
import android.os.Parcelable
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.coroutineScope
import androidx.loader.app.LoaderManager

import com.google.android.gms.maps.model.LatLng

import io.moj.java.sdk.logging.Log
import io.moj.java.sdk.model.Vehicle
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.loader.VehicleLoaderCallbacks
import io.moj.mobile.android.motion.helper.GoogleApiClientHelper
import io.moj.mobile.android.motion.ui.AuthenticatedActivity
import io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2.list.GasStationsListFragmentV2
import io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2.map.GasStationsMapFragmentV2
import io.moj.mobile.android.motion.ui.home.HomeActivity
import io.moj.mobile.android.motion.ui.quick_stop.GasStationDetailsFragment
import io.moj.mobile.android.motion.util.MapUtils
import io.moj.mobile.module.utility.android.arch.state.BaseResult
import io.moj.mobile.module.utility.android.extension.TAG
import io.moj.mobile.module.utility.android.view.ToolbarUtils
import io.moj.motion.base.analytics.Event
import io.moj.motion.base.core.model.opis.GasStation
import io.moj.motion.base.util.setupBackNavigationForAccessibility

import kotlinx.parcelize.Parcelize

import org.koin.android.ext.android.getDefaultScope
import org.koin.android.ext.android.inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class GasStationsActivityV2 : AuthenticatedActivity(), VehicleLoaderCallbacks.Listener {

    /**
     * Injected lazily through Koin; only the smart fuel fetch calls it.
     */
    internal val gasStationsInteractor by inject<GasStationsInteractor>()
    /**
     * May be null on a normal launch, but the smart fuel fetch dereferences it with !!, so that
     * path needs the extra set.
     */
    internal var vehicleId: String? = null
    private var isSmartFuelNotificationOpened = false
    private lateinit var vehicleName: String
    /**
     * Starting point handed to every list, map and detail fragment; the smart fuel flow overwrites
     * it with the location it resolves.
     */
    internal var location: Location? = null
    /**
     * Changed only by onShowListClicked and passed into the map fragment, so reopening the map
     * restores the last zoom.
     */
    private var cameraZoom: Float = 14.0f
    /**
     * Last search centre reported by the list or map; while it is null, both fall back to
     * location.
     */
    private var searchLatLng: LatLng? = null
    private var searchRadius: Double? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_toolbar_no_divider)

        vehicleId = intent.getStringExtra(ARG_VEHICLE_ID)
        // vehicleName is lateinit and is read by setupDefaultToolbar below, so it must get a value
        // here, even if only the unnamed placeholder.
        vehicleName = intent.getStringExtra(ARG_VEHICLE_NAME) ?: getString(R.string.unnamed_vehicle)
        location = intent.getParcelableExtra(ARG_VEHICLE_LOCATION)
        isSmartFuelNotificationOpened = intent.getBooleanExtra(ARG_SMART_FUEL_SIGN, false)

        supportActionBar?.elevation = 0f
        setupDefaultToolbar()

        // The extra is removed after tracking, so a recreated activity, which keeps the same
        // intent, does not report the launch twice.
        if (intent.hasExtra(ARG_NOTIFICATION_META)) {
            // newIntentForSmartFuel may store a null value under this key, which makes hasExtra
            // true but the read null, so the let is skipped.
            intent.getParcelableExtra<NotificationMeta>(ARG_NOTIFICATION_META)?.let {
                Event.trackOriginOfApplicationLaunchFromNotification(
                    context = this@GasStationsActivityV2,
                    notificationId = it.notificationId,
                    notificationType = it.notificationType,
                    userId = it.userId
                )
            }
            intent.removeExtra(ARG_NOTIFICATION_META)
        }
        // On recreation the fragment manager restores the existing fragments, so adding the first
        // one again would stack a duplicate. In smart fuel mode nothing is shown until
        // onVehicleLoaded runs.
        if (savedInstanceState == null) {
            if (isSmartFuelNotificationOpened)
                LoaderManager.getInstance(this).initLoader(
                    LOADER_ID_VEHICLE,
                    VehicleLoaderCallbacks.newArguments(vehicleId),
                    VehicleLoaderCallbacks.newInstance(this, this)
                )
            else openGasStationsList()


        }
        // Runs on every onCreate, replacing any radius the map reported before.
        searchRadius = MapUtils.getDefaultSearchRadiusByMeasurementUnitInKM(this)
    }

    override fun onBackPressed() {
        // Read before super.onBackPressed, which may finish the activity.
        val wasRootTask = isTaskRoot

        super.onBackPressed()
        // The list or map shown again puts its own title back.
        (supportFragmentManager.fragments.lastOrNull() as? GasStationsFragmentV2)?.notifyOnBackPressed()

        // When a notification launched this screen as the only activity in its task, backing out
        // would leave the app, so the home screen is started instead.
        if (isSmartFuelNotificationOpened && wasRootTask) {
            startActivity(HomeActivity.newNormalStateIntent(this, null))
        }
    }

    /**
     * The station extra may be absent, in which case handleSmartFuelFlow fetches a recommendation.
     */
    override fun onVehicleLoaded(vehicle: Vehicle?) {
        if (isSmartFuelNotificationOpened) {
            handleSmartFuelFlow(
                vehicle,
                intent.getParcelableExtra(ARG_SMART_FUEL_GAS_STATION)
            )
        }
    }

    private fun handleSmartFuelFlow(vehicle: Vehicle?, gasStation: GasStation?) {
        // Uses the lifecycle scope so the fetch is cancelled if the activity is destroyed.
        lifecycle.coroutineScope.launch {
            // Coordinates are used only when both lat and lng are present; the !! reads below rely
            // on this check.
            val vehicleLocation = if (vehicle?.location?.lat != null
                && vehicle.location?.lng != null
            ) Location("").apply {
                latitude = vehicle.location!!.lat!!.toDouble()
                longitude = vehicle.location!!.lng!!.toDouble()
            } else null
            // Order of fallback: vehicle position, then last known user position, then a Location
            // with no fix set.
            val usedLocation =
                vehicleLocation ?: getDefaultScope().get<GoogleApiClientHelper>().lastUserLocation
                ?: Location("")

            location = usedLocation

            // A station carried in the intent skips the network request.
            if (gasStation != null) {
                openSmartFuelGasStationDetails(
                    gasStation,
                    gasStation.priceFormatted(GasStationsFilter.selectedFilter)
                )
            } else {
                // The request runs on the IO dispatcher, and the result is handled back on the
                // main thread.
                when (val result = withContext(Dispatchers.IO) {
                    gasStationsInteractor.getSmartFuelGasStation(
                        vehicleId!!,
                        usedLocation.latitude,
                        usedLocation.longitude,
                        this@GasStationsActivityV2
                    )
                }) {
                    is BaseResult.Success -> {
                        val data = result.data
                        // Success with no data means there is nothing to recommend. The user is
                        // told, and the activity backs out, which can finish it and may then start
                        // home through onBackPressed.
                        if (data != null)
                            openSmartFuelGasStationDetails(
                                data,
                                data.priceFormatted(GasStationsFilter.selectedFilter)
                            )
                        else {
                            Log.e(
                                TAG,
                                "No recommended gas station found for the vehicle"
                            )
                            Toast.makeText(
                                this@GasStationsActivityV2,
                                getString(R.string.settings_notifications_smart_fuel_recommendation_obsolete),
                                Toast.LENGTH_LONG
                            ).show()
                            onBackPressed()
                        }
                    }
                    is BaseResult.Error -> {
                        Log.e(TAG, "Cannot fetch gas station to display (smart fuel flow)", result.exception)
                        Toast.makeText(
                            this@GasStationsActivityV2,
                            getString(R.string.settings_notifications_smart_fuel_recommendation_obsolete),
                            Toast.LENGTH_LONG
                        ).show()
                        openGasStationsList()
                    }
                    else -> {
                        /* NOOP */
                    }
                }
            }
        }
    }

    private fun setupDefaultToolbar() {
        val toolbar = findViewById<Toolbar>(io.moj.motion.data.R.id.toolbar)
        ToolbarUtils.setupActionBar(
            this,
            toolbar,
            true,
            vehicleName,
            getString(R.string.gas_stations)
        )
        toolbar.setupBackNavigationForAccessibility(tintResId = R.attr.bodyTextOneColor)
    }

    /**
     * Pops every entry down to and including the named one. If no entry has that name, nothing is
     * popped and the fragment is still added.
     */
    private fun addFragmentWithPopBackStack(fragmentToAdd: Fragment, popFragmentName: String) {
        supportFragmentManager.popBackStackImmediate(popFragmentName, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        addFragment(FRAGMENT_CONTAINER, fragmentToAdd, false, true)
    }

    /**
     * Adds over the current fragment and hides it instead of replacing it, so the list or map
     * keeps its state. Back then reveals it again through the entry named after the details class.
     * This needs at least one fragment present, since last() throws on an empty list.
     */
    fun openGasStationDetails(station: GasStation, displayedPrice: String) {
        val fragment = GasStationDetailsFragment.newInstance(location, station, displayedPrice, false)
        supportFragmentManager
            .beginTransaction()
            .add(FRAGMENT_CONTAINER, fragment, fragment::class.java.simpleName)
            .hide(supportFragmentManager.fragments.last())
            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
            .addToBackStack(fragment::class.java.simpleName)
            .commitAllowingStateLoss()
    }

    /**
     * The map is centred on the reported search location, or else the current location. The
     * current location is passed separately, and a missing radius falls back to the unit-based
     * default.
     */
    fun onShowMapClicked(searchLocation: LatLng?) {
        this.searchLatLng = searchLocation
        val fragment = GasStationsMapFragmentV2.newInstance(
            vehicleId,
            this.searchLatLng ?: location?.let { LatLng(it.latitude, it.longitude) },
            location?.let { LatLng(location!!.latitude, location!!.longitude) },
            searchRadius ?: MapUtils.getDefaultSearchRadiusByMeasurementUnitInKM(this),
            cameraZoom
        )
        // Removes the list entry so list and map replace each other rather than piling up.
        addFragmentWithPopBackStack(fragment, GasStationsListFragmentV2::class.java.simpleName)
    }

    /**
     * Unlike openGasStationDetails, this passes true and goes through addFragment without hiding
     * anything.
     */
    fun openSmartFuelGasStationDetails(station: GasStation, displayedPrice: String) {
        addFragment(FRAGMENT_CONTAINER,
            GasStationDetailsFragment.newInstance(location, station, displayedPrice, true),
            false, true)
    }

    /**
     * Not added to the back stack by default; used at launch and as the smart fuel error fallback.
     */
    fun openGasStationsList(addToBackStack: Boolean = false) {
        val fragment = GasStationsListFragmentV2.newInstance(
            vehicleId,
            location?.let { LatLng(location!!.latitude, location!!.longitude) },
            this.searchLatLng ?: location?.let { LatLng(location!!.latitude, location!!.longitude) }
        )
        addFragment(FRAGMENT_CONTAINER, fragment, addToBackStack, true)
    }

    /**
     * Stores the map state for the next onShowMapClicked. For example, if the map is panned to
     * point P with a radius of 10 and zoom 12, tapping list then map reopens the map at P with
     * radius 10 and zoom 12.
     */
    fun onShowListClicked(searchLocation: LatLng?, searchRadius: Double, cameraZoom: Float) {
        this.searchLatLng = searchLocation
        this.searchRadius = searchRadius
        this.cameraZoom = cameraZoom
        val fragment = GasStationsListFragmentV2.newInstance(
            vehicleId,
            location?.let { LatLng(location!!.latitude, location!!.longitude) },
            this.searchLatLng ?: location?.let { LatLng(location!!.latitude, location!!.longitude) },
            searchRadius
        )
        addFragmentWithPopBackStack(fragment, GasStationsMapFragmentV2::class.java.simpleName)
    }

    /**
     * Compares against the most recently added fragment in the manager's list; throws if there are
     * none.
     */
    fun isFragmentOnTop(fragment: Fragment): Boolean {
        val findFragmentByTag = supportFragmentManager.fragments.last()
        return findFragmentByTag == fragment
    }

    /**
     * Carried in the launch intent only so the notification origin can be sent to analytics.
     */
    @Parcelize
    data class NotificationMeta(
        val notificationId: String,
        val notificationType: String,
        val userId: String
    ) : Parcelable

    companion object {
        private val FRAGMENT_CONTAINER = R.id.container_content
        /**
         * Only has to be unique among this activity's loaders.
         */
        private const val LOADER_ID_VEHICLE = 0
        private const val ARG_VEHICLE_ID = "ARG_VEHICLE_ID"
        private const val ARG_VEHICLE_LOCATION = "ARG_VEHICLE_LOCATION"
        private const val ARG_VEHICLE_NAME = "ARG_VEHICLE_NAME"
        private const val ARG_SMART_FUEL_SIGN = "ARG_SMART_FUEL_SIGN"
        private const val ARG_SMART_FUEL_GAS_STATION = "ARG_SMART_FUEL_GAS_STATION"
        private const val ARG_NOTIFICATION_META = "ARG_NOTIFICATION_META"
        /**
         * Normal mode: the location is required and the smart fuel flag stays absent, so it reads
         * as false.
         */
        fun newIntent(context: Context, vehicleId: String, vehicleName: String, location: Location): Intent {
            val intent = Intent(context, GasStationsActivityV2::class.java)
            intent.putExtra(ARG_VEHICLE_ID, vehicleId)
            intent.putExtra(ARG_VEHICLE_NAME, vehicleName)
            intent.putExtra(ARG_VEHICLE_LOCATION, location)
            return intent
        }

        /**
         * Intent to open this activity as smart fuel flow.
         */
        fun newIntentForSmartFuel(
            context: Context,
            vehicleId: String,
            vehicleName: String,
            gasStation: GasStation?,
            notificationMeta: NotificationMeta? = null
        ): Intent {
            val intent = Intent(context, GasStationsActivityV2::class.java)
            intent.putExtra(ARG_VEHICLE_ID, vehicleId)
            intent.putExtra(ARG_VEHICLE_NAME, vehicleName)
            intent.putExtra(ARG_SMART_FUEL_SIGN, true)
            // Casting to Parcelable? picks the Parcelable overload of putExtra, which lets a null
            // station be stored.
            intent.putExtra(ARG_SMART_FUEL_GAS_STATION, gasStation as Parcelable?)
            intent.putExtra(
                ARG_NOTIFICATION_META,
                notificationMeta as Parcelable?
            )
            return intent
        }
    }
}
