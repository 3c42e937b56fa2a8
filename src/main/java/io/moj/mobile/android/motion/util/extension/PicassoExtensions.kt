/*
 * Starts Picasso image loads into a PicassoLoadTarget or builds watermark-free requests; with a
 * null target nothing is loaded.
 */
package io.moj.mobile.android.motion.util.extension

import com.squareup.picasso.Picasso
import com.squareup.picasso.RequestCreator

import io.moj.mobile.android.motion.data.model.values.DisplayDetails
import io.moj.mobile.android.motion.ui.shared.PicassoLoadTarget
import io.moj.motion.base.util.picasso.RemoveFuelApiWatermarkTransformer

/**
 * A null path falls back to loading the fixed string "no url", so the target still receives a
 * request.
 */
private fun Picasso.loadFrom(nullablePath: String?) = nullablePath?.let { load(nullablePath) }
        ?: load("no url")

fun Picasso.loadFrom(displayDetails: DisplayDetails?, picassoLoadTarget: PicassoLoadTarget<*>?) {
    picassoLoadTarget?.apply {
        fastLoad()
        loadFrom(displayDetails?.profileImageUrl).into(this)
    }
}

fun Picasso.loadFrom(imageUrl: String?, picassoLoadTarget: PicassoLoadTarget<*>?) {
    picassoLoadTarget?.apply {
        fastLoad()
        loadFrom(imageUrl).into(this)
    }
}

/**
 * forceLoad first drops image from Picasso's memory cache; the returned request still needs into
 * or fetch to run.
 */
fun Picasso.loadWithoutFuelWatermark(image: String, forceLoad: Boolean = false): RequestCreator {
    if (forceLoad) invalidate(image)
    return this
        .load(image)
        .transform(RemoveFuelApiWatermarkTransformer())
}
