/*
 * Attaches a vehicle id to the SDK's stream Settings so the activity settings can be handled as a
 * MojioObject. The two-argument constructor takes already loaded Settings and assigns its activity
 * flags, low-fuel mode, thresholds and geofences onto this instance. getId then returns the
 * vehicle id it was given. The no-argument constructor leaves that id null until setId is called.
 */
package io.moj.mobile.android.motion.data.model

import io.moj.java.sdk.model.MojioObject
import io.moj.java.sdk.model.stream.Settings

class VehicleActivitySettings : Settings, MojioObject {

    /**
     * Numeric key held apart from the string Id. Only toString reads it in this class.
     */
    private var _id: Long? = null
    /**
     * Holds the vehicle id that getId reports as this object's id.
     */
    private var Id: String? = null

    constructor() : super()

    /**
     * Any Settings property not assigned below is not carried over from settings and keeps
     * whatever the no-argument super constructor gave it. A flag added to Settings therefore needs
     * its own line here.
     */
    constructor(vehicleId: String, settings: Settings) : super() {
        this.Id = vehicleId
        this.enableCheckEngineActivity = settings.enableCheckEngineActivity
        this.enableDtcActivity = settings.enableDtcActivity
        this.enableLowBatteryActivity = settings.enableLowBatteryActivity
        this.enableLowFuelActivity = settings.enableLowFuelActivity
        this.lowFuelActivityMode = settings.lowFuelActivityMode
        this.enableRecallActivity = settings.enableRecallActivity
        this.enableServiceBulletinActivity = settings.enableServiceBulletinActivity
        this.enableSpeedActivity = settings.enableSpeedActivity
        this.enableTowActivity = settings.enableTowActivity
        this.enableMaintenanceActivity = settings.enableMaintenanceActivity
        this.enableTripStartActivity = settings.enableTripStartActivity
        this.enableTripCompletedActivity = settings.enableTripCompletedActivity
        this.enableDisturbanceActivity = settings.enableDisturbanceActivity
        this.enableAccidentActivity = settings.enableAccidentActivity
        this.enableDeviceUnpluggedActivity = settings.enableDeviceUnpluggedActivity
        // Thresholds are assigned whatever their enable flags say, so a speed threshold still
        // carries over when enableSpeedActivity is false.
        this.speedThreshold = settings.speedThreshold
        this.disturbanceThreshold = settings.disturbanceThreshold
        this.enableVehicleConnectedActivity = settings.enableVehicleConnectedActivity
        this.enableGeofenceActivity = settings.enableGeofenceActivity
        this.geofences = settings.geofences
        this.enableAccidentE911Activity = settings.enableAccidentE911Activity
        this.enableAccidentSOSActivity = settings.enableAccidentSOSActivity
        this.enableDeviceUpdatedActivity = settings.enableDeviceUpdatedActivity
        this.enableSMSActivity = settings.enableSMSActivity
        this.enableVehicleCompatibilityActivity = settings.enableVehicleCompatibilityActivity
        this.enableMainFirmwareCompatibilityActivity = settings.enableMainFirmwareCompatibilityActivity
        this.enableHardwareVersionCompatibilityActivity = settings.enableHardwareVersionCompatibilityActivity
        this.enableServiceScheduleActivity = settings.enableServiceScheduleActivity
        this.enableAirFilterMaintenanceActivity = settings.enableAirFilterMaintenanceActivity
        this.enableSeatbeltDisengagedActivity = settings.enableSeatbeltDisengagedActivity
        this.enableSeatbeltEngagedActivity = settings.enableSeatbeltEngagedActivity
        this.enableDriverSeatbeltDisengagedActivity = settings.enableDriverSeatbeltDisengagedActivity
        this.enableDriverSeatbeltEngagedActivity = settings.enableDriverSeatbeltEngagedActivity
        this.enablePassengerSeatbeltDisengagedActivity = settings.enablePassengerSeatbeltDisengagedActivity
        this.enablePassengerSeatbeltEngagedActivity = settings.enablePassengerSeatbeltEngagedActivity
        this.enableEngineOilLevelWarningActivity = settings.enableEngineOilLevelWarningActivity
        this.enableEngineOilPressureLowWarningActivity = settings.enableEngineOilPressureLowWarningActivity
        this.enableLowBrakeFluidWarningActivity = settings.enableLowBrakeFluidWarningActivity
        this.enableMaintenanceReminderActivity = settings.enableMaintenanceReminderActivity
    }

    /**
     * Reports the vehicle id, not _id, as the MojioObject id.
     */
    override fun getId(): String? {
        return Id
    }

    fun setId(id: String) {
        Id = id
    }

    /**
     * Prints both keys, then appends the Settings superclass's own toString output.
     * '\''.toString() just adds a closing quote.
     */
    override fun toString(): String {
        return "VehicleActivitySettings{" +
                "_id=" + _id +
                ", Id='" + Id + '\''.toString() +
                "} " + super.toString()
    }
}
