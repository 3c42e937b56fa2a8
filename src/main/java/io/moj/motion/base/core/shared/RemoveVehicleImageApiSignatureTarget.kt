/*
 * This is a Picasso load target that sets a loaded bitmap on an `ImageView` as a circular
 * drawable. Failures and the placeholder stage are ignored, so the view keeps whatever it showed
 * before.
 */
package io.moj.motion.base.core.shared

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import io.moj.motion.base.util.weak

class RemoveVehicleImageApiSignatureTarget(imageView: ImageView) : Target {
    /**
     * The view is read through the `weak` delegate, which can yield null. In that case the loaded
     * bitmap is dropped.
     */
    private val imageView by weak(imageView)

    override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) = Unit

    override fun onPrepareLoad(placeHolderDrawable: Drawable?) = Unit

    override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
        imageView?.run {
            if (bitmap != null) {
                setImageDrawable(bitmap.removeVehicleImageApiSignature(resources))
            }
        }
    }

}
