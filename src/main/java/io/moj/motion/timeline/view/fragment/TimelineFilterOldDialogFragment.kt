/*
 * Keeps a start and an end timestamp in fields, seeded from saved state or from the arguments, and
 * shows them as abbreviated dates. Each one can be changed with a DatePickerDialogFragment, which
 * reports back through onActivityResult by request code; that updates the matching field and
 * redraws both dates. The start picker is bounded above by the current end, and the end picker
 * below by the current start. Only the positive button passes the timestamps to onResult.
 */
package io.moj.motion.timeline.view.fragment

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.format.DateUtils
import android.view.LayoutInflater
import androidx.appcompat.app.AlertDialog
import io.moj.motion.base.core.shared.DatePickerDialogFragment
import io.moj.motion.base.core.shared.ResultDialogFragment
import io.moj.motion.timeline.R
import io.moj.motion.timeline.databinding.FragmentDialogFilterBinding

/**
 * Date-range filter of the timeline: OK returns RESULT_START_DATE and RESULT_END_DATE to the
 * target fragment, each pickable between the vehicle's creation and today.
 */
class TimelineFilterOldDialogFragment : ResultDialogFragment() {

    private lateinit var binding: FragmentDialogFilterBinding
    private var startTimestamp = 0L
    private var endTimestamp = 0L

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        // When saved state exists, its value wins, as written by onSaveInstanceState. The
        // arguments are used only on first creation.
        startTimestamp = savedInstanceState?.getLong(ARG_START_TIMESTAMP) ?: args.getLong(ARG_START_TIMESTAMP)
        endTimestamp = savedInstanceState?.getLong(ARG_END_TIMESTAMP) ?: args.getLong(ARG_END_TIMESTAMP)
        binding = FragmentDialogFilterBinding.inflate(LayoutInflater.from(requireContext()))
        binding.llStartDate.setOnClickListener {
            // The start range runs from the vehicle creation timestamp to the current end. For
            // example, creation 1000 and end 8000 give 1000..8000.
            pickDate(REQUEST_START_DATE, startTimestamp, args.getLong(ARG_VEHICLE_CREATION_TIMESTAMP)..endTimestamp)
        }
        binding.llEndDate.setOnClickListener {
            // The upper bound is the clock at the moment of the click, not at the moment the
            // dialog opened.
            pickDate(REQUEST_END_DATE, endTimestamp, startTimestamp..System.currentTimeMillis())
        }
        // Runs after binding is assigned, since showDates reads it.
        showDates()
        return AlertDialog.Builder(requireContext())
            .setTitle(args.getString(ARG_TITLE))
            .setView(binding.root)
            .setPositiveButton(R.string.ok) { _, _ ->
                onResult(Activity.RESULT_OK, Intent()
                    .putExtra(RESULT_START_DATE, startTimestamp)
                    .putExtra(RESULT_END_DATE, endTimestamp))
            }
            .create()
    }

    /**
     * Saving both fields lets a recreated dialog keep dates picked earlier instead of falling back
     * to the arguments.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putLong(ARG_START_TIMESTAMP, startTimestamp)
        outState.putLong(ARG_END_TIMESTAMP, endTimestamp)
    }

    private fun showDates() {
        binding.startDateSubTitle.text = DateUtils.formatDateTime(context, startTimestamp, DATE_FORMAT)
        binding.endDateSubTitle.text = DateUtils.formatDateTime(context, endTimestamp, DATE_FORMAT)
    }

    private fun pickDate(requestCode: Int, timestamp: Long, range: LongRange) {
        DatePickerDialogFragment.newInstance(null, timestamp, range).also {
            it.setTargetFragment(this, requestCode)
            it.show(parentFragmentManager, DatePickerDialogFragment.TAG)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A cancelled picker changes nothing and skips the redraw.
        if (resultCode != Activity.RESULT_OK) return
        val timestamp = DatePickerDialogFragment.getResultTimestamp(data)
        when (requestCode) {
            REQUEST_START_DATE -> startTimestamp = timestamp
            REQUEST_END_DATE -> endTimestamp = timestamp
        }
        // No binding watches these fields, so the subtitles change only through this call.
        showDates()
    }

    companion object {
        const val RESULT_START_DATE = "RESULT_START_DATE"
        const val RESULT_END_DATE = "RESULT_END_DATE"
        private const val ARG_TITLE = "ARG_TITLE"
        private const val ARG_VEHICLE_CREATION_TIMESTAMP = "ARG_VEHICLE_CREATION_TIMESTAMP"
        private const val ARG_START_TIMESTAMP = "ARG_START_TIMESTAMP"
        private const val ARG_END_TIMESTAMP = "ARG_END_TIMESTAMP"
        private const val REQUEST_START_DATE = 1
        private const val REQUEST_END_DATE = 2
        /**
         * Shows the date with the year and an abbreviated month, and no time.
         */
        private const val DATE_FORMAT = DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_YEAR or DateUtils.FORMAT_ABBREV_MONTH

        /**
         * The caller's values become the initial fields. ARG_VEHICLE_CREATION_TIMESTAMP is read
         * again on each start-date click.
         */
        fun newInstance(title: String, vehicleCreationTimestamp: Long, startTimestamp: Long, endTimestamp: Long) =
            TimelineFilterOldDialogFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_TITLE, title)
                    putLong(ARG_VEHICLE_CREATION_TIMESTAMP, vehicleCreationTimestamp)
                    putLong(ARG_START_TIMESTAMP, startTimestamp)
                    putLong(ARG_END_TIMESTAMP, endTimestamp)
                }
            }
    }
}
