/*
 * Gives the SDK a device ID that is created once as a random UUID, stored in the DEVICE_ID
 * preference and read back on later calls.
 */
package io.moj.mobile.android.motion.data

import android.content.Context
import io.moj.java.sdk.auth.DeviceIdProvider
import io.moj.motion.base.preferences.Preference
import java.util.UUID

class DefaultDeviceIdProvider(context: Context) : DeviceIdProvider {

    /**
     * Keeping only the application context means the provider never holds on to an Activity.
     */
    private val context = context.applicationContext

    override fun getId(): String {
        var id = Preference.DEVICE_ID.getValue(context)
        if (id == null) {
            id = UUID.randomUUID().toString()
            Preference.DEVICE_ID.setValue(context, id)
        }
        return id
    }
}
