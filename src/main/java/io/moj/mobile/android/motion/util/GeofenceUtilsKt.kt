/*
 * Shape tests: no polygon, even with no region, counts as round.
 */
@file:JvmName("GeofenceUtilsKt")

package io.moj.mobile.android.motion.util

import io.moj.mobile.android.motion.data.model.Geofence

fun Geofence.isPolygonal() = region?.polygon != null

fun Geofence.isRound() = region?.polygon == null
