package io.moj.mobile.module.utility.android.image

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import java.io.ByteArrayOutputStream
import java.io.File

object BitmapUtils {

    /**
     * Scales the bitmap down, keeping its aspect ratio, so that neither side exceeds maxSize.
     * A bitmap that already fits is returned as is.
     */
    fun resize(bitmap: Bitmap, maxSize: Int): Bitmap {
        val largest = maxOf(bitmap.width, bitmap.height)
        if (largest <= maxSize) return bitmap
        val ratio = maxSize.toFloat() / largest
        val width = maxOf(1, Math.round(bitmap.width * ratio))
        val height = maxOf(1, Math.round(bitmap.height * ratio))
        return Bitmap.createScaledBitmap(bitmap, width, height, true)
    }

    /**
     * Writes the bitmap as a PNG into a new file of the cache directory.
     */
    fun toFile(context: Context, bitmap: Bitmap): File {
        val file = File.createTempFile("image", ".png", context.cacheDir)
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }
}

fun decodeBase64Image(base64: String?): Bitmap? {
    if (base64.isNullOrEmpty()) return null
    return try {
        val bytes = Base64.decode(base64.substringAfter("base64,"), Base64.DEFAULT)
        BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
    } catch (e: IllegalArgumentException) {
        null
    }
}

/**
 * The bitmap scaled by a factor, e.g. 0.75f for three quarters of its size.
 */
fun Bitmap.downScale(percent: Float): Bitmap {
    val width = maxOf(1, (this.width * percent).toInt())
    val height = maxOf(1, (this.height * percent).toInt())
    return Bitmap.createScaledBitmap(this, width, height, true)
}

fun Bitmap.toByteArray(): ByteArray {
    val stream = ByteArrayOutputStream()
    compress(Bitmap.CompressFormat.JPEG, 100, stream)
    return stream.toByteArray()
}

fun Bitmap.toBitmapDescriptor(): BitmapDescriptor = BitmapDescriptorFactory.fromBitmap(this)
