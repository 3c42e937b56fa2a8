/*
 * Models a roadside-assistance request that is serialized with Gson and passed between Android
 * components as a Parcelable. Most request details live in the nested serviceRequestInfo. The
 * properties and setters here read and write its fields, so callers edit one object. The top-level
 * fields hold the vehicle id, icon, credits and color beside it. writeToParcel and CREATOR must
 * handle fields in the same order.
 */
package io.moj.motion.base.core.model

import android.os.Parcel
import android.os.Parcelable

import com.google.android.gms.maps.model.LatLng
import com.google.gson.annotations.SerializedName

import io.moj.motion.base.core.model.enums.AllstateServiceType
import io.moj.motion.base.core.model.enums.DRAColors

data class AllstateRequest(
    @SerializedName("vehicleId")
    var vehicleId: String? = null,
    @SerializedName("vehicleIconResId")
    var vehicleIconResId: Int = 0,
    @SerializedName("credits")
    var credits: Int = 0,
    @SerializedName("color")
    var color: DRAColors? = null,
    @SerializedName("serviceRequestInfo")
    var serviceRequestInfo: AllstateServiceRequestInfo = AllstateServiceRequestInfo()
) : Parcelable {

    var mojioId: String?
        get() = serviceRequestInfo.mojioId
        set(value) { serviceRequestInfo.mojioId = value }

    var vehicleLocation: MojioLatLng?
        get() = serviceRequestInfo.location
        set(value) { serviceRequestInfo.location = value }

    /**
     * The getter returns the enum parsed by serviceRequestInfo, while the setter stores the enum's
     * serverString, so the value passes through its string form each way.
     */
    var serviceType: AllstateServiceType
        get() = serviceRequestInfo.getServiceType()
        set(serviceType) {
            serviceRequestInfo.setServiceType(serviceType.serverString)
        }

    var phone: String?
        get() = serviceRequestInfo.phoneNumber
        set(phone) {
            serviceRequestInfo.phoneNumber = phone
        }

    var make: String?
        get() = serviceRequestInfo.make
        set(make) {
            serviceRequestInfo.make = make
        }

    var model: String?
        get() = serviceRequestInfo.model
        set(model) {
            serviceRequestInfo.model = model
        }

    var year: Int?
        get() = serviceRequestInfo.year
        set(year) {
            serviceRequestInfo.year = year
        }

    /**
     * Read-only here; setTowDestination writes it from a LatLng wrapped in a MojioLatLng.
     */
    val towDestination: MojioLatLng?
        get() = serviceRequestInfo.destinationLocation

    /**
     * A null source leaves every field at its constructor default. The nested info is built by
     * AllstateServiceRequestInfo's own constructor, so the result holds a new info object rather
     * than the source's instance.
     */
    constructor(request: AllstateRequest?) : this() {
        if (request == null) return
        vehicleId = request.vehicleId
        vehicleIconResId = request.vehicleIconResId
        credits = request.credits
        this.color = request.color
        this.serviceRequestInfo =
            AllstateServiceRequestInfo(request.serviceRequestInfo)
    }

    fun setVehicleLocation(latLng: LatLng?) {
        // A null LatLng clears the stored location instead of being wrapped.
        serviceRequestInfo.location = latLng?.let { MojioLatLng(it) }
    }

    fun setColorName(colorName: String) {
        serviceRequestInfo.color = colorName
    }

    fun setTowDestination(towDestination: LatLng) {
        serviceRequestInfo.destinationLocation = MojioLatLng(towDestination)
    }

    fun setFirstName(firstName: String) {
        serviceRequestInfo.firstName = firstName
    }

    fun setLastName(lastName: String) {
        serviceRequestInfo.lastName = lastName
    }

    fun setEmail(email: String) {
        serviceRequestInfo.email = email
    }

    // Optional
    fun setVin(vin: String?) {
        serviceRequestInfo.vin = vin
    }

    fun setGasType(gasType: String) {
        serviceRequestInfo.gasType = gasType
    }

    /**
     * Also marks that a spare tire is present, so callers need no separate call for that flag.
     */
    fun setReplacementTire(flatLocation: String) {
        serviceRequestInfo.replacementTire = flatLocation
        serviceRequestInfo.isGotSpareTire = true
    }


    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.vehicleId)
        dest.writeInt(this.vehicleIconResId)
        dest.writeInt(this.credits)
        // Color is nullable, so a 0/1 marker comes first; for example, a null color writes only 0,
        // while a set color writes 1 and then its enum name.
        if (this.color == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeString(color!!.name)
        }
        // Written with Java serialization, so AllstateServiceRequestInfo must be Serializable;
        // createFromParcel casts it back.
        dest.writeSerializable(this.serviceRequestInfo)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AllstateRequest> = object : Parcelable.Creator<AllstateRequest> {
            override fun createFromParcel(source: Parcel): AllstateRequest {
                // Reads values in the order writeToParcel wrote them and passes them by position
                // to the primary constructor, so reordering either side gives a wrong object.
                return AllstateRequest(
                    source.readString(),
                    source.readInt(),
                    source.readInt(),
                    if (source.readInt() == 0) null else DRAColors.valueOf(source.readString()!!),
                    source.readSerializable() as AllstateServiceRequestInfo
                )
            }

            override fun newArray(size: Int): Array<AllstateRequest?> {
                return arrayOfNulls(size)
            }
        }
    }
}
