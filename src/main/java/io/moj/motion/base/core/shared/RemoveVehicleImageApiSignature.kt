package io.moj.motion.base.core.shared

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import kotlin.math.max

fun Bitmap.removeVehicleImageApiSignature(resources: Resources): Drawable {
    return RoundedBitmapDrawableFactory.create(resources, this).apply {
        // This is half the bitmap's longer side. For example, a 200x100 bitmap gives a radius of
        // 100. Setting a radius turns the circle off, so it comes before isCircular.
        cornerRadius = max(width, height) / 2f
        isCircular = true
    }
}
