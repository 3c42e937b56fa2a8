/*
 * Shows one trip's details for a vehicle, with a data-bound summary and an embedded map. The
 * vehicle id, trip id and vehicle name come from the fragment arguments, and the view model is
 * asked to load the trip. When the trip arrives, the trip observer fills in the harsh-event counts
 * and the toolbar subtitle, requests speeding violations only when a driver score exists, and
 * hands the trip to the map presenter. A later RenderInfractions event draws those violations on
 * the map. The map presenter is created in onViewCreated and then receives each later lifecycle
 * callback, so it must exist before onStart runs.
 */
package io.moj.motion.timeline.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import androidx.databinding.DataBindingUtil
import io.moj.java.sdk.model.Trip
import io.moj.motion.base.core.AuthenticatedActivity
import io.moj.motion.base.core.BaseMVVMFragment
import io.moj.motion.base.core.shared.AppRaterDialogHelper
import io.moj.motion.base.helper.GoogleApiClientHelper
import io.moj.motion.base.map.MapConfiguration
import io.moj.motion.base.util.ContentUtils
import io.moj.motion.base.util.UnitConversionManager
import io.moj.motion.base.util.formatEventDurationForSpeedViolationInfractionGroup
import io.moj.motion.base.util.getCorneringCount
import io.moj.motion.base.util.getHarshBrakesCount
import io.moj.motion.base.util.getRapidAccelsCount
import io.moj.motion.timeline.R
import io.moj.motion.timeline.databinding.FragmentTripDetailNewBinding
import io.moj.motion.timeline.view.TripOverviewMapPresenter
import io.moj.motion.timeline.view.activities.TripDetailsActivity
import io.moj.motion.timeline.viewmodel.TimelineDetailsViewModel
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class TripDetailsFragment : BaseMVVMFragment<TimelineDetailsViewModel>(), TripOverviewMapPresenter.TripOverviewMapListener {

    private val unitConversionManager: UnitConversionManager by inject()
    private val googleApiHelper: GoogleApiClientHelper by inject()
    private lateinit var mapPresenter: TripOverviewMapPresenter
    private lateinit var binding: FragmentTripDetailNewBinding
    private lateinit var tripId: String
    private lateinit var vehicleId: String
    private lateinit var vehicleName: String
    private var isMapExtended: Boolean = false
    private lateinit var runnable: Runnable
    private var showTouchMapLabel: Boolean = true

    /**
     * This factory runs on the first viewModel access and is the only place vehicleName is
     * assigned. Each argument is force-unwrapped, so a bundle missing any key throws; newArgument
     * always writes all three.
     */
    override val viewModel by viewModel<TimelineDetailsViewModel> {
        tripId = requireArguments().getString(ARG_TRIP_ID)!!
        vehicleId = requireArguments().getString(ARG_VEHICLE_ID)!!
        vehicleName = requireArguments().getString(ARG_VEHICLE_NAME)!!
        parametersOf(vehicleId, tripId, vehicleName)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_trip_detail_new, container, false)
        // Clears any infraction selection before data arrives, so the group starts with nothing
        // highlighted.
        binding.igInfractions.unSelectedAll()
        binding.lifecycleOwner = viewLifecycleOwner
        vehicleId = arguments?.getString(ARG_VEHICLE_ID)!!
        tripId = arguments?.getString(ARG_TRIP_ID)!!
        setupClickListener()
        viewModel.getTrip(tripId, vehicleId)
        binding.vm = viewModel
        (activity as AuthenticatedActivity).setToolbarTitle(vehicleName)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AppRaterDialogHelper().tripDetailView(requireContext(), requireActivity().supportFragmentManager)
        // The hint label hides itself after a delay, and the runnable records that it did so by
        // setting showTouchMapLabel to false. minimizeMap reads that flag, so the label does not
        // return once it has faded.
        if (showTouchMapLabel) {
            runnable = Runnable {
                if (binding.tvTouchMapToPan.context != null) {
                    val animation = AnimationUtils.loadAnimation(binding.tvTouchMapToPan.context, R.anim.fade_out)
                    animation?.let {
                        binding.tvTouchMapToPan.animation = animation
                        binding.tvTouchMapToPan.animate()
                        binding.tvTouchMapToPan.visibility = View.GONE
                        showTouchMapLabel = false
                    }
                }
            }
            // The delay comes from a resource integer and falls back to 5000 ms when the context
            // is null.
            binding.tvTouchMapToPan.postDelayed(runnable, context?.resources?.getInteger(R.integer.trip_detail_touch_button_autohide_delay)?.toLong() ?: 5000L)
        } else binding.tvTouchMapToPan.visibility = View.GONE
        // Starts the map camera at the last user location known to the helper.
        val configuration = MapConfiguration.Builder().initialCamera(googleApiHelper.lastUserLatLng).build()

        // tag is force-unwrapped, so the fragment must be added with a tag or this throws.
        mapPresenter = TripOverviewMapPresenter(
            childFragmentManager,
            tag!!,
            binding.containerMap,
            vehicleId,
            this,
            false,
            configuration
        )
        // Must run before the onStart, onResume and later calls forwarded below.
        mapPresenter.onCreate()
    }

    private fun setupClickListener() {
        binding.tvTouchMapToPan.setOnClickListener { expandMap() }
        binding.ivMinimizeMap.setOnClickListener { minimizeMap() }
        binding.containerRoadscoreCalculation.setOnClickListener {
            (activity as TripDetailsActivity).showRoadscoreCalculationInfo()
        }
    }

    override fun executeBindings(viewModel: TimelineDetailsViewModel) {
        super.executeBindings(viewModel)
        // Emissions for another trip, or a null trip, are dropped, because the trip id must match
        // this fragment's tripId. Speeding violations are fetched only when driverScore or
        // averageDriverScore is non-null.
        viewModel.tripDetailLiveData.observe(viewLifecycleOwner) { trip ->
            if (trip?.id != tripId) return@observe
            setActivitySubtitle(trip.endTimestamp)
            updateInfractions(trip)
            if (isDriverScoringAvailable(trip)) {
                viewModel.getSpeedingViolations(tripId, vehicleId)
            }
            mapPresenter.setTrip(trip)
        }
        viewModel.eventsLiveData.observe(viewLifecycleOwner) { event ->
            val model = event?.content
            // Only RenderInfractions events for this trip are handled. Handling one also hides the
            // progress bar, as onMapIdleAndReady does, so whichever comes first hides it.
            if (model is TimelineDetailsViewModel.Event.RenderInfractions) {
                if (model.trip.id == tripId) {
                    renderMapWithInfractions(model)
                    binding.tripDetailsProgress.visibility = View.GONE
                }
            }
        }
    }

    /**
     * The isMapExtended check makes repeated calls no-ops. Expanding hides the details group and
     * the hint label and turns on map zoom.
     */
    private fun expandMap() {
        if (!isMapExtended) {
            binding.tripDetailsGroup.visibility = View.GONE
            binding.ivMinimizeMap.visibility = View.VISIBLE
            binding.tvTouchMapToPan.visibility = View.GONE
            isMapExtended = true
            mapPresenter.enableZoom()
        }
    }

    /**
     * Reverses expandMap. The hint label reappears only if its auto-hide has not run yet. The
     * camera refits to the trip's first and last points on the next idle, and highlights and
     * dragging are cleared.
     */
    private fun minimizeMap() {
        if (isMapExtended) {
            binding.tripDetailsGroup.visibility = View.VISIBLE
            binding.ivMinimizeMap.visibility = View.INVISIBLE
            if (showTouchMapLabel) binding.tvTouchMapToPan.visibility = View.VISIBLE
            else binding.tvTouchMapToPan.visibility = View.GONE
            isMapExtended = false
            mapPresenter.updateZoomBoundsToFirstAndLastPointOnCameraIdle()
            mapPresenter.unHighLightAll()
            mapPresenter.disableDragging()
        }
    }

    private fun setActivitySubtitle(endTimestamp: Long) {
        // Formats the trip's end timestamp as a date and inserts it into the scoring label string.
        val subtitle = getString(R.string.trip_details_scoring_label, ContentUtils.formatTripDate(requireContext(), endTimestamp))
        (requireActivity() as TripDetailsActivity).updateToolbarSubtitle(subtitle)
    }
    /**
     * Each lifecycle callback from here to onDestroyView is forwarded to the map presenter after
     * the superclass call.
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
        // Cancels a pending label hide so it does not fire while the fragment is paused.
        binding.tvTouchMapToPan.removeCallbacks(runnable)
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
        // Clears the view model's live data when the view is destroyed.
        viewModel.clearLiveData()
    }

    override fun onBackPressed(): Boolean {
        // Hides the map before the default back handling decides the result.
        mapPresenter.hideMap()
        return super.onBackPressed()
    }

    private fun renderMapWithInfractions(event: TimelineDetailsViewModel.Event.RenderInfractions) {
        // Sets the trip on the map again, sets the formatted minutes over the speed limit, and
        // draws each violation using the unit conversion manager.
        mapPresenter.setTrip(event.trip)
        binding.igInfractions.setMinOverSpeedLimitValue(formatEventDurationForSpeedViolationInfractionGroup(event.minutesOverSpeedLimit))
        mapPresenter.renderSpeedingViolations(event.speedingViolations, unitConversionManager)
    }

    private fun updateInfractions(trip: Trip) {
        // Each count is derived from the trip's harshEvents list.
        binding.igInfractions.setRapidAccellsValue(trip.harshEvents.getRapidAccelsCount())
        binding.igInfractions.setHarshBrakesValue(trip.harshEvents.getHarshBrakesCount())
        binding.igInfractions.setCorneringValue(trip.harshEvents.getCorneringCount())
        // Selecting an infraction group highlights its markers and expands the map. Unselecting
        // clears every selection and highlight, then minimizes the map.
        binding.igInfractions.setOnInfractionsSelectedListener {
            mapPresenter.highLightMarkerGroup(it)
            expandMap()
        }
        binding.igInfractions.setOnInfractionsUnSelectedListener {
            it.unSelectedAll()
            mapPresenter.unHighLightAll()
            minimizeMap()
        }
        binding.igInfractions.visibility = View.VISIBLE
    }

    private fun isDriverScoringAvailable(trip: Trip): Boolean {
        // Either score being present counts as available, for example driverScore null with
        // averageDriverScore set.
        return (trip.driverScore != null || trip.averageDriverScore != null)
    }

    override fun onMapClicked() {
        // Clears the infraction selection before expanding, so no group stays selected while the
        // map is full size.
        binding.igInfractions.unSelectedAll()
        expandMap()
    }

    override fun onMapIdleAndReady() {
        // Hides the progress bar even if no RenderInfractions event arrives, such as when the trip
        // has no score and violations were never requested.
        binding.tripDetailsProgress.visibility = View.GONE
    }

    companion object {
        val TAG: String = "TripDetailsFragment"

        private const val ARG_VEHICLE_ID = "ARG_VEHICLE_ID"
        private const val ARG_TRIP_ID = "ARG_TRIP_ID"
        private const val ARG_VEHICLE_NAME = "ARG_VEHICLE_NAME"

        private const val FULL_MAP_PERCENTAGE = 1.0f
        private const val MINIMIZED_MAP_PERCENTAGE = .7f

        /**
         * Builds the argument bundle read by the viewModel factory and onCreateView, with all
         * three keys present.
         */
        fun newArgument(vehicleId: String, tripId: String, vehicleName: String): Bundle = Bundle().apply {
            putString(ARG_VEHICLE_ID, vehicleId)
            putString(ARG_TRIP_ID, tripId)
            putString(ARG_VEHICLE_NAME, vehicleName)
        }

        /**
         * Creates the fragment with its arguments already set, so the force-unwrapped reads
         * succeed.
         */
        fun newInstance(vehicleId: String, tripId: String, vehicleName: String) = TripDetailsFragment().apply {
            arguments = newArgument(vehicleId, tripId, vehicleName)
        }
    }
}
