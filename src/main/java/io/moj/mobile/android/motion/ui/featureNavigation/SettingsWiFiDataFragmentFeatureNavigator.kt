/*
 * Holds the WiFi data usage fragment's entry point class name, read from a string resource, and
 * the argument keys that fragment is built with.
 */
package io.moj.mobile.android.motion.ui.featureNavigation

import android.content.Context
import android.os.Bundle
import io.moj.mobile.android.motion.R

class SettingsWiFiDataFragmentFeatureNavigator(context: Context) : FeatureNavigator {

    companion object {

        const val ARG_MOJIO_ID = "ARG_MOJIO_ID"
        const val ARG_VEHICLE_ID = "ARG_VEHICLE_ID"

        /**
         * Either id may be null. putString stores the null as given, so reading that key returns
         * null.
         */
        fun newArguments(mojioId: String?, vehicleId: String?): Bundle {
            return Bundle().apply {
                putString(ARG_MOJIO_ID, mojioId)
                putString(ARG_VEHICLE_ID, vehicleId)
            }
        }
    }

    override val entryPointClassName: String = context.getString(
        R.string.settings_wifi_data_usage_fragment_entry_point_class_name
    )
}
