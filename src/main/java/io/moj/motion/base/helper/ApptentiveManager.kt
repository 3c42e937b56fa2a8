/*
 * Wraps the Apptentive SDK so that it is registered and given events only when the apptentive
 * resource flag is on. Constructing the manager registers the SDK. If a primary user is stored, it
 * then engages the app-opened event and pushes person data read from preferences. Later engage
 * calls forward an event only when the flag was on at construction.
 */
package io.moj.motion.base.helper

import android.app.Application
import android.content.Context

import com.apptentive.android.sdk.Apptentive
import com.apptentive.android.sdk.ApptentiveConfiguration

import io.moj.motion.base.preferences.Preference

import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.Days

class ApptentiveManager(private val context: Context) {
    private val enabled = context.isApptentiveEnabled()
    init {
        if (enabled) {
            val apptentiveConfiguration = ApptentiveConfiguration(context.apptentiveKey(), context.apptentiveSignature()).apply {
                shouldEncryptStorage = true
            }
            // The cast requires the passed context to be the Application itself; any other Context
            // throws ClassCastException here.
            Apptentive.register(context as Application, apptentiveConfiguration)
            Preference.PRIMARY_USER.getValue(context)?.also { userId ->
                engage(ApptentiveEvent.APP_OPENED)
                Apptentive.addCustomPersonData(ApptentiveAttribute.USER_ID.tag, userId)
                Preference.USER_EMAIL.getValue(context)?.also { email -> Apptentive.addCustomPersonData(ApptentiveAttribute.EMAIL.tag, email) }
                val createdOnTime = Preference.USER_CREATED_ON_TIME.getLongValue(context, 0L)
                // Counts whole days from the stored creation time to now; with the 0 default this
                // becomes the day count since the Unix epoch.
                Apptentive.addCustomPersonData(ApptentiveAttribute.SIGN_UP_DAYS.tag, Days.daysBetween(DateTime(createdOnTime), DateTime.now(DateTimeZone.UTC)).days)
                val connectedDevices = Preference.CONNECTED_DEVICES_COUNT.getIntValue(context, 0)
                Apptentive.addCustomPersonData(ApptentiveAttribute.ACTIVE_DEVICES.tag, connectedDevices)
                Preference.VEHICLE_STATUS.getValue(context)?.also{ status -> Apptentive.addCustomPersonData(ApptentiveAttribute.VEHICLE_STATUS.tag, status) }
            }
        }
    }

    fun logout() {
        Apptentive.logout()
    }

    fun engage(event: ApptentiveEvent) {
        if (enabled)
            Apptentive.engage(context, event.tag)
    }
}
