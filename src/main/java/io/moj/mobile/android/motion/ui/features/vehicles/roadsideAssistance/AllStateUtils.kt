/*
 * Tracks roadside assistance requests as SharedPreferences entries keyed by the prefix plus
 * requestId, "+" and vehicleId. Each entry holds a time at which a dialog should show: the current
 * local time plus a configured wait, or Long.MAX_VALUE for never. Any key with the prefix counts
 * as a request in progress until clearTimeToShowDialog or purgeAllstateTimeout removes it.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance

import android.content.Context
import io.moj.mobile.android.motion.R
import io.moj.motion.base.preferences.Preference
import io.moj.motion.base.util.LocalTimeUtils

class AllStateUtils {

    companion object {

        /**
         * UI Connection Keys
         */

        private const val ALLSTATE_REQUEST_TIMEOUT = "ui.allstateTimeout."

        /**
         * True if any stored key contains the prefix, whatever its stored time; return@forEach
         * only ends that iteration, but result stays true.
         */
        fun hasRequestInProgress(context: Context): Boolean {
            var result = false

            Preference.getPrefs(context)!!.all.keys.forEach {
                if (it.contains(ALLSTATE_REQUEST_TIMEOUT)) {
                    result = true
                    return@forEach
                }
            }

            return result
        }

        /**
         * Overwrites any earlier entry for the same request and vehicle with the new deadline.
         */
        fun setTimeToShowDialog(context: Context, requestId: String, vehicleId: String) {
            Preference.getPrefs(context)!!
                .edit()
                .putLong(ALLSTATE_REQUEST_TIMEOUT + requestId + "+" + vehicleId,
                    LocalTimeUtils.getCurrentLocalTime(context) + context.resources.getInteger(R.integer.roadside_assistance_request_wait_time)
                )
                .apply()
        }

        /**
         * Keeps the key stored, so the request still counts as in progress, but with the largest
         * possible deadline.
         */
        fun setTimeToNeverShowDialog(context: Context, requestId: String, vehicleId: String) {
            Preference.getPrefs(context)!!
                .edit()
                .putLong(ALLSTATE_REQUEST_TIMEOUT + requestId + "+" + vehicleId,Long.MAX_VALUE)
                .apply()
        }

        /**
         * Returns 0L when no entry exists for this request and vehicle.
         */
        fun getTimeToShowDialog(context: Context, requestId: String, vehicleId: String): Long {
            return Preference.getPrefs(context)!!
                .getLong(ALLSTATE_REQUEST_TIMEOUT + requestId + "+" + vehicleId, 0L)
        }

        fun clearTimeToShowDialog(context: Context, requestId: String, vehicleId: String) {
            Preference.getPrefs(context)!!
                .edit()
                .remove(ALLSTATE_REQUEST_TIMEOUT + requestId + "+" + vehicleId)
                .apply()
        }

        /**
         * Check if there is a request in progress
         *
         * @param context
         * @param vehicleId Specific or All vehicles
         * @return true if there is a request in progress
         */
        fun hasRequestInProgress(context: Context, vehicleId: String): Boolean {
            var result = false
            Preference.getPrefs(context)!!.all.keys.forEach {
                // vehicleId is a substring match, so it can also match text inside the requestId
                // part of a key.
                if (it.contains(ALLSTATE_REQUEST_TIMEOUT) && it.contains(vehicleId)) {
                    result = true
                    return@forEach
                }
            }
            return result
        }

        /**
         * Removes every prefixed key that contains none of listIds, e.g. ["r1"] keeps
         * "ui.allstateTimeout.r1+v2" but removes "ui.allstateTimeout.r3+v2"; an empty list removes
         * them all.
         */
        fun purgeAllstateTimeout(context: Context, listIds: List<String>) {
            // Unlike the other methods, this one returns quietly when the preferences are null
            // instead of throwing.
            val prefs = Preference.getPrefs(context) ?: return
            prefs.all?.keys
                ?.filter { it.contains(ALLSTATE_REQUEST_TIMEOUT) }
                ?.filter { key ->
                    !listIds.any {
                        key.contains(it)
                    }
                }
                ?.forEach {
                    // Each key is removed and applied in its own edit.
                    prefs.edit().remove(it).apply()
                }
        }
    }
}
