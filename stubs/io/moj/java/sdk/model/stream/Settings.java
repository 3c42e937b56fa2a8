// Stand-in for the maker's SDK vehicle notification settings (io.moj.java.sdk.model.stream.Settings), with the members the app calls.
package io.moj.java.sdk.model.stream;

import com.google.gson.annotations.SerializedName;
import io.moj.java.sdk.model.values.Speed;
import java.io.Serializable;
import java.util.List;

public class Settings implements Serializable {
    /** How sensitive the device's disturbance alert is. */
    public enum DisturbanceSensitivity {
        LOW, MEDIUM, HIGH;

        public String getKey() {
            return name();
        }

        public static DisturbanceSensitivity fromKey(String key) {
            for (DisturbanceSensitivity s : values()) {
                if (s.name().equalsIgnoreCase(key)) {
                    return s;
                }
            }
            return null;
        }
    }

    /** When the low fuel alert fires: at a fixed low level, or from the predicted range. */
    public enum LowFuelMode {
        @SerializedName("Low") LOW("Low"),
        @SerializedName("Smart") SMART("Smart");

        private final String key;

        LowFuelMode(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }
    }

    private Boolean enableAccidentActivity;

    public Boolean getEnableAccidentActivity() {
        return enableAccidentActivity;
    }

    public void setEnableAccidentActivity(Boolean enableAccidentActivity) {
        this.enableAccidentActivity = enableAccidentActivity;
    }

    private Boolean enableAccidentE911Activity;

    public Boolean getEnableAccidentE911Activity() {
        return enableAccidentE911Activity;
    }

    public void setEnableAccidentE911Activity(Boolean enableAccidentE911Activity) {
        this.enableAccidentE911Activity = enableAccidentE911Activity;
    }

    private Boolean enableAccidentSOSActivity;

    public Boolean getEnableAccidentSOSActivity() {
        return enableAccidentSOSActivity;
    }

    public void setEnableAccidentSOSActivity(Boolean enableAccidentSOSActivity) {
        this.enableAccidentSOSActivity = enableAccidentSOSActivity;
    }

    private Boolean enableAirFilterMaintenanceActivity;

    public Boolean getEnableAirFilterMaintenanceActivity() {
        return enableAirFilterMaintenanceActivity;
    }

    public void setEnableAirFilterMaintenanceActivity(Boolean enableAirFilterMaintenanceActivity) {
        this.enableAirFilterMaintenanceActivity = enableAirFilterMaintenanceActivity;
    }

    private Boolean enableCheckEngineActivity;

    public Boolean getEnableCheckEngineActivity() {
        return enableCheckEngineActivity;
    }

    public Boolean isEnableCheckEngineActivity() {
        return enableCheckEngineActivity;
    }

    public void setEnableCheckEngineActivity(Boolean enableCheckEngineActivity) {
        this.enableCheckEngineActivity = enableCheckEngineActivity;
    }

    private Boolean enableDeviceUnpluggedActivity;

    public Boolean getEnableDeviceUnpluggedActivity() {
        return enableDeviceUnpluggedActivity;
    }

    public void setEnableDeviceUnpluggedActivity(Boolean enableDeviceUnpluggedActivity) {
        this.enableDeviceUnpluggedActivity = enableDeviceUnpluggedActivity;
    }

    private Boolean enableDeviceUpdatedActivity;

    public Boolean getEnableDeviceUpdatedActivity() {
        return enableDeviceUpdatedActivity;
    }

    public void setEnableDeviceUpdatedActivity(Boolean enableDeviceUpdatedActivity) {
        this.enableDeviceUpdatedActivity = enableDeviceUpdatedActivity;
    }

    private Boolean enableDisturbanceActivity;

    public Boolean getEnableDisturbanceActivity() {
        return enableDisturbanceActivity;
    }

    public void setEnableDisturbanceActivity(Boolean enableDisturbanceActivity) {
        this.enableDisturbanceActivity = enableDisturbanceActivity;
    }

    private Boolean enableDriverSeatbeltDisengagedActivity;

    public Boolean getEnableDriverSeatbeltDisengagedActivity() {
        return enableDriverSeatbeltDisengagedActivity;
    }

    public Boolean isEnableDriverSeatbeltDisengagedActivity() {
        return enableDriverSeatbeltDisengagedActivity;
    }

    public void setEnableDriverSeatbeltDisengagedActivity(Boolean enableDriverSeatbeltDisengagedActivity) {
        this.enableDriverSeatbeltDisengagedActivity = enableDriverSeatbeltDisengagedActivity;
    }

    private Boolean enableDriverSeatbeltEngagedActivity;

    public Boolean getEnableDriverSeatbeltEngagedActivity() {
        return enableDriverSeatbeltEngagedActivity;
    }

    public Boolean isEnableDriverSeatbeltEngagedActivity() {
        return enableDriverSeatbeltEngagedActivity;
    }

    public void setEnableDriverSeatbeltEngagedActivity(Boolean enableDriverSeatbeltEngagedActivity) {
        this.enableDriverSeatbeltEngagedActivity = enableDriverSeatbeltEngagedActivity;
    }

    private Boolean enableDtcActivity;

    public Boolean getEnableDtcActivity() {
        return enableDtcActivity;
    }

    public Boolean isEnableDtcActivity() {
        return enableDtcActivity;
    }

    public void setEnableDtcActivity(Boolean enableDtcActivity) {
        this.enableDtcActivity = enableDtcActivity;
    }

    private Boolean enableEngineOilLevelWarningActivity;

    public Boolean getEnableEngineOilLevelWarningActivity() {
        return enableEngineOilLevelWarningActivity;
    }

    public void setEnableEngineOilLevelWarningActivity(Boolean enableEngineOilLevelWarningActivity) {
        this.enableEngineOilLevelWarningActivity = enableEngineOilLevelWarningActivity;
    }

    private Boolean enableEngineOilPressureLowWarningActivity;

    public Boolean getEnableEngineOilPressureLowWarningActivity() {
        return enableEngineOilPressureLowWarningActivity;
    }

    public void setEnableEngineOilPressureLowWarningActivity(Boolean enableEngineOilPressureLowWarningActivity) {
        this.enableEngineOilPressureLowWarningActivity = enableEngineOilPressureLowWarningActivity;
    }

    private Boolean enableGeofenceActivity;

    public Boolean getEnableGeofenceActivity() {
        return enableGeofenceActivity;
    }

    public void setEnableGeofenceActivity(Boolean enableGeofenceActivity) {
        this.enableGeofenceActivity = enableGeofenceActivity;
    }

    private Boolean enableHardwareVersionCompatibilityActivity;

    public Boolean getEnableHardwareVersionCompatibilityActivity() {
        return enableHardwareVersionCompatibilityActivity;
    }

    public void setEnableHardwareVersionCompatibilityActivity(Boolean enableHardwareVersionCompatibilityActivity) {
        this.enableHardwareVersionCompatibilityActivity = enableHardwareVersionCompatibilityActivity;
    }

    private Boolean enableLowBatteryActivity;

    public Boolean getEnableLowBatteryActivity() {
        return enableLowBatteryActivity;
    }

    public Boolean isEnableLowBatteryActivity() {
        return enableLowBatteryActivity;
    }

    public void setEnableLowBatteryActivity(Boolean enableLowBatteryActivity) {
        this.enableLowBatteryActivity = enableLowBatteryActivity;
    }

    private Boolean enableLowBrakeFluidWarningActivity;

    public Boolean getEnableLowBrakeFluidWarningActivity() {
        return enableLowBrakeFluidWarningActivity;
    }

    public Boolean isEnableLowBrakeFluidWarningActivity() {
        return enableLowBrakeFluidWarningActivity;
    }

    public void setEnableLowBrakeFluidWarningActivity(Boolean enableLowBrakeFluidWarningActivity) {
        this.enableLowBrakeFluidWarningActivity = enableLowBrakeFluidWarningActivity;
    }

    private Boolean enableLowFuelActivity;

    public Boolean getEnableLowFuelActivity() {
        return enableLowFuelActivity;
    }

    public Boolean isEnableLowFuelActivity() {
        return enableLowFuelActivity;
    }

    public void setEnableLowFuelActivity(Boolean enableLowFuelActivity) {
        this.enableLowFuelActivity = enableLowFuelActivity;
    }

    private Boolean enableMainFirmwareCompatibilityActivity;

    public Boolean getEnableMainFirmwareCompatibilityActivity() {
        return enableMainFirmwareCompatibilityActivity;
    }

    public void setEnableMainFirmwareCompatibilityActivity(Boolean enableMainFirmwareCompatibilityActivity) {
        this.enableMainFirmwareCompatibilityActivity = enableMainFirmwareCompatibilityActivity;
    }

    private Boolean enableMaintenanceActivity;

    public Boolean getEnableMaintenanceActivity() {
        return enableMaintenanceActivity;
    }

    public Boolean isEnableMaintenanceActivity() {
        return enableMaintenanceActivity;
    }

    public void setEnableMaintenanceActivity(Boolean enableMaintenanceActivity) {
        this.enableMaintenanceActivity = enableMaintenanceActivity;
    }

    private Boolean enableMaintenanceReminderActivity;

    public Boolean getEnableMaintenanceReminderActivity() {
        return enableMaintenanceReminderActivity;
    }

    public void setEnableMaintenanceReminderActivity(Boolean enableMaintenanceReminderActivity) {
        this.enableMaintenanceReminderActivity = enableMaintenanceReminderActivity;
    }

    private Boolean enablePassengerSeatbeltDisengagedActivity;

    public Boolean getEnablePassengerSeatbeltDisengagedActivity() {
        return enablePassengerSeatbeltDisengagedActivity;
    }

    public Boolean isEnablePassengerSeatbeltDisengagedActivity() {
        return enablePassengerSeatbeltDisengagedActivity;
    }

    public void setEnablePassengerSeatbeltDisengagedActivity(Boolean enablePassengerSeatbeltDisengagedActivity) {
        this.enablePassengerSeatbeltDisengagedActivity = enablePassengerSeatbeltDisengagedActivity;
    }

    private Boolean enablePassengerSeatbeltEngagedActivity;

    public Boolean getEnablePassengerSeatbeltEngagedActivity() {
        return enablePassengerSeatbeltEngagedActivity;
    }

    public Boolean isEnablePassengerSeatbeltEngagedActivity() {
        return enablePassengerSeatbeltEngagedActivity;
    }

    public void setEnablePassengerSeatbeltEngagedActivity(Boolean enablePassengerSeatbeltEngagedActivity) {
        this.enablePassengerSeatbeltEngagedActivity = enablePassengerSeatbeltEngagedActivity;
    }

    private Boolean enableRecallActivity;

    public Boolean getEnableRecallActivity() {
        return enableRecallActivity;
    }

    public Boolean isEnableRecallActivity() {
        return enableRecallActivity;
    }

    public void setEnableRecallActivity(Boolean enableRecallActivity) {
        this.enableRecallActivity = enableRecallActivity;
    }

    private Boolean enableSMSActivity;

    public Boolean getEnableSMSActivity() {
        return enableSMSActivity;
    }

    public void setEnableSMSActivity(Boolean enableSMSActivity) {
        this.enableSMSActivity = enableSMSActivity;
    }

    private Boolean enableSeatbeltDisengagedActivity;

    public Boolean getEnableSeatbeltDisengagedActivity() {
        return enableSeatbeltDisengagedActivity;
    }

    public void setEnableSeatbeltDisengagedActivity(Boolean enableSeatbeltDisengagedActivity) {
        this.enableSeatbeltDisengagedActivity = enableSeatbeltDisengagedActivity;
    }

    private Boolean enableSeatbeltEngagedActivity;

    public Boolean getEnableSeatbeltEngagedActivity() {
        return enableSeatbeltEngagedActivity;
    }

    public void setEnableSeatbeltEngagedActivity(Boolean enableSeatbeltEngagedActivity) {
        this.enableSeatbeltEngagedActivity = enableSeatbeltEngagedActivity;
    }

    private Boolean enableServiceBulletinActivity;

    public Boolean getEnableServiceBulletinActivity() {
        return enableServiceBulletinActivity;
    }

    public Boolean isEnableServiceBulletinActivity() {
        return enableServiceBulletinActivity;
    }

    public void setEnableServiceBulletinActivity(Boolean enableServiceBulletinActivity) {
        this.enableServiceBulletinActivity = enableServiceBulletinActivity;
    }

    private Boolean enableServiceScheduleActivity;

    public Boolean getEnableServiceScheduleActivity() {
        return enableServiceScheduleActivity;
    }

    public void setEnableServiceScheduleActivity(Boolean enableServiceScheduleActivity) {
        this.enableServiceScheduleActivity = enableServiceScheduleActivity;
    }

    private Boolean enableSpeedActivity;

    public Boolean getEnableSpeedActivity() {
        return enableSpeedActivity;
    }

    public Boolean isEnableSpeedActivity() {
        return enableSpeedActivity;
    }

    public void setEnableSpeedActivity(Boolean enableSpeedActivity) {
        this.enableSpeedActivity = enableSpeedActivity;
    }

    private Boolean enableTirePressureWarningActivity;

    public Boolean isEnableTirePressureWarningActivity() {
        return enableTirePressureWarningActivity;
    }

    public void setEnableTirePressureWarningActivity(Boolean enableTirePressureWarningActivity) {
        this.enableTirePressureWarningActivity = enableTirePressureWarningActivity;
    }

    private Boolean enableTowActivity;

    public Boolean getEnableTowActivity() {
        return enableTowActivity;
    }

    public Boolean isEnableTowActivity() {
        return enableTowActivity;
    }

    public void setEnableTowActivity(Boolean enableTowActivity) {
        this.enableTowActivity = enableTowActivity;
    }

    private Boolean enableTripCompletedActivity;

    public Boolean getEnableTripCompletedActivity() {
        return enableTripCompletedActivity;
    }

    public Boolean isEnableTripCompletedActivity() {
        return enableTripCompletedActivity;
    }

    public void setEnableTripCompletedActivity(Boolean enableTripCompletedActivity) {
        this.enableTripCompletedActivity = enableTripCompletedActivity;
    }

    private Boolean enableTripStartActivity;

    public Boolean getEnableTripStartActivity() {
        return enableTripStartActivity;
    }

    public Boolean isEnableTripStartActivity() {
        return enableTripStartActivity;
    }

    public void setEnableTripStartActivity(Boolean enableTripStartActivity) {
        this.enableTripStartActivity = enableTripStartActivity;
    }

    private Boolean enableVehicleCompatibilityActivity;

    public Boolean getEnableVehicleCompatibilityActivity() {
        return enableVehicleCompatibilityActivity;
    }

    public void setEnableVehicleCompatibilityActivity(Boolean enableVehicleCompatibilityActivity) {
        this.enableVehicleCompatibilityActivity = enableVehicleCompatibilityActivity;
    }

    private Boolean enableVehicleConnectedActivity;

    public Boolean getEnableVehicleConnectedActivity() {
        return enableVehicleConnectedActivity;
    }

    public void setEnableVehicleConnectedActivity(Boolean enableVehicleConnectedActivity) {
        this.enableVehicleConnectedActivity = enableVehicleConnectedActivity;
    }

    private LowFuelMode lowFuelActivityMode;

    public LowFuelMode getLowFuelActivityMode() {
        return lowFuelActivityMode;
    }

    public void setLowFuelActivityMode(LowFuelMode lowFuelActivityMode) {
        this.lowFuelActivityMode = lowFuelActivityMode;
    }

    private Speed speedThreshold;

    public Speed getSpeedThreshold() {
        return speedThreshold;
    }

    public void setSpeedThreshold(Speed speedThreshold) {
        this.speedThreshold = speedThreshold;
    }

    private DisturbanceSensitivity disturbanceThreshold;

    public DisturbanceSensitivity getDisturbanceThreshold() {
        return disturbanceThreshold;
    }

    public void setDisturbanceThreshold(DisturbanceSensitivity disturbanceThreshold) {
        this.disturbanceThreshold = disturbanceThreshold;
    }

    private List<String> geofences;

    public List<String> getGeofences() {
        return geofences;
    }

    public void setGeofences(List<String> geofences) {
        this.geofences = geofences;
    }
}
