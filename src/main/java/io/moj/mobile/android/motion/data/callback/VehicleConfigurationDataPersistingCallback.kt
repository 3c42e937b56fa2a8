/*
 * Converts a received DeviceConfiguration into a DeviceConfigurationLocal keyed by mojioId, using
 * DataCallback's transform hook. The wrapped callback is optional and defaults to null, and
 * @JvmOverloads gives Java callers a constructor without it.
 */
package io.moj.mobile.android.motion.data.callback

import android.content.Context
import io.moj.java.sdk.model.values.DeviceConfiguration
import io.moj.mobile.android.motion.data.model.DeviceConfigurationLocal

class VehicleConfigurationDataPersistingCallback @JvmOverloads constructor(
    context: Context,
    private val mojioId: String,
    wrapped: LoggingCallback<DeviceConfiguration>? = null
) : DataCallback<DeviceConfiguration, DeviceConfigurationLocal>(context, wrapped) {

    override fun onTransform(data: DeviceConfiguration): DeviceConfigurationLocal = DeviceConfigurationLocal(
        mojioId,
        data
    )
}
