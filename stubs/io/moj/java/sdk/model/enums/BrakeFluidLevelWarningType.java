// Stand-in for the maker's SDK brake fluid level warnings (io.moj.java.sdk.model.enums.BrakeFluidLevelWarningType).
package io.moj.java.sdk.model.enums;

public enum BrakeFluidLevelWarningType {
    LOW
}
