/*
 * Lets the user search for a tow destination and hands the chosen place to the host activity.
 * onCreate reads the request from arguments and marks it as a tow, onCreateView wires the list and
 * a debounced search field, and onActivityCreated starts a loader that supplies the vehicle.
 * Search runs only once that vehicle and its location are known, and predictions are biased toward
 * that point. Predictions fill the adapter, a tap fetches place details, and a lookup with a full
 * address and coordinates is forwarded to the listener. Two job fields track in-flight repository
 * requests, so a newer request cancels the older one and tearing down the view cancels both.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.tow

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.loader.app.LoaderManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.Place
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.feature.places.PlacesRepository
import io.moj.mobile.android.motion.data.feature.places.WrappedAutocompletePrediction
import io.moj.mobile.android.motion.data.loader.AssetDeviceMapLoaderCallbacks
import io.moj.mobile.android.motion.data.model.AssetDeviceMap
import io.moj.mobile.android.motion.data.model.DecoratedVehicle
import io.moj.mobile.android.motion.data.model.PlaceWrapper
import io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.BaseAllstateFragment
import io.moj.mobile.android.motion.ui.widget.QueueableTextWatcher
import io.moj.mobile.module.utility.android.extension.hideKeyboard
import io.moj.motion.base.core.model.AllstateRequest
import io.moj.motion.base.core.model.enums.AllstateServiceType
import kotlinx.coroutines.Job

class TowAddressPickerFragment : BaseAllstateFragment(),
        TowAddressPickerAdapter.OnItemClickedListener,
        AssetDeviceMapLoaderCallbacks.Listener,
        PlacesRepository.PlacesRepositoryListener {

    private lateinit var adapter: TowAddressPickerAdapter

    /**
     * Set in onCreate from arguments; the !! there makes the fragment fail early if the request is
     * missing.
     */
    private var allstateRequest: AllstateRequest? = null
    /**
     * Stays null until the asset loader delivers, and also when the map has no asset for the
     * request's vehicle; while null, typing fetches nothing.
     */
    private var vehicle: DecoratedVehicle? = null

    private lateinit var recycler: RecyclerView
    private lateinit var searchEditText: EditText

    private lateinit var placesRepository: PlacesRepository
    private var fetchAutoCompleteResultJob: Job? = null
    private var fetchPlaceJob: Job? = null

    /**
     * Set only when the host activity implements the interface; otherwise a successful lookup is
     * dropped.
     */
    private var listener: OnAddressSelectedListener? = null

    interface OnAddressSelectedListener {
        fun onAddressSelected(allstateRequest: AllstateRequest, name: String, address: String, latLng: LatLng, isModification:Boolean)
    }

    override fun getTitleResId(): Int = R.string.allstate_confirm_location_hint

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)

        allstateRequest = arguments?.getParcelable(ARG_ALLSTATE_REQUEST)
        // Forces the service type to TOW whatever the caller set.
        allstateRequest!!.serviceType = AllstateServiceType.TOW
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_allstate_tow_elsewhere_address_picker, container, false)

        adapter = TowAddressPickerAdapter(requireContext(), this)
        placesRepository = PlacesRepository(requireContext(), this)

        recycler = view.findViewById(io.moj.motion.base.R.id.recycler)
        recycler.layoutManager = LinearLayoutManager(context)
        recycler.adapter = adapter

        searchEditText = view.findViewById(R.id.txt_address)
        searchEditText.addTextChangedListener(object : QueueableTextWatcher() {
            override fun afterTextChangedDebounced(input: String) {
                // Without a known vehicle location the input is ignored, so no predictions appear
                // until the loader has returned.
                vehicle?.vehicle?.location?.let { location ->
                    val latLng = LatLng(location.lat.toFloat().toDouble(), location.lng.toFloat().toDouble())
                    // The previous query's job is cancelled before the field is replaced, so only
                    // the newest query's job is tracked.
                    fetchAutoCompleteResultJob?.cancel()
                    fetchAutoCompleteResultJob = placesRepository.fetchAutoCompletePredictions(input, latLng)
                }
            }
        })

        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The loader needs no arguments, hence Bundle.EMPTY; initLoader reuses an existing loader
        // with this ID instead of starting a new one.
        LoaderManager.getInstance(this).initLoader(LOADER_ID_ASSET_DEVICE_MAP, Bundle.EMPTY, AssetDeviceMapLoaderCallbacks(requireContext(), this))
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Only the host activity is checked; a parent fragment that implements the interface is
        // not picked up.
        if (activity is TowAddressPickerFragment.OnAddressSelectedListener) {
            listener = activity as TowAddressPickerFragment.OnAddressSelectedListener
        }
    }

    override fun onDetach() {
        super.onDetach()

        listener = null
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Both jobs are tied to the view's lifetime, so they are cancelled here rather than in
        // onDestroy.
        fetchAutoCompleteResultJob?.cancel()
        fetchPlaceJob?.cancel()
    }

    //region AssetDeviceMapLoaderCallbacks.Listener
    override fun onAssetDeviceMapLoaded(assetDeviceMap: AssetDeviceMap?, isFirstLoad: Boolean) {
        // Any null along this chain leaves vehicle null, which keeps search disabled; each later
        // load overwrites the value.
        vehicle = assetDeviceMap?.getAsset(allstateRequest?.vehicleId)?.vehicle
    }
    //endregion

    //region TowAddressPickerAdapter.OnItemClickedListener
    override fun onAddressItemClicked(autocompletePrediction: AutocompletePrediction) {
        // A new tap cancels any earlier details lookup, so only the latest choice's details are
        // requested.
        activity?.hideKeyboard()

        fetchPlaceJob?.cancel()
        fetchPlaceJob = placesRepository.fetchPlace(autocompletePrediction.placeId)
    }
    //endregion

    //region PlacesRepository.PlacesRepositoryListener
    override fun onPlaceLookupSuccess(place: Place) {
        val placeWrapper = PlaceWrapper(place)
        // A place with a blank full address or no location is ignored without feedback; the street
        // address becomes the name and the full address becomes the address.
        if (allstateRequest != null && placeWrapper.fullAddress.isNotBlank() && placeWrapper.location != null) {
            // The modification flag falls back to false when arguments are missing.
            listener?.onAddressSelected(allstateRequest!!, placeWrapper.streetAddress, placeWrapper.fullAddress, placeWrapper.location!!, arguments?.getBoolean(ARG_ALLSTATE_REQUEST_MODIFICATION) ?: false)
        }
    }

    /**
     * This screen ignores batch results.
     */
    override fun onBatchPlaceLookupSuccess(places: MutableList<WrappedAutocompletePrediction>) {
    }

    /**
     * Lookup errors are only logged; the list and the selection are left unchanged.
     */
    override fun onPlaceLookupError(error: String) {
        Log.w(TAG, error)
    }

    override fun onAutoCompletePredictionSuccess(query: String, addresses: List<AutocompletePrediction>) {
        // Each successful result replaces the whole list, so an empty result clears it.
        adapter.setHistoryAddresses(addresses)
    }

    override fun onAutoCompletePredictionError(error: String) {
        Log.w(TAG, error)
    }
    //endregion

    companion object {

        private const val TAG = "TowAddressPickerFragment"

        private const val ARG_ALLSTATE_REQUEST = "ARG_ALLSTATE_REQUEST"
        private const val ARG_ALLSTATE_REQUEST_MODIFICATION = "ARG_ALLSTATE_REQUEST_MODIFICATION"

        /**
         * The ID only has to be unique within this fragment's LoaderManager.
         */
        private const val LOADER_ID_ASSET_DEVICE_MAP = 0

        /**
         * isModification defaults to false, which is what the activity uses; newArguments builds
         * the same bundle for callers that create the fragment themselves.
         */
        fun newInstance(allstateRequest: AllstateRequest, isModification: Boolean = false): TowAddressPickerFragment {
            val fragment = TowAddressPickerFragment()
            fragment.arguments = newArguments(allstateRequest,isModification)
            return fragment
        }

        fun newArguments(allstateRequest: AllstateRequest,isModification: Boolean): Bundle {
            val args = Bundle()
            args.putParcelable(ARG_ALLSTATE_REQUEST, allstateRequest)
            args.putBoolean(ARG_ALLSTATE_REQUEST_MODIFICATION, isModification)
            return args
        }
    }
}
