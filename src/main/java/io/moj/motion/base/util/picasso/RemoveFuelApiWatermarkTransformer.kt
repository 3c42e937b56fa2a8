/*
 * Picasso transformation that keeps the top 85 percent of each bitmap, so a 200 px tall image
 * comes back 170 px tall.
 */
package io.moj.motion.base.util.picasso

import android.graphics.Bitmap
import com.squareup.picasso.Transformation

/**
 * Crops off the bottom strip where fuel price API images carry their watermark.
 */
class RemoveFuelApiWatermarkTransformer : Transformation {

    override fun transform(source: Bitmap): Bitmap {
        val height = (source.height * (1 - WATERMARK_HEIGHT_RATIO)).toInt()
        if (height <= 0 || height == source.height) return source
        val result = Bitmap.createBitmap(source, 0, 0, source.width, height)
        // createBitmap can hand back the source itself, which must then stay alive.
        if (result != source) source.recycle()
        return result
    }

    override fun key(): String = "RemoveFuelApiWatermark"

    companion object {
        private const val WATERMARK_HEIGHT_RATIO = 0.15
    }
}
