/*
 * Builds the on-screen name of a service item by formatting its message into a string resource
 * pattern.
 */
@file:JvmName("ServiceScheduleKt")

package io.moj.motion.base.core.model

import android.content.Context

import io.moj.motion.base.R

fun ServiceItem.getOnScreenServiceName(context: Context): String {
    return context.getString(R.string.service_item_name_pattern, message)
}
