/*
 * Shows a full-screen dialog where the user picks a location by typing an address, tapping a
 * recent-history entry, or choosing their own position or a vehicle's position, and hands the
 * coordinates and address back through onResult. Typed text is debounced and sent to
 * PlacesRepository for autocomplete predictions around the center location. Those predictions are
 * then batch-resolved against the user or vehicle location before they fill the dropdown. Choosing
 * a prediction fetches place details and records them in history; the own and vehicle rows go
 * through a reverse geocoder instead. Each route ends in onLocationSelected, and the host activity
 * must implement SearchHistoryRepository.
 */
package io.moj.mobile.android.motion.ui.shared.addressPicker

import io.moj.motion.base.core.shared.ResultDialogFragment
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.AutoCompleteTextView
import android.widget.ImageView
import android.widget.TextView
import android.content.DialogInterface
import android.graphics.drawable.Drawable
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.Place
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.feature.places.PlacesRepository
import io.moj.mobile.android.motion.data.feature.places.WrappedAutocompletePrediction
import io.moj.mobile.android.motion.data.loader.DecoratedVehicleLoader
import io.moj.mobile.android.motion.data.model.DecoratedVehicle
import io.moj.mobile.android.motion.data.model.PlaceWrapper
import io.moj.mobile.android.motion.task.ReverseGeocoderAsyncTask
import io.moj.mobile.android.motion.ui.widget.DividerItemDecoration
import io.moj.mobile.android.motion.ui.widget.QueueableTextWatcher
import io.moj.mobile.android.motion.util.LocationUtils
import io.moj.mobile.android.motion.util.VehicleUtils
import io.moj.mobile.module.utility.android.extension.resolveColorAttr
import io.moj.mobile.module.utility.android.os.PermissionUtils
import io.moj.mobile.module.utility.android.view.ViewUtils
import io.moj.motion.base.analytics.Screen
import io.moj.motion.base.preferences.Preference
import io.moj.motion.base.util.setupBackNavigationForAccessibility
import java.util.concurrent.LinkedBlockingDeque
import kotlinx.coroutines.Job

/**
 * Acts as the listener for its own clicks, the dialog's show event, history-row taps, repository
 * callbacks and reverse-geocode results, so every asynchronous answer comes back into this class.
 */
class LocationPickerDialogFragment :
    ResultDialogFragment(),
    View.OnClickListener,
    DialogInterface.OnShowListener,
    HistorySearchAdapter.OnHistoryItemClicked,
    HistorySearchAdapter.OnMoreItemClicked,
    PlacesRepository.PlacesRepositoryListener,
    ReverseGeocoderAsyncTask.Listener {

    /**
     * The user's position, read from arguments; it is the target of the user-location row and the
     * first choice of reference point for batch place lookups.
     */
    private var userLocation: LatLng? = null
    /**
     * Bias point for autocomplete requests; while it is null, typing never starts a request.
     */
    private var centerLocation: LatLng? = null
    private var editText: AutoCompleteTextView? = null
    private var editTextAdapter: AddressAutoCompleteAdapter? = null
    private lateinit var placesRepository: PlacesRepository
    private var errorTextView: TextView? = null
    private var userContainer: View? = null
    /**
     * A non-empty id makes onResume start the vehicle-decoration loader.
     */
    private var vehicleId: String? = null
    private lateinit var vehicleNameTextView: TextView
    private lateinit var vehicleLocationImageView: ImageView
    /**
     * When null, the vehicle row is hidden; it also serves as the fallback reference point when
     * the user location is missing.
     */
    private var vehicleLocation: LatLng? = null
    /**
     * Besides hiding the gas-station options, this flag decides whether lookup errors are shown in
     * errorTextView.
     */
    private var showGasStationOptions = true
    /**
     * Seeded from arguments and overwritten with the query of each successful prediction; it is
     * returned as EXTRA_USER_INPUT.
     */
    private var lastSearchString: String? = null
    /**
     * Each job field holds at most one request of its kind: the old job is cancelled before a new
     * one is stored, and all three are cancelled in onDestroyView.
     */
    private var fetchAutoCompleteResultJob: Job? = null
    private var batchPlacesJob: Job? = null
    private var fetchPlaceJob: Job? = null
    private var gotoAgainTextView: TextView? = null
    private lateinit var historyViewModel: HistoryViewModel
    private var historySearchAdapter: HistorySearchAdapter? = null

    /**
     * Runs after typing has settled and turns the text into an autocomplete request.
     */
    private val textWatcher: TextWatcher = object : QueueableTextWatcher() {
        override fun afterTextChangedDebounced(input: String) {
            // The cancel comes before the empty check, so clearing the box also abandons a request
            // that is still in flight.
            fetchAutoCompleteResultJob?.cancel()
            if (TextUtils.isEmpty(input)) {
                return
            }
            // With no center location the job becomes null and nothing is fetched.
            fetchAutoCompleteResultJob = centerLocation?.let {
                placesRepository.fetchAutoCompletePredictions(input, it)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        userLocation = arguments?.getParcelable(ARG_USER_LOCATION)
        centerLocation = arguments?.getParcelable(ARG_CENTER_LOCATION)
        vehicleId = arguments?.getString(ARG_VEHICLE_ID)
        vehicleLocation = arguments?.getParcelable(ARG_VEHICLE_LOCATION)
        // Bundle.getBoolean yields false when the key is absent, so the true default applies only
        // when there is no arguments bundle at all.
        showGasStationOptions = arguments?.getBoolean(ARG_SHOW_GAS_STATION_OPTIONS) ?: true
        lastSearchString = arguments?.getString(ARG_SEARCH_STRING)
    }

    override fun onResume() {
        super.onResume()

        // Starts the loader only for a non-null, non-empty id; initLoader reuses an existing
        // loader with the same id, so repeated resumes do not restart the load.
        vehicleId.takeUnless { it.isNullOrEmpty() }?.let {
            LoaderManager.getInstance(this)
                .initLoader(LOADER_ID_VEHICLE_DECORATION, Bundle.EMPTY, vehicleLoaderCallbacks)
        }
    }

    /**
     * The layout is inflated with no parent because AlertDialog attaches it later.
     */
    @SuppressLint("InflateParams")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.fragment_location_picker, null, false)

        val toolbar: Toolbar =
            view.findViewById(io.moj.motion.data.R.id.toolbar)
        toolbar.setTitle(R.string.geofences_location_find_geofence_title)
        gotoAgainTextView = view.findViewById(R.id.txt_recycler_header)
        toolbar.setupBackNavigationForAccessibility(R.attr.bodyTextOneColor)
        toolbar.setNavigationOnClickListener(this)

        val historyRecyclerView = view.findViewById<RecyclerView>(R.id.recycler_history_search)
        historyRecyclerView.layoutManager = LinearLayoutManager(context)
        historyRecyclerView.addItemDecoration(
            DividerItemDecoration(
                requireContext(),
                R.drawable.history_divider
            )
        )

        // Casting the host activity throws if it does not implement SearchHistoryRepository.
        val factory = HistoryViewModel.create(activity as SearchHistoryRepository)
        historyViewModel = factory

        historyViewModel.recentHistoryDeque.observe(
            this,
            Observer { locations ->
                if (locations == null || locations.isEmpty()) {
                    // An empty history only hides the header; the adapter keeps whatever rows it
                    // already holds.
                    gotoAgainTextView?.visibility = View.GONE
                } else {
                    // The safe call skips the update if this fires before historySearchAdapter has
                    // been assigned below.
                    historySearchAdapter?.setHistoryAddresses(locations as LinkedBlockingDeque<HistorySearchable>)
                }
            }
        )

        // Seeded with the current history snapshot, so existing entries appear without waiting for
        // the observer.
        historySearchAdapter = HistorySearchAdapter(
            requireContext(),
            historyViewModel.recentHistoryDeque.value?.toList().orEmpty()
        )
        historySearchAdapter?.apply {
            setOnHistoryItemClickedListener(this@LocationPickerDialogFragment)
            setOnMoreItemClickedListener(this@LocationPickerDialogFragment)
        }
        historyRecyclerView.adapter = historySearchAdapter

        // This fragment is passed as the listener, so prediction, place and batch results arrive
        // in the on*Success and on*Error methods below.
        placesRepository = PlacesRepository(requireContext(), this)

        // The prefilled text is set before the text watcher is attached, so restoring a previous
        // query starts no search.
        editText =
            view.findViewById<AutoCompleteTextView>(R.id.edit_search_box)?.apply {
                lastSearchString?.let {
                    setText(it)
                }
            }
        editText?.addTextChangedListener(textWatcher)

        editTextAdapter = AddressAutoCompleteAdapter(requireContext())
        editText?.setAdapter(editTextAdapter)
        // Tapping a suggestion shows its full text and looks up the place by id;
        // onPlaceLookupSuccess then finishes the dialog.
        editText?.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
            val autocompletePrediction = editTextAdapter?.getItem(position)
            editText?.setText(autocompletePrediction?.getFullText(null))

            autocompletePrediction?.getPlaceId()?.let { placeId ->
                fetchPlaceJob?.cancel()
                fetchPlaceJob = placesRepository.fetchPlace(placeId)
            }
        }

        errorTextView = view.findViewById<TextView>(R.id.txt_error)

        // Shown here for now; onShow may hide it again depending on permissions and location
        // services.
        userContainer = view.findViewById<View>(R.id.container_user_location)?.apply {
            visibility = View.VISIBLE
            setOnClickListener(this@LocationPickerDialogFragment)
        }

        val vehicleContainer = view.findViewById<View>(R.id.container_vehicle_location).apply {
            // The vehicle row appears only when a vehicle location was passed in.
            visibility = if (vehicleLocation == null) View.GONE else View.VISIBLE
            setOnClickListener(this@LocationPickerDialogFragment)
        }

        userContainer?.findViewById<ImageView>(R.id.img_icon)?.apply {
            setImageResource(R.drawable.ic_my_location_black_24dp)
            setColorFilter(requireContext().resolveColorAttr(R.attr.accentOneColor))
        }
        userContainer?.findViewById<TextView>(R.id.txt_title)?.apply {
            setText(R.string.geofences_location_picker_user_location)
        }
        vehicleLocationImageView = vehicleContainer.findViewById(R.id.img_icon)
        vehicleNameTextView = vehicleContainer.findViewById(R.id.txt_title)
        vehicleNameTextView.setText(R.string.parking_location_picker_vehicle_location)

        if (!showGasStationOptions) {
            view.findViewById<View>(R.id.container_gas_station_options).visibility = View.GONE
        }

        // The show listener defers focus and keyboard handling until the dialog is actually on
        // screen.
        val dialog = AlertDialog.Builder(
            requireContext(),
            R.style.AppTheme_Dialog_Fullscreen
        )
            .setView(view).create()
            .apply {
                setOnShowListener(this@LocationPickerDialogFragment)
            }

        return dialog
    }

    /**
     * Moving the cursor to the end and then selecting everything means the first keystroke
     * replaces any prefilled query.
     */
    override fun onShow(dialog: DialogInterface) {
        editText?.setSelection(editText?.text?.length ?: 0)
        editText?.selectAll()
        editText?.let {
            ViewUtils.showSoftKeyboard(it)
        }
        // Checked on every show, so a permission granted while the dialog was hidden takes effect.
        setUserContainerVisibility()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancelling here stops repository callbacks from touching views that no longer exist.
        fetchAutoCompleteResultJob?.cancel()
        batchPlacesJob?.cancel()
        fetchPlaceJob?.cancel()
    }

    override val screen: Screen? get() {
        return null
    }

    /**
     * The toolbar's navigation button also routes here; its id matches neither container, so it
     * falls through to dismiss.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.container_user_location -> {
                selectLocation(userLocation)
            }
            R.id.container_vehicle_location -> {
                selectLocation(vehicleLocation)
            }
            else -> {
                dismiss()
            }
        }
    }

    override fun onAddressItemClicked(historySearchable: HistorySearchable) {
        // Promotes the tapped entry in history before acting on it.
        historyViewModel.moveToTop(historySearchable)
        when (historySearchable.type) {
            HistorySearchable.SearchHistoryType.Place -> {
                (historySearchable as PlaceWrapper).let {
                    onLocationSelected(it.location, it.fullAddress)
                }
            }
            HistorySearchable.SearchHistoryType.Gas -> {
                dismiss()
                TODO("Open gas station details")
            }
            else -> {
                // Noop
            }
        }
    }

    /**
     * Hides the keyboard so the expanded history list has room.
     */
    override fun onMoreItemClicked(view: View) {
        ViewUtils.closeSoftKeyboard(view)
        historySearchAdapter?.setHistoryState(HistorySearchAdapter.HistoryState.EXPANDED)
    }

    /**
     * Predictions are not shown straight away; they are wrapped and batch-resolved first, and only
     * onBatchPlaceLookupSuccess fills the dropdown.
     */
    override fun onAutoCompletePredictionSuccess(
        query: String,
        addresses: List<AutocompletePrediction>
    ) {
        errorTextView?.visibility = View.GONE
        lastSearchString = query
        val wrappedAutocompletePredictions = addresses.map {
            WrappedAutocompletePrediction(it)
        }
        // Prefers a copy of the user location and falls back to the vehicle location; if both are
        // null, no batch runs and the dropdown is not updated.
        val referenceLat = userLocation?.let { LatLng(it.latitude, it.longitude) }
            ?: vehicleLocation

        referenceLat?.let {
            batchPlacesJob?.cancel()
            batchPlacesJob = placesRepository.batchPlaces(wrappedAutocompletePredictions.toMutableList(), it)
        }
    }

    override fun onAutoCompletePredictionError(error: String) {
        Log.w(TAG, error)
        // Clears the dropdown so stale suggestions do not remain after a failed request.
        editTextAdapter?.setAutocompletePredictionList(null)
        if (showGasStationOptions) {
            errorTextView?.visibility = View.VISIBLE
            errorTextView?.setText(R.string.geofences_location_picker_location_list_fetch_error)
        }
    }

    /**
     * Records the place in history, unless the host stores gas-station history, and then returns
     * its coordinates and address.
     */
    override fun onPlaceLookupSuccess(place: Place) {
        addSearchInput(PlaceWrapper(place))
        onLocationSelected(place.latLng, place.address.toString())
    }

    override fun onPlaceLookupError(error: String) {
        Log.w(TAG, error)
        if (showGasStationOptions) {
            errorTextView?.visibility = View.VISIBLE
            errorTextView?.setText(R.string.geofences_location_picker_place_id_fetch_error)
        }
    }

    /**
     * A null or empty batch leaves the previous suggestions in place instead of blanking the list.
     */
    override fun onBatchPlaceLookupSuccess(places: MutableList<WrappedAutocompletePrediction>) {
        if (!places.isNullOrEmpty()) {
            editTextAdapter?.setAutocompletePredictionList(places)
        }
    }

    /**
     * With a null address nothing happens and the dialog stays open.
     */
    override fun onReverseGeocodeCompleted(address: String?, latLng: LatLng?) {
        address?.let { onLocationSelected(latLng, it) }
    }

    /**
     * Common exit for every selection path; it delivers RESULT_OK with coordinates, last query and
     * address, then closes the dialog.
     */
    private fun onLocationSelected(location: LatLng?, address: String) {
        // Detaching the watcher first means no further debounced search starts once a result has
        // been chosen.
        editText?.removeTextChangedListener(textWatcher)
        errorTextView?.visibility = View.GONE
        onResult(
            Activity.RESULT_OK,
            Intent().apply {
                putExtra(EXTRA_LAT_LNG, location)
                putExtra(EXTRA_USER_INPUT, lastSearchString)
                putExtra(EXTRA_ADDRESS, address)
            }
        )
        dismiss()
    }

    /**
     * With a null position (no user or vehicle location), the tap does nothing; otherwise the
     * address is resolved asynchronously and arrives in onReverseGeocodeCompleted.
     */
    private fun selectLocation(latLng: LatLng?) {
        latLng?.let {
            ReverseGeocoderAsyncTask(this, requireContext(), it).execute()
        }
    }

    /**
     * Loads the vehicle for vehicleId so its row can show the vehicle's name, colour and icon.
     */
    private val vehicleLoaderCallbacks = object :
        LoaderManager.LoaderCallbacks<DecoratedVehicle?> {

        override fun onCreateLoader(id: Int, args: Bundle?): Loader<DecoratedVehicle?> =
            DecoratedVehicleLoader(requireContext(), vehicleId)

        override fun onLoadFinished(
            loader: Loader<DecoratedVehicle?>,
            decoratedVehicle: DecoratedVehicle?
        ) {
            showDecoratedVehicleIcon(decoratedVehicle)
        }

        override fun onLoaderReset(loader: Loader<DecoratedVehicle?>) {}
    }

    /**
     * Only place selections reach this method, and they are not stored when the host's preference
     * is GAS_STATIONS_HISTORY.
     */
    private fun addSearchInput(address: PlaceWrapper) {
        if ((activity as SearchHistoryRepository?)?.searchHistoryStoringPreference == Preference.GAS_STATIONS_HISTORY) {
            return
        }

        historyViewModel.toHistory(address)
    }

    /**
     * The user row shows only when location permission is granted and the location manager is
     * enabled; if the fragment has no context, the visibility is left unchanged.
     */
    private fun setUserContainerVisibility() {
        val hasLocationPermissions = PermissionUtils.hasLocationPermissions(requireContext())
        context?.let {
            if (hasLocationPermissions && LocationUtils.isLocationManagerEnabled(it)) {
                userContainer?.visibility = View.VISIBLE
            } else {
                userContainer?.visibility = View.GONE
            }
        }
    }

    /**
     * With a decoration it shows the vehicle's normalised name, its colour as a tinted circle and
     * the model's online icon. Without one, including a null vehicle, it shows the generic car
     * icon tinted white_two.
     */
    private fun showDecoratedVehicleIcon(decoratedVehicle: DecoratedVehicle?) {
        val decoration = decoratedVehicle?.decoration

        if (decoratedVehicle != null && decoration != null) {
            context?.let {
                vehicleNameTextView.text =
                    VehicleUtils.normalizeVehicleName(requireContext(), decoratedVehicle.vehicle)

                val color =
                    ContextCompat.getColor(it, decoration.color!!.getColorId(it))
                val background: Drawable =
                    ContextCompat.getDrawable(it, R.drawable.shape_circle_solid_black)!!.mutate()
                background.setColorFilter(
                    color,
                    PorterDuff.Mode.SRC_ATOP
                )
                vehicleLocationImageView.background = background

                vehicleLocationImageView.setImageResource(decoration.model!!.onlineIconId)
                vehicleLocationImageView.visibility = View.VISIBLE
            }
        }

        if (decoration == null) {
            vehicleLocationImageView.setImageResource(R.drawable.ic_directions_car_black_24dp)
            context?.let {
                vehicleLocationImageView.setColorFilter(
                    ContextCompat.getColor(
                        it,
                        R.color.white_two
                    )
                )
            }
        }
    }

    companion object {
        const val EXTRA_LAT_LNG = "EXTRA_LAT_LNG"
        const val EXTRA_USER_INPUT = "EXTRA_USER_INPUT"
        const val EXTRA_ADDRESS = "EXTRA_ADDRESS"

        /**
         * Identifies the single vehicle loader within this fragment's LoaderManager.
         */
        private const val LOADER_ID_VEHICLE_DECORATION = 0

        const val ARG_USER_LOCATION = "ARG_USER_LOCATION"
        const val ARG_CENTER_LOCATION = "ARG_CENTER_LOCATION"
        const val ARG_VEHICLE_LOCATION = "ARG_VEHICLE_LOCATION"
        const val ARG_VEHICLE_ID = "ARG_VEHICLE_ID"
        const val ARG_SHOW_GAS_STATION_OPTIONS = "ARG_SHOW_GAS_STATION_OPTIONS"
        const val ARG_SEARCH_STRING = "ARG_SEARCH_STRING"

        val TAG: String = LocationPickerDialogFragment::class.java.simpleName

        /**
         * Only centerLocation is required; every other argument may be null or defaulted, and each
         * is read back once in onCreate.
         */
        fun newInstance(
            userLocation: LatLng?,
            vehicleLocation: LatLng? = null,
            centerLocation: LatLng,
            vehicleId: String?,
            showGasStationOptions: Boolean = true,
            searchString: String? = null
        ): LocationPickerDialogFragment {
            val locationPickerDialogFragment =
                LocationPickerDialogFragment()
            locationPickerDialogFragment.arguments = Bundle().apply {
                putParcelable(ARG_USER_LOCATION, userLocation)
                putParcelable(ARG_CENTER_LOCATION, centerLocation)
                putParcelable(ARG_VEHICLE_LOCATION, vehicleLocation)
                putString(ARG_VEHICLE_ID, vehicleId)
                putBoolean(ARG_SHOW_GAS_STATION_OPTIONS, showGasStationOptions)
                putString(ARG_SEARCH_STRING, searchString)
            }
            return locationPickerDialogFragment
        }

        /**
         * These helpers read the result extras written by onLocationSelected; a null intent gives
         * null.
         */
        fun getLocationFromResultBundle(data: Intent?): LatLng? =
            data?.getParcelableExtra(EXTRA_LAT_LNG)

        fun getAddressFromResultBundle(data: Intent?): String? =
            data?.getStringExtra(EXTRA_ADDRESS)

        fun getSearchStringFromResultBundle(data: Intent?): String? =
            data?.getStringExtra(EXTRA_USER_INPUT)
    }
}
