/*
 * Pairs a Vehicle with display styling (a color and a car model) and a flag for whether it appears
 * on the map. The nested Model enum maps each model to a storage key, online and offline icon
 * drawables and a label string. hasEqualDecoration compares two decorated vehicles by the
 * resources their styling resolves to, not by identity.
 */
package io.moj.mobile.android.motion.data.model

import android.content.Context

import io.moj.java.sdk.model.Vehicle
import io.moj.mobile.android.motion.R

import java.io.Serializable

/**
 * When no decoration is passed, the model falls back to SEDAN because fromString(null) matches no
 * storage key; passing an explicit null decoration makes hasEqualDecoration return false.
 */
class DecoratedVehicle @JvmOverloads constructor(val vehicle: Vehicle,
                                                 val decoration: Decoration? = Decoration(AssetColor.fromString(null), Model.fromString(null)),
                                                 val showOnMap: Boolean = true) {

    data class Decoration(
            var color: AssetColor?,
            var model: Model?
    ) : Serializable

    /**
     * Several models share icon drawables, such as SPORTS and SPORTSCAR, TRUCK and PICKUP, and VAN
     * and FULLSIZEVAN, so they look the same once drawn.
     */
    enum class Model private constructor(val storageKey: String, val onlineIconId: Int, val offlineIconId: Int, val stringResId: Int, val showInSelector: Boolean) {
        SMART("Smart", R.drawable.mk_car_smart_online, R.drawable.mk_car_smart_offline, R.string.vehicle_model_smart, false),
        SPORTS("Sports", R.drawable.mk_car_sports_online, R.drawable.mk_car_sports_offline, R.string.vehicle_model_sports, false),
        TRUCK("Truck", R.drawable.mk_car_truck_online, R.drawable.mk_car_truck_offline, R.string.vehicle_model_truck, false),
        VAN("Van", R.drawable.mk_car_van_online, R.drawable.mk_car_van_offline, R.string.vehicle_model_van, false),
        DELIVERY_TRUCK("DeliveryTruck", R.drawable.mk_car_box_truck_online, R.drawable.mk_car_box_truck_offline, R.string.vehicle_model_delivery_truck, false),

        SEDAN("Sedan", R.drawable.mk_car_sedan_online, R.drawable.mk_car_sedan_offline, R.string.vehicle_model_sedan, true),
        HATCHBACK("Hatchback", R.drawable.mk_car_hatchback_online, R.drawable.mk_car_hatchback_offline, R.string.vehicle_model_hatchback, true),
        MINI("Mini", R.drawable.mk_car_mini_online, R.drawable.mk_car_mini_offline, R.string.vehicle_model_mini, true),
        SPORTSCAR("Sports car", R.drawable.mk_car_sports_online, R.drawable.mk_car_sports_offline, R.string.vehicle_model_sports_car, true),
        CONVERTIBLE("Convertible", R.drawable.mk_car_convertible_online, R.drawable.mk_car_convertible_offline, R.string.vehicle_model_convertible, true),
        SMARTCAR("Smart car", R.drawable.mk_car_smart_online, R.drawable.mk_car_smart_offline, R.string.vehicle_model_smart_car, true),
        PICKUP("Pickup", R.drawable.mk_car_truck_online, R.drawable.mk_car_truck_offline, R.string.vehicle_model_pickup, true),
        SUV("Suv", R.drawable.mk_car_suv_online, R.drawable.mk_car_suv_offline, R.string.vehicle_model_suv, true),
        FULLSIZEVAN("Full-size van", R.drawable.mk_car_van_online, R.drawable.mk_car_van_offline, R.string.vehicle_model_fullsize_van, true),
        /**
         * WAGON uses one drawable for both online and offline, so its icon does not change with
         * connection state.
         */
        WAGON("Wagon", R.drawable.mk_car_station_wagon, R.drawable.mk_car_station_wagon, R.string.vehicle_model_wagon, true),
        BOXTRUCK("Box truck", R.drawable.mk_car_box_truck_online, R.drawable.mk_car_box_truck_offline, R.string.vehicle_model_box_truck, true);

        companion object {

            /**
             * Returns the model with the given storage key, or SEDAN if none matches.
             */
            fun fromString(key: String?): Model {
                // Matching is exact and case-sensitive: "Sports car" gives SPORTSCAR, while
                // "sports car", an unknown key or null gives SEDAN.
                return values().firstOrNull { it.storageKey == key } ?: SEDAN
            }
        }
    }

    /**
     * Returns false when the other vehicle or either decoration is null. Otherwise both
     * decorations must have a color and a model set, since those values are dereferenced with !!.
     */
    fun hasEqualDecoration(context: Context, vehicle: DecoratedVehicle?): Boolean {
        if (vehicle == null) {
            return false
        }
        return this.decoration?.let { dec ->
            vehicle.decoration?.let { otherDec ->
                val color = dec.color
                val model = dec.model
                val otherColor = otherDec.color!!
                val otherModel = otherDec.model
                // Equality uses color ids and icon ids, not enum values, so SPORTS and SPORTSCAR
                // with the same color count as equal because they share both icons.
                otherColor.getColorId(context) == color!!.getColorId(context) &&
                        otherColor.getInactiveColorId(context) == color.getInactiveColorId(context) &&
                        otherModel!!.onlineIconId == model!!.onlineIconId &&
                        otherModel.offlineIconId == model.offlineIconId
            }
        } ?: false
    }
}
