/*
 * Lists card brands, each with a regex for the number's prefix and the key the server uses, and
 * @SerializedName makes Gson read and write that same key. After the prefix, each pattern accepts
 * digits, commas and asterisks, so a masked "41**,1234" matches VISA. fromServerKey compares keys
 * case-insensitively and returns null for a null or unknown key.
 */
package io.moj.mobile.android.motion.util

import com.google.gson.annotations.SerializedName

enum class CreditCard(val pattern: String, val serverKey: String) {
    @SerializedName("visa")
    VISA("^4[0-9][0-9,*]*$", "visa"),
    @SerializedName("mastercard")
    MASTER_CARD("^5[1-5][0-9,*]*$", "mastercard"),
    @SerializedName("discover")
    DISCOVER("^6(?:011|5[0-9]{2})[0-9,*]*$", "discover"),
    @SerializedName("americanexpress")
    AMERICAN_EXPRESS("^3[47][0-9,*]*$", "americanexpress"),
    @SerializedName("dinersclubinternational")
    DINNERS_CLUB("^3(?:0[0-5]|[68][0-9])[0-9,*]*$", "dinersclubinternational"),
    @SerializedName("jcb")
    JCB("^(?:2131|1800|35)[0-9,*]*$", "jcb");

    companion object {
        const val CARD_DRAWABLE_DEFAULT_WIDTH_DP = 35
        const val CARD_DRAWABLE_DEFAULT_HEIGHT_DP = 24

        fun fromServerKey(serverKey: String?): CreditCard? {
            return values().find { it.serverKey.toLowerCase() == serverKey?.toLowerCase() }
        }
    }
}
