/*
 * Builds Android Intents for timeline screens using the Context given at construction; both
 * methods label the vehicle with VehicleUtils.normalizeVehicleName.
 */
package io.moj.mobile.android.motion.data.util

import android.content.Context
import android.content.Intent

import io.moj.java.sdk.model.Vehicle
import io.moj.mobile.android.motion.extension.getDetailViewIntentNew
import io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2.GasStationsActivityV2
import io.moj.mobile.android.motion.util.VehicleUtils
import io.moj.motion.data.cache.timeline.TimelineItem
import io.moj.motion.timeline.util.TimelineIntentCreator

class DefaultTimelineIntentCreator(private val context: Context) : TimelineIntentCreator {
    override fun getIntent(vehicle: Vehicle, timelineItem: TimelineItem): Intent? {
        // The nullable result passes straight through from the timeline item's extension.
        return timelineItem.getDetailViewIntentNew(
                context,
                vehicle.id,
                VehicleUtils.normalizeVehicleName(context, vehicle))
    }

    /**
     * Unlike getIntent, this always returns a non-null intent for the smart-fuel gas station
     * screen.
     */
    override fun getSmartFuelIntent(vehicle: Vehicle): Intent {
        return GasStationsActivityV2.newIntentForSmartFuel(
                context,
                vehicle.id,
                VehicleUtils.normalizeVehicleName(context, vehicle),
                null
        )
    }
}
