/*
 * Stand-in for io.intercom.android.sdk.identity.Registration (Intercom SDK, not served with its
 * dependencies): the user id and email of an identified user.
 */
package io.intercom.android.sdk.identity

class Registration private constructor() {
    var userId: String? = null
        private set
    var email: String? = null
        private set

    fun withUserId(userId: String?): Registration = apply { this.userId = userId }

    fun withEmail(email: String?): Registration = apply { this.email = email }

    companion object {
        @JvmStatic
        fun create() = Registration()
    }
}
