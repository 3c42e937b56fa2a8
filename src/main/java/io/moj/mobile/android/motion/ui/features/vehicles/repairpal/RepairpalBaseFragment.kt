/*
 * Base for the repairpal fragments: builds their argument bundle, gives typed access to the host
 * activity and holds the DTC code, location and VIN that subclasses fill in.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.repairpal

import android.location.Location
import android.os.Bundle
import io.moj.motion.base.core.BaseFragment

abstract class RepairpalBaseFragment : BaseFragment() {

    companion object {
        const val LOADER_ID_ASSET_DEVICE_MAP = 0

        private const val ARG_DTC_CODE = "ARG_DTC_CODE"
        const val ARG_VEHICLE_ID = "ARG_VEHICLE_ID"

        fun newArguments(vehicleId: String, dtcCode: String?): Bundle {
            val args = Bundle()
            args.putString(ARG_VEHICLE_ID, vehicleId)
            // The DTC key is written only when a code is given, so reading it back yields null
            // when absent.
            dtcCode?.let {
                args.putString(ARG_DTC_CODE, it)
            }
            return args
        }
    }

    /**
     * Cast is evaluated on every access and throws if the fragment is detached or hosted by
     * another activity.
     */
    protected val repairpalActivity: RepairpalActivity
        get() = activity as RepairpalActivity

    protected var dtcCode: String? = null
    protected var location: Location? = null
    protected lateinit var vin: String
}
