package io.moj.mobile.android.motion.util

/**
 * Common e-mail domains offered to complete the part after "@".
 */
object EmailDomains {
    val LIST = arrayOf(
        "gmail.com", "yahoo.com", "hotmail.com", "outlook.com", "icloud.com", "aol.com",
        "msn.com", "live.com", "comcast.net", "att.net", "verizon.net", "me.com"
    )
}
