package io.moj.mobile.android.motion.start

import backend.Backend
import backend.State

/**
 * The phone's messages and its user's mailbox: [news] gives each message the backend stand-in sent (its outbox: SMS
 * PINs, the reset link, e-mailed exports, SOS texts; not its pushes, which go to the app) since they were last looked at, as it arrives: the address it
 * names (a contact's number, the mailbox of an export; else it is the user's own), what kind, and its text.
 */
class PhoneMessages(private val backend: Backend) {

    private var read = 0
    private var pushed = 0

    /** The push messages the backend sent to the phone since last asked, which the phone's push service delivers. */
    fun pushes(): List<String> {
        val state = backend.state()
        synchronized(state) {
            val outbox = state.list("outbox")
            return (pushed until outbox.size()).map { outbox[it].asJsonObject }.filter { State.str(it, "kind") == "push" }
                .map { State.str(it, "value") }.also { pushed = outbox.size() }
        }
    }

    fun news(): String {
        val state = backend.state()
        val out = StringBuilder()
        synchronized(state) {
            val outbox = state.list("outbox")
            for (i in read until outbox.size()) {
                val message = outbox[i].asJsonObject
                if (State.str(message, "kind") == "push") continue
                out.append("-- message").append(State.str(message, "to")?.let { " to $it" }.orEmpty())
                    .append(" (").append(State.str(message, "kind")).append("): ")
                    .append(State.str(message, "value").orEmpty().trim().replace("\n", "\n    ")).append('\n')
            }
            read = outbox.size()
        }
        return out.toString()
    }
}
