package io.moj.motion.data.model

import com.google.gson.annotations.SerializedName

// Server-side keys for the document types.
private const val KEY_DRIVERS_LICENSE = "DriversLicense"
private const val KEY_VEHICLE_REGISTRATION = "VehicleRegistration"
private const val KEY_VEHICLE_INSURANCE = "VehicleInsurance"
private const val KEY_TIRE_SCAN = "TireScan"
private const val KEY_GAS_RECEIPT = "GasReceipt"
private const val KEY_PARKING_RECEIPT = "ParkingReceipt"
private const val KEY_MAINTENANCE_RECEIPT = "MaintenanceReceipt"
private const val KEY_UNKNOWN = "Unknown"
private const val KEY_NONE = "None"
private const val KEY_RECEIPT = "Receipt"

/**
 * Identifies the type of a document, together with the key the server uses for it.
 */
enum class DocumentType(val serverKey: String) {
    /**
     * Gson reads and writes these literal names, not serverKey. Each must stay equal to its
     * entry's key constant, or Gson-parsed values and fromServerKey lookups will disagree.
     */
    @SerializedName("DriversLicense") DRIVERS_LICENSE(KEY_DRIVERS_LICENSE),
    @SerializedName("Receipt") RECEIPT(KEY_RECEIPT),
    @SerializedName("TireScan") TIRE_SCAN(KEY_TIRE_SCAN),
    @SerializedName("VehicleInsurance") VEHICLE_INSURANCE(KEY_VEHICLE_INSURANCE),
    @SerializedName("VehicleRegistration") VEHICLE_REGISTRATION(KEY_VEHICLE_REGISTRATION),
    @SerializedName("Unknown") UNKNOWN(KEY_UNKNOWN),
    @SerializedName("None") NONE(KEY_NONE);

    /**
     * A null key also yields NONE, because no entry has a null serverKey. Unmatched keys map to
     * NONE rather than UNKNOWN.
     */
    companion object {
        // Falls back to NONE when no type has the given key.
        fun fromServerKey(serverKey: String?): DocumentType =
            values().firstOrNull { it.serverKey == serverKey } ?: NONE
    }
}
