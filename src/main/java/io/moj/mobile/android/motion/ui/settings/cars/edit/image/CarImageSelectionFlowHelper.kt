/*
 * Decides whether to launch CarImageSelectionActivity in flow mode for a vehicle that has no
 * stored image. Both entry points require the image resource flag and a vehicle id different from
 * the last one launched. The new-user entry also needs a preference flag and clears it, so it
 * fires at most once until the flag is set again.
 */
package io.moj.mobile.android.motion.ui.settings.cars.edit.image

import android.content.Context

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.util.extension.getBoolean
import io.moj.motion.base.core.model.vehicles.VehiclesStorage
import io.moj.motion.base.preferences.Preference

object CarImageSelectionFlowHelper {

    /**
     * Holds only the last launched id, in memory for the process. The sequence A, B, A can
     * therefore start the flow for A twice.
     */
    private var processedVehicleId: String? = null

    fun tryStartNewUserFlow(context: Context, vehicleId: String) {
        if (context.getBoolean(R.bool.vehicle_image_enabled) && processedVehicleId != vehicleId) {
            if (Preference.FUEL_MISSING_IMAGE_FLOW_NEW_USER_SHOW.getBooleanValue(context, false)
                    && !isRequiredDataFilled(vehicleId)
            ) {
                processedVehicleId = vehicleId
                // The flag is cleared before launching, so a later call skips the new-user path
                // even if the activity never saves.
                Preference.FUEL_MISSING_IMAGE_FLOW_NEW_USER_SHOW.setValue(context, false)
                context.startActivity(CarImageSelectionActivity.newIntent(context, vehicleId, true))
            }
        }
    }

    fun tryStartExistingUserFlow(context: Context, vehicleId: String) {
        if (context.getBoolean(R.bool.vehicle_image_enabled) && processedVehicleId != vehicleId) {
            if (!isRequiredDataFilled(vehicleId)) {
                processedVehicleId = vehicleId
                context.startActivity(CarImageSelectionActivity.newIntent(context, vehicleId, true))
            }
        }
    }

    /**
     * Any non-null image counts, including the empty placeholder that the activity saves in flow
     * mode.
     */
    private fun isRequiredDataFilled(vehicleId: String): Boolean {
        val vehicle = VehiclesStorage.getVehicle(vehicleId)
        return vehicle?.vehicleImage != null
    }
}
