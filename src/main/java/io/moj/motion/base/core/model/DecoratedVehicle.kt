/*
 * Pairs a Vehicle with an optional display decoration (a color and a model) and a map-visibility
 * flag. The Model enum ties each body type to a storage key, online and offline icon drawables, a
 * name string and a selector flag, and fromString turns a stored key back into a Model. The
 * default decoration uses AssetColor.fromString(null) and SEDAN, since no storage key equals null.
 * hasEqualDecoration compares decorations by the resources they resolve to, not by enum identity.
 */
package io.moj.motion.base.core.model

import android.content.Context
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import io.moj.java.sdk.model.Vehicle
import io.moj.motion.base.R
import java.io.Serializable

class DecoratedVehicle @JvmOverloads constructor(
    val vehicle: Vehicle,
    val decoration: Decoration? = Decoration(
        AssetColor.fromString(null),
        Model.fromString(null)
    ),
    val showOnMap: Boolean = true,
) {
    /**
     * Returns false when the other vehicle is null or either side has no decoration. Otherwise it
     * is true only when both colors give the same color id and inactive color id for this context,
     * and both models share online and offline icons. So distinct models with identical icons,
     * such as SPORTS and SPORTSCAR, count as equal. A null color or model inside a decoration
     * throws at the !! calls.
     */
    fun hasEqualDecoration(context: Context, vehicle: DecoratedVehicle?): Boolean {
        return if (vehicle == null || decoration == null || vehicle.decoration == null) {
            false
        } else {
            val currColor = decoration.color
            val currModel = decoration.model
            val newColor = vehicle.decoration.color
            val newModel = vehicle.decoration.model
            newColor!!.getColorId(context) == currColor!!.getColorId(
                context
            ) &&
                    newColor.getInactiveColorId(context) == currColor.getInactiveColorId(context) &&
                    newModel!!.onlineIconId == currModel!!.onlineIconId &&
                    newModel.offlineIconId == currModel.offlineIconId
        }
    }

    /**
     * Both fields are vars, so a decoration can change after the DecoratedVehicle holding it is
     * built, even though that property is a val.
     */
    data class Decoration(
        var color: AssetColor?,
        var model: Model?
    ) : Serializable

    /**
     * Several entries reuse the same drawables: SMART and SMARTCAR, TRUCK and PICKUP, VAN and
     * FULLSIZEVAN, DELIVERY_TRUCK and BOXTRUCK. WAGON uses one drawable for both online and
     * offline.
     */
    enum class Model(
        val storageKey: String,
        @DrawableRes val onlineIconId: Int,
        @DrawableRes val offlineIconId: Int,
        @StringRes val stringResId: Int,
        val showInSelector: Boolean
    ) {
        /**
         * SMART through DELIVERY_TRUCK set showInSelector to false, and every entry from SEDAN
         * onward sets it to true.
         */
        SMART(
            storageKey = "Smart",
            onlineIconId = R.drawable.mk_car_smart_online,
            offlineIconId = R.drawable.mk_car_smart_offline,
            stringResId = R.string.vehicle_model_smart,
            showInSelector = false
        ),
        SPORTS(
            storageKey = "Sports",
            onlineIconId = R.drawable.mk_car_sports_online,
            offlineIconId = R.drawable.mk_car_sports_offline,
            stringResId = R.string.vehicle_model_sports,
            showInSelector = false
        ),
        TRUCK(
            storageKey = "Truck",
            onlineIconId = R.drawable.mk_car_truck_online,
            offlineIconId = R.drawable.mk_car_truck_offline,
            stringResId = R.string.vehicle_model_truck,
            showInSelector = false
        ),
        VAN(
            storageKey = "Van",
            onlineIconId = R.drawable.mk_car_van_online,
            offlineIconId = R.drawable.mk_car_van_offline,
            stringResId = R.string.vehicle_model_van,
            showInSelector = false
        ),
        DELIVERY_TRUCK(
            storageKey = "DeliveryTruck",
            onlineIconId = R.drawable.mk_car_box_truck_online,
            offlineIconId = R.drawable.mk_car_box_truck_offline,
            stringResId = R.string.vehicle_model_delivery_truck,
            showInSelector = false
        ),
        SEDAN(
            storageKey = "Sedan",
            onlineIconId = R.drawable.mk_car_sedan_online,
            offlineIconId = R.drawable.mk_car_sedan_offline,
            stringResId = R.string.vehicle_model_sedan,
            showInSelector = true
        ),
        HATCHBACK(
            storageKey = "Hatchback",
            onlineIconId = R.drawable.mk_car_hatchback_online,
            offlineIconId = R.drawable.mk_car_hatchback_offline,
            stringResId = R.string.vehicle_model_hatchback,
            showInSelector = true
        ),
        MINI(
            storageKey = "Mini",
            onlineIconId = R.drawable.mk_car_mini_online,
            offlineIconId = R.drawable.mk_car_mini_offline,
            stringResId = R.string.vehicle_model_mini,
            showInSelector = true
        ),
        /**
         * Storage keys may contain spaces and hyphens, and matching is exact, so "Sports car" and
         * "Sports" resolve to different entries.
         */
        SPORTSCAR(
            storageKey = "Sports car",
            onlineIconId = R.drawable.mk_car_sports_online,
            offlineIconId = R.drawable.mk_car_sports_offline,
            stringResId = R.string.vehicle_model_sports_car,
            showInSelector = true
        ),
        CONVERTIBLE(
            storageKey = "Convertible",
            onlineIconId = R.drawable.mk_car_convertible_online,
            offlineIconId = R.drawable.mk_car_convertible_offline,
            stringResId = R.string.vehicle_model_convertible,
            showInSelector = true
        ),
        SMARTCAR(
            storageKey = "Smart car",
            onlineIconId = R.drawable.mk_car_smart_online,
            offlineIconId = R.drawable.mk_car_smart_offline,
            stringResId = R.string.vehicle_model_smart_car,
            showInSelector = true
        ),
        PICKUP(
            storageKey = "Pickup",
            onlineIconId = R.drawable.mk_car_truck_online,
            offlineIconId = R.drawable.mk_car_truck_offline,
            stringResId = R.string.vehicle_model_pickup,
            showInSelector = true
        ),
        SUV(
            storageKey = "Suv",
            onlineIconId = R.drawable.mk_car_suv_online,
            offlineIconId = R.drawable.mk_car_suv_offline,
            stringResId = R.string.vehicle_model_suv,
            showInSelector = true
        ),
        FULLSIZEVAN(
            storageKey = "Full-size van",
            onlineIconId = R.drawable.mk_car_van_online,
            offlineIconId = R.drawable.mk_car_van_offline,
            stringResId = R.string.vehicle_model_fullsize_van,
            showInSelector = true
        ),
        WAGON(
            storageKey = "Wagon",
            onlineIconId = R.drawable.mk_car_station_wagon,
            offlineIconId = R.drawable.mk_car_station_wagon,
            stringResId = R.string.vehicle_model_wagon,
            showInSelector = true
        ),
        BOXTRUCK(
            storageKey = "Box truck",
            onlineIconId = R.drawable.mk_car_box_truck_online,
            offlineIconId = R.drawable.mk_car_box_truck_offline,
            stringResId = R.string.vehicle_model_box_truck,
            showInSelector = true
        );

        companion object {
            /**
             * Returns the first entry whose storageKey equals key exactly. A null, unknown or
             * differently cased key yields SEDAN, so callers never get null. Example: "Suv" gives
             * SUV, but "SUV" gives SEDAN.
             */
            fun fromString(key: String?): Model {
                return values().firstOrNull { it.storageKey == key } ?: SEDAN
            }
        }
    }
}
