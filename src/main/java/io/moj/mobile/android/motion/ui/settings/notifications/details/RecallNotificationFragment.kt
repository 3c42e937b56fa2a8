/*
 * Shows the details of a vehicle recall and offers a search for a nearby dealer. newInstance or
 * newArguments pack the base asset arguments together with three optional strings: component ID,
 * summary and corrective action. onCreateView reads these back and hides each section whose value
 * is null. The vehicle arrives separately through onAssetLoaded and is only read when the search
 * button is tapped. A tap before the asset loads therefore searches with an empty make. The tap
 * builds a maps search intent from the last saved user location, the vehicle and a formatted
 * query.
 */
package io.moj.mobile.android.motion.ui.settings.notifications.details

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import io.moj.java.sdk.model.Vehicle
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.Asset
import io.moj.mobile.android.motion.data.model.Device
import io.moj.mobile.android.motion.helper.GoogleApiClientHelper
import io.moj.mobile.android.motion.ui.shared.BottomViewPresenter
import io.moj.mobile.android.motion.util.MapUtils
import io.moj.mobile.android.motion.util.extension.startIntentForMapActivity
import io.moj.mobile.module.utility.android.common.TimeUtils
import org.koin.android.ext.android.get

class RecallNotificationFragment : BaseAssetNotificationDetailFragment() {
    /**
     * Declared but never assigned or read in this class.
     */
    private var bottomViewPresenter: BottomViewPresenter? = null

    /**
     * Set by onAssetLoaded. It stays null until then, and the search click handler reads it
     * lazily.
     */
    private var vehicle: Vehicle? = null


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val fragmentView = inflater.inflate(R.layout.fragment_notification_detail_recall, container, false)

        val context = context
        val arguments = arguments
        if (context != null && arguments != null) {
            val containerTitle = fragmentView.findViewById<View>(R.id.container_title)
            // The timestamp is read under a literal key, which must match the key it was stored
            // under. Bundle.getLong returns 0 when the key is absent, so a missing timestamp is
            // formatted relative to time zero.
            containerTitle.findViewById<TextView>(R.id.txt_date).text =
                TimeUtils.getRelativeTimeSpanString(context, arguments.getLong("ARG_ASSET_TIMESTAMP"))
            containerTitle.findViewById<TextView>(R.id.txt_title).text =
                context.getString(R.string.notification_details_recall_title)

            val containerComponent = fragmentView.findViewById<View>(R.id.container_component)
            val componentId = arguments.getString(ARG_COMPONENT_ID)
            // A null component ID hides the whole component container, label included, rather than
            // showing an empty value.
            if (componentId == null) {
                containerComponent.visibility = View.GONE
            } else {
                containerComponent.visibility = View.VISIBLE
                containerComponent.findViewById<TextView>(R.id.txt_component_id).text = componentId
            }

            val txtSummary = fragmentView.findViewById<TextView>(R.id.txt_defect_summary)
            val summary = arguments.getString(ARG_SUMMARY)
            if (summary == null) {
                txtSummary.visibility = View.GONE
            } else {
                txtSummary.visibility = View.VISIBLE
                txtSummary.text = summary
            }

            // This follows the same null-hides, present-shows rule as the component and summary
            // sections. Visibility is set in both branches because the layout's initial visibility
            // is not relied on.
            val correctiveAction = fragmentView.findViewById<TextView>(R.id.txt_corrective_action)
            val correctiveActionText = arguments.getString(ARG_CORRECTIVE_ACTION)
            correctiveAction.apply {
                if (correctiveActionText != null) {
                    visibility = View.VISIBLE
                    text = correctiveActionText
                } else {
                    visibility = View.GONE
                }
            }
        }

        // The button label and click listener are set even when context or arguments were missing
        // above.
        fragmentView.findViewById<Button>(R.id.btn_search_station).text =
            getString(R.string.notification_details_find_service)
        fragmentView.findViewById<Button>(R.id.btn_search_station).setOnClickListener {
            // The context is read again at click time. If the fragment has been detached, this
            // yields null and the tap does nothing.
            this@RecallNotificationFragment.context?.let { context ->
                val searchQuery = context.getString(
                    R.string.detail_map_query_dealer_format,
                    vehicle?.vinDetails?.make ?: ""
                )

                // grab the user's last location saved, if available
                val googleApiClientHelper: GoogleApiClientHelper = get()
                // The helper is resolved through Koin only when the button is tapped, not when the
                // view is created.
                val userLocation = googleApiClientHelper.lastUserLocation

                val intent = MapUtils.newGoogleMapsSearchIntent(userLocation, vehicle, searchQuery)
                // TAG is passed along with the intent to startIntentForMapActivity.
                this@RecallNotificationFragment.context?.startIntentForMapActivity(intent, TAG)
            }
        }

        return fragmentView
    }

    override fun onAssetLoaded(asset: Asset?, device: Device?) {
        // Only the inner vehicle is kept, and the device is ignored. A null asset resets the
        // vehicle to null.
        vehicle = asset?.vehicle?.vehicle
    }


    companion object {
        private val TAG = RecallNotificationFragment::class.java.simpleName


        private const val ARG_COMPONENT_ID = "ARG_COMPONENT_ID"
        private const val ARG_SUMMARY = "ARG_SUMMARY"
        private const val ARG_CORRECTIVE_ACTION = "ARG_CORRECTIVE_ACTION"


        fun newInstance(
                assetId: String,
                screenTitle: String,
                assetName: String,
                timestamp: Long,
                componentId: String?,
                summary: String?,
                correctiveAction: String?
        ): RecallNotificationFragment {
            return RecallNotificationFragment().apply {
                // The arguments are attached before the fragment is added, so onCreateView can
                // read them.
                arguments = newArguments(assetId, screenTitle, assetName, timestamp, componentId, summary, correctiveAction)
            }
        }

        fun newArguments(
                assetId: String,
                screenTitle: String,
                assetName: String,
                timestamp: Long,
                componentId: String?,
                summary: String?,
                correctiveAction: String?
        ): Bundle {
            val arguments = newArgument(assetId, screenTitle, assetName, timestamp)
            // Null values are stored as null entries. getString then returns null for them, and
            // onCreateView hides the matching sections.
            arguments.putString(ARG_COMPONENT_ID, componentId)
            arguments.putString(ARG_SUMMARY, summary)
            arguments.putString(ARG_CORRECTIVE_ACTION, correctiveAction)

            return arguments
        }
    }
}
