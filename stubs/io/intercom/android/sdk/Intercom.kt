/*
 * Stand-in for io.intercom.android.sdk.Intercom (Intercom's in-app messaging service, whose SDK's
 * dependencies the registry does not serve): keeps the keys, the identified user and the help-center
 * requests it is given, and talks to no server.
 */
package io.intercom.android.sdk

import android.app.Application
import io.intercom.android.sdk.identity.Registration

class Intercom private constructor() {
    var apiKey: String? = null
        private set
    var appId: String? = null
        private set
    var registration: Registration? = null
        private set
    var helpCenterShown = 0
        private set

    fun registerIdentifiedUser(registration: Registration) {
        this.registration = registration
    }

    fun displayHelpCenter() {
        helpCenterShown++
    }

    companion object {
        private val client = Intercom()

        @JvmStatic
        fun initialize(application: Application, apiKey: String, appId: String) {
            client.apiKey = apiKey
            client.appId = appId
        }

        @JvmStatic
        fun client(): Intercom = client
    }
}
