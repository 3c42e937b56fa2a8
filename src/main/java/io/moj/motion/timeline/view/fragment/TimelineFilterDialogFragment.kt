/*
 * Shows filter dates that live in a TimelineHomeViewModel taken from the Koin scope "filter";
 * getOrCreateScope reuses that scope when it already exists. The inflated binding reads this view
 * model. Each date container opens a DatePickerDialogFragment bounded by the argument limits and
 * by the other date. The picked value comes back through onActivityResult into the matching
 * ObservableLong. Apply starts TimelineFilterActivity with the vehicle id and creation timestamp,
 * then dismisses the dialog.
 */
package io.moj.motion.timeline.view.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import io.moj.motion.base.core.shared.DatePickerDialogFragment
import io.moj.motion.base.core.shared.ResultDialogFragment
import io.moj.motion.timeline.R
import io.moj.motion.timeline.databinding.FragmentTimelineFilterBinding
import io.moj.motion.timeline.di.TIMELINE_QUALIFIER
import io.moj.motion.timeline.view.activities.TimelineFilterActivity
import io.moj.motion.timeline.viewmodel.TimelineHomeViewModel
import org.koin.android.ext.android.getKoin

/**
 * Timeline filter: start and end dates and trip tags, applied to the view model of the "filter"
 * scope; Apply opens the filtered results in [TimelineFilterActivity].
 */
class TimelineFilterDialogFragment : ResultDialogFragment() {

    private val viewModel: TimelineHomeViewModel by lazy {
        getKoin().getOrCreateScope("filter", TIMELINE_QUALIFIER).get<TimelineHomeViewModel>()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val args = requireArguments()
        // The safe call skips the title when the fragment has no dialog.
        dialog?.setTitle(args.getString(ARG_TITLE))
        val binding: FragmentTimelineFilterBinding =
            DataBindingUtil.inflate(inflater, R.layout.fragment_timeline_filter, container, false)
        // Lets binding expressions that read LiveData follow the view's lifecycle.
        binding.lifecycleOwner = viewLifecycleOwner
        binding.viewModel = viewModel
        binding.containerStartDate.root.setOnClickListener {
            // The start range runs from the argument start to the current end. For example, with
            // ARG_START_TIMESTAMP 1000 and an end of 5000, the picker offers 1000..5000.
            pickDate(REQUEST_START_DATE, viewModel.filterStartTimestamp.get(),
                args.getLong(ARG_START_TIMESTAMP)..viewModel.filterEndTimestamp.get())
        }
        binding.containerEndDate.root.setOnClickListener {
            // The end range runs from the current start up to ARG_END_TIMESTAMP, so the two
            // pickers bound each other.
            pickDate(REQUEST_END_DATE, viewModel.filterEndTimestamp.get(),
                viewModel.filterStartTimestamp.get()..args.getLong(ARG_END_TIMESTAMP))
        }
        binding.btnApply.setOnClickListener {
            // The intent carries only the vehicle id and creation timestamp. The !! throws if
            // ARG_VEHICLE_ID is absent, which newInstance never leaves it.
            startActivity(TimelineFilterActivity.newIntent(requireContext(),
                args.getString(ARG_VEHICLE_ID)!!, args.getLong(ARG_VEHICLE_CREATION_TIMESTAMP)))
            dismiss()
        }
        return binding.root
    }

    private fun pickDate(requestCode: Int, timestamp: Long, range: LongRange) {
        DatePickerDialogFragment.newInstance(null, timestamp, range).also {
            // The request code sent with the target comes back in onActivityResult and tells the
            // start date from the end date.
            it.setTargetFragment(this, requestCode)
            it.show(parentFragmentManager, DatePickerDialogFragment.TAG)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A cancelled picker leaves both dates unchanged.
        if (resultCode != Activity.RESULT_OK) return
        val timestamp = DatePickerDialogFragment.getResultTimestamp(data)
        when (requestCode) {
            // Setting the ObservableLong notifies the bindings registered on it, such as
            // StartDateBindingImpl, which reformats its subtitle.
            REQUEST_START_DATE -> viewModel.filterStartTimestamp.set(timestamp)
            REQUEST_END_DATE -> viewModel.filterEndTimestamp.set(timestamp)
        }
    }

    companion object {
        const val TAG = "TimelineFilterDialogFragment"
        private const val ARG_VEHICLE_ID = "ARG_VEHICLE_ID"
        private const val ARG_TITLE = "ARG_TITLE"
        private const val ARG_VEHICLE_CREATION_TIMESTAMP = "ARG_VEHICLE_CREATION_TIMESTAMP"
        private const val ARG_START_TIMESTAMP = "ARG_START_TIMESTAMP"
        private const val ARG_END_TIMESTAMP = "ARG_END_TIMESTAMP"
        private const val REQUEST_START_DATE = 1
        private const val REQUEST_END_DATE = 2

        fun newInstance(vehicleId: String, title: String, vehicleCreationTimestamp: Long, startTimestamp: Long, endTimestamp: Long) =
            TimelineFilterDialogFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_VEHICLE_ID, vehicleId)
                    putString(ARG_TITLE, title)
                    putLong(ARG_VEHICLE_CREATION_TIMESTAMP, vehicleCreationTimestamp)
                    putLong(ARG_START_TIMESTAMP, startTimestamp)
                    putLong(ARG_END_TIMESTAMP, endTimestamp)
                }
            }
    }
}
