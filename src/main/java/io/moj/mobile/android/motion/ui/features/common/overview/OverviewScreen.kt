package io.moj.mobile.android.motion.ui.features.common.overview

/**
 * The overview screen as the home sliding panel drives it.
 */
interface OverviewScreen {
    fun onAssetChanged(assetId: String, deviceId: String?)

    fun onTripCompleted(vehicleId: String)

    fun onPanelExpanded()
}
