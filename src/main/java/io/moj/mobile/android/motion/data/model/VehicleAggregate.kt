/*
 * Keeps one Aggregate result for a vehicle together with the measure and optional scope it was
 * requested for, under a string id built from those parts. The full constructor assigns the
 * Aggregate values from data first, then derives the id, so the id reflects the date taken from
 * data. setId can overwrite it later. The companion holds key names for these properties.
 */
package io.moj.mobile.android.motion.data.model

import io.moj.java.sdk.model.MojioObject
import io.moj.java.sdk.model.values.Aggregate

class VehicleAggregate : Aggregate, MojioObject {

    private var Id: String? = null
    var vehicleId: String? = null
    var measure: String? = null
    var scope: String? = null

    constructor() : super()
    constructor(vehicleId: String, measure: String, scope: String?, data: Aggregate) : super() {
        this.vehicleId = vehicleId
        this.measure = measure
        this.scope = scope
        this.average = data.average
        this.date = data.date
        this.endDate = data.endDate
        this.min = data.min
        this.max = data.max
        this.units = data.units
        this.count = data.count
        this.total = data.total
        this.tripCount = data.tripCount
        // With vehicleId "v1", measure "Speed", date D and scope "Day", the id becomes
        // "v1:Speed:D:Day". A null scope drops the suffix entirely, giving "v1:Speed:D".
        val scopeKey = if (scope == null) "" else ":" + scope
        // %s prints null as the text null, so a null date still yields an id such as
        // "v1:Speed:null".
        this.Id = String.format("%s:%s:%s%s", this.vehicleId, this.measure, this.date, scopeKey)
    }

    fun setId(id: String) {
        Id = id
    }

    override fun getId(): String? {
        return Id
    }

    override fun toString(): String {
        return "VehicleAggregate{" +
                "Id='" + Id + '\''.toString() +
                ", VehicleId='" + vehicleId + '\''.toString() +
                ", Measure='" + measure + '\''.toString() +
                ", Scope='" + scope + '\''.toString() +
                "} " + super.toString()
    }

    companion object {
        val VEHICLE_ID: String = "VehicleId"
        val MEASURE: String = "Measure"
        val DATE: String = "Date"
        val SCOPE: String = "Scope"
    }
}
