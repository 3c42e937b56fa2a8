package io.moj.mobile.module.utility.android.os

import android.content.Intent

object SocialUtils {

    private val EMAIL_INTENT_TYPE = "text/plain"

    fun newEmailIntent(subject: String = "", body: String, vararg to: String): Intent {
        val intent = Intent()
        intent.action = Intent.ACTION_SEND
        // EXTRA_EMAIL expects an array of addresses; the vararg arrives here as an Array<String>.
        intent.putExtra(Intent.EXTRA_EMAIL, to)
        intent.putExtra(Intent.EXTRA_SUBJECT, subject)
        intent.putExtra(Intent.EXTRA_TEXT, body)
        intent.type = EMAIL_INTENT_TYPE

        return intent
    }

    /**
     * Creates a new share Intent carrying the message as subject and body
     *
     * @param message The sharing message
     * @return An Intent prepared to share the message
     */
    fun newShareIntent(message: String): Intent {
        // The message serves as both subject and body, with no recipients.
        return newEmailIntent(message, message)
    }
}
