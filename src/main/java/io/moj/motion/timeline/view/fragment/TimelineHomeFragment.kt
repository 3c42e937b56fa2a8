/*
 * Shows one vehicle's timeline in a paged, pull-to-refresh list and opens the matching screen when
 * a row is tapped. The view model is resolved from a Koin scope using values taken from the
 * fragment arguments. executeBindings observes the view model's combined timeline-and-vehicle
 * stream. On that stream it builds the adapter and paginator when needed, starts the first load
 * once per fragment instance, and renders each non-empty list. Refresh, paging and the first load
 * all go through initTimelineApiWith, and the periodic update task runs only between onResume and
 * onPause.
 */
package io.moj.motion.timeline.view.fragment

import android.os.Bundle
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import io.moj.java.sdk.model.Vehicle
import io.moj.mobile.module.utility.android.extension.hideKeyboard
import io.moj.motion.base.core.BaseMVVMFragment
import io.moj.motion.base.core.adapterDelegate.ItemModel
import io.moj.motion.base.preferences.Preference
import io.moj.mobile.module.utility.android.view.ToolbarUtils
import io.moj.motion.data.cache.timeline.TimelineType
import io.moj.motion.timeline.R
import io.moj.motion.timeline.databinding.FragmentTimelineNewBinding
import io.moj.motion.timeline.di.TIMELINE_QUALIFIER
import io.moj.motion.timeline.util.TimelineIntentCreator
import io.moj.motion.timeline.view.BizExpensingPagingFooterScrollListener
import io.moj.motion.timeline.view.activities.TripDetailsActivity
import io.moj.motion.timeline.view.adapterdelegate.BizExpensingTimelinePagerAdapter
import io.moj.motion.timeline.view.adapterdelegate.TimelineListItemModel
import io.moj.motion.timeline.viewmodel.TimelineHomeViewModel
import org.joda.time.DateTime
import org.koin.android.ext.android.getDefaultScope
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.parametersOf

class TimelineHomeFragment : BaseMVVMFragment<TimelineHomeViewModel>(),
    SwipeRefreshLayout.OnRefreshListener, TimelineItemEventListener {

    /**
     * Resolved from the fragment's default Koin scope on first use, then kept for the fragment's
     * lifetime.
     */
    private val intentCreator: TimelineIntentCreator by lazy {
        getDefaultScope().get<TimelineIntentCreator>()
    }
    private lateinit var adapterDelegate: BizExpensingTimelinePagerAdapter
    private lateinit var binding: FragmentTimelineNewBinding
    private lateinit var paginator: BizExpensingPagingFooterScrollListener
    /**
     * Holds the last filter dialog shown; it is never read back in this class.
     */
    private var filterDialog: TimelineFilterDialogFragment? = null
    /**
     * Raw creation time from the arguments, not truncated to midnight; it becomes the lower bound
     * offered by the filter dialog.
     */
    private var vehicleCreationTimestamp: Long = 0L
    /**
     * Lives on the fragment, not the view, so the first-load request below fires once per fragment
     * instance even if the view is recreated.
     */
    private var isTimelineInit = false

    override val viewModel: TimelineHomeViewModel by lazy {
        // getOrCreateScope reuses an existing scope with the id "filter", which the older fragment
        // also uses. The creation time is cut to local midnight in the default zone before it is
        // passed on: a vehicle created at 14:35 yields the millis of 00:00 that same day.
        getKoin().getOrCreateScope("filter", TIMELINE_QUALIFIER).get {
            parametersOf(
                requireArguments().getString(ARG_VEHICLE_ID),
                DateTime(requireArguments().getLong(ARG_VEHICLE_CREATE_TIME))
                    .withTime(0, 0, 0, 0).millis,
                requireArguments().getString(ARG_VEHICLE_NAME),
                requireArguments().getString(ARG_USER_EMAIL)
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_timeline_new, container, false
        )
        binding.lifecycleOwner = viewLifecycleOwner
        binding.vm = viewModel
        // Read here, before setupClickListener, because the filter button's handler passes it to
        // the dialog.
        vehicleCreationTimestamp = requireArguments().getLong(ARG_VEHICLE_CREATE_TIME)
        binding.refreshLayout.setOnRefreshListener(this)
        setupClickListener()
        return binding.root
    }

    override fun onRefresh() {
        // Pull-to-refresh passes true, as does the first load when cached items exist; paging and
        // an empty first load pass false.
        viewModel.initTimelineApiWith(true)
    }

    override fun onItemClicked(item: ItemModel) {
        val timelineItem =
            when (item) {
                is TimelineListItemModel.TimelineItemMapModel -> {
                    item.timelineItem
                }
                is TimelineListItemModel.EventItemModel -> {
                    item.timelineItem
                }
                is TimelineListItemModel.TimelineItemEventModel -> {
                    item.timelineItem
                }
                else -> {
                    (item as TimelineListItemModel.TimelineItemDriverScoreModel).timelineItem
                }
            }

        // Completed trips open trip details and need a non-null result with a non-null id, or the
        // !! throws.
        if (timelineItem.type == TimelineType.TRIP_COMPLETED) {
            startActivity(
                TripDetailsActivity.newIntent(
                    activity!!,
                    viewModel.vehicleId, viewModel.vehicleName, timelineItem.result!!.id!!
                )
            )
        } else {
            // Other types use the intent creator; a null intent means the tap does nothing. The
            // vehicle must already be loaded, or the !! throws.
            intentCreator.getIntent(viewModel.vehicle.value!!, timelineItem)?.let { startActivity(it) }
        }
    }

    override fun onSyncCompleted() {
        // Called through TimelineItemEventListener to stop the pull-to-refresh spinner.
        binding.refreshLayout.isRefreshing = false
    }

    override fun onEtFocusLost() {
        activity?.hideKeyboard()
    }

    override fun onResume() {
        super.onResume()
        // Paired with onPause so the update task only runs while the fragment is resumed.
        viewModel.startTimelineUpdateTask()
    }

    override fun onPause() {
        super.onPause()
        viewModel.stopTimelineUpdateTask()
    }

    private fun setupClickListener() {
        binding.highToolbar.btnFilter.setOnClickListener {
            // Skips the tap unless the fragment is resumed, so the dialog transaction is not
            // committed in another lifecycle state.
            if (isResumed) {
                filterDialog =
                    TimelineFilterDialogFragment.newInstance(
                        viewModel.vehicleId,
                        getString(R.string.vehicle_timeline_filter_options),
                        vehicleCreationTimestamp,
                        viewModel.startTimestamp.get(),
                        viewModel.endTimestamp.get()
                    )
                // No target fragment is set, and this class has no result handler for the dialog.
                filterDialog?.show(activity?.supportFragmentManager!!, "")
            }
        }
    }

    override fun executeBindings(viewModel: TimelineHomeViewModel) {
        super.executeBindings(viewModel)
        // The first emission for each view builds the adapter and paginator, using that emission's vehicle.
        // Later vehicle changes never reach the adapter.
        viewModel.timelineDetailsAndVehicle.observe(viewLifecycleOwner) {
            val timelineItems = it.first
            val vehicle = it.second

            // After the view is recreated, the new recycler has no adapter, so the adapter is
            // rebuilt even though the field is already initialized.
            if (!::adapterDelegate.isInitialized || binding.recycler.adapter == null) {
                setupAdapters(vehicle!!)
            }
            // When no asset is selected the preference gives "", which matches no real id. On a
            // mismatch, a load is requested and nothing is rendered.
            if (getCurrentSelectedVehicle() != viewModel.vehicleId) {
                viewModel.initTimelineApiWith(false)
                return@observe
            }

            if (!viewModel.shouldUpdateAdapter) return@observe

            // An empty first emission asks for a load with false; a non-empty one, such as cached
            // items, asks with true and is also rendered just below.
            if (!isTimelineInit && timelineItems.isEmpty()) {
                isTimelineInit = true
                viewModel.initTimelineApiWith(false)
            } else if (!isTimelineInit && timelineItems.isNotEmpty()) {
                isTimelineInit = true
                viewModel.initTimelineApiWith(true)
            }

            if (timelineItems.isNotEmpty()) {
                binding.refreshLayout.isRefreshing = false
                // setItems replaces the whole list with the transformed items; the new item count
                // is then passed to the view model along with the paginator.
                adapterDelegate.setItems(adapterDelegate.timelineTransformer.transform(timelineItems))
                viewModel.onTimelineLoaded(paginator, adapterDelegate.itemCount)
            }
        }

        viewModel.showError.observe(viewLifecycleOwner) {
            // Resetting to false makes the error a one-shot: the observer fires again with false,
            // which is ignored, so a later view doesn't show it again.
            if (it) {
                dialogHelper!!.showNoInternetAvailableSnackbar()
                viewModel.showError.value = false
            }
        }
    }

    private fun getCurrentSelectedVehicle(): String {
        // Returns "" when the preference is unset, so the comparison above needs no null check.
        return Preference.SELECTED_ASSET.getValue(requireContext()) ?: ""
    }

    private fun setupAdapters(vehicle: Vehicle) {
        // The row-click lambda captures the vehicle passed in, not the view model's current
        // vehicle.
        adapterDelegate = BizExpensingTimelinePagerAdapter(
            requireContext(), vehicle,
            {
                intentCreator.getIntent(vehicle, it)?.let { intent -> startActivity(intent) }
            }
        )
        binding.recycler.adapter = adapterDelegate
        ToolbarUtils.turnOnToolbarTextViewAutoScrolling(binding.highToolbar.txtTitle)

        paginator = object : BizExpensingPagingFooterScrollListener() {
            // The object refers to the paginator field, which is assigned before bind, so it is
            // set by the time any scroll callback runs.
            override fun onNextPage() {
                if (viewModel.moreDataAvailable) {
                    viewModel.initTimelineApiWith(false)
                } else {
                    // With no more data, the page is ended with false and no request is made.
                    paginator.onPageComplete(false)
                }
            }
        }

        // Registers this fragment each time the adapter is built.
        viewModel.setupItemSelectedListener(this)

        // Bound after the adapter is on the recycler, and it shares the refresh layout with
        // pull-to-refresh.
        paginator.bind(
            binding.recycler, adapterDelegate, binding.refreshLayout
        )
    }

    override fun checkInternetOnResume(): Boolean {
        return true
    }

    companion object {
        val TAG = "TimelineHomeFragment"
        private const val DATE_FORMAT_WITH_YEAR = DateUtils.FORMAT_ABBREV_MONTH or
                DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_YEAR
        private const val ARG_VEHICLE_ID = "ARG_VEHICLE_ID"
        private const val ARG_VEHICLE_NAME = "ARG_VEHICLE_NAME"
        private const val ARG_VEHICLE_CREATE_TIME = "ARG_VEHICLE_CREATE_TIME"
        private const val ARG_USER_EMAIL = "ARG_USER_EMAIL"

        /**
         * Packs the arguments that the view-model factory and onCreateView read back; userEmail
         * may be null.
         */
        fun newInstance(
            vehicleId: String,
            vehicleCreateTime: Long,
            vehicleName: String,
            userEmail: String?
        ): TimelineHomeFragment {
            val fragment = TimelineHomeFragment()
            fragment.arguments =
                newArgument(vehicleId, vehicleCreateTime, vehicleName, userEmail)
            return fragment
        }

        fun newArgument(
            vehicleId: String,
            vehicleCreateTime: Long,
            vehicleName: String,
            userEmail: String?
        ): Bundle {
            val args = Bundle()
            args.putString(ARG_VEHICLE_ID, vehicleId)
            args.putLong(ARG_VEHICLE_CREATE_TIME, vehicleCreateTime)
            args.putString(ARG_VEHICLE_NAME, vehicleName)
            args.putString(ARG_USER_EMAIL, userEmail)
            return args
        }
    }
}
