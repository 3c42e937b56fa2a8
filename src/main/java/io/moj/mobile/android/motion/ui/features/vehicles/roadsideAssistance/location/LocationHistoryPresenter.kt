/*
 * Drives the history panel of a location picker: a list of past searched places plus optional
 * "user location" and "vehicle location" rows, with every tap forwarded to an
 * OnLocationHistoryEvents listener. At construction it attaches a history adapter to the
 * RecyclerView, builds a HistoryViewModel from the activity and observes its recent-history deque,
 * so each emission replaces the adapter's rows. Tapping an address first records it through the
 * view model and then notifies the listener, and tapping "more" expands the adapter before
 * notifying. The activity passed in must implement SearchHistoryRepository and be a
 * LifecycleOwner, or the casts in init throw ClassCastException.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.location

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.DecoratedVehicle
import io.moj.mobile.android.motion.data.model.PlaceWrapper
import io.moj.mobile.android.motion.ui.shared.addressPicker.HistoryViewModel
import io.moj.mobile.android.motion.ui.shared.addressPicker.SearchHistoryRepository
import io.moj.mobile.android.motion.util.VehicleUtils
import io.moj.mobile.module.utility.android.extension.resolveColorAttr
import io.moj.motion.base.core.model.vehicles.VehicleState
import java.util.concurrent.LinkedBlockingDeque

class LocationHistoryPresenter(root: View,
                               activity: AppCompatActivity,
                               private val onLocationHistoryEvents: OnLocationHistoryEvents) : LocationPickerHistorySearchAdapter.OnMoreItemClicked, LocationPickerHistorySearchAdapter.OnHistoryItemClicked, View.OnClickListener {

    private val context: Context = root.context
    /**
     * findViewById returns a platform type, so if any of these ids is absent from root's layout,
     * assigning null to these non-null properties throws during construction.
     */
    private val historyContainer: View = root.findViewById(R.id.container_history)
    private val recyclerView: RecyclerView = root.findViewById(R.id.recycler_history_search)
    private val userSearchLocationContainer: View = root.findViewById(R.id.container_user_location)
    private val vehicleSearchLocationContainer: View = root.findViewById(R.id.container_vehicle_location)
    /**
     * Nullable but assigned in init before anything else uses it, hence the safe calls below.
     */
    private var historySearchAdapter: LocationPickerHistorySearchAdapter? = null
    private val historyViewModel: HistoryViewModel

    init {
        recyclerView.layoutManager = LinearLayoutManager(context)
        historySearchAdapter = LocationPickerHistorySearchAdapter(context, ArrayList())
        // Throws ClassCastException unless the activity implements SearchHistoryRepository.
        historyViewModel = HistoryViewModel.create(activity as SearchHistoryRepository)
        // Each history change replaces the adapter's whole list; the observer is bound to the
        // activity's lifecycle, so updates stop once it is destroyed, and the cast requires the
        // LiveData to carry a LinkedBlockingDeque.
        historyViewModel.recentHistoryDeque.observe(activity as LifecycleOwner, Observer { searchHistoryEntities -> historySearchAdapter?.setHistoryAddresses(searchHistoryEntities as LinkedBlockingDeque<PlaceWrapper>) })
        // The presenter registers itself for both adapter callbacks so it can act on a tap (expand
        // or record) before passing it to onLocationHistoryEvents.
        historySearchAdapter?.apply {
            setOnHistoryItemClickedListener(this@LocationHistoryPresenter)
            setOnMoreItemClickedListener(this@LocationHistoryPresenter)
        }
        recyclerView.adapter = historySearchAdapter
    }

    override fun onMoreItemClicked(view: View) {
        // Expanding switches the adapter to show every address with no "more" row before the
        // listener reacts.
        historySearchAdapter?.setState(LocationPickerHistorySearchAdapter.HistoryState.EXPANDED)
        onLocationHistoryEvents.onMoreItemClicked(view)
    }

    override fun onAddressItemClicked(s: PlaceWrapper) {
        // Storing the pick goes through the view model, whose observer above may then refresh this
        // same list.
        addSearchInput(s)
        onLocationHistoryEvents.onAddressItemClicked(s)
    }

    override fun onClick(view: View) {
        // Only the two location rows are handled; any other view id is ignored.
        when (view.id) {
            R.id.container_user_location -> onLocationHistoryEvents.onUserLocationClicked()
            R.id.container_vehicle_location -> onLocationHistoryEvents.onVehicleLocationClicked()
        }
    }

    fun hide() {
        historyContainer.visibility = View.GONE
    }

    fun show() {
        historyContainer.visibility = View.VISIBLE
    }

    /**
     * No direct adapter update here; the new list comes back through the recentHistoryDeque
     * observer.
     */
    fun addSearchInput(address: PlaceWrapper) {
        historyViewModel.toHistory(address)
    }

    fun setupSearchUserLocationViews() {
        userSearchLocationContainer.visibility = View.VISIBLE
        val icon = userSearchLocationContainer.findViewById<ImageView>(R.id.img_icon)
        icon.setImageResource(R.drawable.ic_my_location_black_24dp)
        icon.setColorFilter(context.resolveColorAttr(R.attr.colorPrimary))
        userSearchLocationContainer.findViewById<TextView>(R.id.txt_title).setText(R.string.parking_location_picker_user_location)
        // Clicks reach onClick only after this registration, which matches on
        // container_user_location.
        userSearchLocationContainer.setOnClickListener(this)
    }

    /**
     * With a null vehicle, only the generic title is set and the icon keeps its layout default;
     * with a vehicle, the title becomes its name or the unnamed fallback.
     */
    fun setupSearchVehicleLocationViews(decoratedVehicle: DecoratedVehicle?) {
        vehicleSearchLocationContainer.visibility = View.VISIBLE
        vehicleSearchLocationContainer.setOnClickListener(this)
        val icon = vehicleSearchLocationContainer.findViewById<ImageView>(R.id.img_icon)
        val title = vehicleSearchLocationContainer.findViewById<TextView>(R.id.txt_title)
        title.setText(R.string.parking_location_picker_vehicle_location)
        decoratedVehicle?.apply {
            title.text = vehicle.name ?: context.getString(R.string.unnamed_vehicle)
            val vehicleState = VehicleState.fromVehicle(context, vehicle)
            val offline = VehicleUtils.isOfflineState(vehicleState)
            // Requires decoration with a non-null color and model here, since each !! throws
            // NullPointerException otherwise.
            val colorId = decoration?.color!!.getColorId(context)
            icon.setImageResource(if (offline) decoration?.model!!.offlineIconId else decoration?.model!!.onlineIconId)
            val iconBackground = vehicleSearchLocationContainer.findViewById<ImageView>(R.id.img_icon_background)
            // An offline vehicle gets the warm_grey background and offline icon; otherwise its
            // decoration colour and online icon.
            iconBackground.setColorFilter(ContextCompat.getColor(context, if (offline) R.color.warm_grey else colorId))
        }
    }

    /**
     * Extends both adapter click interfaces so one listener receives address and "more" taps along
     * with the location callbacks.
     */
    interface OnLocationHistoryEvents : LocationPickerHistorySearchAdapter.OnHistoryItemClicked, LocationPickerHistorySearchAdapter.OnMoreItemClicked {
        fun onVehicleLocationClicked()
        fun onUserLocationClicked()
        fun onLocationSelected(placeWrapper: PlaceWrapper)
    }
}
