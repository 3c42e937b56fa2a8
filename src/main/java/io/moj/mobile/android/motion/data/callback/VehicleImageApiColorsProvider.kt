/*
 * Fetches vehicle descriptions for a given year, model and make through the client's sfApi and
 * reports them to a Listener. The context and listener are held weakly, so results are dropped
 * silently once either has been collected. getColorList checks support first and then enqueues a
 * request. That request's callback is also weakly bound to this provider and routes either the
 * body or the failure back to the listener.
 */
package io.moj.mobile.android.motion.data.callback

import android.content.Context
import io.moj.mobile.android.motion.data.MojioClient
import io.moj.motion.base.util.weak
import io.moj.mobile.module.utility.android.extension.TAG
import io.moj.motion.base.core.model.vehicles.VehicleSimpleDescription
import io.moj.motion.base.helper.supportsVehicleImageApi
import retrofit2.Call
import retrofit2.Response

class VehicleImageApiColorsProvider(context: Context, private val mojioClient: MojioClient, listener: Listener) {

    /**
     * This becomes null once the context is garbage collected, and from then on canExecute returns
     * false.
     */
    private val context: Context? by weak(context)
    private val listener: Listener? by weak(listener)

    interface Listener {

        fun onApiGetColorsSuccess(colors: List<VehicleSimpleDescription>)
        fun onApiGetColorsError(throwable: Throwable)

    }

    fun canExecute(): Boolean {
        return context?.supportsVehicleImageApi() ?: false
    }

    fun getColorList(vehicleYear: String, vehicleModel: String, vehicleMake: String) {
        if (canExecute())
            // If sfApi is null, nothing is enqueued and the listener is never called.
            mojioClient.sfApi?.vehicles(vehicleYear, vehicleModel, vehicleMake)?.enqueue(GetVehiclesCallback(this))
        else
            onFailure(IllegalStateException("VehicleImageAPI is not supported"))
    }

    private fun onFailure(err: Throwable) {
        listener?.onApiGetColorsError(err)
    }

    private fun onVehiclesLoaded(vehicleDescriptions: List<VehicleSimpleDescription>?) {
        vehicleDescriptions?.let {
            listener?.onApiGetColorsSuccess(it)
        } ?: onFailure(IllegalStateException("Vehicles are empty"))

    }

    private class GetVehiclesCallback(parent: VehicleImageApiColorsProvider):
            LoggingCallback<List<VehicleSimpleDescription>>(parent.context, parent.listener?.TAG) {
        private val parent: VehicleImageApiColorsProvider? by weak(parent)

        override fun onCallbackFailure(call: Call<List<VehicleSimpleDescription>>, t: Throwable) {
            parent?.onFailure(t)
        }

        override fun onCallbackResponse(call: Call<List<VehicleSimpleDescription>>, response: Response<List<VehicleSimpleDescription>>) {
            parent?.onVehiclesLoaded(response.body())
        }
    }
}
