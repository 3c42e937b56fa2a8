/*
 * Shows one diagnostic trouble code notification. onCreateView fills the date, title, code,
 * severity and summary from the argument bundle and hides each section whose argument is missing.
 * Later the base class hands over the loaded asset through onAssetLoaded, which stores the vehicle
 * and device and fills in the instructions for the matching code. The schedule-repair button reads
 * that stored state: it opens RepairPal when the flavour supports it and code, VIN, id and
 * location are known, asks for a VIN when only that is missing, and otherwise falls back to
 * roadside assistance or a map search. dtcCode is only set while the view is built, so the
 * instructions lookup and the RepairPal path depend on onCreateView having run first.
 */
package io.moj.mobile.android.motion.ui.settings.notifications.details

import android.location.Location
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.core.view.isGone
import androidx.core.view.isVisible
import io.moj.java.sdk.model.Mojio
import io.moj.java.sdk.model.Vehicle
import io.moj.java.sdk.model.enums.RiskSeverity
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.Asset
import io.moj.mobile.android.motion.data.model.DecoratedVehicle
import io.moj.mobile.android.motion.data.model.Device
import io.moj.mobile.android.motion.helper.GoogleApiClientHelper
import io.moj.mobile.android.motion.ui.features.vehicles.repairpal.RepairpalActivity
import io.moj.mobile.android.motion.ui.features.vehicles.simpleRoadsideAssistance.SimpleRoadsideAssistanceActivity
import io.moj.mobile.android.motion.ui.widget.EnterVinDialog
import io.moj.mobile.android.motion.util.MapUtils
import io.moj.mobile.android.motion.util.extension.startIntentForMapActivity
import io.moj.mobile.module.utility.android.common.TimeUtils
import io.moj.mobile.module.utility.android.extension.resolveColorAttr
import io.moj.mobile.module.utility.android.validation.SanityUtils
import io.moj.motion.base.analytics.Event
import io.moj.motion.base.helper.FlavourManager
import io.moj.motion.base.helper.supportsRoadsideAssistance
import org.koin.android.ext.android.get

class DtcNotificationFragment : BaseAssetNotificationDetailFragment() {

    companion object {
        private const val TAG = "DtcNotificationFragment"
        private const val ARG_TIMESTAMP = "ARG_TIMESTAMP"
        private const val ARG_DTC_CODE = "ARG_DTC_CODE"
        private const val ARG_SEVERITY = "ARG_SEVERITY"
        private const val ARG_SUMMARY = "ARG_SUMMARY"

        /**
         * Builds the fragment with the bundle from newArguments. The instructions parameter is not
         * written into that bundle.
         */
        fun newInstance(
            assetId: String,
            screenTitle: String,
            assetName: String,
            timestamp: Long,
            code: String,
            severity: RiskSeverity?,
            summary: String?,
            instructions: String?,
        ): DtcNotificationFragment {
            return DtcNotificationFragment().apply {
                arguments = newArguments(assetId, screenTitle, assetName, timestamp, code, severity, summary)
            }
        }

        fun newArguments(
            assetId: String,
            screenTitle: String,
            assetName: String,
            timestamp: Long,
            code: String,
            severity: RiskSeverity?,
            summary: String?,
        ): Bundle {
            // The base bundle carries asset id, screen title, asset name and timestamp, and this
            // adds code, severity and summary. A null severity or summary is stored as null, so
            // onCreateView hides that section.
            return BaseAssetNotificationDetailFragment.newArgument(assetId, screenTitle, assetName, timestamp).apply {
                putString(ARG_DTC_CODE, code)
                putSerializable(ARG_SEVERITY, severity)
                putString(ARG_SUMMARY, summary)
            }
        }
    }

    /**
     * mojio, vehicle and decoratedVehicle stay null until onAssetLoaded runs, and are replaced on
     * every later call.
     */
    private var mojio: Mojio? = null
    private var vehicle: Vehicle? = null
    private var decoratedVehicle: DecoratedVehicle? = null
    /**
     * Set only in onCreateView when the code argument is present, then read by
     * renderInstructionsText and scheduleRepairClick.
     */
    private var dtcCode: String? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_notification_detail_dtc, container, false)

        // With no context or no arguments, every detail section keeps its layout defaults; only
        // the button below is still set up.
        context?.let { context ->
            arguments?.let { arguments ->
                view.findViewById<View>(R.id.container_title).let { titleContainer ->
                    titleContainer.findViewById<TextView>(R.id.txt_date).text =
                        TimeUtils.getRelativeTimeSpanString(context, arguments.getLong("ARG_ASSET_TIMESTAMP"))

                    titleContainer.findViewById<TextView>(R.id.txt_title).text =
                        context.getString(R.string.notification_details_dtc_title)
                }

                // DTC Code
                view.findViewById<View>(R.id.container_dtc_code).let { dtcCodeContainer ->
                    val shownCode = arguments.getString(ARG_DTC_CODE)?.let { code ->
                        dtcCodeContainer.visibility = View.VISIBLE

                        dtcCodeContainer.findViewById<TextView>(R.id.txt_title).text =
                            context.getString(R.string.notification_details_dtc_code_header)

                        dtcCode = code
                        dtcCodeContainer.findViewById<TextView>(R.id.txt_text).text =
                            dtcCode
                    }

                    // The let block ends in an assignment, so shownCode is Unit when a code exists
                    // and null only when the argument is missing, which is the one case that hides
                    // the container.
                    if (shownCode == null) {
                        dtcCodeContainer.visibility = View.GONE
                    }
                }

                // DTC Severity
                view.findViewById<View>(R.id.container_dtc_severity).let { severityContainer ->
                    val textView = (arguments.getSerializable(ARG_SEVERITY) as? RiskSeverity)?.let { severity ->
                        severityContainer.visibility = View.VISIBLE
                        
                        severityContainer.findViewById<TextView>(R.id.txt_title).text =
                            context.getString(R.string.notification_details_dtc_severity_header)
                        
                        severityContainer.findViewById<TextView>(R.id.txt_text).apply {
                            // HIGH and CRITICAL share the high label and statusThreeColor; MEDIUM
                            // gets the medium label; LOW and any other value show the low label.
                            // Medium and low both use statusTwoColor.
                            when (severity) {
                                RiskSeverity.HIGH, RiskSeverity.CRITICAL -> {
                                    text = context.getString(R.string.notification_details_dtc_severity_value_high)
                                    setTextColor(context.resolveColorAttr(R.attr.statusThreeColor))
                                }
                                RiskSeverity.MEDIUM -> {
                                    text = context.getString(R.string.notification_details_dtc_severity_value_medium)
                                    setTextColor(context.resolveColorAttr(R.attr.statusTwoColor))
                                }
                                else -> {
                                    // Other cases fall back to low
                                    text = context.getString(R.string.notification_details_dtc_severity_value_low)
                                    setTextColor(context.resolveColorAttr(R.attr.statusTwoColor))
                                }
                            }
                        }
                    }

                    if (textView == null) {
                        severityContainer.visibility = View.GONE
                    }
                }

                // Same pattern as the code section: a null summary hides txt_body, any other
                // string is shown as is.
                view.findViewById<TextView>(R.id.txt_body).let { summaryTxt ->
                    val shownSummary = arguments.getString(ARG_SUMMARY)?.let { summary ->
                        summaryTxt.visibility = View.VISIBLE
                        summaryTxt.text = summary
                    }

                    if (shownSummary == null) {
                        summaryTxt.visibility = View.GONE
                    }
                }
            }
        }

        // Wired outside the context and arguments checks, so the button always gets its label and
        // click handler.
        view.findViewById<Button>(R.id.btn_schedule_repair).text =
            getString(R.string.notification_details_schedule_repair)
        view.findViewById<Button>(R.id.btn_schedule_repair).setOnClickListener {
            scheduleRepairClick()
        }

        return view
    }

    /**
     * Does nothing without a context. Example: RepairPal supported, dtcCode "P0301", vehicle
     * loaded but vin null, so the VIN dialog opens; with a VIN but no vehicle id, it goes to
     * launchDefaultIntent instead.
     */
    fun scheduleRepairClick() {
        context?.let { context ->
            // RepairPal
            if (get<FlavourManager>().supportsRepairPal()) {
                // RepairPal requires the DTC code, so fall back to the default intent without it
                if (dtcCode == null) {
                    launchDefaultIntent()
                }

                // If we don't have the VIN then we need to get it from the user, so prompt user.
                // We also need location, a vehicle etc for this, so revert to default if not supplied
                else if (vehicle?.vin == null) {
                    showEnterVinDialog()
                } else if (vehicle?.id == null || SanityUtils.isNull(vehicle?.location)) {
                    launchDefaultIntent()
                } else {
                    // The !! reads rely on the checks above, which all read the same fields on the
                    // main thread just before.
                    context.startActivity(
                        RepairpalActivity.newIntent(
                            context,
                            vehicle!!.id,
                            dtcCode!!,
                            vehicle!!.vin!!,
                            Location("").also {
                                // Latitude and longitude pass through Float before being stored as
                                // Double on an empty-provider Location.
                                it.latitude = vehicle!!.location!!.lat.toFloat().toDouble()
                                it.longitude = vehicle!!.location!!.lng.toFloat().toDouble()
                            },
                            mojio?.imei
                        )
                    )
                }
            } else {
                launchDefaultIntent()
            }
        }
    }

    private fun showEnterVinDialog() {
        // Uses the assetId held by the base class to tie the entered VIN to this asset.
        EnterVinDialog(requireContext(), parentFragmentManager).show(assetId)
    }

    /**
     * A null asset clears vehicle and decoratedVehicle, a null device clears mojio, and the
     * instructions are then hidden.
     */
    override fun onAssetLoaded(asset: Asset?, device: Device?) {
        decoratedVehicle = asset?.vehicle
        vehicle = asset?.vehicle?.vehicle
        mojio = device?.mojio

        renderInstructionsText(vehicle)
    }

    private fun renderInstructionsText(vehicle: Vehicle?) {
        // Takes the first diagnostic code equal to dtcCode. If dtcCode is null, only an entry
        // whose own code is null can match.
        val instructions = vehicle?.diagnosticCodes?.find { code ->
            code.code == dtcCode
        }

        // A match fills txt_dtc_body with the description and shows the instructions. Without one,
        // only the instructions are hidden and txt_dtc_body keeps whatever it already shows.
        if (instructions != null) {
            // Vehicle body text
            view!!.findViewById<TextView>(R.id.txt_dtc_body).text = instructions.description
            // Instructions
            view!!.findViewById<TextView>(R.id.txt_dtc_instructions).text = instructions.instructions
            // Make the view visible
            view!!.findViewById<TextView>(R.id.txt_dtc_instructions).isVisible = true
        } else {
            view!!.findViewById<TextView>(R.id.txt_dtc_instructions).isGone = true
        }
    }

    override fun getScreenSuffix(): String? {
        // The severity's key is the screen suffix, or null when no severity was passed.
        return (arguments?.getSerializable(ARG_SEVERITY) as? RiskSeverity)?.key
    }

    override fun getBackTappedEvent(): Event {
        // Same grouping as the severity display, except that a missing or unknown severity, shown
        // as low on screen, reports Event.NULL here.
        return when (arguments?.getSerializable(ARG_SEVERITY) as? RiskSeverity) {
            RiskSeverity.HIGH, RiskSeverity.CRITICAL -> Event.CAR_TIMELINE_SEVERE_DTC_BACK_TAPPED
            RiskSeverity.MEDIUM -> Event.CAR_TIMELINE_MODERATE_DTC_BACK_TAPPED
            RiskSeverity.LOW -> Event.CAR_TIMELINE_LOW_DTC_BACK_TAPPED
            else -> Event.NULL
        }
    }

    private fun launchDefaultIntent() {
        // When the flavour asks for it, the map search replaces roadside assistance entirely.
        if (get<FlavourManager>().roadsideAssistanceOpenMapForScheduleRepair()) {
            openMapIntent()
        } else {
            // Roadside assistance is used only when ADAC services are not enabled
            if (context?.supportsRoadsideAssistance() == true && vehicle?.id != null && context?.resources?.getBoolean(R.bool.services_adac_enabled) != true) {
                SimpleRoadsideAssistanceActivity.navigateToRoadside(
                    this, mojio?.imei
                )
                // Return so roadside navigation is not followed by the map search as well.
                return
            }

            openMapIntent()
        }
    }

    private fun openMapIntent() {
        // Builds a mechanic search around the last user location and the loaded vehicle, which may
        // still be null if no asset has loaded. Without a context the intent is built but never
        // started.
        val userLocation = get<GoogleApiClientHelper>().lastUserLocation
        val intent = MapUtils.newGoogleMapsSearchIntent(
            userLocation,
            vehicle,
            getString(R.string.detail_map_query_mechanic)
        )

        context?.startIntentForMapActivity(intent, TAG)
    }
}
