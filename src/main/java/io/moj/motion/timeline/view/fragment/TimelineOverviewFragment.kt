/*
 * Shows one trip's overview: a map run by TripOverviewMapPresenter, a list of trip events, and a
 * business-expense toggle in the options menu. The vehicle id, trip id and vehicle name go into
 * the arguments bundle from newInstance. They feed the Koin-built view model and are copied into
 * fields in onCreateView. In executeBindings, each timelineDetails emission triggers getTrip, and
 * the trip that comes back through tripDetailLiveData drives the map and the menu state. Tag
 * changes go through updateTag and come back through tagUpdateResult into the timeline database.
 */
package io.moj.motion.timeline.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import io.moj.java.sdk.model.Trip
import io.moj.motion.base.analytics.Event
import io.moj.motion.base.core.BaseMVVMFragment
import io.moj.motion.base.core.adapterDelegate.ItemModel
import io.moj.motion.base.helper.GoogleApiClientHelper
import io.moj.motion.base.helper.timlineBizExpensingEnabled
import io.moj.motion.base.map.MapConfiguration
import io.moj.motion.base.util.hasBusinessTag
import io.moj.motion.data.cache.timeline.TimelineItem
import io.moj.motion.data.cache.timeline.TimelineType
import io.moj.motion.timeline.R
import io.moj.motion.timeline.databinding.FragmentTripOverviewBinding
import io.moj.motion.timeline.util.TimelineIntentCreator
import io.moj.motion.timeline.view.TripOverviewMapPresenter
import io.moj.motion.timeline.view.activities.TripDetailsActivity
import io.moj.motion.timeline.view.adapterdelegate.TimelineEventAdapter
import io.moj.motion.timeline.view.adapterdelegate.TimelineListItemModel
import io.moj.motion.timeline.viewmodel.TimelineDetailsViewModel
import org.koin.android.ext.android.getDefaultScope
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class TimelineOverviewFragment : BaseMVVMFragment<TimelineDetailsViewModel>(), TripOverviewMapPresenter.TripOverviewMapListener,
    EventListClickListener, View.OnClickListener {
    /**
     * Built lazily on first access from the vehicle id, trip id and vehicle name, in that order;
     * requireArguments throws if the fragment has no arguments bundle.
     */
    override val viewModel: TimelineDetailsViewModel by viewModel<TimelineDetailsViewModel> {
        val tripId = requireArguments().getString(Companion.ARG_TRIP_ID)
        parametersOf(requireArguments().getString(ARG_VEHICLE_ID), tripId, requireArguments().getString(ARG_VEHICLE_NAME))
    }
    private val intentCreatorLazy by inject<TimelineIntentCreator>()

    /**
     * Reads through the Koin inject delegate, so the creator is resolved on first use.
     */
    private val intentCreator: TimelineIntentCreator
        get() = intentCreatorLazy

    private lateinit var mapPresenter: TripOverviewMapPresenter
    private lateinit var binding: FragmentTripOverviewBinding
    private lateinit var adapter: TimelineEventAdapter
    /**
     * Set from the arguments in onCreateView; reading these before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var tripId: String
    lateinit var vehicleId: String
    lateinit var vehicleName: String
    /**
     * Last trip delivered by tripDetailLiveData, null until then; onCreateOptionsMenu uses it to
     * set menu state when the menu is built after the trip arrives.
     */
    protected var trip: Trip? = null
    /**
     * Timeline entry whose result id equals tripId; updateTag acts on it, and it stays null when
     * no entry matches.
     */
    private var currentTimelineItem: TimelineItem? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_trip_overview, container, false)
        setHasOptionsMenu(true)
        // Lets LiveData expressions in the layout follow the view lifecycle rather than the
        // fragment's.
        binding.lifecycleOwner = viewLifecycleOwner
        binding.vm = viewModel
        vehicleId = arguments?.getString(ARG_VEHICLE_ID)!!
        vehicleName = arguments?.getString(ARG_VEHICLE_NAME)!!
        tripId = arguments?.getString(ARG_TRIP_ID)!!
        binding.scrollView.addTouchableChild(binding.containerMap)
        // The map's first camera position is the last known user location held by
        // GoogleApiClientHelper.
        val configuration = MapConfiguration.Builder()
            .initialCamera(getDefaultScope().get<GoogleApiClientHelper>().lastUserLatLng)
            .build()
        // tag!! requires the fragment to have been added with a tag; passing this routes
        // onMapIdleAndReady and onMapClicked back here.
        mapPresenter = TripOverviewMapPresenter(childFragmentManager, tag!!, binding.containerMap, vehicleId, this, false, configuration)
        mapPresenter.onCreate()
        adapter = TimelineEventAdapter(this)
        // Kept hidden until timelineItemList first emits; that observer makes it visible.
        binding.viewEvent.eventsRecyclerView.visibility = View.GONE
        binding.viewEvent.eventsRecyclerView.adapter = adapter
        setupClickListener()
        return binding.root
    }

    private var bizOnMenuItem: MenuItem? = null
    private var bizOffMenuItem: MenuItem? = null

    /**
     * The menu is inflated only when a context exists and timlineBizExpensingEnabled returns
     * false; otherwise both menu item fields stay null and later state updates change nothing.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        val currentContext = context
        if (currentContext == null || currentContext.timlineBizExpensingEnabled()) return
        inflater.inflate(R.menu.menu_business_delete, menu)
        bizOffMenuItem = menu.findItem(R.id.biz_expense_off).apply {
            actionView.setOnClickListener(this@TimelineOverviewFragment)
        }
        bizOnMenuItem = menu.findItem(R.id.biz_expense_on).apply {
            actionView.setOnClickListener(this@TimelineOverviewFragment)
        }
        // If the trip arrived before the menu was built, its tag state is applied here; otherwise
        // the tripDetailLiveData observer applies it.
        trip?.let {
            showBusinessExpensesState(it.hasBusinessTag)
        }
    }

    /**
     * Shows exactly one of the two items: with a business tag the "on" item is visible and "off"
     * hidden, and the reverse without one.
     */
    private fun showBusinessExpensesState(hasBusinessTag: Boolean) {
        val currentContext = context
        if (currentContext == null || currentContext.timlineBizExpensingEnabled()) return
        bizOffMenuItem?.isVisible = !hasBusinessTag
        bizOnMenuItem?.isVisible = hasBusinessTag
    }

    override fun onClick(view: View) {
        when (view.id) {
            // Both buttons behave the same: the tap is tracked, then the matched timeline item is
            // sent to updateTag; with no matched item only the tracking happens.
            R.id.btn_biz_expense_on,
            R.id.btn_biz_expense_off -> {
                trackEvent(Event.CAR_TIMELINE_TRIP_DETAIL_BUSINESS_TRIPS_TAPPED)
                currentTimelineItem?.let { viewModel.updateTag(it) }
            }
        }
    }

    fun setupClickListener() {
        binding.txtBehavior.setOnClickListener {
            // Opens the behaviour screen only once trip details are loaded, hiding the map first;
            // nothing opens if the host is not a TripDetailsActivity.
            viewModel.tripDetailLiveData.value?.let {
                mapPresenter.hideMap()
                (activity as? TripDetailsActivity)?.onTripBehavior()
            }
        }
    }

    override fun executeBindings(viewModel: TimelineDetailsViewModel) {
        super.executeBindings(viewModel)
        // Each emission requests the trip again and reselects the current item by comparing each
        // entry's result id with tripId.
        viewModel.timelineDetails.observe(viewLifecycleOwner, {
            if (it != null)
                viewModel.getTrip(tripId, vehicleId)

            currentTimelineItem = it.firstOrNull {
                tripId == it.result?.id
            }
        })

        viewModel.tripDetailLiveData.observe(viewLifecycleOwner, {
            // The trip goes to the map, is cached for menu rebuilds, and sets which business item
            // is visible.
            mapPresenter.setTrip(it!!)
            trip = it
            showBusinessExpensesState(it.hasBusinessTag)
        })

        viewModel.tagUpdateResult.observe(viewLifecycleOwner, {
            it?.let {
                // A non-null tag result is written back to the timeline database.
                viewModel.updateTimelineDbWith(it)
            }
        })

        viewModel.timelineItemList.observe(viewLifecycleOwner, {
            if (it != null) {
                // An event is listed only when its type is flagged for both trip details and the
                // timeline; a null type excludes it. For example, of three events where one type
                // lacks shouldShowOnTripDetails, two are shown.
                val items = it.filter {
                    val type = it.type
                    type?.shouldShowOnTripDetails == true && type?.shouldShowOnTimeline == true
                }
                // An empty filtered list hides the events container; a null list clears the
                // adapter but leaves the container's visibility unchanged.
                if (items.isNotEmpty()) {
                    binding.viewEvent.containerTripEvents.visibility = View.VISIBLE
                    adapter.setTimeline(items)
                } else {
                    binding.viewEvent.containerTripEvents.visibility = View.GONE
                }
            } else {
                adapter.setTimeline(null)
            }
            // The list becomes visible after the first emission, whatever its content.
            binding.viewEvent.eventsRecyclerView.visibility = View.VISIBLE
        })
    }

    /**
     * Each lifecycle callback from here to onDestroyView is passed to the map presenter after the
     * superclass call, as the hosted map needs.
     */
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

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mapPresenter.onSaveInstanceState(outState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mapPresenter.onDestroyView()
    }

    /**
     * OnItemClick for show Intent on Item event
     */
    override fun OnItemClick(item: ItemModel) {
        // Only TimelineItemEventModel items are accepted; any other ItemModel makes the cast
        // throw. Emergency incidents never open a screen.
        val timelineItem = (item as TimelineListItemModel.TimelineItemEventModel).timelineItem
        if (timelineItem.type == TimelineType.EMERGENCY_INCIDENT) return
        // Starts an activity only when the vehicle is loaded and the creator returns an intent for
        // this item.
        viewModel.vehicle.value?.let { vehicle ->
            intentCreator.getIntent(vehicle, timelineItem)?.let {
                startActivity(it)
            }
        }
    }

    companion object {

        val TAG = "TimelineOverviewFragment"
        private const val ARG_VEHICLE_ID = "ARG_VEHICLE_ID"
        private const val ARG_TRIP_ID = "ARG_TRIP_ID"
        private const val ARG_VEHICLE_NAME = "ARG_VEHICLE_NAME"

        /**
         * Produces the arguments that both the view model factory and onCreateView read back.
         */
        fun newInstance(vehicleId: String, tripId: String, vehicleName: String): TimelineOverviewFragment {
            val args = newArgument(vehicleId, tripId, vehicleName)
            return TimelineOverviewFragment().apply {
                arguments = args
            }
        }

        fun newArgument(vehicleId: String, tripId: String, vehicleName: String): Bundle {
            val args = Bundle().apply {
                putString(ARG_VEHICLE_ID, vehicleId)
                putString(ARG_TRIP_ID, tripId)
                putString(ARG_VEHICLE_NAME, vehicleName)
            }
            return args
        }
    }

    override fun onMapIdleAndReady() {
        // The progress indicator stays until the map reports it is idle and ready.
        binding.tripDetailsProgress.run { visibility = View.GONE }
    }

    /**
     * A map tap enlarges the map to fill the screen above the address container and turns on zoom.
     */
    override fun onMapClicked() {
        val addressContainerHeight = binding.viewTripDetail.containerAddresses.height
        setMapHeight(addressContainerHeight)
        mapPresenter.enableZoom()
    }

    private fun setMapHeight(bottomViewHeight: Int) {
        val containerArray = intArrayOf(0, 0)
        val containerMap = binding.containerMap
        containerMap.getLocationOnScreen(containerArray)
        val containerTopY = containerArray[1]
        val mapLayoutParam = containerMap.layoutParams
        val displayHeight = context?.resources?.displayMetrics?.heightPixels ?: 1
        // Height is the display height minus the map's on-screen top minus the bottom view. For
        // example, a 2000 px display, map top at 400 and address container of 300 give 1300 px.
        // Without a context the display height is taken as 1.
        val mapHeight = displayHeight - bottomViewHeight - containerTopY
        mapLayoutParam.height = mapHeight
        containerMap.layoutParams = mapLayoutParam
    }
}
