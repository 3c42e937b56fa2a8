// Stand-in for the maker's SDK heading (degrees) (io.moj.java.sdk.model.values.Heading), with the members the app calls.
package io.moj.java.sdk.model.values;

public class Heading extends DeviceMeasurement {
    private String headingUnit;

    public String getHeadingUnit() {
        return headingUnit;
    }

    private String baseHeadingUnit;

    public String getBaseHeadingUnit() {
        return baseHeadingUnit;
    }

}
