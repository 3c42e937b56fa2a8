// Stand-in for the maker's SDK temperature units (io.moj.java.sdk.model.enums.TemperatureUnit).
package io.moj.java.sdk.model.enums;

public enum TemperatureUnit {
    TEMPERATURE_CELSIUS,
    TEMPERATURE_FAHRENHEIT
}
