package io.moj.motion.base.core.model.values

import com.google.gson.annotations.SerializedName

/**
 * Image stored by the images API; its id names it in later requests.
 */
class Image {
    @SerializedName("id")
    var id: String? = null
}
