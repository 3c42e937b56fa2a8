package io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2

/**
 * A gas stations screen (list or map) shown in GasStationsActivityV2.
 */
interface GasStationsFragmentV2 {
    /**
     * Called when the screen shows again after a screen above it was closed with back.
     */
    fun notifyOnBackPressed()

    fun onClose()
}
