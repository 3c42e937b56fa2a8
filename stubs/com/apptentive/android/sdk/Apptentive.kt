/*
 * Stand-in for com.apptentive.android.sdk.Apptentive (Apptentive's survey service, not rebuilt): keeps the
 * configuration, the person data and the events it is told of, shows no survey and talks to no server.
 */
package com.apptentive.android.sdk

import android.app.Application
import android.content.Context

object Apptentive {
    var configuration: ApptentiveConfiguration? = null
        private set
    val customPersonData = mutableMapOf<String, Any>()
    val engagedEvents = mutableListOf<String>()

    @JvmStatic
    fun register(application: Application, configuration: ApptentiveConfiguration) {
        this.configuration = configuration
    }

    @JvmStatic
    fun addCustomPersonData(key: String, value: String) {
        customPersonData[key] = value
    }

    @JvmStatic
    fun addCustomPersonData(key: String, value: Number) {
        customPersonData[key] = value
    }

    @JvmStatic
    fun logout() {
        customPersonData.clear()
    }

    /** No interaction is ever shown, so none is reported as shown. */
    @JvmStatic
    fun engage(context: Context, event: String): Boolean {
        engagedEvents.add(event)
        return false
    }
}
