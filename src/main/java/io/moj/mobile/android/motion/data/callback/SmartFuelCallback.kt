/*
 * Forwards a GasStation result to a fragment that implements the nested Listener. The constructor
 * takes no isUserTriggered argument and always passes true to BaseCallback, so every request made
 * through it counts as user-triggered.
 */
package io.moj.mobile.android.motion.data.callback

import io.moj.motion.base.core.BaseFragment
import io.moj.motion.base.core.model.opis.GasStation
import retrofit2.Call
import retrofit2.Response

class SmartFuelCallback<T> (private val listener: T, requestCode: Int)
    : BaseCallback<GasStation>(listener, requestCode, true)
        where T: BaseFragment, T: SmartFuelCallback.Listener {

    override fun onResponseSuccess(call: Call<GasStation>, response: Response<GasStation>?) {
        // A null response gives the listener a null GasStation.
        listener.onSmartFuelSuccess(response?.body())
    }

    override fun onResponseError(call: Call<GasStation>, response: Response<GasStation>) {
        listener.onSmartFuelError(call, response)
    }

    interface Listener {
        fun onSmartFuelSuccess(gasStations: GasStation?)
        fun onSmartFuelError(call: Call<GasStation>, response: Response<GasStation>)
    }
}
