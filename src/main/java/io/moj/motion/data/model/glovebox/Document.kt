/*
 * Models a glovebox document whose optional sections hold receipt, registration, insurance or
 * licence details; the private Id field is read from the JSON key id by Gson and exposed through
 * MojioObject.
 */
package io.moj.motion.data.model.glovebox

import com.google.gson.annotations.SerializedName

import io.moj.java.sdk.model.MojioObject
import io.moj.motion.data.model.DocumentType

import java.util.Date

data class Document(
        var assetIds: List<String>? = null,
        var imageUri: String? = null,
        var name: String? = null,
        var merchant: String? = null,
        var type: String? = null,
        var notes: String? = null,
        @SerializedName("id")
        private var Id: String? = null,
        var ownerId: String? = null,
        var createdOn: Date? = null,
        var lastModified: String? = null,
        var tenantId: String? = null,
        var receipt: Receipt? = null,
        var vehicleRegistration: VehicleRegistration? = null,
        var vehicleInsurance: VehicleInsurance? = null,
        var driversLicense: DriversLicense? = null
) : MojioObject {

    /**
     * Written out because the private property yields no public getter to satisfy MojioObject.
     */
    override fun getId(): String? {
        return Id
    }

    fun setId(id: String) {
        Id = id
    }

    /**
     * Converts the raw type string with DocumentType.fromServerKey, passing it on even when it is
     * null.
     */
    fun getDocumentType(): DocumentType {
        return DocumentType.fromServerKey(type)
    }
}
