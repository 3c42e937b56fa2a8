/*
 * Shows a trip's behaviour screen through a data-bound layout tied to a Koin-provided
 * TimelineDetailsViewModel, which is built from three string arguments. When timeline details
 * arrive and are not null, the fragment asks the view model to load the trip. Tapping the overview
 * text hands off to the hosting TripDetailsActivity.
 */
package io.moj.motion.timeline.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer

import io.moj.motion.base.core.BaseMVVMFragment
import io.moj.motion.timeline.R
import io.moj.motion.timeline.databinding.FragmentTripBehaviourBinding
import io.moj.motion.timeline.view.activities.TripDetailsActivity
import io.moj.motion.timeline.viewmodel.TimelineDetailsViewModel

import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class TripBehaviourFragment : BaseMVVMFragment<TimelineDetailsViewModel>() {

    companion object {
        val TAG = "TripBehaviourFragment"
        private const val ARG_VEHICLE_ID = "ARG_VEHICLE_ID"
        private const val ARG_TRIP_ID = "ARG_TRIP_ID"
        private const val ARG_VEHICLE_NAME = "ARG_VEHICLE_NAME"

        fun newInstance(vehicleId: String, tripId: String, vehicleName: String) = TripBehaviourFragment().apply {
            arguments = newArgument(vehicleId, tripId, vehicleName)
        }

        /**
         * These keys must match the ones read when the view model is created and in onCreateView.
         */
        fun newArgument(vehicleId: String, tripId: String, vehicleName: String) = Bundle().apply {
            putString(ARG_VEHICLE_ID, vehicleId)
            putString(ARG_TRIP_ID, tripId)
            putString(ARG_VEHICLE_NAME, vehicleName)
        }
    }

    private lateinit var binding: FragmentTripBehaviourBinding

    /**
     * Parameters go in the order vehicle id, trip id, vehicle name, and requireArguments throws if
     * there are no arguments, so create the fragment through newInstance.
     */
    override val viewModel: TimelineDetailsViewModel by viewModel {
        parametersOf(requireArguments().getString(ARG_VEHICLE_ID), requireArguments().getString(ARG_TRIP_ID), requireArguments().getString(ARG_VEHICLE_NAME))
    }

    lateinit var tripId: String
    lateinit var vehicleId: String

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_trip_behaviour, container, false)
        binding.lifecycleOwner = viewLifecycleOwner
        binding.vm = viewModel

        // The !! throws if an id argument is missing, and executeBindings reads these lateinit
        // fields, so it must run after this point.
        vehicleId = arguments?.getString(ARG_VEHICLE_ID)!!
        tripId = arguments?.getString(ARG_TRIP_ID)!!

        setupClickListener()

        return binding.root
    }

    override fun executeBindings(viewModel: TimelineDetailsViewModel) {
        super.executeBindings(viewModel)
        // The observer is tied to viewLifecycleOwner, so it stops when the view is destroyed, and
        // a null value triggers no load.
        viewModel.timelineDetails.observe(viewLifecycleOwner, Observer {
            it?.let {
                viewModel.getTrip(tripId, vehicleId)
            }
        })
    }

    private fun setupClickListener() {
        // The safe cast makes a tap do nothing under any other host activity.
        binding.txtOverview.setOnClickListener {
            (activity as? TripDetailsActivity)?.onTripOverview()
        }
    }
}
