// Stand-in for the maker's SDK tire pressure state of a vehicle (io.moj.java.sdk.model.values.TirePressure), with the members the app calls.
package io.moj.java.sdk.model.values;

import java.io.Serializable;

public class TirePressure implements Serializable {
    private Boolean tirePressureWarning;

    public Boolean getTirePressureWarning() {
        return tirePressureWarning;
    }

    public void setTirePressureWarning(Boolean tirePressureWarning) {
        this.tirePressureWarning = tirePressureWarning;
    }

    private TirePressureStatus leftFrontTirePressureStatus;

    public TirePressureStatus getLeftFrontTirePressureStatus() {
        return leftFrontTirePressureStatus;
    }

    public void setLeftFrontTirePressureStatus(TirePressureStatus leftFrontTirePressureStatus) {
        this.leftFrontTirePressureStatus = leftFrontTirePressureStatus;
    }

    private TirePressureStatus leftRearTirePressureStatus;

    public TirePressureStatus getLeftRearTirePressureStatus() {
        return leftRearTirePressureStatus;
    }

    public void setLeftRearTirePressureStatus(TirePressureStatus leftRearTirePressureStatus) {
        this.leftRearTirePressureStatus = leftRearTirePressureStatus;
    }

    private TirePressureStatus leftRearOuterTirePressureStatus;

    public TirePressureStatus getLeftRearOuterTirePressureStatus() {
        return leftRearOuterTirePressureStatus;
    }

    public void setLeftRearOuterTirePressureStatus(TirePressureStatus leftRearOuterTirePressureStatus) {
        this.leftRearOuterTirePressureStatus = leftRearOuterTirePressureStatus;
    }

    private TirePressureStatus rightFrontTirePressureStatus;

    public TirePressureStatus getRightFrontTirePressureStatus() {
        return rightFrontTirePressureStatus;
    }

    public void setRightFrontTirePressureStatus(TirePressureStatus rightFrontTirePressureStatus) {
        this.rightFrontTirePressureStatus = rightFrontTirePressureStatus;
    }

    private TirePressureStatus rightRearTirePressureStatus;

    public TirePressureStatus getRightRearTirePressureStatus() {
        return rightRearTirePressureStatus;
    }

    public void setRightRearTirePressureStatus(TirePressureStatus rightRearTirePressureStatus) {
        this.rightRearTirePressureStatus = rightRearTirePressureStatus;
    }

    private TirePressureStatus rightRearOuterTirePressureStatus;

    public TirePressureStatus getRightRearOuterTirePressureStatus() {
        return rightRearOuterTirePressureStatus;
    }

    public void setRightRearOuterTirePressureStatus(TirePressureStatus rightRearOuterTirePressureStatus) {
        this.rightRearOuterTirePressureStatus = rightRearOuterTirePressureStatus;
    }

    private String timestamp;

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
