/*
 * Image source: either a drawable resource id or a URL string.
 */
package io.moj.motion.base.core

import androidx.annotation.DrawableRes

sealed class ImageVO {
    data class Resource(
        @DrawableRes val resId: Int
    ) : ImageVO()

    data class Url(
        val url: String
    ) : ImageVO()
}
