/*
 * Models the SOS message settings as a MojioObject: a default text, a custom text and a flag for
 * whether the custom text is enabled, with Gson accepting capitalized or camel-case keys.
 */
package io.moj.motion.data.model.sos

import com.google.gson.annotations.SerializedName

import io.moj.java.sdk.model.MojioObject

class SosMessage : MojioObject {

    /**
     * Has no SerializedName, so Gson reads and writes it only under the key Id.
     */
    private var Id: String? = null

    @SerializedName(value = "DefaultMessage", alternate = arrayOf("defaultMessage"))
    var defaultMessage: String? = null

    @SerializedName(value = "CustomMessage", alternate = arrayOf("customMessage"))
    var customMessage: String? = null

    @SerializedName(value = "EnableCustomMessage", alternate = arrayOf("enableCustomMessage"))
    private var enableCustomMessage: Boolean = false

    override fun getId(): String? {
        return Id
    }

    fun setId(id: String) {
        this.Id = id
    }

    /**
     * The flag stays private and is reached only through this Java-style is/set pair.
     */
    fun isEnableCustomMessage(): Boolean {
        return enableCustomMessage
    }

    fun setEnableCustomMessage(enableCustomMessage: Boolean) {
        this.enableCustomMessage = enableCustomMessage
    }

    override fun toString(): String {
        return "SosMessage(Id=$Id, defaultMessage=$defaultMessage, customMessage=$customMessage, isEnableCustomMessage=$enableCustomMessage)"
    }

    companion object {
        const val SINGLETON_ID = "SINGLETON_ID"
    }
}
