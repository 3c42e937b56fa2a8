// Stand-in for the maker's SDK tire pressure state of a vehicle (io.moj.java.sdk.model.values.TirePressure), with the members the app calls.
package io.moj.java.sdk.model.values;

import java.io.Serializable;

public class TirePressure implements Serializable {
    private Boolean tirePressureWarning;

    public Boolean getTirePressureWarning() {
        return tirePressureWarning;
    }

    private TirePressureStatus leftFrontTirePressureStatus;

    public TirePressureStatus getLeftFrontTirePressureStatus() {
        return leftFrontTirePressureStatus;
    }

    private TirePressureStatus leftRearTirePressureStatus;

    public TirePressureStatus getLeftRearTirePressureStatus() {
        return leftRearTirePressureStatus;
    }

    private TirePressureStatus leftRearOuterTirePressureStatus;

    public TirePressureStatus getLeftRearOuterTirePressureStatus() {
        return leftRearOuterTirePressureStatus;
    }

    private TirePressureStatus rightFrontTirePressureStatus;

    public TirePressureStatus getRightFrontTirePressureStatus() {
        return rightFrontTirePressureStatus;
    }

    private TirePressureStatus rightRearTirePressureStatus;

    public TirePressureStatus getRightRearTirePressureStatus() {
        return rightRearTirePressureStatus;
    }

    private TirePressureStatus rightRearOuterTirePressureStatus;

    public TirePressureStatus getRightRearOuterTirePressureStatus() {
        return rightRearOuterTirePressureStatus;
    }

    private String timestamp;

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
