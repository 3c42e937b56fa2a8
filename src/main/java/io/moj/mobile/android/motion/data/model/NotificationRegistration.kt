/*
 * Gson body that registers a push token, with the platform defaulting to "Gcm".
 */
package io.moj.mobile.android.motion.data.model

import com.google.gson.annotations.SerializedName

data class NotificationRegistration(
    @SerializedName("Token")
    var token: String,

    @SerializedName("Platform")
    var platform: String = "Gcm"
)
