/*
 * Fixes the JVM class name that holds the version constant.
 */
@file:JvmName("SFApiKt")

package io.moj.motion.data.api

const val X_MOJIO_VERSION = "2018-09-01"
