// Stand-in for the maker's SDK vehicle (io.moj.java.sdk.model.Vehicle), with the members the app calls.
package io.moj.java.sdk.model;

import com.google.gson.annotations.SerializedName;
import io.moj.java.sdk.model.values.*;
import io.moj.java.sdk.utils.TimeUtils;
import java.io.Serializable;

public class Vehicle implements MojioObject, Serializable {
    /** A predicted need for service. */
    public static class PredictiveWarning implements Serializable {
        private Boolean warning;
        private String timestamp;

        public boolean isWarning() {
            return Boolean.TRUE.equals(warning);
        }

        public String getTimestamp() {
            return timestamp;
        }
    }

    /** Predicted battery and air filter service. */
    public static class PredictiveMaintenance implements Serializable {
        private PredictiveWarning batteryPredictiveWarning;
        private PredictiveWarning airFilterPredictiveWarning;

        public PredictiveWarning getBatteryPredictiveWarning() {
            return batteryPredictiveWarning;
        }

        public PredictiveWarning getAirFilterPredictiveWarning() {
            return airFilterPredictiveWarning;
        }
    }

    /** The hybrid battery of a hybrid vehicle. */
    public static class HybridBattery implements Serializable {
        private HybridBatteryChargeLevel hybridBatteryChargeLevel;

        public HybridBatteryChargeLevel getHybridBatteryChargeLevel() {
            return hybridBatteryChargeLevel;
        }
    }

    private String createdOn;
    private String lastContactTime;
    private String gatewayTime;

    /** Creation time, in epoch milliseconds. */
    public Long getCreatedOn() {
        return TimeUtils.convertTimestampToMillis(createdOn);
    }

    /** Last time the server heard from the vehicle, in epoch milliseconds. */
    public Long getLastContactTime() {
        return TimeUtils.convertTimestampToMillis(lastContactTime);
    }

    /** Time of the latest data the device sent, in epoch milliseconds. */
    public Long getGatewayTime() {
        return TimeUtils.convertTimestampToMillis(gatewayTime);
    }

    @SerializedName("id")
    private String Id; // the app's local database keys its rows on a column named Id

    public String getId() {
        return Id;
    }

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    private String mojioId;

    public String getMojioId() {
        return mojioId;
    }

    public void setMojioId(String mojioId) {
        this.mojioId = mojioId;
    }

    private String licensePlate;

    public String getLicensePlate() {
        return licensePlate;
    }

    public void setLicensePlate(String licensePlate) {
        this.licensePlate = licensePlate;
    }

    /** Public: callers read it as vehicle.VIN as well as vehicle.vin. */
    @SerializedName("vin")
    public String VIN;

    public String getVin() {
        return VIN;
    }

    public void setVin(String vin) {
        this.VIN = vin;
    }

    private Boolean deleted;

    public Boolean getDeleted() {
        return deleted;
    }

    private String detectedVIN;

    public String getDetectedVIN() {
        return detectedVIN;
    }

    private String currentTrip;

    public String getCurrentTrip() {
        return currentTrip;
    }

    private VinDetails vinDetails;

    public VinDetails getVinDetails() {
        return vinDetails;
    }

    private VehicleProperties properties;

    public VehicleProperties getProperties() {
        return properties;
    }

    private Location location;

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    private Heading heading;

    public Heading getHeading() {
        return heading;
    }

    private Odometer odometer;

    public Odometer getOdometer() {
        return odometer;
    }

    public void setOdometer(Odometer odometer) {
        this.odometer = odometer;
    }

    private Odometer virtualOdometer;

    public Odometer getVirtualOdometer() {
        return virtualOdometer;
    }

    private Odometer realOdometer;

    public Odometer getRealOdometer() {
        return realOdometer;
    }

    private FuelLevel fuelLevel;

    public FuelLevel getFuelLevel() {
        return fuelLevel;
    }

    private FuelEfficiency fuelEfficiency;

    public FuelEfficiency getFuelEfficiency() {
        return fuelEfficiency;
    }

    private Battery battery;

    public Battery getBattery() {
        return battery;
    }

    private HybridBattery hybridBattery;

    public HybridBattery getHybridBattery() {
        return hybridBattery;
    }

    private BooleanState ignitionState;

    public BooleanState getIgnitionState() {
        return ignitionState;
    }

    private EngineOil engineOil;

    public EngineOil getEngineOil() {
        return engineOil;
    }

    private BrakeFluid brakeFluid;

    public BrakeFluid getBrakeFluid() {
        return brakeFluid;
    }

    private TirePressure tirePressure;

    public TirePressure getTirePressure() {
        return tirePressure;
    }

    private NextService nextService;

    public NextService getNextService() {
        return nextService;
    }

    private PredictiveMaintenance predictiveMaintenance;

    public PredictiveMaintenance getPredictiveMaintenance() {
        return predictiveMaintenance;
    }

    private DiagnosticCode[] diagnosticCodes;

    public DiagnosticCode[] getDiagnosticCodes() {
        return diagnosticCodes;
    }

    public void setDiagnosticCodes(DiagnosticCode[] diagnosticCodes) {
        this.diagnosticCodes = diagnosticCodes;
    }
}
