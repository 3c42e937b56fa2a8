// Stand-in for the maker's SDK hybrid battery charge level (io.moj.java.sdk.model.values.HybridBatteryChargeLevel), with the members the app calls.
package io.moj.java.sdk.model.values;

public class HybridBatteryChargeLevel extends DeviceMeasurement {

}
