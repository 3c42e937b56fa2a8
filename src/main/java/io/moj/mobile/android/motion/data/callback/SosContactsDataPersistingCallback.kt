/*
 * Turns an array of SOS contacts into a DataResponse list for DataCallback. Both constructors take
 * the App and pass true as DataCallback's third argument; one has no wrapped logging callback and
 * the other takes one.
 */
package io.moj.mobile.android.motion.data.callback

import io.moj.java.sdk.model.response.DataResponse
import io.moj.mobile.android.motion.App
import io.moj.motion.data.model.sos.SosContact
import java.util.Arrays

class SosContactsDataPersistingCallback : DataCallback<Array<SosContact>, DataResponse<SosContact>> {

    constructor(app: App) : super(app, null, true)

    constructor(app: App, wrapped: LoggingCallback<Array<SosContact>>) : super(app, wrapped, true)

    override fun onTransform(data: Array<SosContact>?): DataResponse<SosContact> {

        val response = DataResponse<SosContact>()
        // A null array becomes an empty list, so data is never null here. Otherwise Arrays.asList
        // gives a fixed-size list over a copy made by the spread operator.
        response.data = if (data == null) ArrayList() else Arrays.asList(*data)
        return response
    }
}
