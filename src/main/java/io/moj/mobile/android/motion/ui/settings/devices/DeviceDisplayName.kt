@file:JvmName("DeviceDisplayName")

package io.moj.mobile.android.motion.ui.settings.devices

import io.moj.mobile.android.motion.data.model.Asset

/**
 * Hint of the device screens' empty values.
 */
const val placeholderNoData = "—"

/**
 * Hint shown where the vehicle of a device has no displayable name: its VIN when known, otherwise
 * [placeholderNoData].
 */
fun getDevicesDisplayNameHint(asset: Asset?): String = asset?.vehicle?.vehicle?.vin ?: placeholderNoData
