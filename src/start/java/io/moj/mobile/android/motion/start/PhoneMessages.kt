package io.moj.mobile.android.motion.start

import backend.Backend
import backend.State

/**
 * The phone's messages and its user's mailbox: [news] gives each message the backend stand-in sent (its outbox: SMS
 * PINs, the reset link, e-mailed exports, SOS texts) since they were last looked at, as it arrives: the address it
 * names (a contact's number, the mailbox of an export; else it is the user's own), what kind, and its text.
 */
class PhoneMessages(private val backend: Backend) {

    private var read = 0

    fun news(): String {
        val state = backend.state()
        val out = StringBuilder()
        synchronized(state) {
            val outbox = state.list("outbox")
            for (i in read until outbox.size()) {
                val message = outbox[i].asJsonObject
                out.append("-- message").append(State.str(message, "to")?.let { " to $it" }.orEmpty())
                    .append(" (").append(State.str(message, "kind")).append("): ")
                    .append(State.str(message, "value").orEmpty().trim().replace("\n", "\n    ")).append('\n')
            }
            read = outbox.size()
        }
        return out.toString()
    }
}
