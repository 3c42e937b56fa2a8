/*
 * Holds a user's service credit counts and account status as parsed by Gson; the status string is
 * stored raw and converted to AllstateAccountStatus on each getStatus call.
 */
package io.moj.motion.base.core.model

import com.google.gson.annotations.SerializedName

import io.moj.motion.base.core.model.enums.AllstateAccountStatus

class AllstateServiceCredits {

    @SerializedName("CreditsAvailable")
    var creditsAvailable: Int = 0

    @SerializedName("CreditsUsed")
    var creditsUsed: Int = 0

    @SerializedName("Status")
    private var status: String? = "Unknown"

    fun getStatus(): AllstateAccountStatus {
        return AllstateAccountStatus.getStatus(status.orEmpty())
    }

    fun setStatus(status: String) {
        this.status = status
    }
}
