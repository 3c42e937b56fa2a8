/*
 * Shows a paged list of one vehicle's timeline results for the view model's filter date range, and
 * lets the user export or refresh them. The view model comes from a Koin scope named "filter" and
 * is built from the vehicle id and the vehicle's creation time cut to midnight, both read from the
 * fragment arguments. onCreateView sets the toolbar subtitle from the filter timestamps, binds the
 * layout, wires the adapter, click listeners and paging listener, and starts a load.
 * executeBindings observes the filtered timeline, export responses and the refresh flag to update
 * the list and buttons. The chosen export format returns through the three-option bottom sheet
 * listener callbacks.
 */
package io.moj.motion.timeline.view.fragment

import android.os.Bundle
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.databinding.DataBindingUtil
import com.google.android.material.snackbar.Snackbar
import io.moj.java.sdk.model.Vehicle
import io.moj.motion.base.core.BaseMVVMFragment
import io.moj.motion.base.core.ThemedSnackbar
import io.moj.motion.base.core.model.ExportFormat
import io.moj.motion.base.core.shared.AlertDialogFragment
import io.moj.motion.base.core.shared.ThreeOptionBottomSheetFragment
import io.moj.motion.base.util.ResponseType
import io.moj.motion.timeline.R
import io.moj.motion.timeline.databinding.FragmentTimelineFilterResultsBinding
import io.moj.motion.timeline.di.TIMELINE_QUALIFIER
import io.moj.motion.timeline.util.TimelineIntentCreator
import io.moj.motion.timeline.view.BizExpensingPagingFooterScrollListener
import io.moj.motion.timeline.view.activities.TimelineFilterActivity
import io.moj.motion.timeline.view.adapterdelegate.BizExpensingTimelinePagerAdapter
import io.moj.motion.timeline.viewmodel.TimelineHomeViewModel
import java.util.Locale
import org.joda.time.DateTime
import org.koin.android.ext.android.getDefaultScope
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.parametersOf

class TimelineFilterResultsFragment : BaseMVVMFragment<TimelineHomeViewModel>(),
    ThreeOptionBottomSheetFragment.OnDeviceOptionListener {
    private lateinit var binding: FragmentTimelineFilterResultsBinding
    private lateinit var paginator: BizExpensingPagingFooterScrollListener
    private lateinit var adapterDelegate: BizExpensingTimelinePagerAdapter
    /**
     * Public flag that turns false on the first filtered timeline emission.
     */
    var firstLoad = true

    /**
     * The view model is resolved lazily, so requireArguments() runs only on first access, after
     * newInstance has set the arguments. Example: a creation time of 14:35 becomes 00:00:00.000 of
     * the same day in the default time zone.
     */
    private val viewModelLazy: Lazy<TimelineHomeViewModel> = lazy {
        getKoin().getOrCreateScope("filter", TIMELINE_QUALIFIER)
            .get<TimelineHomeViewModel>(parameters = {
                // Vehicle creation time truncated to midnight
                val start = DateTime(requireArguments().getLong(ARG_VEHICLE_CREATE_TIME))
                    .withTime(0, 0, 0, 0).millis
                parametersOf(requireArguments().getString(ARG_VEHICLE_ID), start)
            })
    }

    override val viewModel: TimelineHomeViewModel get() = viewModelLazy.value

    /**
     * The intent creator is resolved from the fragment's default Koin scope the first time an item
     * is clicked.
     */
    private val intentCreatorLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getDefaultScope().get<TimelineIntentCreator>()
    }

    private val intentCreator
        get() = intentCreatorLazy.value

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding =
            DataBindingUtil.inflate(inflater, R.layout.fragment_timeline_filter_results, container, false)

        // The first read of viewModel here triggers the lazy Koin resolution. The cast below
        // requires the fragment to be hosted by TimelineFilterActivity, or it throws
        // ClassCastException.
        val startDate = DateUtils.formatDateTime(context, viewModel.filterStartTimestamp.get(), DATE_FORMAT_WITH_YEAR)
        val endDate = DateUtils.formatDateTime(context, viewModel.filterEndTimestamp.get(), DATE_FORMAT_WITH_YEAR)
        (activity as TimelineFilterActivity).setToolbarSubtitle(getString(R.string.filter_results_timeline_subtitle_format, startDate, endDate))

        // Lets LiveData used in the layout's binding expressions follow the view's lifecycle.
        binding.lifecycleOwner = viewLifecycleOwner
        binding.vm = viewModel

        // The vehicle LiveData must already hold a value when the view is created, because a null
        // here throws NullPointerException.
        val vehicle = viewModel.vehicle.value!!
        setupAdapters(vehicle)
        return binding.root
    }

    private fun setupClickEvents() {
        binding.btnExportResult.setOnClickListener {
            showFormatChooserDialog()
        }
        binding.btnRefreshTrips.setOnClickListener {
            viewModel.loadFilteredTimeline(true)
        }
    }

    /**
     * These observers use adapterDelegate and paginator, which are lateinit and set in
     * setupAdapters during onCreateView. An emission that arrives before then would throw
     * UninitializedPropertyAccessException.
     */
    override fun executeBindings(model: TimelineHomeViewModel) {
        super.executeBindings(model)
        model.filteredTimeline.observe(viewLifecycleOwner) {
            firstLoad = false
            adapterDelegate.setItems(adapterDelegate.timelineTransformer.transform(it))
            paginator.setPagingStatus(model.moreFilteredDataAvailable)
            // Export is disabled for an empty result. The plural string follows the item count, so
            // 1 gives the singular form and 3 the plural form.
            binding.btnExportResult.isEnabled = it.isNotEmpty()
            binding.btnExportResult.text = resources.getQuantityString(R.plurals.export_trips, it.size)
        }

        model.getResponseType().observe(viewLifecycleOwner) { responseType ->
            when (responseType) {
                ResponseType.EXPORT_SUCCESS -> {
                    ThemedSnackbar.DEFAULT.make(binding.root, R.string.dialog_export_success, Snackbar.LENGTH_SHORT).show()
                }
                ResponseType.EXPORT_ERROR -> showDialog(R.string.dialog_export_error_title, R.string.dialog_export_message_network_error)
                else -> {}
            }
        }

        // Refresh and export buttons are mutually exclusive: true shows refresh and hides export,
        // and false does the reverse.
        model.refreshFilteredData.observe(viewLifecycleOwner) {
            binding.btnRefreshTrips.visibility = if (it) View.VISIBLE else View.GONE
            binding.btnExportResult.visibility = if (it) View.GONE else View.VISIBLE
        }
    }

    /**
     * The adapter is attached before the first load and before the paginator is bound. An item
     * click starts an activity only when the intent creator returns a non-null intent.
     */
    private fun setupAdapters(vehicle: Vehicle) {
        val context = requireContext()
        adapterDelegate = BizExpensingTimelinePagerAdapter(context, vehicle) {
            intentCreator.getIntent(vehicle, it)?.let { intent -> startActivity(intent) }
        }
        binding.recycler.adapter = adapterDelegate

        setupClickEvents()
        viewModel.loadFilteredTimeline(true)

        paginator = object : BizExpensingPagingFooterScrollListener() {
            // Later pages call loadFilteredTimeline with its default argument, while the initial
            // load and the refresh button pass true.
            override fun onNextPage() {
                viewModel.loadFilteredTimeline()
            }
        }
        paginator.bind(binding.recycler, adapterDelegate, binding.refreshLayout)
    }

    fun showFormatChooserDialog() {
        // When the view model has no user email, the title falls back to the lowercased sign-up
        // email hint.
        val email = viewModel.userEmail ?: getString(R.string.sign_up_email_hint).lowercase(Locale.getDefault())
        val optionDialogTitle = getString(R.string.timeline_select_an_option_dialog_title, email)
        val optionOne = getString(R.string.timeline_email_as_xls)
        val optionTwo = getString(R.string.timeline_email_as_csv)
        val optionThree = getString(R.string.timeline_email_as_pdf)

        val threeOptionBottomSheetFragment =
            ThreeOptionBottomSheetFragment.newInstance(optionDialogTitle, optionOne, optionTwo, optionThree, false)

        // activity!! throws if the fragment is detached. The listener is attached after show, and
        // the selections route to the onOption*Selected callbacks below.
        threeOptionBottomSheetFragment.show(
            activity!!.supportFragmentManager,
            getString(R.string.timeline_select_an_option)
        )
        threeOptionBottomSheetFragment.setListener(this)
    }

    private fun showDialog(@StringRes titleRes: Int, @StringRes messageRes: Int) {
        // Does nothing if the fragment is no longer attached to a context.
        val context = context ?: return
        AlertDialogFragment.Builder(context)
                .title(titleRes)
                .message(messageRes)
                .cancelable(true)
                .positiveButton(R.string.ok)
                .show(parentFragmentManager, TAG)
    }

    /**
     * Options one, two and three map to XLS, CSV and PDF, in the same order as the labels built in
     * showFormatChooserDialog.
     */
    override fun onOptionOneSelected() = viewModel.exportTrip(ExportFormat.XLS)

    override fun onOptionTwoSelected() = viewModel.exportTrip(ExportFormat.CSV)

    override fun onOptionThreeSelected() = viewModel.exportTrip(ExportFormat.PDF)

    companion object {
        const val ARG_VEHICLE_ID = "ARG_VEHICLE_ID"
        const val ARG_VEHICLE_CREATE_TIME = "ARG_VEHICLE_CREATE_TIME"
        const val DATE_FORMAT_WITH_YEAR = DateUtils.FORMAT_ABBREV_MONTH or
                DateUtils.FORMAT_SHOW_YEAR or
                DateUtils.FORMAT_SHOW_DATE
        var TAG = "TimelineFilterResultsFragment"

        // Both argument keys are read by the view model factory. A missing create time makes
        // Bundle.getLong return 0.
        fun newInstance(vehicleId: String, vehicleCreateTime: Long): TimelineFilterResultsFragment {
            val fragment = TimelineFilterResultsFragment()
            fragment.arguments = newArgument(vehicleId, vehicleCreateTime)
            return fragment
        }

        fun newArgument(vehicleId: String, vehicleCreateTime: Long) = Bundle().apply {
            putString(ARG_VEHICLE_ID, vehicleId)
            putLong(ARG_VEHICLE_CREATE_TIME, vehicleCreateTime)
        }
    }
}
