/*
 * Holds a roadside-assistance request as the server returns it, filled by Gson through the
 * capitalized field names and also Serializable. Status and service type are stored as raw
 * strings. getStatus and serviceTypeValue convert them to enums on each read, so the parsed object
 * keeps the server's text unchanged.
 */
package io.moj.motion.base.core.model

import com.google.gson.annotations.SerializedName

import io.moj.java.sdk.model.MojioObject
import io.moj.motion.base.core.model.enums.AllstateRequestStatus
import io.moj.motion.base.core.model.enums.AllstateServiceType

import java.io.Serializable

open class AllstateRequestResponse : MojioObject, Serializable {

    @SerializedName("RequestDate")
    var requestDate: String? = null
    @SerializedName("ServiceType")
    var serviceType: String = "Unknown"
    @SerializedName("UserId")
    var userId: String? = null
    @SerializedName("PaidByUser")
    var isPaidByUser: Boolean = false
    @SerializedName("Eta")
    var eta: Double = 0.0
        set(value) {
            field = value
        }
    @SerializedName("ServiceRequestInfo")
    var serviceRequestInfo: AllstateServiceRequestInfo? = null

    /**
     * The id sits in a private field so that getId can override MojioObject's accessor, with setId
     * as its only writer.
     */
    private var Id: String? = null
    override fun getId(): String? {
        return Id
    }

    fun setId(id: String) {
        Id = id
    }

    @SerializedName("Status")
    private var status: String? = "Unknown"

    @SerializedName("Provider")
    var provider: AllstateProvider? = null
        set(value) {
            field = value
        }

    @SerializedName("Driver")
    var driver: AllstateDriver? = null
        set(value) {
            field = value
        }
    private var _id: Long? = null

    fun getStatus(): AllstateRequestStatus {
        return AllstateRequestStatus.getTypeByServerString(status.orEmpty())
    }

    fun setStatus(status: String) {
        this.status = status
    }

    val serviceTypeValue: AllstateServiceType
        get() = AllstateServiceType.getTypeByServerString(serviceType)

    companion object {
        val REQUEST_DATE = "requestDate"
    }
}
