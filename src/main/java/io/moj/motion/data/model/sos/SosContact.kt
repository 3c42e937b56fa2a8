/*
 * Models an SOS contact as a MojioObject holding a name and phone number, mapped by Gson from
 * capitalized or camel-case keys.
 */
package io.moj.motion.data.model.sos

import com.google.gson.annotations.SerializedName

import io.moj.java.sdk.model.MojioObject

class SosContact : MojioObject {

    @SerializedName(value = "Id", alternate = arrayOf("id"))
    private var Id: String? = null

    @SerializedName(value = "Name", alternate = arrayOf("name"))
    var name: String? = null

    @SerializedName(value = "PhoneNumber", alternate = arrayOf("phoneNumber"))
    var phoneNumber: String? = null

    override fun getId(): String? {
        return Id
    }

    fun setId(id: String) {
        this.Id = id
    }

    /**
     * Has no SerializedName, so Gson maps it under its own name and apart from Id.
     */
    internal var _id: Long? = null
}
