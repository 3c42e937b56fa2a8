/*
 * Runs a vehicle overview screen: a swipeable pager of contextual cards plus a status section that
 * OverviewPresenterImpl fills in. onCreate builds an OverviewModel from the asset and device ids
 * in the arguments, and most API callbacks implemented here pass their results straight to that
 * model. Card data the model produces goes to the shared HomeVM through
 * onContextualCardDataUpdated. The HomeVM event then returns through executeBindings, which
 * refreshes the cards and passes the asset and service schedule to the presenter. cardList reads
 * and writes cardsAdapter, which only exists after onCreateView has run.
 */
package io.moj.mobile.android.motion.ui.features.common.overview

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.ViewPager

import io.moj.java.sdk.logging.Log
import io.moj.java.sdk.model.Trip
import io.moj.java.sdk.model.response.ListResponse
import io.moj.java.sdk.model.values.VinDetails
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.callback.GasStationsCallback
import io.moj.mobile.android.motion.data.callback.GetServiceScheduleCallback
import io.moj.mobile.android.motion.data.callback.GetTripsCallback
import io.moj.mobile.android.motion.data.callback.GetVinDetailsCallback
import io.moj.mobile.android.motion.data.callback.SmartFuelCallback
import io.moj.mobile.android.motion.data.model.Asset
import io.moj.mobile.android.motion.data.model.Device
import io.moj.mobile.android.motion.data.model.vehicles.VinRecord
import io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2.GasStationsFilter
import io.moj.mobile.android.motion.ui.features.vehicles.overview.battery.CarStatusBatteryDetailFragment
import io.moj.mobile.android.motion.ui.features.vehicles.overview.dtc.DtcListFragment
import io.moj.mobile.android.motion.ui.features.vehicles.overview.fuel.SettingsFuelFragment
import io.moj.mobile.android.motion.ui.features.vehicles.overview.recalls.RecallsListFragment
import io.moj.mobile.android.motion.ui.features.vehicles.overview.wifi.SettingsWifiFragment
import io.moj.mobile.android.motion.ui.home.HomeVM
import io.moj.mobile.android.motion.ui.home.contextualcard.ContextualCardRefresher
import io.moj.mobile.android.motion.ui.home.contextualcard.ContextualCardsHolder
import io.moj.mobile.android.motion.ui.home.contextualcard.ContextualCardsPagerAdapter
import io.moj.mobile.android.motion.ui.home.contextualcard.card.ContextualCard
import io.moj.mobile.android.motion.ui.widget.CirclePageIndicator
import io.moj.mobile.android.motion.util.extension.EventObserver
import io.moj.motion.base.analytics.Event
import io.moj.motion.base.core.BaseMVVMFragment
import io.moj.motion.base.core.model.ServiceSchedule
import io.moj.motion.base.core.model.opis.GasStation
import io.moj.motion.base.helper.isSmartFuelRecommendationSupported

import org.koin.androidx.viewmodel.ext.android.sharedViewModel

import retrofit2.Call
import retrofit2.Response

/**
 * Implementing these listener interfaces lets the fragment itself be handed to the data callbacks
 * and the model as a receiver.
 */
class OverviewFragment : BaseMVVMFragment<HomeVM>(),
                         OverviewScreen,
                         OverviewPresenter.OnOverviewMenuListener,
                         ContextualCardsHolder,
                         OverviewModel.OverviewListener,
                         GetTripsCallback.Listener,
                         GasStationsCallback.Listener,
                         GetVinDetailsCallback.Listener,
                         GetServiceScheduleCallback.Listener,
                         SmartFuelCallback.Listener {

    companion object {
        val TAG: String = OverviewFragment::class.java.simpleName
        private const val ARG_ASSET_ID = "ARG_ASSET_ID"
        private const val ARG_DEVICE_ID = "ARG_DEVICE_ID"
        private const val TAG_DIALOG_BLE_INTEGRATION_COMING_SOON = "TAG_DIALOG_BLE_INTEGRATION_COMING_SOON"

        /**
         * The asset id is required and the device id may be null. onCreate reads ARG_ASSET_ID with
         * !!, so the fragment fails to create if it is built without that argument.
         */
        fun newInstance(assetId: String, deviceId: String?): OverviewFragment {
            val args = Bundle().apply {
                putString(ARG_ASSET_ID, assetId)
                putString(ARG_DEVICE_ID, deviceId)
            }
            return OverviewFragment().apply {
                arguments = args
            }
        }
    }

    /**
     * Typed with this fragment as its listener and created in onCreate, so it exists before any
     * view or callback method uses it.
     */
    private lateinit var model: OverviewModel<OverviewFragment>

    /**
     * Built around this holder and invoked at the start of every contextual-card event in
     * executeBindings.
     */
    private val contextualCardRefresher = ContextualCardRefresher(this)

    private var contextCardSection: View? = null
    private var pager: ViewPager? = null
    private var pageIndicator: CirclePageIndicator? = null
    private lateinit var cardsAdapter: ContextualCardsPagerAdapter
    private var statusContainer: View? = null
    /**
     * Holds the filter seen last, starting with the one selected when the fragment was
     * constructed. onResume compares it with the current global selection to detect a change made
     * elsewhere.
     */
    private var contextualCardGasStationsFilter = GasStationsFilter.selectedFilter

    private lateinit var overviewPresenter: OverviewPresenterImpl

    /**
     * Scoped to the host activity by sharedViewModel, so other fragments of that activity observe
     * and update the same HomeVM.
     */
    private val homeViewModel: HomeVM by sharedViewModel()

    override val viewModel: HomeVM
        get() = homeViewModel

    // region Fragment Lifecycle
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val args = requireArguments()
        val assetId = args.getString(ARG_ASSET_ID)!!
        val deviceId = args.getString(ARG_DEVICE_ID)
        // The model gets the fragment as its listener plus the id pair. Registering it as a
        // lifecycle observer lets it follow this fragment's lifecycle events.
        model = OverviewModel<OverviewFragment>(this, Pair(assetId, deviceId))
            .apply {
                lifecycle.addObserver(this)
            }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_overview, container, false)

        contextCardSection = view.findViewById(io.moj.motion.base.R.id.container_anchored_view)
        statusContainer = view.findViewById(R.id.status_container)
        overviewPresenter = OverviewPresenterImpl(view, this)

        pageIndicator = view.findViewById(R.id.contextual_cards_page_indicator)
        // The adapter reports its list through this lambda, and the indicator only shows with more
        // than one card: one card hides it, three cards show it.
        cardsAdapter = ContextualCardsPagerAdapter(childFragmentManager) { list ->
            pageIndicator?.visibility = if (list.size > 1) View.VISIBLE else View.GONE
        }
        pager = view.findViewById(R.id.contextualCardsPager)
        pager?.adapter = cardsAdapter
        // Runs after the adapter is assigned so the indicator is bound to a pager that already has
        // pages.
        pager?.let { pageIndicator?.setViewPager(it) }
        // ViewPager keeps up to five pages on each side of the current one alive, so card
        // fragments are not rebuilt while swiping nearby.
        pager?.offscreenPageLimit = 5
        return view
    }

    override fun executeBindings(viewModel: HomeVM) {
        super.executeBindings(viewModel)
        // Each delivered event first refreshes the cards. With non-null data it then sets both
        // container visibilities from the current cardList and passes the current asset pair and
        // the service schedule to the presenter.
        viewModel.contextualCardDataEvent.observe(viewLifecycleOwner, EventObserver { data ->
            contextualCardRefresher.invoke()
            data?.also {
                setContextualCardContainerVisibility(cardList.isNotEmpty())
                // With no cards, the status container is hidden together with the card section.
                statusContainer?.visibility = if (cardList.isEmpty()) View.GONE else View.VISIBLE
                overviewPresenter.setData(
                    it.currentAsset.first, it.currentAsset.second, it.serviceSchedule
                )
            }
        })
    }


    private fun setContextualCardContainerVisibility(visible: Boolean) {
        contextCardSection?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun onResume() {
        super.onResume()

        // Each sync runs only when its condition holds. The smart fuel sync also needs the
        // fragment to be attached to a context.
        if (isInAppFlagForTask(0)) {
            model.sync(256)
        }
        context?.also {
            if (it.isSmartFuelRecommendationSupported()) {
                model.sync(512)
            }
        }
        // Refetches gas stations only when the global filter changed since the last check. Storing
        // the new filter keeps later resumes from refetching until it changes again.
        if (contextualCardGasStationsFilter != GasStationsFilter.selectedFilter) {
            model.updateGasStations()
            contextualCardGasStationsFilter = GasStationsFilter.selectedFilter
        }
    }
    // endregion

    // region OverviewScreen
    override fun onAssetChanged(assetId: String, deviceId: String?) {
        // A call with the current asset id is ignored, even if the device id differs.
        if (assetId == model.assetDeviceIds.first) {
            return
        }
        // Updating the arguments makes a recreated fragment build its model from the new ids in
        // onCreate.
        arguments?.apply {
            putString(ARG_ASSET_ID, assetId)
            putString(ARG_DEVICE_ID, deviceId)
        }
        model.onAssetChanged(assetId, deviceId)
        // Returns the pager to the first card for the new asset.
        pager?.setCurrentItem(0)
    }

    override fun onTripCompleted(vehicleId: String) {
        model.onTripCompleted(vehicleId)
    }
    // endregion

    // region OverviewPresenter.OnOverviewMenuListener
    override fun onPanelExpanded() {
        overviewPresenter.onOverviewExpanded()
    }

    // endregion

    // region ContextualCardsHolder
    override var data: ContextualCardsHolder.Data?
        get() = model.data
        set(value) {
            model.data = value
        }

    /**
     * The getter always reads the adapter's list, so the stored field is never read back. The
     * setter updates the adapter and hides the card section when the list is empty.
     */
    override var cardList: List<ContextualCard> = ArrayList()
        get() = cardsAdapter.cardList
        set(value) {
            cardsAdapter.cardList = value
            setContextualCardContainerVisibility(value.isNotEmpty())
            field = value
        }

    override val ctx: Context?
        get() = context

    override fun onContextualCardDataUpdated(data: ContextualCardsHolder.Data) {
        // Hands model-produced card data to HomeVM, which later emits the event observed in
        // executeBindings.
        viewModel.contextualCardDataUpdate(data)
    }

    override fun onVinRecordUpdated(vinData: VinRecord?) {
        overviewPresenter.setVinRecord(vinData)
    }


    override fun onCarOverviewClicked(intent: Intent?) {
        // The click is dropped, and nothing is tracked, unless the fragment is resumed and an
        // intent was given.
        if (isResumed && intent != null) {
            trackCarOverviewClickEvent(intent)
            startActivity(intent)
        }
    }
    // endregion

    // region OverviewModel.OverviewListener
    override fun onOverviewReady() {
        viewModel.setOverviewReady()
    }
    // endregion

    private fun trackCarOverviewClickEvent(intent: Intent) {
        // Matches the target fragment's class name against the known detail screens. A missing
        // extra or an unmatched name tracks no event, but the activity still starts.
        intent.getStringExtra("EXTRA_FRAGMENT_NAME")?.let {
            when (it) {
                SettingsWifiFragment::class.java.name -> {
                    trackEvent(Event.CAR_OVERVIEW_HOTSPOT_TAPPED)
                }
                CarStatusBatteryDetailFragment::class.java.name -> {
                    trackEvent(Event.CAR_OVERVIEW_BATTERY_TAPPED)
                }
                DtcListFragment::class.java.name -> {
                    trackEvent(Event.CAR_OVERVIEW_DTC_TAPPED)
                }
                SettingsFuelFragment::class.java.name -> {
                    trackEvent(Event.CAR_OVERVIEW_FUEL_TAPPED)
                }
                RecallsListFragment::class.java.name -> {
                    trackEvent(Event.CAR_OVERVIEW_RECALLS_TAPPED)
                }
            }
        }
    }

    // region GetTripsCallback.Listener
    override fun onApiGetTripsSuccess(trips: List<Trip>?) {
        model.onApiGetTripsSuccess(trips)
    }

    override fun onApiGetTripsError(call: Call<ListResponse<Trip>>, response: Response<ListResponse<Trip>>?) {
        model.onApiGetTripsError(call, response)
    }
    // endregion

    // region GasStationsCallback.Listener
    override fun onGasStationsSuccess(gasStations: MutableList<GasStation>) {
        model.onGasStationsSuccess(gasStations)
    }

    override fun onGasStationsError(
        call: Call<List<List<GasStation>>>,
        response: Response<List<List<GasStation>>>
    ) {
        // Gas station errors are only logged here; the model is not told.
        Log.w(TAG, "Gas Stations Service isn't ready")
    }
    // endregion

    // region GetVinDetailsCallback.Listener
    override fun onApiGetVinDetailsSuccess(vinDetails: VinDetails?) {
        model.onApiGetVinDetailsSuccess(vinDetails)
    }

    override fun onApiGetVinDetailsError(call: Call<VinDetails>?, response: Response<VinDetails>?) {
        model.onApiGetVinDetailsError(call, response)
    }
    // endregion

    // region GetServiceScheduleCallback.Listener
    override fun onApiGetServiceScheduleSuccess(serviceSchedule: ServiceSchedule?) {
        model.onApiGetServiceScheduleSuccess(serviceSchedule)
    }

    override fun onApiGetServiceScheduleError(call: Call<ServiceSchedule>, response: Response<ServiceSchedule>?) {

    }
    // endregion

    // region SmartFuelCallback.Listener
    override fun onSmartFuelSuccess(gasStation: GasStation?) {
        model.onSmartFuelSuccess(gasStation)
    }

    override fun onSmartFuelError(call: Call<GasStation>, response: Response<GasStation>) {

    }
    // endregion

}
