/*
 * Stand-in for io.intercom.android.sdk.push.IntercomPushClient (Intercom SDK, not served with its
 * dependencies): tells Intercom's pushes (receiver "intercom_sdk") from others and keeps the push token
 * and the pushes it is handed, showing nothing.
 */
package io.intercom.android.sdk.push

import android.app.Application

class IntercomPushClient {
    fun isIntercomPush(data: Map<String, String>?): Boolean = data?.get("receiver") == "intercom_sdk"

    fun handlePush(application: Application, data: Map<String, String>) {
        handledPushes.add(data)
    }

    fun sendTokenToIntercom(application: Application, token: String?) {
        IntercomPushClient.token = token
    }

    companion object {
        var token: String? = null
            private set
        val handledPushes = mutableListOf<Map<String, String>>()
    }
}
