/*
 * Turns a fetched stream Settings object into a VehicleActivitySettings record tagged with the
 * vehicle's id, using DataCallback's transform hook. Instances can be built only through wrap,
 * which requires a LoggingCallback to wrap.
 */
package io.moj.mobile.android.motion.data.callback

import android.content.Context
import io.moj.java.sdk.model.stream.Settings
import io.moj.mobile.android.motion.data.model.VehicleActivitySettings

class VehicleActivitySettingsDataPersistingCallback private constructor(
    context: Context,
    private val vehicleId: String,
    wrapped: LoggingCallback<Settings>
) : DataCallback<Settings, VehicleActivitySettings>(context, wrapped) {

    companion object {
        fun wrap(
            context: Context,
            vehicleId: String,
            wrapped: LoggingCallback<Settings>) = VehicleActivitySettingsDataPersistingCallback(context, vehicleId, wrapped)
    }

    /**
     * This never returns null despite the nullable return type. It pairs the vehicleId captured at
     * construction with the received data.
     */
    override fun onTransform(data: Settings): VehicleActivitySettings? = VehicleActivitySettings(
            vehicleId,
            data
        )
}
