package io.moj.mobile.android.motion.data.model.payment

import com.google.gson.annotations.SerializedName
import io.moj.java.sdk.model.MojioObject

/**
 * A saved payment card, as the billing API lists it and the local database keeps it.
 */
class PaymentMethod : MojioObject {

    @SerializedName(value = "Id", alternate = ["id"])
    private var Id: String? = null

    @SerializedName(value = "MaskedNumber", alternate = ["maskedNumber"])
    var maskedNumber: String? = null

    @SerializedName(value = "IsDefault", alternate = ["isDefault"])
    var isDefault: Boolean = false

    override fun getId(): String? = Id

    internal var _id: Long? = null
}
