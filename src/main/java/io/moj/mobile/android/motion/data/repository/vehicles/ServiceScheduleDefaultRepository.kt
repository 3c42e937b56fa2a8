/*
 * Fetches a vehicle's completed maintenance records and the vehicle itself from the remote API for
 * the service schedule. Each method suspends on one request through await and builds its own
 * EmptyCallback, tagged with the class name and an operation-specific message.
 */
package io.moj.mobile.android.motion.data.repository.vehicles

import io.moj.java.sdk.model.Vehicle
import io.moj.mobile.android.motion.App
import io.moj.mobile.android.motion.data.callback.EmptyCallback
import io.moj.mobile.android.motion.util.extension.await
import io.moj.motion.data.api.SFApi
import io.moj.motion.data.api.V2Api
import io.moj.motion.data.model.vehicles.CompletedMaintenance

internal class ServiceScheduleDefaultRepository(
    private val app: App,
    private val sfApi: SFApi
) : ServiceScheduleRepository {

    override suspend fun getCompletedServices(vehicleId: String): List<CompletedMaintenance> {
        return sfApi
            .getCompletedServices(vehicleId)
            .await(callback = EmptyCallback(
                context = app,
                simpleName = javaClass.simpleName,
                message = "CompletedServicesTag"
            ), errorDescriptionClass = String::class.java)
    }

    override suspend fun getVehicle(vehicleId: String): Vehicle {
        // The cast needs the injected SFApi instance to also be a V2Api. Any other implementation
        // throws ClassCastException before a request is made.
        return (sfApi as V2Api)
            .getVehicle(vehicleId)
            .await(callback = EmptyCallback(
                context = app,
                simpleName = javaClass.simpleName,
                message = "GetVehicleTag"
            ), errorDescriptionClass = String::class.java)
    }
}
