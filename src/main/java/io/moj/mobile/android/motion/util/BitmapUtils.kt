package io.moj.mobile.android.motion.util

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Path
import io.moj.mobile.android.motion.data.model.values.ImageMask

object BitmapUtils {

    private val TAG: String = "BitmapUtils"

    /**
     * This function forms a circle with the given input bitmap while clipping it
     * to eliminate any part of bitmap is not needed with given [ImageMask] if present
     * Resulted bitmap will have transparent edges.
     */
    fun getBitmapClippedCircle(
        cropCarIcon: Boolean = false,
        bitmap: Bitmap,
        mask: ImageMask? = null
    ): Bitmap {
        val bitmapWidth = bitmap.width
        val bitmapHeight = bitmap.height

        // Initialize bitmap (circle shape) width and height with the original image width.
        // Then if a valid image mask is available then set these attributes with the values
        // from the given mask.
        var width = bitmapWidth
        // Without a mask, height starts equal to width, so the output is square.
        var height = bitmapWidth

        mask?.let {
            width = it.width.toInt()
            height = it.height.toInt()
        }

        if (cropCarIcon) {
            // Narrows the output. Example: a 340x240 mask gives a 200x200 bitmap.
            width = (width / 1.7).toInt()
            height = (height / 1.2).toInt()
        }

        // Resulted bitmap will be in the circle shape
        val circleBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)

        // This value acts as the circle's diameter. The clip circle is centred at (radius/2,
        // radius/2) with radius radius/2.
        val radius = mask?.width ?: bitmapWidth.toFloat()
        // For painting the required part from source bitmap (original image)
        // the painter will paint the inside of a circle using given radius.
        val painter = Path().apply {
            // Bitmap will be in the circle shape
            addCircle(radius / 2, radius / 2, radius / 2, Path.Direction.CCW)
        }

        // Center of the painted part: the mask's center point if available,
        // otherwise the center of the source bitmap.
        val paintingFromX = mask?.centerPoint?.x ?: (bitmapWidth / 2.0f)
        val paintingFromY = mask?.centerPoint?.y ?: (bitmapHeight / 2.0f)

        Canvas(circleBitmap).apply {
            // Circle will be drown in the clip path
            clipPath(painter)
            // Paint the part (using given parameters) from the source bitmap
            drawBitmap(
                bitmap,
                -paintingFromX + radius / 2,
                -paintingFromY + radius / 2,
                null
            )
        }
        return circleBitmap
    }
}
