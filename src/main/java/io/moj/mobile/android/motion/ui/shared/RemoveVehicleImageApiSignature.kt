package io.moj.mobile.android.motion.ui.shared

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.drawable.Drawable

import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory

/**
 * Removes the API signature from the bitmap by cropping it into a circle.
 *
 * @receiver bitmap to remove api signature from
 * @return circle drawable cropped from the bitmap
 */
fun Bitmap.removeVehicleImageApiSignature(resources: Resources): Drawable {
    val drawable = RoundedBitmapDrawableFactory.create(resources, this)
    // Half the longer side, e.g. 200x120 gives a 100px radius. Setting a radius turns the circle
    // off, so it comes first; the circle then crops the shorter side's centred square.
    drawable.cornerRadius = Math.max(width, height) / 2.0f
    drawable.isCircular = true
    return drawable
}
