/*
 * Holds a trip's vehicle id, purpose and notes, each mapped to a same-named JSON key through Gson;
 * tripDetailsId has no such annotation.
 */
package io.moj.motion.data.cache.timeline

import com.google.gson.annotations.SerializedName

class TripDetails {

    var tripDetailsId = 0

    @SerializedName(value = "vehicleId")
    var vehicleId: String? = null

    @SerializedName(value = "purpose")
    var purpose: String? = null

    @SerializedName(value = "notes")
    var notes: String? = null

    /**
     * Leaves every field at its default: null strings and a zero id.
     */
    constructor() {}

    constructor(vehicleId: String?, purpose: String?, notes: String?) {
        this.vehicleId = vehicleId
        this.purpose = purpose
        this.notes = notes
    }

}
