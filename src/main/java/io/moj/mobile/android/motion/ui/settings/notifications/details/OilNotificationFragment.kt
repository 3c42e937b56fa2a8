/*
 * Shows the detail text for one of four oil alerts. Callers build the fragment's arguments with
 * newArguments, which stores the alert title next to the base asset arguments. When the view is
 * created, that title is compared with four fixed titles to choose one title, two subtitles and
 * two messages. The asset and device arrive separately through onAssetLoaded, which only caches
 * them in the three fields below. The match is an exact, case-sensitive string comparison, so any
 * other title leaves the layout's own text in place.
 */
package io.moj.mobile.android.motion.ui.settings.notifications.details

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import io.moj.java.sdk.model.Mojio
import io.moj.java.sdk.model.Vehicle
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.Asset
import io.moj.mobile.android.motion.data.model.DecoratedVehicle
import io.moj.mobile.android.motion.data.model.Device

class OilNotificationFragment : BaseAssetNotificationDetailFragment() {
    /**
     * Filled by onAssetLoaded. It stays null until the asset arrives, and it returns to null if a
     * null asset is delivered.
     */
    private var decoratedVehicle: DecoratedVehicle? = null
    private var vehicle: Vehicle? = null
    private var mojio: Mojio? = null


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val fragmentView = inflater.inflate(R.layout.fragment_notification_detail_oil, container, false)

        val context = context
        val arguments = arguments
        // If the fragment has no context or no arguments, the inflated layout is returned with
        // none of its text views set.
        if (context != null && arguments != null) {
            val notificationTitle = arguments.getString(ARG_NOTIFICATION_TITLE)
            val titleTextView = fragmentView.findViewById<TextView>(R.id.txt_oil_notification_title)
            val subtitleOneTextView = fragmentView.findViewById<TextView>(R.id.txt_oil_notification_subtitle_one)
            val messageOneTextView = fragmentView.findViewById<TextView>(R.id.txt_oil_notification_message_one)
            val subtitleTwoTextView = fragmentView.findViewById<TextView>(R.id.txt_oil_notification_subtitle_two)
            val messageTwoTextView = fragmentView.findViewById<TextView>(R.id.txt_oil_notification_message_two)
            // A missing title skips the whole block. The when has no else branch, so a title that
            // matches none of the four constants also leaves the layout's defaults.
            if (notificationTitle != null) {
                when (notificationTitle) {
                    TITLE_LOW_OIL_PRESSURE -> {
                        titleTextView.setText(R.string.notifications_details_oil_pressure_title)
                        // Each of the four branches uses the same two subtitle strings. Only the
                        // title and the two messages differ between alerts.
                        subtitleOneTextView.setText(R.string.notifications_details_subtitle_what_this_means)
                        messageOneTextView.setText(R.string.notifications_details_oil_pressure_message_one)
                        subtitleTwoTextView.setText(R.string.notifications_details_subtitle_next_steps)
                        messageTwoTextView.setText(R.string.notifications_details_oil_pressure_message_two)
                    }
                    TITLE_LOW_OIL_LEVEL -> {
                        titleTextView.setText(R.string.notifications_details_low_oil_level_title)
                        subtitleOneTextView.setText(R.string.notifications_details_subtitle_what_this_means)
                        messageOneTextView.setText(R.string.notifications_details_low_oil_level_message_one)
                        subtitleTwoTextView.setText(R.string.notifications_details_subtitle_next_steps)
                        messageTwoTextView.setText(R.string.notifications_details_low_oil_level_message_two)
                    }
                    TITLE_HIGH_OIL_LEVEL -> {
                        titleTextView.setText(R.string.notifications_details_high_oil_level_title)
                        subtitleOneTextView.setText(R.string.notifications_details_subtitle_what_this_means)
                        messageOneTextView.setText(R.string.notifications_details_high_oil_level_message_one)
                        subtitleTwoTextView.setText(R.string.notifications_details_subtitle_next_steps)
                        messageTwoTextView.setText(R.string.notifications_details_high_oil_level_message_two)
                    }
                    // The very-low case gets its own title but reuses the low-oil-level message
                    // strings. Changing those strings therefore changes the text for both alerts.
                    TITLE_VERY_LOW_OIL_LEVEL -> {
                        titleTextView.setText(R.string.notifications_details_very_low_oil_level_title)
                        subtitleOneTextView.setText(R.string.notifications_details_subtitle_what_this_means)
                        messageOneTextView.setText(R.string.notifications_details_low_oil_level_message_one)
                        subtitleTwoTextView.setText(R.string.notifications_details_subtitle_next_steps)
                        messageTwoTextView.setText(R.string.notifications_details_low_oil_level_message_two)
                    }
                }
            }
        }

        return fragmentView
    }

    /**
     * Either argument may be null. A null asset clears both vehicle fields, and a null device
     * clears the mojio, because each safe call yields null.
     */
    override fun onAssetLoaded(asset: Asset?, device: Device?) {
        decoratedVehicle = asset?.vehicle
        vehicle = asset?.vehicle?.vehicle
        mojio = device?.mojio
    }

    companion object {
        private val TAG = OilNotificationFragment::class.java.simpleName


        private const val ARG_NOTIFICATION_TITLE = "ARG_NOTIFICATION_TITLE"

        private const val TITLE_LOW_OIL_PRESSURE = "Oil Pressure Low Alert"
        private const val TITLE_LOW_OIL_LEVEL = "Oil Level Low Alert"
        private const val TITLE_HIGH_OIL_LEVEL = "Oil Level High Alert"
        private const val TITLE_VERY_LOW_OIL_LEVEL = "Oil Level Very Low Alert"


        /**
         * The notificationTitle must equal one of the four title constants exactly for
         * onCreateView to fill any text. For example, "oil level low alert" in lowercase matches
         * nothing.
         */
        fun newArguments(
            assetId: String,
            screenTitle: String,
            assetName: String?,
            timestamp: Long,
            notificationTitle: String
        ): Bundle {
            // The base bundle comes from newArgument. The title is added under a private key that
            // only this class reads back.
            val arguments = newArgument(assetId, screenTitle, assetName, timestamp)

            arguments.putString(ARG_NOTIFICATION_TITLE, notificationTitle)

            return arguments
        }
    }
}
