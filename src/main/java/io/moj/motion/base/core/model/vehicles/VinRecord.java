/*
 * Wraps vehicle VIN details as an object with an id. The copy constructor takes every listed field
 * from a source VinDetails and uses that source's VIN as the id, so getId() and getVIN() return
 * the same value after that constructor.
 */
package io.moj.motion.base.core.model.vehicles;

import io.moj.java.sdk.model.MojioObject;
import io.moj.java.sdk.model.values.VinDetails;

public class VinRecord extends VinDetails implements MojioObject {
    private Long _id;

    private String Id;

    public VinRecord() {
    }

    public VinRecord(VinDetails src) {
        // The VIN doubles as the record's id, so two records built from the same VIN share an id.
        setId(src.getVIN());

        setBodyType(src.getBodyType());
        setDriveType(src.getDriveType());
        setEngine(src.getEngine());
        setEPAFuelEfficiency(src.getEPAFuelEfficiency());
        setFuelTankSize(src.getFuelTankSize());
        setMake(src.getMake());
        setMarket(src.getMarket());
        setModel(src.getModel());
        setRecalls(src.getRecalls());
        setServiceBulletins(src.getServiceBulletins());
        setTimestamp(src.getTimestamp());
        setTransmission(src.getTransmission());
        setVehicleType(src.getVehicleType());
        setVIN(src.getVIN());
        setWarranties(src.getWarranties());
        setYear(src.getYear());
    }

    @Override
    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }


    @Override
    public String toString() {
        // Prints both id fields, then appends the parent's own text.
        return "VinRecord{" +
                "_id=" + _id +
                ", Id='" + Id + '\'' +
                "} " + super.toString();
    }
}
