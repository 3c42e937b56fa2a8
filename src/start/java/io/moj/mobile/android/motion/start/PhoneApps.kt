package io.moj.mobile.android.motion.start

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The phone's other apps, as the app meets them: an activity intent that nothing in the app takes (a call, an e-mail,
 * a share, directions, a web page) is handed on to another app, which [news] names; a link tapped outside the app
 * comes in through [link]. A mail app is installed (the app asks for one before it writes an e-mail).
 */
class PhoneApps {

    companion object {
        /** The mail app's compose screen: what it is given is handed on. */
        val mail = ComponentName("com.example.mail", "com.example.mail.Compose")

        fun install() {
            shadowOf(RuntimeEnvironment.getApplication().packageManager).apply {
                addActivityIfNotPresent(mail)
                addIntentFilterForActivity(mail,
                    IntentFilter(Intent.ACTION_SEND, "text/plain").apply { addCategory(Intent.CATEGORY_DEFAULT) })
            }
        }
    }

    private val handedOn = ArrayList<String>()

    fun handOn(intent: Intent) {
        handedOn.add(describe(intent))
    }

    fun news(): String = handedOn.joinToString("") { "-- to another app: $it\n" }.also { handedOn.clear() }

    /** Its action and data (and the app it names), with what it carries to send; the share chooser by its title and text. */
    private fun describe(intent: Intent): String {
        if (intent.action == Intent.ACTION_CHOOSER) {
            val shared = intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)
            return "choose an app to share (" + (intent.getCharSequenceExtra(Intent.EXTRA_TITLE) ?: "") + "): " +
                shared?.getStringExtra(Intent.EXTRA_TEXT).orEmpty()
        }
        return listOfNotNull(intent.action?.removePrefix("android.intent.action."), intent.dataString, intent.`package`,
            intent.getStringArrayExtra(Intent.EXTRA_EMAIL)?.joinToString(), intent.getStringExtra(Intent.EXTRA_SUBJECT),
            intent.getStringExtra(Intent.EXTRA_TEXT)).joinToString(" ")
    }
}

/** A link tapped outside the app (in a message or a mail): its VIEW intent goes where the phone resolves it. */
fun StartSession.link(url: String): String? {
    RuntimeEnvironment.getApplication().startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))
        .addCategory(Intent.CATEGORY_BROWSABLE).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    return null
}
