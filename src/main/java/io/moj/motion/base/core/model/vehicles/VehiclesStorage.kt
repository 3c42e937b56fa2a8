/*
 * Holds one in-memory set of vehicles in a container shaped for Gson, with a "Data" array of
 * vehicle records. Lookups and additions on the storage object are passed to the current
 * container, and dataMap rebuilds an id-keyed map from its array on each read. Adding a vehicle
 * swaps in a new array, so callers holding an earlier array or map do not see later changes.
 * Vehicles compare by id, colour, icon and map flag.
 */
package io.moj.motion.base.core.model.vehicles

import android.text.TextUtils
import com.google.gson.annotations.SerializedName

object VehiclesStorage {
    /**
     * Rebuilt on every access. Vehicles without an id are left out, and when ids repeat, the later
     * one in the array wins.
     */
    val dataMap: Map<String, Vehicle>
        get() {
            val map = HashMap<String, Vehicle>()
            container.vehicles?.forEach { vehicle -> vehicle.vehicleId?.let { map[it] = vehicle } }
            return map
        }


    /**
     * Replacing this container changes what every lookup and dataMap return.
     */
    var container: VehicleContainer = VehicleContainer()
    fun getVehicle(vehicleId: String?): Vehicle? {
        return container.getVehicle(vehicleId)
    }

    fun addVehicle(vehicle: Vehicle?){
        container.addVehicle(vehicle)
    }

    override fun equals(other: Any?): Boolean {
        return container.equals(other)
    }

    override fun hashCode(): Int {
        return container.hashCode()
    }

    class VehicleContainer {
        @SerializedName("Data")
        var vehicles: Array<Vehicle>? = null
        fun contains(vehicle: Vehicle): Boolean {
            return vehicles?.contains(vehicle) ?: false
        }

        fun getVehicle(vehicleId: String?): Vehicle? {
            // A null id or an absent or empty array returns null without scanning; otherwise the
            // first vehicle whose id matches is returned.
            if (vehicleId != null && !vehicles.isNullOrEmpty()) {
                for (vehicle in vehicles!!) {
                    if (TextUtils.equals(vehicle.vehicleId, vehicleId)) return vehicle
                }
            }
            return null
        }

        // Replaces any stored vehicle with the same id, then appends the new one
        fun addVehicle(vehicle: Vehicle?) {
            // Null vehicles and vehicles with no id are ignored, and the array stays unchanged.
            if (vehicle == null || vehicle.vehicleId == null) {
                return
            }
            // Example: with ids [A, B], adding a new B yields [A, B'], and adding C to a null
            // array yields [C].
            ArrayList(vehicles?.asList() ?: emptyList()).also {
                it.removeAll { assume -> TextUtils.equals(assume.vehicleId, vehicle.vehicleId) }
                it.add(vehicle)
                vehicles = it.toTypedArray()
            }
        }

        // Only equal to the storage object, compared against the shared container's vehicles
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is VehiclesStorage) return false
            other as VehiclesStorage

            // contentEquals compares element by element using Vehicle.equals, and a null array
            // equals only another null array.
            if (!vehicles.contentEquals(container.vehicles)) return false

            return true
        }

        override fun hashCode(): Int {
            return vehicles.contentHashCode()
        }
    }

    class Vehicle {

        @SerializedName("VehicleId")
        var vehicleId: String? = null

        @SerializedName("Color")
        var color: String? = null

        @SerializedName("Icon")
        var icon: String? = null

        @SerializedName("ShowOnMap")
        var showOnMap: Boolean? = null

        @SerializedName("VehicleImage")
        var vehicleImage: VehicleImage? = null
        /**
         * vehicleImage is not compared, and hashCode uses the same four fields, so the two stay
         * consistent.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Vehicle) return false

            if (vehicleId != other.vehicleId) return false
            if (color != other.color) return false
            if (icon != other.icon) return false
            return showOnMap == other.showOnMap
        }

        override fun hashCode(): Int {
            var result = vehicleId?.hashCode() ?: 0
            result = 31 * result + (color?.hashCode() ?: 0)
            result = 31 * result + (icon?.hashCode() ?: 0)
            result = 31 * result + (showOnMap?.hashCode() ?: 0)
            return result
        }

        data class VehicleImage(
            @SerializedName("url") private val _url: String = "",
            @SerializedName(
                value = "hexColor",
                alternate = ["hex"]
            ) private val _hex: String = "",
            @SerializedName("year") val year: String = "",
            @SerializedName("model") val model: String = "",
            @SerializedName("make") val make: String = "",
        ) {
            /**
             * An empty url becomes null.
             */
            val url: String? get() = if (_url.isEmpty()) null else _url
            // Hex colour without any '#' characters, or null when blank
            val hex: String?
                get() = if (_hex.isBlank()) {
                    null
                } else if (_hex.contains("#")) {
                    _hex.replace("#", "")
                } else {
                    _hex
                }
            /**
             * True only when year, model and make all contain non-whitespace text.
             */
            fun isDataPreFilled() = year.isNotBlank() && model.isNotBlank() && make.isNotBlank()
        }
    }

    const val STORAGE_KEY = "Motion.Vehicles"
}
