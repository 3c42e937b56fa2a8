package io.moj.mobile.module.utility.android.os

import android.content.Context
import android.content.pm.PackageManager

import io.moj.java.sdk.logging.Log
import io.moj.mobile.module.utility.android.extension.TAG

object PackageUtils {

    /**
     * Manifest meta-data name that holds the Google Maps geo API key.
     */
    private const val METADATA_GEO_API_KEY = "com.google.android.geo.API_KEY"

    /**
     * Gets an API key from the package's [ApplicationInfo.metaData]
     *
     * @param context The context with which to get an API Key
     * @return The API key from the package's [ApplicationInfo.metaData]
     */
    fun getApiKey(context: Context): String? {
        var apiKey: String? = null
        try {
            // With no meta-data bundle, getString throws a NullPointerException that is caught
            // below. A missing key simply returns null, so the method returns null in both cases.
            val ai = context.packageManager!!.getApplicationInfo(context.packageName,
                    PackageManager.GET_META_DATA)
            val bundle = ai.metaData
            apiKey = bundle.getString(METADATA_GEO_API_KEY)
        } catch (e: PackageManager.NameNotFoundException) {
            Log.e(TAG, "Failed to load meta-data, NameNotFound: " +
                    e.message)
        } catch (e: NullPointerException) {
            Log.e(TAG, "Failed to load meta-data, NullPointer: " +
                    e.message)
        }

        return apiKey
    }
}
