package io.moj.mobile.android.motion.ui.features.common.overview.mapper

import android.content.Context
import io.moj.java.sdk.model.Mojio
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.Asset
import io.moj.mobile.android.motion.data.model.vehicles.VinRecord
import io.moj.motion.base.core.model.ServiceSchedule

object StatusItemFilters {

    /**
     * Shows the card unconditionally and ignores every argument.
     */
    val default = object : StatusItemFilter {
        override fun call(context: Context, asset: Asset?, mojio: Mojio?, vinRecord: VinRecord?, serviceSchedule: ServiceSchedule?): Boolean {
            return true
        }
    }

    /**
     * Returns whether the wifi status item should be displayed depending if the device
     * has a wifi radio with an SSID
     */
    val wifi = object : StatusItemFilter {
        override fun call(context: Context, asset: Asset?, mojio: Mojio?, vinRecord: VinRecord?, serviceSchedule: ServiceSchedule?): Boolean {
            // False when there is no mojio, no wifi radio or no SSID; an empty SSID still counts
            // as present.
            return mojio?.wifiRadio?.let {it.ssid != null} ?: false
        }
    }

    /**
     * Returns whether the fuel status item should be displayed, depending on whether a fuel
     * level value exists
     */
    val fuel = object : StatusItemFilter {
        override fun call(context: Context, asset: Asset?, mojio: Mojio?, vinRecord: VinRecord?, serviceSchedule: ServiceSchedule?): Boolean {
            // Any missing link in the asset chain hides the card, while a fuel level of zero still
            // shows it.
            return asset?.vehicle?.vehicle?.fuelLevel != null
        }
    }
    /**
     * Returns whether the recalls status item should be displayed depending whether recalls
     * notifications are enabled or not
     */
    val recall = object : StatusItemFilter {
        override fun call(context: Context, asset: Asset?, mojio: Mojio?, vinRecord: VinRecord?, serviceSchedule: ServiceSchedule?): Boolean {
            // Decided by a resource flag alone, so the card shows even when no vehicle data is
            // available.
            return context.resources.getBoolean(R.bool.notification_recall_enabled)
        }
    }

    /**
     * Returns whether the service schedule status item should be displayed depending of whether
     * the according feature flag is enabled or not
     */
    val serviceSchedule = object : StatusItemFilter {
        override fun call(context: Context, asset: Asset?, mojio: Mojio?, vinRecord: VinRecord?, serviceSchedule: ServiceSchedule?): Boolean {
            // Like recall, only the resource flag matters and every data argument is ignored.
            return context.resources.getBoolean(R.bool.dashboard_service_schedule_warranty_enabled)
        }
    }

}
