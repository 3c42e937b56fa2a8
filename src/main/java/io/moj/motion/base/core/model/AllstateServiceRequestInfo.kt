/*
 * Holds a roadside-service request: the requester's contact details, the vehicle's details and
 * location, and service options such as destination, gas type and tire. Gson maps each field to
 * its JSON key, and the class is Java-serializable. The service type is stored as the raw server
 * string, "Unknown" by default. It becomes an AllstateServiceType only when read through
 * getServiceType, while setServiceType stores a raw string back. A secondary constructor copies
 * another instance field by field.
 */
package io.moj.motion.base.core.model

import com.google.gson.annotations.SerializedName
import io.moj.motion.base.core.model.enums.AllstateServiceType
import java.io.Serializable

data class AllstateServiceRequestInfo(
    @SerializedName("FirstName") var firstName: String? = null,
    @SerializedName("LastName") var lastName: String? = null,
    @SerializedName("Email") var email: String? = null,
    @SerializedName("PhoneNumber") var phoneNumber: String? = null,

    @SerializedName("MojioId") var mojioId: String? = null,
    @SerializedName("Location") var location: MojioLatLng? = null,
    @SerializedName("Make") var make: String? = null,
    @SerializedName("Model") var model: String? = null,
    @SerializedName("Year") var year: Int? = null,
    @SerializedName("Vin") var vin: String? = null,
    @SerializedName("Color") var color: String? = null,
    @SerializedName("ServiceType") private var serviceType: String = "Unknown",

    @SerializedName("DestinationLocation") var destinationLocation: MojioLatLng? = null,
    @SerializedName("GasType") var gasType: String? = null,
    @SerializedName("ReplacementTire") var replacementTire: String? = "FrontLeft",
    @SerializedName("GotSpareTire") var isGotSpareTire: Boolean = false

) : Serializable {
    /**
     * Copy constructor that starts from the primary defaults. A null argument returns early and
     * keeps them all: serviceType "Unknown", replacementTire "FrontLeft", isGotSpareTire false and
     * null everywhere else.
     */
    constructor(requestInfo: AllstateServiceRequestInfo?) : this() {
        if(requestInfo == null) {
            return
        }
        this.firstName = requestInfo.firstName
        this.lastName = requestInfo.lastName
        this.email = requestInfo.email
        this.phoneNumber = requestInfo.phoneNumber
        this.mojioId = requestInfo.mojioId
        // A new MojioLatLng is built from the source's getLatLng value instead of reusing the
        // source's object. A null location stays null.
        this.location = requestInfo.location?.let { MojioLatLng(it.getLatLng()) }
        this.make = requestInfo.make
        this.model = requestInfo.model
        this.year = requestInfo.year
        this.vin = requestInfo.vin
        this.color = requestInfo.color
        // Reads the private raw string directly, because the public getter returns the converted
        // enum.
        this.serviceType = requestInfo.serviceType
        this.destinationLocation = requestInfo.destinationLocation?.let { MojioLatLng(it.getLatLng()) }
        this.gasType = requestInfo.gasType
        this.replacementTire = requestInfo.replacementTire
        this.isGotSpareTire = requestInfo.isGotSpareTire
    }

    /**
     * Converts the stored string on every call, so an unrecognised string is handled by
     * getTypeByServerString.
     */
    fun getServiceType() : AllstateServiceType {
        return AllstateServiceType.getTypeByServerString(serviceType)
    }

    fun setServiceType(serviceType: String) {
        this.serviceType = serviceType
    }
}
