// Stand-in for the maker's SDK volume value (io.moj.java.sdk.model.values.Volume), with the members the app calls.
package io.moj.java.sdk.model.values;

import io.moj.java.sdk.model.enums.VolumeUnit;

public class Volume extends DeviceMeasurement {
    private VolumeUnit volumeUnit;

    public VolumeUnit getVolumeUnit() {
        return volumeUnit;
    }

    private VolumeUnit baseVolumeUnit;

    public VolumeUnit getBaseVolumeUnit() {
        return baseVolumeUnit;
    }

}
