package io.moj.mobile.android.motion.data.model

import com.google.gson.annotations.SerializedName

/**
 * The error body of the identity server, as OAuth servers send it.
 */
data class IdentityError(
    @SerializedName("error") val error: String? = null,
    @SerializedName("error_description") val errorDescription: String? = null
)
