/*
 * Data for each service state. The fixed state field lets callers branch on the enum, and each
 * subclass holds the values that state needs.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.serviceschedule

import androidx.annotation.AttrRes
import androidx.annotation.StringRes
import java.util.Date

sealed class SmartScheduledServiceState(val state: ServiceState) {

    /**
     * unitName is a string resource id, not text. Unlike the other dated states, this one has no
     * status color attribute.
     */
    data class CompletedState(val date: Date, val distance: Int, @StringRes val unitName: Int) :
        SmartScheduledServiceState(
            state = ServiceState.COMPLETED
        )

    /**
     * statusColorAttrId is a theme attribute, so the actual color is resolved from the current
     * theme.
     */
    data class UpcomingState(
        val distance: Int, @StringRes val unitName: Int, @AttrRes val statusColorAttrId: Int
    ) : SmartScheduledServiceState(
        state = ServiceState.UPCOMING
    )

    data class PastDueState(
        val distance: Int, @StringRes val unitName: Int, @AttrRes val statusColorAttrId: Int
    ) : SmartScheduledServiceState(
        state = ServiceState.PAST_DUE
    )

    /**
     * This is a plain class, not a data class, so two instances compare by identity.
     */
    class UnknownState : SmartScheduledServiceState(
        state = ServiceState.UNKNOWN
    )
}
