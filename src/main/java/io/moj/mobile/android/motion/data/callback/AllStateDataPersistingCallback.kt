/*
 * Copies the VIN from the nested service request info onto vehicleVin before the response is
 * passed on. A null response is returned unchanged, and missing request info leaves vehicleVin
 * null.
 */
package io.moj.mobile.android.motion.data.callback

import io.moj.mobile.android.motion.App
import io.moj.motion.base.core.model.AllstateActiveRequestResponse

class AllStateDataPersistingCallback(app: App?, screenName: String)
    : DataPersistingCallback<AllstateActiveRequestResponse>(app, screenName, "GetAllStateData") {

    override fun onTransform(data: AllstateActiveRequestResponse?): AllstateActiveRequestResponse? {
        if (data != null) {
            data.vehicleVin = data.serviceRequestInfo?.vin
        }

        return data
    }
}
