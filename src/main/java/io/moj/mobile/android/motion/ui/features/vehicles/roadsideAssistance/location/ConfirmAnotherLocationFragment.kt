/*
 * Lets the user pick a different roadside-assistance location by searching for places or choosing
 * the user's or vehicle's position. Text typed in the toolbar search field is debounced and sent,
 * with the current map center, to the PlacesRepository. Predictions return through listener
 * callbacks into the dropdown adapter. Picking a prediction fetches the place, which is added to
 * the location history, marked on the map and selected. The presenter and repository are created
 * in onCreateView, and the search view in onCreateOptionsMenu, so both must run before any click
 * or repository callback.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.location

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView

import androidx.appcompat.widget.SearchView

import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.Place

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.feature.places.PlacesRepository
import io.moj.mobile.android.motion.data.feature.places.WrappedAutocompletePrediction
import io.moj.mobile.android.motion.data.model.DecoratedVehicle
import io.moj.mobile.android.motion.data.model.PlaceWrapper
import io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.RoadsideAssistanceActivity
import io.moj.mobile.android.motion.ui.widget.QueueableTextWatcher
import io.moj.mobile.android.motion.util.MapMarkerUtils
import io.moj.mobile.module.utility.android.extension.resolveColorAttr
import io.moj.mobile.module.utility.android.view.ViewUtils
import io.moj.motion.base.core.model.AllstateRequest

import kotlinx.coroutines.Job

class ConfirmAnotherLocationFragment :
    ConfirmLocationFragment(),
    LocationPickerHistorySearchAdapter.OnHistoryItemClicked,
    SearchView.OnCloseListener,
    LocationPickerHistorySearchAdapter.OnMoreItemClicked,
    LocationHistoryPresenter.OnLocationHistoryEvents,
    PlacesRepository.PlacesRepositoryListener {

    companion object {

        private const val TAG = "ConfirmAnotherLocationFragment"

        /**
         * Key under which Done stores the chosen map center in the host activity's intent.
         */
        private const val EXTRA_RESULT = "EXTRA_RESULT"

        fun newInstance(allstateRequest: AllstateRequest) =
            ConfirmAnotherLocationFragment().apply {
                arguments = newArguments(allstateRequest)
            }
    }

    /**
     * Assigned in onCreateOptionsMenu, so closeSearch and Done throw if they run before the menu
     * exists.
     */
    private lateinit var searchViewMenuItem: SearchView

    private lateinit var placesRepository: PlacesRepository

    /**
     * Each job field holds the latest request of its kind and is cancelled before being replaced,
     * and again in onDestroyView.
     */
    private var fetchAutoCompleteResultJob: Job? = null
    private var fetchPlaceJob: Job? = null

    private lateinit var locationHistoryPresenter: LocationHistoryPresenter
    /**
     * Stays null when the menu is built without a context, so the later non-null assertions on it
     * would throw.
     */
    private var searchAutocompleteAdapter: LocationPickerAddressAutoCompleteAdapter? = null

    override val menuResource: Int
        get() = R.menu.menu_search_done

    override fun getTitleResId(): Int =
        R.string.allstate_confirm_edit_location_title

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root = super.onCreateView(inflater, container, savedInstanceState)!!

        // Casts the host activity, so this fragment must sit inside RoadsideAssistanceActivity or
        // the cast throws.
        locationHistoryPresenter = LocationHistoryPresenter(
            root,
            activity as RoadsideAssistanceActivity,
            this
        )
        placesRepository = PlacesRepository(requireContext(), this@ConfirmAnotherLocationFragment)

        setupUserVehicleLocationViews()

        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancels outstanding place requests so none keeps running once the view is gone.
        fetchAutoCompleteResultJob?.cancel()
        fetchPlaceJob?.cancel()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)

        searchViewMenuItem = menu.findItem(R.id.action_search).actionView as SearchView
        searchViewMenuItem.setOnSearchClickListener(this@ConfirmAnotherLocationFragment)
        searchViewMenuItem.setOnCloseListener(this@ConfirmAnotherLocationFragment)

        val searchAutoComplete: AutoCompleteTextView =
            searchViewMenuItem.findViewById(R.id.search_src_text)

        searchAutocompleteAdapter =
            context?.let { LocationPickerAddressAutoCompleteAdapter(it) }
        searchAutoComplete.setAdapter(searchAutocompleteAdapter)
        searchAutoComplete.addTextChangedListener(object : QueueableTextWatcher() {
            override fun afterTextChangedDebounced(input: String) {
                // Without a map center the typed input is dropped and no request starts.
                mapPresenter.getMapCenter()?.let { mapCenter ->
                    fetchAutoCompleteResultJob?.cancel()
                    fetchAutoCompleteResultJob =
                        placesRepository.fetchAutoCompletePredictions(
                            input,
                            mapCenter
                        )
                }
            }
        })
        searchAutoComplete.setOnItemClickListener { _, _, position, _ ->
            val selectedItem =
                searchAutocompleteAdapter!!.getItem(position)

            // Replaces the query with the prediction's full text, then fetches its details, which
            // arrive in onPlaceLookupSuccess.
            searchAutoComplete.setText(selectedItem.getFullText(null))
            fetchPlaceJob?.cancel()
            fetchPlaceJob = placesRepository.fetchPlace(selectedItem.getPlaceId())
        }

        searchViewMenuItem.queryHint =
            context?.getString(R.string.allstate_confirm_location_hint)

        searchViewMenuItem.setOnClickListener(this@ConfirmAnotherLocationFragment)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        var ret = true

        when (item.itemId) {
            R.id.done -> {
                // If there is no activity, nothing is stored, but the back stack is still popped.
                allstateActivity?.intent
                    ?.putExtra(EXTRA_RESULT, mapPresenter.getMapCenter())

                parentFragmentManager.popBackStack()
                ViewUtils.closeSoftKeyboard(searchViewMenuItem)
            }
            else -> ret = super.onOptionsItemSelected(item)
        }

        return ret
    }

    /**
     * Repeats the vehicle search setup once vehicles load, after the base class has handled them.
     */
    override fun onDecoratedVehiclesLoaded(decoratedVehicles: List<DecoratedVehicle>) {
        super.onDecoratedVehiclesLoaded(decoratedVehicles)
        setupVehicleSearchView()
    }

    override fun onUserLocationClicked() {
        closeSearch()
        userLocation?.let { mapPresenter.setCenter(it) }
    }

    override fun onVehicleLocationClicked() {
        closeSearch()
        // Asserts that the request and its vehicle location are non-null, so this throws if either
        // is missing.
        mapPresenter.setCenter(
            LatLng(
                allstateRequest!!.vehicleLocation!!.latitude,
                allstateRequest!!.vehicleLocation!!.longitude
            )
        )
    }

    override fun onMoreItemClicked(view: View) = ViewUtils.closeSoftKeyboard(view)

    /**
     * Returning false lets the SearchView carry out its default close handling after the history
     * list is hidden.
     */
    override fun onClose(): Boolean {
        locationHistoryPresenter.hide()
        return false
    }

    override fun onAddressItemClicked(placeWrapper: PlaceWrapper) {
        onLocationSelected(placeWrapper)
    }

    /**
     * Shared by history clicks and place lookups: adds a marker, passes the place to onLocation,
     * then closes the search.
     */
    override fun onLocationSelected(placeWrapper: PlaceWrapper) {
        setMarker(placeWrapper)
        onLocation(placeWrapper)
        closeSearch()
    }

    fun setupUserLocationSearchView() {
        if (userLocation != null) {
            locationHistoryPresenter.setupSearchUserLocationViews()
        }
    }

    fun setupVehicleSearchView() {
        if (null != allstateRequest && null != allstateRequest!!.vehicleLocation) {
            // Requires both a request and a vehicle location, the same condition that
            // ConfirmLocationFragment uses for vehicle location mode.
            locationHistoryPresenter.setupSearchVehicleLocationViews(vehicleDecorated)
        }
    }

    override fun onClick(view: View) {
        super.onClick(view)
        if (view.id == R.id.action_search) {
            locationHistoryPresenter.show()
        }
    }

    override fun onAutoCompletePredictionSuccess(
        query: String,
        addresses: List<AutocompletePrediction>
    ) {
        // The results replace the adapter's list. This asserts that the menu has created the
        // adapter.
        searchAutocompleteAdapter!!.setAutocompletePredictionList(addresses)
    }

    override fun onAutoCompletePredictionError(error: String) {
        Log.w(TAG, error)
    }

    override fun onPlaceLookupError(error: String) {
        Log.w(TAG, error)
    }

    override fun onPlaceLookupSuccess(place: Place) {
        val placeWrapper = PlaceWrapper(place)

        // Records the looked-up place in the history before selecting it.
        locationHistoryPresenter.addSearchInput(placeWrapper)
        onLocationSelected(placeWrapper)
    }

    override fun onBatchPlaceLookupSuccess(places: MutableList<WrappedAutocompletePrediction>) {
    }

    private fun setupUserVehicleLocationViews() {
        setupUserLocationSearchView()
        setupVehicleSearchView()
    }

    private fun closeSearch() {
        onClose()

        searchViewMenuItem.onActionViewCollapsed()

        // Clears the query with submit set to true, after collapsing the view and hiding the
        // history.
        searchViewMenuItem.setQuery("", true)
        searchViewMenuItem.clearFocus()
    }

    private fun setMarker(place: PlaceWrapper) {
        // Returns without a marker when there is no context or the place has no location.
        if (context == null || place.location == null) return

        val map = mapPresenter

        val marker =
            MapMarkerUtils.buildLocationMarker(
                context!!,
                context!!.resolveColorAttr(
                    R.attr.accentOneColor
                )
            )!!
        map.appendMarker(VehicleMapPresenter.MarkerLocation(marker, place.location!!))
    }
}
