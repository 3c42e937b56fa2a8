/*
 * Confirms a roadside-assistance location and treats the request as being about the vehicle when
 * it carries a vehicle location.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.location

import io.moj.motion.base.core.model.AllstateRequest

open class ConfirmLocationFragment : BaseConfirmLocationFragment() {

    companion object {
        fun newInstance(allstateRequest: AllstateRequest) =
            ConfirmLocationFragment().apply {
                arguments = newArguments(allstateRequest)
            }
    }

    override fun isVehicleLocationMode(): Boolean {
        // False when there is no request or it has no vehicle location.
        return allstateRequest?.vehicleLocation != null
    }
}
