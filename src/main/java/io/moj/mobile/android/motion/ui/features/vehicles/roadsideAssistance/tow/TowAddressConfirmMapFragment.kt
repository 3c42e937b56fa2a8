/*
 * Shows a chosen tow destination on a map with a flag marker and its address, and lets the user
 * open TowAddressPickerActivity to pick another. onCreate reads the values stored by newArguments,
 * and onCreateView binds the views, builds the map presenter and draws the first location.
 * onActivityCreated starts a vehicle loader, and its callback fills vehicleDecorated and stores
 * the vehicle position on the request. Each setLocation call posts a delayed update that shows the
 * bottom card, with the vehicle-to-destination distance once the vehicle's location is known. The
 * confirm button writes the destination into the request and either hands it back to the hosting
 * activity or moves the flow on to RoadsideAssistanceActivity.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.tow

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.loader.app.LoaderManager

import com.google.android.gms.maps.model.LatLng

import io.moj.java.sdk.model.enums.DistanceUnit
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.loader.DecoratedVehicleMapLoaderCallbacks
import io.moj.mobile.android.motion.data.model.DecoratedVehicle
import io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.BaseAllstateFragment
import io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.RoadsideAssistanceActivity
import io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.location.VehicleMapPresenter
import io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.location.VehicleMapPresenter.MarkerLocation
import io.moj.mobile.android.motion.util.LocationUtils
import io.moj.mobile.android.motion.util.MapMarkerUtils
import io.moj.mobile.module.utility.android.os.ResourceUtils
import io.moj.motion.base.analytics.Event
import io.moj.motion.base.core.model.AllstateRequest
import io.moj.motion.base.core.model.AllstateTowAddress
import io.moj.motion.base.preferences.Preference
import io.moj.motion.base.util.ContentUtils
import io.moj.motion.base.util.MeasurementUnit
import io.moj.motion.base.util.UnitConversionManager

import org.koin.android.ext.android.get

/**
 * Receives the decorated vehicle list from the loader started in onActivityCreated through the
 * Listener callback.
 */
class TowAddressConfirmMapFragment : BaseAllstateFragment(),
    DecoratedVehicleMapLoaderCallbacks.Listener {

    companion object {
        private const val ARG_ALLSTATE_REQUEST = "ARG_ALLSTATE_REQUEST"
        private const val ARG_NAME = "ARG_NAME"
        private const val ARG_ADDRESS = "ARG_ADDRESS"
        private const val ARG_LATLNG = "ARG_LATLNG"
        private const val ARG_ALLSTATE_REQUEST_MODIFICATION = "ARG_ALLSTATE_REQUEST_MODIFICATION"

        /**
         * Matched in onActivityResult to recognise the result coming back from
         * TowAddressPickerActivity.
         */
        private const val REQUEST_CODE_ADDRESS = 0

        private const val LOADER_ID_VEHICLES = 0

        private const val MAP_MARKER_CAR_SIZE_MULTIPLIER = 1.2f
        /**
         * Scale passed to MapMarkerUtils when building the destination flag bitmap.
         */
        private const val MAP_MARKER_PIN_SIZE_MULTIPLIER = 1.4f

        /**
         * These two paddings go straight into the VehicleMapPresenter constructor.
         */
        private const val MAP_PADDING_TOP_PX = 60
        private const val MAP_BOUNDS_PADDING_PX = 20

        /**
         * Wait before setUiWithVehicleLocation runs after each setLocation call, which gives the
         * vehicle loader time to deliver.
         */
        private const val DELAY_SHOW_VEHICLE_MS = 1500L

        // Sending new towing address to RAL activity
        private const val EXTRA_TOW_LOCATION = "EXTRA_TOW_LOCATION"

        /**
         * isModification selects which branch the confirm button takes: return to the caller, or
         * continue to the car info step.
         */
        fun newInstance(
            allstateRequest: AllstateRequest,
            name: String?,
            address: String,
            latLng: LatLng,
            isModification: Boolean = false
        ): TowAddressConfirmMapFragment {
            val towAddressFragment = TowAddressConfirmMapFragment()
            towAddressFragment.arguments =
                newArguments(allstateRequest, name, address, latLng, isModification)
            return towAddressFragment
        }

        /**
         * The request must be set, because onCreate dereferences it with !!, while name may be
         * null.
         */
        fun newArguments(
            allstateRequest: AllstateRequest,
            name: String?,
            address: String,
            latLng: LatLng,
            isModification: Boolean = false
        ): Bundle {
            val args = Bundle()
            args.putParcelable(ARG_ALLSTATE_REQUEST, allstateRequest)
            args.putString(ARG_NAME, name)
            args.putString(ARG_ADDRESS, address)
            args.putParcelable(ARG_LATLNG, latLng)
            args.putBoolean(ARG_ALLSTATE_REQUEST_MODIFICATION, isModification)
            return args
        }
    }

    private lateinit var bottomContainer: View
    private lateinit var addressTextView: TextView
    private lateinit var towDistanceTextView: TextView
    private lateinit var towDescriptionTextView: TextView
    private lateinit var mapPresenter: VehicleMapPresenter

    /**
     * Bound to the main looper so the delayed UI updates run on the UI thread; its pending
     * callbacks are cleared in onDestroyView.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Stays null until the loader delivers, and also when no loaded vehicle's id matches the
     * request's vehicleId.
     */
    private var vehicleDecorated: DecoratedVehicle? = null
    private lateinit var allstateRequest: AllstateRequest
    private var name: String? = null
    private var address: String? = null
    /**
     * When null, no flag is drawn and the confirm button only tracks its event.
     */
    private var latLng: LatLng? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // Throws if the fragment was created without the request argument.
        allstateRequest = arguments?.getParcelable(ARG_ALLSTATE_REQUEST)!!
        name = arguments?.getString(ARG_NAME)
        address = arguments?.getString(ARG_ADDRESS)
        latLng = arguments?.getParcelable(ARG_LATLNG)
    }

    @Suppress("MagicNumber")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_allstate_confirm_tow_address, container, false)
        addressTextView = view.findViewById(R.id.txt_address)
        bottomContainer = view.findViewById(R.id.container_bottom_card)
        towDistanceTextView = view.findViewById(R.id.txt_tow_distance)
        towDescriptionTextView = view.findViewById(R.id.txt_tow_description)

        // Gets savedInstanceState so the map can restore its state; the lifecycle overrides below
        // forward each event to it.
        mapPresenter = VehicleMapPresenter(
            view.findViewById(R.id.map),
            savedInstanceState,
            MAP_PADDING_TOP_PX,
            MAP_BOUNDS_PADDING_PX
        )
        // Tapping the address opens the picker. Nothing happens while the fragment is detached and
        // context is null.
        view.findViewById<View>(R.id.container_address)
            .setOnClickListener {
                context?.also { safeContext ->
                    startActivityForResult(
                        TowAddressPickerActivity.newIntent(safeContext, allstateRequest),
                        REQUEST_CODE_ADDRESS
                    )
                }
            }

        view.findViewById<View>(R.id.btn_next)
            .setOnClickListener {
                trackEvent(Event.DRA_TOW_SERVICE_TO_MY_CHOICE_LOCATION_SELECTED)
                // The event is tracked even when no location is set, but the request is changed
                // only when latLng exists.
                latLng?.also { latLng ->
                    allstateRequest.setTowDestination(latLng)

                    // In modification mode the chosen name and address are written into the
                    // hosting activity's intent under EXTRA_TOW_LOCATION before going back.
                    // Otherwise they go to RoadsideAssistanceActivity, if that is the host.
                    if(arguments!!.getBoolean(ARG_ALLSTATE_REQUEST_MODIFICATION)) {
                        allstateActivity?.intent?.putExtra(EXTRA_TOW_LOCATION, AllstateTowAddress(name, address))
                        allstateActivity?.onBackPressed()
                    } else {
                        (activity as? RoadsideAssistanceActivity)?.onProvideCarInfo(allstateRequest, AllstateTowAddress(name, address))
                    }
                }
            }
        // Runs only after every view above is bound, because setLocation writes to addressTextView
        // and hides bottomContainer.
        setLocation(address, latLng)
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Without a vehicleId no loader starts, so vehicleDecorated stays null and the card only
        // ever shows the plain description.
        if(allstateRequest.vehicleId != null) {
            val vehicleBundle = Bundle.EMPTY
            LoaderManager.getInstance(this).initLoader(
                LOADER_ID_VEHICLES,
                vehicleBundle,
                DecoratedVehicleMapLoaderCallbacks(
                    requireContext(),
                    this
                )
            )
        }
    }

    override fun onStart() {
        super.onStart()
        mapPresenter.onStart()
    }

    override fun onResume() {
        super.onResume()
        mapPresenter.onResume()
    }

    override fun onPause() {
        super.onPause()
        mapPresenter.onPause()
    }

    override fun onStop() {
        super.onStop()
        mapPresenter.onStop()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        mapPresenter.onLowMemory()
    }

    /**
     * Cancels every update queued by setLocation, so none runs after this view hierarchy is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        handler.removeCallbacksAndMessages(null)
        mapPresenter.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mapPresenter.onSaveInstanceState(outState)
    }

    @Suppress
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A picker result other than RESULT_OK keeps the previous name, address and latLng. Any
        // other request code goes to the base class.
        when(requestCode) {
            REQUEST_CODE_ADDRESS -> {
                if (resultCode == Activity.RESULT_OK) {
                    name = TowAddressPickerActivity.getNameFromResult(data)
                    address = TowAddressPickerActivity.getAddressFromResult(data)
                    latLng = TowAddressPickerActivity.getLatLngFromResult(data)
                    setLocation(address, latLng)
                }
            } else -> {
                super.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    /**
     * Picks the first vehicle whose id equals the request's vehicleId. Its coordinates are
     * dereferenced with !!, so a location without lat or lng throws.
     */
    override fun onDecoratedVehiclesLoaded(decoratedVehicles: List<DecoratedVehicle>) {
        vehicleDecorated = decoratedVehicles.firstOrNull {
            it.vehicle.id == allstateRequest.vehicleId
        }
        vehicleDecorated?.vehicle?.location?.also { location ->
            allstateRequest.setVehicleLocation(LatLng(location.lat!!.toDouble(), location.lng!!.toDouble()))
        }
    }

    /**
     * resetUi runs first, so the old flag is removed and the card is hidden before the new address
     * is drawn. As a result the map holds at most one flag, and none when latLng is null.
     */
    private fun setLocation(address: String?, latLng: LatLng?) {
        resetUi()
        addressTextView.text = address
        context?.also { context ->
            latLng?.let { safeLatLng ->
                val pinDrawable = context.resources.getDrawable(R.drawable.ic_flag)
                val pinBitmap = MapMarkerUtils.buildLocationMarkerWithFlag(
                    context,
                    pinDrawable,
                    MAP_MARKER_PIN_SIZE_MULTIPLIER
                )!!
                mapPresenter.appendMarker(MarkerLocation(pinBitmap, safeLatLng))
            }
        }
        // Every call posts its own delayed update, removed only when the view is destroyed, so picking several
        // addresses quickly queues several updates. If the vehicles have not loaded by the time an
        // update runs, only the plain description is shown and the distance text is left as it is.
        handler.postDelayed({ setUiWithVehicleLocation() }, DELAY_SHOW_VEHICLE_MS)
    }

    /**
     * Hides the card until the delayed update shows it again, and clears all markers from the
     * presenter.
     */
    private fun resetUi() {
        bottomContainer.visibility = View.GONE
        mapPresenter.cleanUpMarkers()
    }

    /**
     * Skips the update when the fragment is no longer attached.
     */
    private fun setUiWithVehicleLocation() {
        if (context == null) {
            return
        }
        bottomContainer.visibility = View.VISIBLE
        // This address, make and model text is set first and stays in place unless the vehicle
        // location is known. In that case it is replaced below by the to/from wording.
        towDescriptionTextView.text = getString(
            R.string.allstate_confirm_address_location_tow_description,
            address,
            allstateRequest.make,
            allstateRequest.model
        )
        context?.also { context ->
            vehicleDecorated?.vehicle?.location?.let { vehicleLocation ->
                val vehicleLatLng = LatLng(vehicleLocation.lat!!.toDouble(), vehicleLocation.lng!!.toDouble())
                towDescriptionTextView.text = context.getString(
                    R.string.allstate_confirm_address_location_tow_description_to_from,
                    address,
                    LocationUtils.formatAddress(vehicleLocation)
                )
                // The unit label comes from UnitConversionManager through Koin, while the branch
                // below is chosen by the MEASUREMENT_UNIT preference.
                val distanceUnitStringRes =
                    ContentUtils.getLabel(get<UnitConversionManager>().distanceUnit)
                val distanceLabel = context.getString(distanceUnitStringRes)

                if (Preference.MEASUREMENT_UNIT.getValue(context) == MeasurementUnit.METRIC.key) {
                    // The straight-line distance is rounded to whole meters, then converted and
                    // shown with two decimals in the context's locale. For example, 12345.6 m
                    // rounds to 12346 m, which becomes 12.346 km and is shown as "12.35".
                    val metersRounded = Math.round(
                        LocationUtils.distanceBetween(
                            latLng,
                            vehicleLatLng
                        )
                    ).toFloat()

                    val kilometers = DistanceUnit.METERS.convertTo(DistanceUnit.KILOMETERS)
                        .convert(metersRounded)

                    val formattedDistance =
                        String.format(ResourceUtils.getLocale(context), "%.2f", kilometers)
                    val kilometersText = context.getString(
                        R.string.car_status_info_odometer_value_format,
                        formattedDistance,
                        distanceLabel
                    )

                    towDistanceTextView.text = context.getString(
                        R.string.allstate_confirm_address_location_tow_description_title,
                        kilometersText
                    )
                } else {
                    // Same steps for non-metric settings. For example, 1609 m converts to about
                    // 0.9998 miles, which is shown as "1.00".
                    val metersRounded = Math.round(
                        LocationUtils.distanceBetween(
                            latLng,
                            vehicleLatLng
                        )
                    ).toFloat()
                    val miles = DistanceUnit.METERS.convertTo(DistanceUnit.MILES)
                        .convert(metersRounded)

                    val formattedDistance =
                        String.format(ResourceUtils.getLocale(context), "%.2f", miles)
                    val milesText = context.getString(
                        R.string.car_status_info_odometer_value_format,
                        formattedDistance,
                        distanceLabel
                    )

                    towDistanceTextView.text = context.getString(
                        R.string.allstate_confirm_address_location_tow_description_title,
                        milesText
                    )
                }
            }
        }
    }

    /**
     * Title string resource for this screen.
     */
    override fun getTitleResId() = R.string.allstate_confirm_address_location_title
}
