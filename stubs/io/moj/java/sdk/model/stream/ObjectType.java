// Stand-in for the maker's SDK kinds of object an activity is about (io.moj.java.sdk.model.stream.ObjectType).
package io.moj.java.sdk.model.stream;

/** The key is the name the server sends (case aside). */
public enum ObjectType {
    AIR_FILTER_PREDICTION, BATTERY, BATTERY_PREDICTION, CHECK_ENGINE_LIGHT, DTC,
    EMERGENCY_INCIDENT, FUEL_LEVEL, FUEL_LEVEL_SMART, GEOFENCE, LOW_BRAKE_FLUID_WARNING,
    MAINTENANCE_REMINDER, NOTE, OIL_LEVEL, OIL_PRESSURE, RECALL, SEATBELT, SPEED_LIMIT,
    TELEMATIC_DEVICE, TIRE_PRESSURE;

    /** The constant named by key, or null. */
    public static ObjectType fromKey(String key) {
        for (ObjectType value : values()) {
            if (value.name().equalsIgnoreCase(key)) {
                return value;
            }
        }
        return null;
    }
}
