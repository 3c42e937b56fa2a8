package io.moj.mobile.module.utility.android.image.lruCache

/**
 * The images cached per asset: each is stored under the asset id followed by [key].
 */
enum class ImageCacheIdentifier(val key: String, val usedForVehicle: Boolean, val hasBrandedMaker: Boolean) {
    VEHICLE_IMAGE("_vehicle_image", true, true),
    DEVICE_IMAGE("_device_image", false, false)
}
