/*
 * Picasso target that crops each loaded bitmap to its top-left 90% in width and height, passes it
 * through removeVehicleImageApiSignature, and hands the result to the listener. A 1000x600 bitmap
 * becomes 900x540 before that step. Failures and placeholders are ignored. A null bitmap, or a
 * delegate that yields no listener, means nothing is delivered.
 */
package io.moj.mobile.android.motion.ui.shared

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.drawable.Drawable

import com.squareup.picasso.Picasso
import com.squareup.picasso.Target

import io.moj.motion.base.util.weak

class BitmapVehicleImageApiSignature(
        private val resources: Resources
        , listener: OnVehicleImageApiBitmapLoaded
) : Target {

    companion object {
        const val CROPPING_BITMAP_FROM_X = 0
        const val CROPPING_BITMAP_FROM_Y = 0
        const val CROPPING_WIDTH_MULTIPLIER = 0.9
    }

    private val listenerWeak by weak(listener)

    override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) = Unit

    override fun onPrepareLoad(placeHolderDrawable: Drawable?) = Unit

    override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
        if (bitmap == null) return
        Bitmap.createBitmap(
                bitmap
                , CROPPING_BITMAP_FROM_X, CROPPING_BITMAP_FROM_Y
                , (bitmap.width * CROPPING_WIDTH_MULTIPLIER).toInt(), (bitmap.height * CROPPING_WIDTH_MULTIPLIER).toInt()
        ).also {
            listenerWeak?.onVehicleImageApiBitmapLoaded(it.removeVehicleImageApiSignature(resources))
        }
    }
}
