/*
 * Shows the detail screen for one vehicle notification by filling a single layout with an icon, a
 * title and two subtitle/message pairs chosen from the notification's title string. onCreateView
 * reads the title and timestamp from the arguments and binds the views. It fills the page right
 * away when the title matches one of the oil or brake fluid alert strings. For any other title,
 * onAssetLoaded later picks tire pressure content from the notification's age and the loaded
 * vehicle's current tire pressure, falling back to a static page. getScreenProperties reads the
 * vehicle and the status code that onAssetLoaded sets, so both are null until the asset arrives.
 */
package io.moj.mobile.android.motion.ui.settings.notifications.details

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.segment.analytics.Properties

import io.moj.java.sdk.model.Mojio
import io.moj.java.sdk.model.Vehicle
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.Asset
import io.moj.mobile.android.motion.data.model.DecoratedVehicle
import io.moj.mobile.android.motion.data.model.Device
import io.moj.mobile.android.motion.util.extension.isTirePressureLow
import io.moj.mobile.android.motion.util.extension.isTirePressureSensorError
import io.moj.mobile.android.motion.util.extension.isTirePressureVeryLow
import io.moj.mobile.module.utility.android.common.TimeUtils
import io.moj.motion.base.analytics.Screen

class NotificationDetailFragment : BaseAssetNotificationDetailFragment() {
    /**
     * Holds the header icon for every alert kind handled here, including brake fluid and tire
     * pressure.
     */
    private var oilImg: ImageView? = null
    private var txtTitle: TextView? = null
    private var txtSubTitleOne: TextView? = null
    private var txtMessageOne: TextView? = null
    private var txtSubTitleTwo: TextView? = null
    private var txtMessageTwo: TextView? = null
    private var lastUpdated: TextView? = null
    private var decoratedVehicle: DecoratedVehicle? = null
    private var mojio: Mojio? = null
    private var vehicle: Vehicle? = null

    private var notificationTitle: String? = null
    /**
     * Set only when onAssetLoaded finds very low or low tire pressure; the sensor-error and
     * static-page paths leave it as it was.
     */
    private var tirePressStatusCode: String? = null

    /**
     * Both values come from fields filled in onAssetLoaded, so properties built earlier carry null
     * vehicle id and status code.
     */
    override fun getScreenProperties(): Properties {
        return Properties().apply {
            putValue(Screen.PROPERTIES_VEHICLE_ID, vehicle?.id)
            putValue(Screen.PROPERTIES_TIRE_PRESSURE_STATUS_CODE, tirePressStatusCode)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val fragView = inflater.inflate(R.layout.fragment_notification_detail_oil, container, false)
        // With no context, getTitleFromResId would throw through requireContext, so binding is
        // skipped; every view field then stays null and the later null-safe calls do nothing.
        if (context != null) {
            arguments?.also {
                notificationTitle = it.getString(ARG_NOTIFICATION_TITLE)
                // Bundle.getLong returns 0 when the key is absent, which makes the notification
                // look older than a day in onAssetLoaded and leads to the static tire pressure
                // page.
                timestamp = it.getLong(ARG_TIMESTAMP)
                lastUpdated = fragView.findViewById(R.id.lastUpdated)
                oilImg = fragView.findViewById(R.id.img_oil_notification)
                txtTitle = fragView.findViewById(R.id.txt_oil_notification_title)
                txtSubTitleOne = fragView.findViewById(R.id.txt_oil_notification_subtitle_one)
                txtMessageOne = fragView.findViewById(R.id.txt_oil_notification_message_one)
                txtSubTitleTwo = fragView.findViewById(R.id.txt_oil_notification_subtitle_two)
                txtMessageTwo = fragView.findViewById(R.id.txt_oil_notification_message_two)
                // Matching compares the passed title against strings resolved from resources in
                // the current locale, so the sender must pass text from the same resources and
                // locale; a title matching no branch leaves the layout as inflated until
                // onAssetLoaded handles it as tire pressure.
                when (notificationTitle) {
                    getTitleFromResId(TITLE_LOW_OIL_LEVEL) -> {
                        oilImg?.setImageResource(R.drawable.ic_oil_warning)
                        txtTitle?.setText(R.string.notifications_details_low_oil_level_title)

                        txtSubTitleOne?.setText(R.string.notifications_details_subtitle_what_this_means)
                        txtMessageOne?.setText(R.string.notifications_details_low_oil_level_message_one)

                        // Each branch sets the second subtitle and message to VISIBLE itself
                        // before filling them, so they show whatever their visibility was in the
                        // layout.
                        txtSubTitleTwo?.visibility = VISIBLE
                        txtMessageTwo?.visibility = VISIBLE
                        txtSubTitleTwo?.setText(R.string.notifications_details_subtitle_next_steps)
                        txtMessageTwo?.setText(R.string.notifications_details_low_oil_level_message_two)
                    }
                    // Very low differs from low only in its title; both messages reuse the low oil
                    // level texts.
                    getTitleFromResId(TITLE_VERY_LOW_OIL_LEVEL) -> {
                        oilImg?.setImageResource(R.drawable.ic_oil_warning)
                        txtTitle?.setText(R.string.notifications_details_very_low_oil_level_title)

                        txtSubTitleOne?.setText(R.string.notifications_details_subtitle_what_this_means)
                        txtMessageOne?.setText(R.string.notifications_details_low_oil_level_message_one)

                        txtSubTitleTwo?.visibility = VISIBLE
                        txtMessageTwo?.visibility = VISIBLE
                        txtSubTitleTwo?.setText(R.string.notifications_details_subtitle_next_steps)
                        txtMessageTwo?.setText(R.string.notifications_details_low_oil_level_message_two)
                    }
                    getTitleFromResId(TITLE_HIGH_OIL_LEVEL) -> {
                        oilImg?.setImageResource(R.drawable.ic_oil_warning)
                        txtTitle?.setText(R.string.notifications_details_high_oil_level_title)

                        txtSubTitleOne?.setText(R.string.notifications_details_subtitle_what_this_means)
                        txtMessageOne?.setText(R.string.notifications_details_high_oil_level_message_one)

                        txtSubTitleTwo?.visibility = VISIBLE
                        txtMessageTwo?.visibility = VISIBLE
                        txtSubTitleTwo?.setText(R.string.notifications_details_subtitle_next_steps)
                        txtMessageTwo?.setText(R.string.notifications_details_high_oil_level_message_two)
                    }
                    getTitleFromResId(TITLE_LOW_OIL_PRESSURE) -> {
                        oilImg?.setImageResource(R.drawable.ic_oil_warning)
                        txtTitle?.setText(R.string.notifications_details_oil_pressure_title)

                        txtSubTitleOne?.setText(R.string.notifications_details_subtitle_what_this_means)
                        txtMessageOne?.setText(R.string.notifications_details_oil_pressure_message_one)

                        txtSubTitleTwo?.visibility = VISIBLE
                        txtMessageTwo?.visibility = VISIBLE
                        txtSubTitleTwo?.setText(R.string.notifications_details_subtitle_next_steps)
                        txtMessageTwo?.setText(R.string.notifications_details_oil_pressure_message_two)
                    }
                    getTitleFromResId(TITLE_LOW_BRAKE_FLUID_LEVEL) -> {
                        oilImg?.setImageResource(R.drawable.ic_brake_fluid)
                        txtTitle?.setText(R.string.notifications_details_brake_fluid_level_alert_title)

                        txtSubTitleOne?.setText(R.string.notifications_details_subtitle_what_this_means)
                        txtMessageOne?.setText(R.string.notifications_details_brake_fluid_level_alert_message_one)

                        txtSubTitleTwo?.visibility = VISIBLE
                        txtMessageTwo?.visibility = VISIBLE
                        txtSubTitleTwo?.setText(R.string.notifications_details_subtitle_next_steps)
                        txtMessageTwo?.setText(R.string.notifications_details_brake_fluid_level_alert_message_two)
                    }
                }
            }
        }
        return fragView
    }

    /**
     * Asset and device may both be null; vehicle then stays null and the tire pressure checks
     * below receive a null reading.
     */
    override fun onAssetLoaded(asset: Asset?, device: Device?) {
        decoratedVehicle = asset?.vehicle
        vehicle = asset?.vehicle?.vehicle
        mojio = device?.mojio

        // Runs for every alert kind, showing the stored timestamp as text relative to now.
        lastUpdated?.text = TimeUtils.getRelativeTimeSpanString(context, timestamp)

        // Anything that is not an oil or brake fluid alert is treated as a tire pressure alert
        if (notificationTitle != getTitleFromResId(TITLE_LOW_OIL_LEVEL)
                && notificationTitle != getTitleFromResId(TITLE_VERY_LOW_OIL_LEVEL)
                && notificationTitle != getTitleFromResId(TITLE_HIGH_OIL_LEVEL)
                && notificationTitle != getTitleFromResId(TITLE_LOW_OIL_PRESSURE)
                && notificationTitle != getTitleFromResId(TITLE_LOW_BRAKE_FLUID_LEVEL)) {
            // The age check comes before any pressure check. For example, an alert from 25 hours
            // ago has 90,000,000 ms > 86,400,000 ms and gets the static page whatever the current
            // reading. A timestamp in the future gives a negative difference and falls through to
            // the pressure checks.
            if (System.currentTimeMillis() - timestamp > ONE_DAY) {
                showStaticPage()
            } else if (vehicle?.tirePressure.isTirePressureVeryLow()) {
                tirePressStatusCode = context?.getString(R.string.vehicle_dtc_tire_pressure_very_low)
                oilImg?.setImageResource(R.drawable.tire_pressure_critical)
                txtTitle?.setText(R.string.notifications_details_tire_pressure_very_low_title)

                txtSubTitleOne?.setText(R.string.notifications_details_subtitle_what_this_means)
                txtMessageOne?.setText(R.string.notifications_details_tire_pressure_message_one)

                txtSubTitleTwo?.visibility = VISIBLE
                txtMessageTwo?.visibility = VISIBLE
                txtSubTitleTwo?.setText(R.string.notifications_details_subtitle_next_steps)
                txtMessageTwo?.setText(R.string.notifications_details_tire_pressure_very_low_message_two)
            } else if (vehicle?.tirePressure.isTirePressureLow()) {
                tirePressStatusCode = context?.getString(R.string.vehicle_dtc_tire_pressure_low)
                oilImg?.setImageResource(R.drawable.tire_pressure)
                txtTitle?.setText(R.string.notifications_details_tire_pressure_title)

                txtSubTitleOne?.setText(R.string.notifications_details_subtitle_what_this_means)
                txtMessageOne?.setText(R.string.notifications_details_tire_pressure_message_one)

                txtSubTitleTwo?.visibility = VISIBLE
                txtMessageTwo?.visibility = VISIBLE
                txtSubTitleTwo?.setText(R.string.notifications_details_subtitle_next_steps)
                txtMessageTwo?.setText(R.string.notifications_details_tire_pressure_message_two)
            } else if (vehicle?.tirePressure.isTirePressureSensorError()) {
                oilImg?.setImageResource(R.drawable.tire_pressure)
                txtTitle?.setText(R.string.notifications_details_tire_pressure_sensor_error_title)

                txtSubTitleOne?.setText(R.string.notifications_details_subtitle_what_this_means)
                txtMessageOne?.setText(R.string.notifications_details_tire_pressure_message_one)

                txtSubTitleTwo?.visibility = VISIBLE
                txtMessageTwo?.visibility = VISIBLE
                txtSubTitleTwo?.setText(R.string.notifications_details_subtitle_next_steps)
                txtMessageTwo?.setText(R.string.notifications_details_tire_pressure_sensor_error_message_two)
            } else {
                showStaticPage()
            }
        }
    }

    /**
     * Generic tire pressure page, with next steps for an unknown state, used for stale alerts and
     * for readings with no recognized state.
     */
    private fun showStaticPage() {
        oilImg?.setImageResource(R.drawable.tire_pressure_static)
        txtTitle?.setText(R.string.notifications_details_tire_pressure_static_title)

        txtSubTitleOne?.setText(R.string.notifications_details_subtitle_what_this_means)
        txtMessageOne?.setText(R.string.notifications_details_tire_pressure_message_one)

        txtSubTitleTwo?.visibility = VISIBLE
        txtMessageTwo?.visibility = VISIBLE
        txtSubTitleTwo?.setText(R.string.notifications_details_subtitle_next_steps)
        txtMessageTwo?.setText(R.string.notifications_details_tire_pressure_unknown_next_steps)
    }

    /**
     * requireContext throws IllegalStateException when the fragment is not attached, so callers
     * must run while a context exists; onCreateView checks this before its first call.
     */
    private fun getTitleFromResId(resourceId: Int): String {
        return requireContext().getString(resourceId)
    }

    companion object {
        /**
         * These hold resource ids, not text; they are turned into strings through
         * getTitleFromResId at comparison time.
         */
        private val TITLE_LOW_OIL_LEVEL = R.string.oil_alert_low_level
        private val TITLE_VERY_LOW_OIL_LEVEL = R.string.oil_alert_very_low_level
        private val TITLE_HIGH_OIL_LEVEL = R.string.oil_alert_high_level
        private val TITLE_LOW_OIL_PRESSURE = R.string.oil_alert_low_pressure
        private val TITLE_LOW_BRAKE_FLUID_LEVEL = R.string.vehicle_timeline_type_brake_fluid_level_screen_title
        /**
         * Evaluated left to right as 24 * 60 * 60 = 86,400 in Int, then times 1000L, giving
         * 86,400,000 ms as a Long.
         */
        private const val ONE_DAY = 24 * 60 * 60 * 1000.toLong()
        private const val TAG = "NotificationDetailFragment"
        private const val ARG_TIMESTAMP = "ARG_TIMESTAMP"
        private const val ARG_NOTIFICATION_TITLE = "ARG_NOTIFICATION_TITLE"

        /**
         * Builds on the base class's bundle, then adds the two keys this fragment reads in
         * onCreateView. The timestamp goes both to the base builder and under ARG_TIMESTAMP.
         */
        fun newArguments(
            assetId: String,
            screenTitle: String,
            assetName: String?,
            timestamp: Long,
            notificationTitle: String,
        ): Bundle = BaseAssetNotificationDetailFragment.newArgument(assetId, screenTitle, assetName, timestamp).apply {
            putLong(ARG_TIMESTAMP, timestamp)
            putString(ARG_NOTIFICATION_TITLE, notificationTitle)
        }
    }
}
