/*
 * Reads app and device state from a Context: the package version, a version comparison,
 * connectivity, the location setting and the status bar height. shouldShowTutorial builds on
 * getAppVersion and parses both version strings into integer parts. Missing packages, settings or
 * resources fall back to an empty string, false or 0 rather than throwing.
 */
package io.moj.mobile.module.utility.android.os

import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.provider.Settings

import io.moj.java.sdk.logging.Log

object DeviceUtils {
    private val TAG = "DeviceUtils"

    /**
     * Returns the version of the currently running APP
     */
    fun getAppVersion(context: Context): String {
        var version = ""
        try {
            val pInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            version = pInfo.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            Log.w(TAG, "Error getting package info", e)
        }

        return version
    }

    /**
     * Compare current version with given previous version
     * @return true if there is no previous version or the current version is newer than it
     */
    fun shouldShowTutorial(context: Context, _previousAppVersion: String?): Boolean {
        try {
            // The class matches one non-digit or plus character, so "2.10.3" splits to [2, 10, 3].
            // Adjacent separators, or an empty version from getAppVersion, leave an empty part
            // whose toInt throws, and the method then returns false.
            val pattern = Regex("[\\D+]")
            val previousAppVersion = _previousAppVersion?.split(pattern)?.map { it.toInt() }
            val appVersion = getAppVersion(context).split(pattern).map { it.toInt() }

            if (appVersion.isNotEmpty() && !(null != previousAppVersion && previousAppVersion.isEmpty())) {
                // A null previous version means nothing was stored yet, so the tutorial shows.
                if (null == previousAppVersion && appVersion.isNotEmpty()) {
                    return true
                }

                // Compares at most the first three parts present in both versions: current 2.4
                // against previous 2.3.9 checks 2=2, then 4>3, giving true.
                val maxLength = Math.min(Math.min(appVersion.size, previousAppVersion?.size ?: 0), 3)

                for (i in 0 until maxLength) {
                    val previous = previousAppVersion?.get(i) ?: 0
                    if (appVersion[i] > previous) {
                        return true
                    } else if (appVersion[i] < previous) {
                        return false
                    }
                }
            }

            // Versions equal in every compared part, such as 2.3 against 2.3.1, give false.
            return false
        } catch (e: NumberFormatException) {
            Log.w(TAG, "Unable to compare current and previous APP versions: ", e)
        }

        return false
    }

    fun hasInternetConnection(context: Context): Boolean {
        val connectivityManager = context
                .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = connectivityManager.activeNetworkInfo

        return activeNetwork != null && activeNetwork.isConnectedOrConnecting
    }

    fun isLocationEnabled(context: Context): Boolean {
        var locationMode = 0

        try {
            locationMode = Settings.Secure.getInt(context.contentResolver,
                    Settings.Secure.LOCATION_MODE)
        } catch (e: Settings.SettingNotFoundException) {
            Log.e(TAG, "SettingNotFoundException", e)
        }

        // If the setting is missing, locationMode stays 0, the value of LOCATION_MODE_OFF, so the
        // result is false.
        return locationMode != Settings.Secure.LOCATION_MODE_OFF
    }

    fun getStatusBarHeight(context: Context): Int {
        val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        var result = 0
        // getIdentifier returns 0 when the dimen is not found, and the height then stays 0.
        if (resourceId > 0) {
            result = context.resources.getDimensionPixelSize(resourceId)
        }
        return result
    }
}
