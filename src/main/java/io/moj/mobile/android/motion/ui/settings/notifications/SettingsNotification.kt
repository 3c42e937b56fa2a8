/*
 * Describes one notification setting: its text resources, its feature, whether its on/off switch
 * is hidden, analytics events for each toggle outcome and back taps, and related view ids.
 */
package io.moj.mobile.android.motion.ui.settings.notifications

import io.moj.motion.base.analytics.Event
import io.moj.motion.base.model.Feature
import java.io.Serializable

interface SettingsNotification : Serializable {

    val titleResId: Int

    val subTitleResId: Int

    val showOptionResId: Int

    val feature: Feature

    val hideSwitch: Boolean

    val notificationEvent: Event

    val notificationOnEvent: Event

    /**
     * Separate events cover the request, then its success or failure, for each direction.
     */
    val notificationOffEvent: Event

    val notificationOnSuccessEvent: Event

    val notificationOnFailureEvent: Event

    val notificationOffSuccessEvent: Event

    val notificationOffFailureEvent: Event

    val backTappedEvent: Event

    val containerId: Int

    val dividerId: Int

}
