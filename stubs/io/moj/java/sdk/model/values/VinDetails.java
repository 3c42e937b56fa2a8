// Stand-in for the maker's SDK VIN decoding of a vehicle (io.moj.java.sdk.model.values.VinDetails), with the members the app calls.
package io.moj.java.sdk.model.values;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.List;

public class VinDetails extends VehicleDetails {
    /** The vehicle's engine. */
    public static class Engine implements Serializable {
        private String name;
        private String maxHp;
        private String fuelType;
        private String fuelQuality;

        public String getName() {
            return name;
        }

        public String getMaxHp() {
            return maxHp;
        }

        public String getFuelType() {
            return fuelType;
        }

        public String getFuelQuality() {
            return fuelQuality;
        }
    }

    @SerializedName("vin")
    private String VIN;

    public String getVIN() {
        return VIN;
    }

    public void setVIN(String VIN) {
        this.VIN = VIN;
    }

    private String bodyType;

    public String getBodyType() {
        return bodyType;
    }

    public void setBodyType(String bodyType) {
        this.bodyType = bodyType;
    }

    private String driveType;

    public String getDriveType() {
        return driveType;
    }

    public void setDriveType(String driveType) {
        this.driveType = driveType;
    }

    private String market;

    public String getMarket() {
        return market;
    }

    public void setMarket(String market) {
        this.market = market;
    }

    private String transmission;

    public String getTransmission() {
        return transmission;
    }

    public void setTransmission(String transmission) {
        this.transmission = transmission;
    }

    private String vehicleType;

    public String getVehicleType() {
        return vehicleType;
    }

    public void setVehicleType(String vehicleType) {
        this.vehicleType = vehicleType;
    }

    /** When the details were last updated, epoch millis. */
    private long timestamp;

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    private Engine engine;

    public Engine getEngine() {
        return engine;
    }

    public void setEngine(Engine engine) {
        this.engine = engine;
    }

    @SerializedName("epaFuelEfficiency")
    private Double EPAFuelEfficiency;

    public Double getEPAFuelEfficiency() {
        return EPAFuelEfficiency;
    }

    public void setEPAFuelEfficiency(Double EPAFuelEfficiency) {
        this.EPAFuelEfficiency = EPAFuelEfficiency;
    }

    private Double fuelTankSize;

    public Double getFuelTankSize() {
        return fuelTankSize;
    }

    public void setFuelTankSize(Double fuelTankSize) {
        this.fuelTankSize = fuelTankSize;
    }

    private Volume totalFuelCapacity;

    public Volume getTotalFuelCapacity() {
        return totalFuelCapacity;
    }

    private List<Recall> recalls;

    public List<Recall> getRecalls() {
        return recalls;
    }

    public void setRecalls(List<Recall> recalls) {
        this.recalls = recalls;
    }

    private List<Object> serviceBulletins;

    public List<Object> getServiceBulletins() {
        return serviceBulletins;
    }

    public void setServiceBulletins(List<Object> serviceBulletins) {
        this.serviceBulletins = serviceBulletins;
    }

    private List<Warranty> warranties;

    public List<Warranty> getWarranties() {
        return warranties;
    }

    public void setWarranties(List<Warranty> warranties) {
        this.warranties = warranties;
    }
}
