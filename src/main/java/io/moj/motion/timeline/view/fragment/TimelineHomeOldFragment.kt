/*
 * Shows a vehicle's timeline with two lists: the full timeline and a date-filtered one, with
 * setFilterVisibility switching between them. The full list is fed by timelineDetailsAndVehicle
 * and the filtered list by filteredTimelineAndVehicle, and each has its own adapter and paginator.
 * Both adapters are built together on the first full-timeline emission, so the filtered observer
 * depends on that emission coming first. The filter dialog is opened with this fragment as its
 * target and request code 0. When onActivityResult sees that code with RESULT_OK, it stores the
 * chosen range in the view model, clears the filtered list and loads it again. Taps are resolved
 * to trip details, a fuel screen or a generic intent.
 */
package io.moj.motion.timeline.view.fragment

import android.content.Intent
import android.os.Bundle
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import io.moj.java.sdk.model.Vehicle
import io.moj.mobile.module.utility.android.common.TimeUtils
import io.moj.motion.base.analytics.Event
import io.moj.motion.base.core.BaseMVVMFragment
import io.moj.motion.base.core.adapterDelegate.ItemModel
import io.moj.motion.base.util.ContentUtils
import io.moj.motion.data.cache.timeline.TimelineType
import io.moj.motion.timeline.R
import io.moj.motion.timeline.databinding.FragmentTimelineOldBinding
import io.moj.motion.timeline.di.TIMELINE_QUALIFIER
import io.moj.motion.timeline.util.TimelineIntentCreator
import io.moj.motion.timeline.view.BizExpensingPagingFooterScrollListener
import io.moj.motion.timeline.view.activities.TripDetailsActivity
import io.moj.motion.timeline.view.adapterdelegate.BizExpensingTimelinePagerAdapter
import io.moj.motion.timeline.view.adapterdelegate.TimelineListItemModel
import io.moj.motion.timeline.viewmodel.TimelineHomeViewModel
import kotlin.LazyThreadSafetyMode
import org.joda.time.DateTime
import org.koin.android.ext.android.getKoin
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf

/**
 * Has the same value as the literal 0 given to setTargetFragment and checked in onActivityResult.
 */
const val REQUEST_CODE_FILTER = 0
private const val TAG_FILTER = "TAG_FILTER"


class TimelineHomeOldFragment : BaseMVVMFragment<TimelineHomeViewModel>(),
    SwipeRefreshLayout.OnRefreshListener, TimelineItemEventListener {

    /**
     * Stays null until the first full-timeline emission; setupAdapters then builds it together
     * with adapterFilterDelegate.
     */
    private var adapterDelegate: BizExpensingTimelinePagerAdapter? = null
    private var adapterFilterDelegate: BizExpensingTimelinePagerAdapter? = null
    private lateinit var paginator: BizExpensingPagingFooterScrollListener
    private lateinit var filterPaginator: BizExpensingPagingFooterScrollListener
    private lateinit var binding: FragmentTimelineOldBinding
    private var isTimelineInit: Boolean = false
    /**
     * Raw vehicle creation time from the arguments. It is offered to the filter dialog and
     * compared by day against the chosen start date.
     */
    private var vehicleCreationTimestamp = 0L
    private var filterDialog: TimelineFilterOldDialogFragment? = null

    /**
     * Builds the same four view-model parameters as the newer fragment, in the same scope and with
     * the creation time cut to local midnight.
     */
    private val viewModelLazy by lazy {
        getKoin().getOrCreateScope("filter", TIMELINE_QUALIFIER).get<TimelineHomeViewModel> {
            val date = DateTime(requireArguments().getLong(ARG_VEHICLE_CREATE_TIME))
            val initialTimestamp = date.withTime(0, 0, 0, 0).millis
            val vehicleId = requireArguments().getString(ARG_VEHICLE_ID)
            val name = requireArguments().getString(ARG_VEHICLE_NAME)
            val userEmail = requireArguments().getString(ARG_USER_EMAIL)
            parametersOf(vehicleId, initialTimestamp, name, userEmail)
        }
    }

    override val viewModel: TimelineHomeViewModel
        get() = viewModelLazy

    /**
     * Injected lazily on first access, with synchronized initialization.
     */
    private val intentCreator: TimelineIntentCreator by inject(mode = LazyThreadSafetyMode.SYNCHRONIZED)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_timeline_old,
            container,
            false
        )

        binding.lifecycleOwner = viewLifecycleOwner
        vehicleCreationTimestamp = requireArguments().getLong(ARG_VEHICLE_CREATE_TIME)
        binding.vm = viewModel
        // Registers the listener once per view creation, before any data arrives.
        viewModel.setupItemSelectedListener(this)
        binding.refreshLayout.setOnRefreshListener(this)
        setupClickListener()

        // Every new view starts in unfiltered mode, showing the full list with pull-to-refresh
        // enabled.
        setFilterVisibility(false)

        return binding.root
    }

    private fun setupClickListener() {
        binding.toolbar.btnFilter.setOnClickListener {
            if(isResumed) {
                filterDialog = TimelineFilterOldDialogFragment.newInstance(
                    getString(R.string.vehicle_timeline_filter_options),
                    vehicleCreationTimestamp,
                    viewModel.filterStartTimestamp.get(),
                    viewModel.filterEndTimestamp.get()
                )

                with(filterDialog!!) {
                    // Setting the target with request code 0 lets the dialog deliver its result to
                    // onActivityResult below, which checks for 0.
                    setTargetFragment(this@TimelineHomeOldFragment, 0)
                    show(this@TimelineHomeOldFragment.activity?.supportFragmentManager!!, "TAG_FILTER")
                }
            }
        }

        // Tapping the applied-date chip leaves filter mode and refreshes the full timeline with
        // true.
        binding.containerFilterDate.setOnClickListener {
            setFilterVisibility(false)
            viewModel.initTimelineApiWith(true)
        }
    }

    override fun executeBindings(model: TimelineHomeViewModel) {
        super.executeBindings(model)
        model.timelineDetailsAndVehicle.observe(viewLifecycleOwner, Observer {
            val timelineItemList = it.first
            val vehicle = it.second
            if(adapterDelegate == null) {
                setupAdapters(vehicle!!)
            }
            // Runs only on the first emission for this fragment instance: an empty list requests a
            // load with false, a non-empty one with true.
            if(!isTimelineInit && timelineItemList.isEmpty()) {
                isTimelineInit = true
                model.initTimelineApiWith(false)
            } else if(!isTimelineInit && !timelineItemList.isEmpty()) {
                isTimelineInit = true
                model.initTimelineApiWith(true)
            }

            if(!timelineItemList.isEmpty()) {
                binding.refreshLayout.isRefreshing = false

                with(adapterDelegate!!) {
                    setItems(timelineTransformer.transform(timelineItemList))
                    // The paginator and the new item count are handed to the view model after the
                    // list is replaced.
                    model.onTimelineLoaded(paginator, itemCount)
                }
            }
        }
        )

        model.filteredTimelineAndVehicle.observe(viewLifecycleOwner, Observer {
            val timelineItemList = it.first

            // The !! requires the adapters to exist, which only happens once the full-timeline
            // stream has emitted.
            with(adapterFilterDelegate!!) {
                setItems(timelineTransformer.transform(timelineItemList))
                // Paging for the filtered list depends on moreFilteredDataAvailable, not on the
                // full timeline's flag.
                filterPaginator.setPagingStatus(model.moreFilteredDataAvailable)
            }
        }
        )

    }

    private fun setupAdapters(vehicle: Vehicle) {

        // Both adapters capture the vehicle passed in here for their row-click intents.
        adapterDelegate = BizExpensingTimelinePagerAdapter(requireContext(), vehicle) {
            timelineItem -> intentCreator.getIntent(vehicle, timelineItem)?.let { startActivity(it) }
        }

        binding.recycler.adapter = adapterDelegate

        paginator =
            object : BizExpensingPagingFooterScrollListener() {
                override fun onNextPage() {

                    if (viewModel.moreDataAvailable) {
                        viewModel.initTimelineApiWith(false)
                    } else {
                        paginator.onPageComplete(false)
                    }
                }//onNextPage
            }

        // The full-list paginator refers to its own field, which is assigned above before it is
        // bound.
        paginator.bind(binding.recycler, adapterDelegate!!, binding.refreshLayout)


        adapterFilterDelegate = BizExpensingTimelinePagerAdapter(requireContext(), vehicle) {
                timelineItem -> intentCreator.getIntent(vehicle, timelineItem)?.let { startActivity(it) }
        }

        binding.recyclerFilter.adapter = adapterFilterDelegate

        filterPaginator =
            object : BizExpensingPagingFooterScrollListener() {
                override fun onNextPage() {

                    // Next filtered pages load with no argument, while a new filter loads with
                    // true.
                    if (viewModel.moreFilteredDataAvailable) {
                        viewModel.loadFilteredTimeline()
                    } else {
                        filterPaginator.onPageComplete(false)
                    }
                }//onNextPage
            }

        // Both paginators share the same refresh layout, which setFilterVisibility disables in
        // filter mode.
        filterPaginator.bind(binding.recyclerFilter, adapterFilterDelegate!!, binding.refreshLayout)


    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        if (requestCode == 0) {
            if (resultCode == AppCompatActivity.RESULT_OK) {

                trackEvent(Event.CAR_TIMELINE_FILTER_OPTIONS_APPLY_TAPPED)
                // Missing extras or null data give 0L for either date.
                val startDate = data?.getLongExtra("RESULT_START_DATE", 0L) ?: 0L
                val endDate = data?.getLongExtra("RESULT_END_DATE", 0L) ?: 0L

                // The date label is written when it is already showing, or when the range differs
                // by day from the default. The default runs from the vehicle's creation day to
                // endTimestampToday's day; a range matching both by beginning of day leaves a
                // hidden label hidden.
                if (binding.containerFilterDate.visibility == View.VISIBLE || (
                            TimeUtils.getBeginningOfDay(startDate) != TimeUtils.getBeginningOfDay(
                                vehicleCreationTimestamp
                            ) || (TimeUtils.getBeginningOfDay(endDate) != TimeUtils.getBeginningOfDay(
                                viewModel.endTimestampToday
                            )))
                ) {
                    // context?.let skips the label when the fragment has no context.
                    context?.let {
                        // The third argument of both calls is true only when the start and end
                        // fall in different years.
                        val yearsEqual = DateTime(startDate).year == DateTime(endDate).year
                        (binding.containerFilterDate.findViewById<TextView>(R.id.txt_title)).text =
                            getString(R.string.timeline_filter_date_format,
                                ContentUtils.formatMonthDay(requireContext(), startDate, !yearsEqual),
                                ContentUtils.formatMonthDay(requireContext(), endDate, !yearsEqual))

                        binding.containerFilterDate.visibility = View.VISIBLE
                    }
                }

                // The range is stored in the view model before the load, which reads these fields.
                viewModel.filterStartTimestamp.set(startDate)
                viewModel.filterEndTimestamp.set(endDate)
                // Clears the old filtered rows so they don't show while the new range loads.
                adapterFilterDelegate!!.setItems(ArrayList())
                setFilterVisibility(true)
                viewModel.loadFilteredTimeline(true)
                // When this resource flag is true, filter mode is left right after the load
                // starts, so the full list stays on screen.
                if(resources.getBoolean(R.bool.timeline_show_export_trip_results)) {
                    setFilterVisibility(false)
                }
            }
            // Runs for every result on request code 0, including cancel.
            dialogHelper?.dismiss(TimelineFilterDialogFragment.TAG)
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onResume() {
        super.onResume()
        viewModel.startTimelineUpdateTask()
        // The chip's visibility marks filter mode, so returning to a filtered screen reloads its
        // results from the first page.
        if(binding.containerAppliedFilters.visibility == View.VISIBLE) {
            viewModel.loadFilteredTimeline(true)
        }
    }

    override fun onPause() {
        super.onPause()
        viewModel.stopTimelineUpdateTask()
    }

    private fun setFilterVisibility(status:Boolean) {
        // The isAdded guard keeps the view untouched when the fragment is not attached.
        if(isAdded) {
            binding.containerAppliedFilters.visibility = if (status) View.VISIBLE else View.GONE
            binding.recyclerFilter.visibility = if (status) View.VISIBLE else View.GONE
            binding.recycler.visibility = if (status) View.GONE else View.VISIBLE
            // Pull-to-refresh only refreshes the full timeline, so it is disabled while the
            // filtered list shows.
            binding.refreshLayout.isEnabled = !status
            binding.toolbar.txtSubtitle.text = if(status) getString(R.string.vehicle_timeline_title_filtered) else getString(R.string.vehicle_timeline_title)
        }
    }

    override fun onRefresh() {
        viewModel.initTimelineApiWith(true)
    }

    override fun onItemClicked(item: ItemModel) {
        // Any other model is taken as a driver-score row; a model of another kind throws.
        val timelineItem = when (item) {
            is TimelineListItemModel.TimelineItemMapModel -> item.timelineItem
            is TimelineListItemModel.EventItemModel -> item.timelineItem
            is TimelineListItemModel.TimelineItemEventModel -> item.timelineItem
            else -> (item as TimelineListItemModel.TimelineItemDriverScoreModel).timelineItem
        }


        when (timelineItem.type) {
            TimelineType.TRIP_COMPLETED -> startActivity(
                TripDetailsActivity.newIntent(
                    activity!!,
                    viewModel.vehicleId,
                    viewModel.vehicleName,
                    timelineItem.result!!.id!!
                )
            )

            // Low-fuel rows open the fuel screen, and the vehicle must already be loaded, or the
            // !! throws.
            TimelineType.LOW_FUEL -> {
                with(viewModel.vehicle.value!!) {
                    startActivity(intentCreator.getSmartFuelIntent(this))
                }
            }

            else -> {
                with(viewModel.vehicle.value!!) {
                    // Any other type uses the generic intent; a null intent means the tap does
                    // nothing.
                    intentCreator.getIntent(this, timelineItem)?.let { startActivity(it) }
                }
            }
        }

    }

    override fun onSyncCompleted() {
        binding.refreshLayout.isRefreshing = false
    }

    override fun checkInternetOnResume(): Boolean {
        return true
    }

    /**
     * Does nothing here, whereas the newer fragment hides the keyboard.
     */
    override fun onEtFocusLost() {}

    companion object {

        /**
         * Builds the bundle read by the view-model factory and onCreateView; the keys match the
         * newer fragment's strings, so either fragment can read it.
         */
        fun newArgument(
            vehicleId: String,
            vehicleCreateTime: Long,
            vehicleName: String,
            userEmail: String?
        ) = Bundle().apply {
            putString(ARG_VEHICLE_ID, vehicleId)
            putLong(ARG_VEHICLE_CREATE_TIME, vehicleCreateTime)
            putString(ARG_VEHICLE_NAME, vehicleName)
            putString(ARG_USER_EMAIL, userEmail)
        }


        fun newInstance(vehicleId: String,
                        vehicleCreateTime: Long,
                        vehicleName: String,
                        userEmail: String?) = TimelineHomeOldFragment().apply {
            arguments = newArgument(vehicleId, vehicleCreateTime, vehicleName, userEmail)

        }

        val TAG = "TimelineHomeFragment"

        private const val ARG_VEHICLE_ID = "ARG_VEHICLE_ID"
        private const val ARG_VEHICLE_CREATE_TIME = "ARG_VEHICLE_CREATE_TIME"
        private const val ARG_VEHICLE_NAME = "ARG_VEHICLE_NAME"
        private const val ARG_USER_EMAIL = "ARG_USER_EMAIL"
        private const val DATE_FORMAT_WITH_YEAR = DateUtils.FORMAT_SHOW_DATE or
                DateUtils.FORMAT_ABBREV_MONTH or
                DateUtils.FORMAT_SHOW_YEAR
    }
}
