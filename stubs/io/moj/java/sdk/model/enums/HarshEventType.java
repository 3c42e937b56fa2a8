// Stand-in for the maker's SDK harsh event kinds (io.moj.java.sdk.model.enums.HarshEventType).
package io.moj.java.sdk.model.enums;

public enum HarshEventType {
    ACCELERATION,
    DECELERATION,
    TURNING
}
