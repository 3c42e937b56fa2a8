/*
 * Serializable Gson model of a driver whose JSON keys are capitalized, as each SerializedName
 * maps; every field is nullable and stays null when its key is missing.
 */
package io.moj.motion.base.core.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class AllstateDriver() : Serializable {

    @SerializedName("ContactNumber")
    var contactNumber: String? = null

    @SerializedName("CurrentGeolocation")
    var currentGeolocation: MojioLatLng? = null

    @SerializedName("Eta")
    var eta: Double? = null

    @SerializedName("FirstName")
    var firstName: String? = null

    @SerializedName("LastName")
    var lastName: String? = null

    @SerializedName("ProfileImageUri")
    var profileImageUri: String? = null

}
