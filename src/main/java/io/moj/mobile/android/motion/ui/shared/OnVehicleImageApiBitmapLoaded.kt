package io.moj.mobile.android.motion.ui.shared

import android.graphics.drawable.Drawable

/**
 * Receives the vehicle image once its API signature has been cropped away.
 */
interface OnVehicleImageApiBitmapLoaded {
    fun onVehicleImageApiBitmapLoaded(bitmapDrawable: Drawable)
}
