// Stand-in for the maker's SDK risk severities (io.moj.java.sdk.model.enums.RiskSeverity).
package io.moj.java.sdk.model.enums;

/** Severity of a vehicle state, from none to critical; the key is the name the server sends. */
public enum RiskSeverity {
    NONE,
    LOW,
    MEDIUM,
    HIGH,
    CRITICAL,
    UNKNOWN;

    public String getKey() {
        return name();
    }
}
