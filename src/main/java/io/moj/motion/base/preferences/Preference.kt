/*
 * Keeps app settings in one private SharedPreferences file named "preferences", with one enum
 * constant per key and a flag on each saying whether it is session data to clear on logout. Every
 * accessor gets the file through getPrefs, so a null context makes reads return the given default
 * (or null) and makes writes do nothing. The int, long and remove calls can append a keySuffix, so
 * one constant can stand for a family of stored keys. The companion's prefix helpers list or
 * delete such families by scanning every stored key.
 */
package io.moj.motion.base.preferences

import android.content.Context
import android.content.SharedPreferences

/**
 * There are generally two "modes" of preferences which stay stored in SharedPreferences:
 * - valid for the entire app lifecycle, will not get cleared on logout
 * - valid for a session, will get cleared on logout.
 */
enum class Preference(val key: String, val clearOnLogout: Boolean) {
    /**
     * Key strings must stay unique and unchanged: fromKey returns the first match, and renaming a
     * key leaves values saved under the old name unread.
     */
    ENVIRONMENT("environment", false),
    ENVIRONMENT_URL_IDENTITY("environment.url.identity", false),
    ENVIRONMENT_URL_V1_API("environment.url.v1Api", false),
    ENVIRONMENT_URL_LEGACY_API("environment.url.legacyApi", false),
    ENVIRONMENT_URL_SF_API("environment.url.sfApi", false),
    ENVIRONMENT_URL_PUSH("environment.url.push", false),
    ENVIRONMENT_URL_SERVICE("environment.url.service", false),
    ENVIRONMENT_URL_SERVICELINK("environment.url.servicelink", false),
    ENVIRONMENT_URL_WEBSOCKET("environment.url.websocket", false),
    ENVIRONMENT_URL_IMAGE("environment.url.image", false),
    FCM_INSTANCE_ID("fcm.instanceId", false),
    GCM_INSTANCE_ID("gcm.instanceId", false),
    FCM_EXPIRED_INSTANCE_ID("fcm.instanceId.expired", false),
    FCM_INSTANCE_ID_FOR_OLD_SENDER_ID("gcm.instanceId.oldSenderId", false),
    PRIMARY_USER("user.primary.id", true),

    USER_EMAIL("user.email", true),

    USER_CREATED_ON_TIME("user.createdOnTime", true),
    DEVICE_ID("user.device.id", true),
    NETWORK_ERROR_DISMISS_TIME("ui.networkErrorDismissTime", true),

    GEOFENCE_SEARCH_HISTORY("ui.geofenceSearchHistory", true),
    GAS_STATIONS_HISTORY("ui.gasStationsHistory", true),
    PARKING_SEARCH_HISTORY("ui.parkingSearchHistory", true),
    SESSION_START_TIME("ui.sessionStartTime", true),
    MEASUREMENT_UNIT("ui.measurementUnit", false),
    SELECTED_ASSET("data.selectedAsset", true),
    CONNECTED_DEVICES_COUNT("data.connectedDevicesCount", true),
    VEHICLE_STATUS("data.vehicleStatus", true),
    RECALLS_READ_TIMESTAMP("data.recallsReadTimestamp", true),
    FCM_DEVICE_UUID("gcm.deviceGuid", false),
    LOCAL_TIME_OFFSET("settings.localTimeOffset", true),
    ALLSTATE_SEARCH_HISTORY("ui.allstateSearchHistory", true),
    SHOW_SOS_CARD("ui.showSosCard", false),
    SOUND_VEHICLE_SETTINGS("settings.vehicleSoundMap", true),
    SOUND_GEOFENCE_SETTINGS("settings.geofenceSoundMap", true),
    SHOW_VEHICLE_SCAN_FULL_SCREEN_ANIMATION("ui.showVehicleScanAnimation", false),
    SHOW_GLOVEBOX_AUTHENTICATION("ui.showGloveboxAuthentication", true),

    APP_REVIEW_DONT_SHOW_AGAIN("appReviewPrompt.dontshowagain", true),
    APP_REVIEW_STEP("appReviewPrompt.status", true),
    APP_REVIEW_LAUNCH_COUNT("appReviewPrompt.launchCount", true),
    APP_REVIEW_FIRST_LAUNCH("appReviewPrompt.dateFirstLaunch", true),
    APP_REVIEW_NEW_TRIP_COUNT("appReviewPrompt.newTripCount", true),
    APP_REVIEW_DETAIL_TRIP_COUNT("appReviewPrompt.detailTripCount", true),
    FUEL_MISSING_IMAGE_FLOW_NEW_USER_SHOW("ui.FuelMissingImageFlowNewUserShow", true),
    SHOW_DEBUG_INFO("ui.ShowDebugInfo", false),
    /**
     * The key ends with a dot, so keys built from it with a suffix share this prefix. All of them
     * also start with SHOW_DEBUG_INFO's key, so a prefix scan using "ui.ShowDebugInfo" matches
     * both families.
     */
    HIDE_SELECTED_DEBUG_INFO("ui.ShowDebugInfo.HideSelected.", false),
    SHOW_BUSINESS_CARD("ui.BusinessCard", false),
    HIDE_CREATE_GEOFENCE_CARD("ui.GeofenceCard", false),
    DONT_SHOW_LOCATION_SERVICE_AGAIN("DontShowLocationServiceAgain", true),
    APPLICATION_CRASHLOG("crashlog", false),
    CREATE_GEOFENCE_TOOLTIP_CLOSED("ui.CreateGeofenceTooltipClosed", true),
    SHOW_FIRST_TIRE_SCAN_COMPLETED_SCREEN("ui.ShowFirstTireScanCompletedScreen", false),
    TIRE_SCAN_IS_FIRST_TIME_OPENED("ui.TireScanIsFirstTimeOpened", false),

    GAS_STATION_SORT_PREF("data.selectedGasStationSorting", true),
    GAS_STATION_FILTER_PREF("data.selectedGasStationFilter", true),
    GAS_STATION_LOCATION_PREF("data.selectedGasStationLocation", true),

    TIMELINE_LAST_UPDATE_TIMESTAMP("timeline.lastUpdateTimestamp", true),
    FIREBASE_UUID("firebase.Id", true),
    FIREBASE_UUID_FOR_OLD_SENDER_ID("firebase.Id.oldSenderId", false),

    TERMINAL_UUID("terminal.uuid", true),
    TERMINAL_UUID_FOR_OLD_SENDER_ID("terminal.uuid.oldSenderId", false),
    CAR_PHOTO_PICKER_SHOWN_MAP("ui.carPhotoPicker.shownMap", true);

    /**
     * Returns value from SharedPreferences as String
     */
    fun getValue(context: Context) = getPrefs(context)?.getString(key, null)

    /**
     * Returns value from SharedPreferences as Boolean.
     * @param default Default value returned if there is no value set.
     */
    fun getBooleanValue(context: Context, default: Boolean) = getPrefs(context)?.getBoolean(key, default) ?: default


    /**
     * Reads key + keySuffix; for example, APP_REVIEW_LAUNCH_COUNT with suffix "7" reads
     * "appReviewPrompt.launchCount7". SharedPreferences throws ClassCastException if that key
     * holds a non-int value.
     */
    fun getIntValue(context: Context, default: Int, keySuffix: String = "") =
        getPrefs(context)?.getInt(key + keySuffix, default) ?: default

    /**
     * Same suffix scheme as getIntValue, but returns 0L when nothing is stored and no default is
     * given.
     */
    fun getLongValue(context: Context, default: Long = 0L, keySuffix: String = "") =
        getPrefs(context)?.getLong(key + keySuffix, default) ?: default


    /**
     * Saves value to SharedPreferences as boolean
     */
    fun setValue(context: Context, value: Boolean) {
            // apply() writes asynchronously, so a read made straight away in the same process
            // still sees the new value, but the disk write may not have finished yet.
            getPrefs(context)?.edit()?.putBoolean(key, value)?.apply()
    }

    /**
     * Pass the same keySuffix here as when reading or removing; a value written with one suffix is
     * invisible under another.
     */
    fun setValue(context: Context, value: Int, keySuffix: String = "") {
            getPrefs(context)?.edit()?.putInt(key + keySuffix, value)?.apply()
    }

    fun setValue(context: Context, value: Long, keySuffix: String = "") {
            getPrefs(context)?.edit()?.putLong(key + keySuffix, value)?.apply()
    }

    /**
     * Saves value to SharedPreferences as String
     * @param immediate if true, the value is committed synchronously instead of applied asynchronously
     */
    fun setValue(context: Context, value: String?, immediate: Boolean = false) {
            // Android treats putString with a null value like remove, so setValue(context, null)
            // deletes the key. The Boolean result of commit() is dropped, so a failed synchronous
            // write is not reported.
            getPrefs(context)?.edit()?.putString(key, value)?.run {
                if (immediate) commit() else apply()
            }
    }

    /**
     * Returns true if value is set in SharedPreferences
     */
    fun isSet(context: Context) = getPrefs(context)?.contains(key) == true

    /**
     * Removes value from SharedPreferences
     */
    fun remove(context: Context, keySuffix: String = "") {
            // With the default empty suffix this removes the base key only; suffixed entries need
            // their own calls or clearListWithPrefix.
            getPrefs(context)?.edit()?.remove(key + keySuffix)?.apply()
    }

    companion object {
        private val FILE = "preferences"

        /**
         * Linear scan over all constants that matches whole keys only, so a suffixed key such as
         * "appReviewPrompt.launchCount7" returns null.
         */
        fun fromKey(key: String) = values().firstOrNull { it.key == key }


        /**
         * The null result on a null context is what the ?. chains in every accessor rely on.
         */
        fun getPrefs(context: Context?) =
                context?.getSharedPreferences(FILE, Context.MODE_PRIVATE)


        /**
         * Returns key names, not values. The order follows the map's key set and is not defined.
         * An empty prefix matches every stored key, and a null context gives an empty list.
         */
        fun getListWithPrefix(context: Context?, prefix: String): List<String> {

            val list: MutableList<String> = ArrayList<String>()
            val sharedPreferences: SharedPreferences? = getPrefs(context)
            sharedPreferences?.let {
                it.all.keys.forEach {

                    if(it.startsWith(prefix)) {
                        list.add(it)
                    }
                }
            }

            return list
        }

        fun clearListWithPrefix(context: Context?, prefix: String) {
            val sharedPreferences: SharedPreferences? = getPrefs(context)
            sharedPreferences?.let {
                val sharedPref = getPrefs(context)
                val editor = sharedPref?.edit()
                // Removals are gathered in a single editor and written by the one apply() below,
                // so all matching keys are removed in one batch.
                it.all.keys.forEach {

                    if(it.startsWith(prefix)) {
                        editor?.remove(it)
                    }
                }
                editor?.apply()
            }
        }
    }
}
