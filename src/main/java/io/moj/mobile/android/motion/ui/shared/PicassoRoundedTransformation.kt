/*
 * Picasso calls transform on each loaded bitmap and caches the result under key(). The source is
 * painted through a shader into a rounded rectangle on a new transparent bitmap of the same size.
 */
package io.moj.mobile.android.motion.ui.shared

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader

import com.squareup.picasso.Transformation

/**
 * Rounds the corners of a loaded picture by radius pixels, leaving marginLeft and marginRight
 * pixels transparent at the sides.
 */
class PicassoRoundedTransformation(
        private val radius: Float,
        private val marginLeft: Float,
        private val marginRight: Float
) : Transformation {

    override fun transform(source: Bitmap): Bitmap {
        val output = Bitmap.createBitmap(source.width, source.height, Bitmap.Config.ARGB_8888)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            shader = BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        }
        // Example: a source 200 px wide with margins 10 and 20 gives a rect from x 10 to 180. The
        // rest of the bitmap stays transparent.
        val rect = RectF(marginLeft, 0f, source.width - marginRight, source.height.toFloat())
        Canvas(output).drawRoundRect(rect, radius, radius, paint)
        // Picasso requires the source to be recycled when a new bitmap is returned.
        source.recycle()
        return output
    }

    /**
     * All three parameters go into the key, so versions of one image rounded differently are
     * cached apart.
     */
    override fun key() = "rounded(radius=$radius, marginLeft=$marginLeft, marginRight=$marginRight)"
}
