// Stand-in for the maker's SDK GPS fix states of a location (io.moj.java.sdk.model.enums.GPSStatus).
package io.moj.java.sdk.model.enums;

public enum GPSStatus {
    LOCKED
}
