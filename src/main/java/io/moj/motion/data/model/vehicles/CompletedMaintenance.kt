/*
 * Records one completed maintenance entry for a vehicle with its id, vehicle id, odometer reading
 * and date, all nullable and read from camel-case or capitalized keys; the date stays a string.
 */
package io.moj.motion.data.model.vehicles

import com.google.gson.annotations.SerializedName

import io.moj.java.sdk.model.values.CompletedOdometer

data class CompletedMaintenance (

    @SerializedName(value = "id", alternate = arrayOf("Id"))
    val id: String?,

    @SerializedName(value = "vehicleId", alternate = arrayOf("VehicleId"))
    val vehicleId: String?,

    @SerializedName(value = "completedOdometer", alternate = arrayOf("CompletedOdometer"))
    val completedOdometer: CompletedOdometer?,

    @SerializedName(value = "completedDate", alternate = arrayOf("CompletedDate"))
    val completedDate: String?

)
