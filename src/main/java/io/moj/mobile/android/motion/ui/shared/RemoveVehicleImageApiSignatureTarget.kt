package io.moj.mobile.android.motion.ui.shared

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView

import com.squareup.picasso.Picasso
import com.squareup.picasso.Target

import io.moj.motion.base.util.weak

/**
 * Custom Picasso target that removes the API signature from the loaded image.
 */
class RemoveVehicleImageApiSignatureTarget(imageView: ImageView) : Target {

    // Held weakly so the target doesn't keep the view alive while Picasso is loading
    private val imageView: ImageView? by weak(imageView)

    /**
     * The placeholder and error drawables are ignored; a failed load leaves the view as it was.
     */
    override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
        // no-op
    }

    override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
        // no-op
    }

    override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
        // Nothing is drawn if the view has been collected or the bitmap is null.
        imageView?.let { view ->
            bitmap?.let {
                val resources: Resources = view.resources
                view.setImageDrawable(it.removeVehicleImageApiSignature(resources))
            }
        }
    }
}
