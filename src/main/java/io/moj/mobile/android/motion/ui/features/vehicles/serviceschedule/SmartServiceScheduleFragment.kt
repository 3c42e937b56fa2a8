/*
 * Shows a vehicle's smart service schedule: a card for the current upcoming or past-due service, a
 * card for the most recent completed service, and a button that opens a web search for repair
 * shops. onCreate asks the view model to load data for the vehicle id in the arguments.
 * onCreateView binds the views, and onActivityCreated sets the toolbar and the vehicleName field.
 * executeBindings observes the view model's LiveData to fill, tint, show or hide the cards.
 * vehicleName is shared state: setupToolbar writes it, and the toolbar refresh and the service
 * descriptions read it, with a placeholder standing in when no name was given.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.serviceschedule

import android.content.res.ColorStateList
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView

import androidx.core.os.bundleOf
import androidx.core.widget.ImageViewCompat
import org.koin.androidx.viewmodel.ext.android.viewModel

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.AuthenticatedActivity
import io.moj.mobile.android.motion.util.VehicleUtils
import io.moj.mobile.android.motion.util.extension.startIntentForMapActivity
import io.moj.mobile.module.utility.android.extension.string
import io.moj.mobile.module.utility.android.extension.resolveColorAttr
import io.moj.motion.base.core.BaseMVVMFragment
import io.moj.motion.base.util.setTitleAndSubtitleForAccessibility
import io.moj.motion.base.util.ContentUtils

import java.util.Locale

class SmartServiceScheduleFragment : BaseMVVMFragment<SmartServiceScheduleViewModel>() {
    override val viewModel: SmartServiceScheduleViewModel by viewModel()
    /**
     * Read lazily from the argument bundle and cast to String; its first use is the loadData call
     * in onCreate.
     */
    private val vehicleId: String by lazy { arguments?.getSerializable(ARG_VEHICLE_ID) as String }
    /**
     * Set only by setupToolbar; it holds the unnamed_vehicle string when no asset title was given,
     * and the vehicle observer and getVehicleNameForDescription test against that string.
     */
    private lateinit var vehicleName: String
    private lateinit var currentScheduledService: ServiceScheduleComponent
    private lateinit var mostRecentService: ServiceScheduleComponent
    private lateinit var maintenanceImage: ImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Defaults to false when there are no arguments or no flag was stored.
        val isNotification = arguments?.getBoolean(EXTRA_IS_NOTIFICATION, false) ?: false
        // Loading starts here, before any view exists; results arrive through the LiveData
        // observed in executeBindings.
        viewModel.loadData(vehicleId, getString(R.string.loading), isNotification)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View =
        inflater.inflate(
            R.layout.fragment_smart_service_schedule,
            container, false
        ).also {
            // Binds the view fields as soon as the layout is inflated, since the update methods
            // and observers write to them.
            initView(it)
        }

    private fun initView(rootView: View) {
        currentScheduledService =
            rootView.findViewById(R.id.current_scheduled_service_status_component)
        mostRecentService = rootView.findViewById(R.id.most_recent_service_component)
        maintenanceImage = rootView.findViewById(R.id.maintenance_icon)
        rootView.findViewById<Button>(R.id.btn_search_mechanic)
            .setOnClickListener {
                // Builds the query by trimming the resource text and turning each space into a
                // plus, then appends it to the base URL; for example, a query "car repair shop"
                // becomes "car+repair+shop".
                val googleSearchUrl = rootView.context.getString(R.string.google_search_url)
                val searchQuery =
                    rootView.context.getString(R.string.service_query_to_search_repair)
                        .trim().replace(" ", "+")
                val uri = Uri.parse(googleSearchUrl + searchQuery)
                // Launches an ACTION_VIEW intent for the built URI through the
                // startIntentForMapActivity extension, passing TAG.
                rootView.context.startIntentForMapActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        uri
                    ), TAG
                )
            }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The toolbar is set up only when arguments are present.
        arguments?.let {
            setupToolbar(it.string(ARG_ASSET_TITLE), it.string(ARG_SCREEN_TITLE))
        }
    }

    override fun executeBindings(model: SmartServiceScheduleViewModel) {
        super.executeBindings(model)
        // The toolbar is retitled only when no asset title was passed, so vehicleName still holds
        // the placeholder. It then uses the loaded vehicle's normalized name, and setupToolbar
        // replaces vehicleName with that name when it is not empty, so later service descriptions
        // use it too.
        model.vehicle.observe(this) {
            if (vehicleName == getString(R.string.unnamed_vehicle)) {
                setupToolbar(
                    VehicleUtils.normalizeVehicleName(requireContext(), it),
                    arguments.string(
                        ARG_SCREEN_TITLE
                    )
                )
            }
        }
        // Both this observer and the mostRecentScheduledService observer set the most-recent
        // card's visibility, so whichever emits last decides it.
        model.hasRecentService.observe(this) { hasRecentService ->
            mostRecentService.visibility = if (hasRecentService) View.VISIBLE else View.GONE
        }
        // Upcoming and past-due states fill the card and tint the icon before showing it; any
        // other state is logged and hides the card.
        model.currentScheduledService.observe(this) { currentScheduledService ->
            when (currentScheduledService) {
                is SmartScheduledServiceState.UpcomingState -> {
                    updateUpcomingServiceComponent(currentScheduledService)
                    this.currentScheduledService.visibility = View.VISIBLE
                }
                is SmartScheduledServiceState.PastDueState -> {
                    updatePastDueServiceComponent(currentScheduledService)
                    this.currentScheduledService.visibility = View.VISIBLE
                }
                else -> {
                    Log.i(
                        TAG,
                        "Unknown current scheduled service state: ${currentScheduledService.state}"
                    )
                    this.currentScheduledService.visibility = View.GONE
                }
            }
        }
        // Only a completed state fills and shows the most-recent card; any other state is logged
        // and hides it.
        model.mostRecentScheduledService.observe(this) { recentScheduledService ->
            when (recentScheduledService) {
                is SmartScheduledServiceState.CompletedState -> {
                    updateMostRecentServiceComponent(recentScheduledService)
                    mostRecentService.visibility = View.VISIBLE
                }
                else -> {
                    Log.i(
                        TAG,
                        "Unknown current scheduled service state: ${recentScheduledService.state}"
                    )
                    mostRecentService.visibility = View.GONE
                }
            }
        }
    }

    /**
     * The description gets the formatted service date, and the distance followed by the unit name
     * lowercased in the default locale; for example, distance 5000 with a unit string "KM" gives
     * "5000 km".
     */
    private fun updateMostRecentServiceComponent(recentService: SmartScheduledServiceState.CompletedState) {
        val title =
            getString(R.string.service_schedule_component_most_recent_service_title)

        val content =
            getString(
                R.string.service_schedule_component_most_recent_service_description,
                ContentUtils.formatDetailDate(requireContext(), recentService.date),
                "${recentService.distance} ${getString(recentService.unitName).toLowerCase(Locale.getDefault())}"
            )
        mostRecentService.updateComponent(title, content)
    }

    /**
     * Fills the current card with the vehicle name and the distance with its unit, then tints the
     * maintenance icon with the state's status colour attribute.
     */
    private fun updatePastDueServiceComponent(pastDueService: SmartScheduledServiceState.PastDueState) {
        val title =
            getString(R.string.service_schedule_component_past_due_service_title)
        val content =
            getString(
                R.string.service_schedule_component_past_due_service_description,
                getVehicleNameForDescription(),
                "${pastDueService.distance} ${getString(pastDueService.unitName).toLowerCase(Locale.getDefault())}"
            )
        currentScheduledService.updateComponent(title, content)
        addTintToImage(pastDueService.statusColorAttrId)
    }

    /**
     * Works like the past-due case but uses the upcoming title and description strings.
     */
    private fun updateUpcomingServiceComponent(upcomingService: SmartScheduledServiceState.UpcomingState) {
        val title =
            getString(R.string.service_schedule_component_upcoming_service_title)
        val content =
            getString(
                R.string.service_schedule_component_upcoming_service_description,
                getVehicleNameForDescription(),
                "${upcomingService.distance} ${getString(upcomingService.unitName).toLowerCase(Locale.getDefault())}"
            )
        currentScheduledService.updateComponent(title, content)
        addTintToImage(upcomingService.statusColorAttrId)
    }

    /**
     * Returns the lowercased glovebox_vehicle string instead of the unnamed placeholder when no
     * name is known.
     */
    private fun getVehicleNameForDescription(): String {
        return if (vehicleName == getString(R.string.unnamed_vehicle)) {
            getString(R.string.glovebox_vehicle).toLowerCase(Locale.getDefault())
        } else {
            vehicleName
        }
    }

    /**
     * The color argument is a theme attribute id, resolved to an actual colour against the current
     * context and then applied as a single-colour tint list.
     */
    private fun addTintToImage(color: Int) {
        val tint = requireContext().resolveColorAttr(color)
        ImageViewCompat.setImageTintList(
            maintenanceImage,
            ColorStateList.valueOf(tint)
        )
    }

    /**
     * Empty asset or screen titles fall back to the unnamed_vehicle and service_schedule strings.
     */
    private fun setupToolbar(assetTitle: String, screenTitle: String) {
        vehicleName =
            if (assetTitle.isEmpty()) {
                getString(R.string.unnamed_vehicle)
            } else {
                assetTitle
            }
        val title = if (screenTitle.isEmpty()) {
            getString(R.string.service_schedule)
        } else {
            screenTitle
        }
        // The titles are shown only when the host is an AuthenticatedActivity, but vehicleName is
        // set in every case.
        if (activity is AuthenticatedActivity) {
            setTitleAndSubtitleForAccessibility(
                vehicleName,
                title
            )
        }
    }

    companion object {
        private const val TAG = "SmartServiceScheduleFragment"
        private const val ARG_VEHICLE_ID = "ARG_VEHICLE_ID"
        private const val ARG_SCREEN_TITLE = "ARG_SCREEN_TITLE"
        private const val ARG_ASSET_TITLE = "ARG_ASSET_TITLE"
        private const val EXTRA_IS_NOTIFICATION = "EXTRA_IS_NOTIFICATION"

        /**
         * Creates the fragment with its arguments built by newArguments.
         */
        fun newInstance(
            vehicleId: String,
            screenTitle: String?,
            vehicleName: String?,
            isNotification: Boolean
        ) =
            SmartServiceScheduleFragment().apply {
                arguments =
                    newArguments(vehicleId, screenTitle, vehicleName, isNotification)
            }

        /**
         * Null titles are stored as they are; these keys match the ones read in onCreate,
         * onActivityCreated and executeBindings.
         */
        fun newArguments(
            vehicleId: String,
            screenTitle: String?,
            vehicleName: String?,
            isNotification: Boolean
        ) = bundleOf(
            ARG_VEHICLE_ID to vehicleId,
            ARG_SCREEN_TITLE to screenTitle,
            ARG_ASSET_TITLE to vehicleName,
            EXTRA_IS_NOTIFICATION to isNotification
        )
    }
}
