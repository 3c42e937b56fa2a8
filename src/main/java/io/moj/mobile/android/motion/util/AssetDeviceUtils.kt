/*
 * Builds display text for vehicle assets and checks whether a device's location is out of date.
 * Both public label functions keep only vehicle assets and pass them to one private formatter that
 * picks a string resource by count. The subtitle function maps the vehicle to a VehicleState and
 * prefers an address from the trip or the last location before falling back to the state's own
 * text.
 */
package io.moj.mobile.android.motion.util

import android.content.Context
import io.moj.java.sdk.model.Trip
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.Asset
import io.moj.mobile.android.motion.data.model.DecoratedVehicle
import io.moj.mobile.android.motion.data.model.Device
import io.moj.motion.base.core.model.vehicles.VehicleState
import io.moj.motion.base.util.LocalTimeUtils

object AssetDeviceUtils {

    /**
     * Equals 3,600,000 ms; because isStale compares with a strict greater-than, a location exactly
     * this old still counts as fresh.
     */
    private const val STALE_PERIOD_MS = 1000 * 60 * 60L // an hour

    /**
     * Returns an empty string for null or non-vehicle assets, so the formatter's !! never sees
     * null here; vehicle assets must carry a non-null vehicle.
     */
    fun normalizeAssetName(context: Context, asset: Asset?): String? {
        return if (asset != null && asset.isVehicle) {
            VehicleUtils.normalizeVehicleName(context, asset.vehicle!!.vehicle)
        } else {
            ""
        }
    }

    fun getFormattedAssetNameString(
        context: Context,
        assetIds: List<String>?,
        assetList: List<Asset>?
    ): String {
        val allVehicles = assetList?.filter { it.isVehicle }
        // A null id list selects nothing; for example, five vehicles with ids given for two of
        // them leave two assets.
        val assets = allVehicles?.filter { assetIds != null && assetIds.contains(it.id) }
        // True when every vehicle matched; it only affects the result for three or more vehicles,
        // where the label becomes the all-cars text instead of a count.
        val allSelected = (allVehicles?.size ?: 0) == (assets?.size ?: 0)
        return getFormattedAssetNameString(context, assets, allSelected)
    }

    fun getFormattedAssetNameString(context: Context, assetList: List<Asset>?): String {
        val filteredAssetList = assetList?.filter { it.isVehicle }
        // Every vehicle passed counts as selected, so three or more always yield the all-cars
        // text.
        return getFormattedAssetNameString(context, filteredAssetList, true)
    }

    private fun getFormattedAssetNameString(
        context: Context,
        assetList: List<Asset>?,
        allSelected: Boolean
    ): String {
        return if (assetList.isNullOrEmpty()) {
            context.getString(R.string.cars_0)
        } else if (assetList.size == 1) {
            normalizeAssetName(context, assetList[0])!!
        } else if (assetList.size == 2) {
            val firstAssetName = normalizeAssetName(context, assetList[0])!!
            val secondAssetName = normalizeAssetName(context, assetList[1])!!

            // names are listed in alphabetical order
            if (firstAssetName.compareTo(secondAssetName, ignoreCase = true) < 0) {
                context.getString(R.string.cars_2, firstAssetName, secondAssetName)
            } else {
                context.getString(R.string.cars_2, secondAssetName, firstAssetName)
            }
        } else if (allSelected) {
            context.getString(R.string.cars_all)
        } else {
            context.getString(R.string.cars_3_or_more, assetList.size)
        }
    }

    fun getSubtitleText(context: Context, asset: Asset?, device: Device?, currentTrip: Trip?): String? {
        return getVehicleSubtitleText(context, asset?.vehicle, currentTrip)
    }

    fun getVehicleSubtitleText(context: Context, vehicle: DecoratedVehicle?, currentTrip: Trip? = null, shortText: Boolean = false): String? {
        var subtitleText: String? = null
        val state = VehicleState.fromVehicle(context, vehicle?.vehicle)

        when (state) {
            // Offline states never look at the trip; short text is just the state's label, and
            // long text uses the last location's address or the unknown-location string.
            VehicleState.OFFLINE, VehicleState.OFFLINE_SEARCHING -> {
                if (shortText) {
                    subtitleText = context.getString(state.textResId)
                } else {
                    val location = LocationUtils.fromMojioLocation(vehicle?.vehicle?.location)

                    // On offline state, if possible, we use the last known location's address
                    val address = location?.address
                    if (address != null) {
                        subtitleText = context.getString(state.extendedTextResId, address)
                    }
                    // If no way to find it, then trying use default text
                    subtitleText = subtitleText ?: context.getString(R.string.unknown_location)
                }
            }
            else -> {
                // On online state, if we are able to find a trip, we prefer to use its start location's address.
                val tripId: String? = vehicle?.vehicle?.currentTrip
                // The vehicle's current trip id decides the source, but the address comes from the
                // passed trip, so a missing or address-less trip falls back to the state label
                // rather than to the vehicle's location.
                if (tripId != null) {
                    val address = currentTrip?.startLocation?.address

                    address?.formattedAddress?.let {
                        subtitleText = context.getString(state.extendedTextResId, it)
                    }
                } else {
                    // Without a trip, use the last known location's address
                    val address = vehicle?.vehicle?.location?.address
                    address?.formattedAddress?.let {
                        subtitleText = context.getString(state.extendedTextResId, it)
                    }
                }

                // If no way to find it, then trying use default text
                if (subtitleText == null) {
                    subtitleText = context.getString(state.textResId)
                }
            }
        }
        return subtitleText
    }

    /**
     * A missing device or location timestamp counts as time zero, so such a device is always
     * reported stale.
     */
    fun isStale(context: Context?, device: Device?): Boolean {
        val deviceTimestampMillis = device?.location?.timestampAsLong ?: 0L
        // Falls back to the system clock when no context is given.
        val currentTimeMillis = context?.let { LocalTimeUtils.getCurrentLocalTime(it) } ?: System.currentTimeMillis()
        return (currentTimeMillis - deviceTimestampMillis) > STALE_PERIOD_MS
    }
}
