/*
 * Wraps SDK VIN details as a storable record whose identifier is the VIN itself, so lookups by
 * getId find a decoded vehicle by its VIN.
 */
package io.moj.mobile.android.motion.data.model.vehicles;

import io.moj.java.sdk.model.MojioObject;
import io.moj.java.sdk.model.values.VinDetails;

public class VinRecord extends VinDetails implements MojioObject {

    private Long _id;
    private String Id;

    public VinRecord() {
    }

    /**
     * Copies each listed field from the given details through its setter; any VinDetails field
     * without a setter call here stays at its default in the record.
     */
    public VinRecord(VinDetails vinDetails) {
        super();
        setId(vinDetails.getVIN());
        setBodyType(vinDetails.getBodyType());
        setDriveType(vinDetails.getDriveType());
        setEngine(vinDetails.getEngine());
        setEPAFuelEfficiency(vinDetails.getEPAFuelEfficiency());
        setFuelTankSize(vinDetails.getFuelTankSize());
        setMake(vinDetails.getMake());
        setMarket(vinDetails.getMarket());
        setModel(vinDetails.getModel());
        setRecalls(vinDetails.getRecalls());
        setServiceBulletins(vinDetails.getServiceBulletins());
        setTimestamp(vinDetails.getTimestamp());
        setTransmission(vinDetails.getTransmission());
        setVehicleType(vinDetails.getVehicleType());
        setVIN(vinDetails.getVIN());
        setWarranties(vinDetails.getWarranties());
        setYear(vinDetails.getYear());
    }

    @Override
    public String getId() {
        // Holds the VIN copied in by the copying constructor, or null for a record made with the
        // no-argument constructor until setId is called.
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    @Override
    public String toString() {
        return "VinRecord{" +
                "_id=" + _id +
                ", Id='" + Id + '\'' +
                "} " + super.toString();
    }
}
