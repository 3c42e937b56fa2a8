/*
 * Treats a location as null when it is absent or lacks a coordinate or a timestamp.
 */
@file:JvmName("LocationKt")

package io.moj.motion.base.core.model

fun Location?.isNull(): Boolean = this == null || lat == null || lng == null || timestamp == null
