/*
 * Holds the two lookup lists that EventsFilterMiddleware reads: screen names whose views are
 * dropped, and notification type strings whose events are kept.
 */
@file:JvmName("EventsFilterMiddlewareKt")

package io.moj.mobile.android.motion.util.analytics

import io.moj.mobile.android.motion.data.model.activity_streams.ActivityMotionStreamType

internal val SCREEN_VIEW_BLACK_LIST = listOf(
    "OverviewScreen",
    "HomeScreen",
    "NavigationScreen"
)

internal val NOTIFICATION_TYPES_WHITE_LIST = listOf(
    ActivityMotionStreamType.LOW_FUEL.toString(),
    ActivityMotionStreamType.SMART_FUEL.toString()
)
