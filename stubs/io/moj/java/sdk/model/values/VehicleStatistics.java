// Stand-in for the maker's SDK vehicle fuel and range statistics (io.moj.java.sdk.model.values.VehicleStatistics), with the members the app calls.
package io.moj.java.sdk.model.values;

import java.io.Serializable;

public class VehicleStatistics implements Serializable {
    private FuelEfficiency averageFuelEfficiency;

    public FuelEfficiency getAverageFuelEfficiency() {
        return averageFuelEfficiency;
    }

    public void setAverageFuelEfficiency(FuelEfficiency averageFuelEfficiency) {
        this.averageFuelEfficiency = averageFuelEfficiency;
    }

    private FuelLevel estimatedFuelLevel;

    public FuelLevel getEstimatedFuelLevel() {
        return estimatedFuelLevel;
    }

    public void setEstimatedFuelLevel(FuelLevel estimatedFuelLevel) {
        this.estimatedFuelLevel = estimatedFuelLevel;
    }

    private Volume estimatedFuelVolume;

    public Volume getEstimatedFuelVolume() {
        return estimatedFuelVolume;
    }

    public void setEstimatedFuelVolume(Volume estimatedFuelVolume) {
        this.estimatedFuelVolume = estimatedFuelVolume;
    }

    private Distance currentRange;

    public Distance getCurrentRange() {
        return currentRange;
    }

    public void setCurrentRange(Distance currentRange) {
        this.currentRange = currentRange;
    }

    private Distance totalRange;

    public Distance getTotalRange() {
        return totalRange;
    }

    public void setTotalRange(Distance totalRange) {
        this.totalRange = totalRange;
    }
}
