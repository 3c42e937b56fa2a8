/*
 * Serializable holder for one DisplayDetails value that Gson can fill from JSON, exposed through a
 * getter, a setter and toString.
 */
package io.moj.java.sdk.model.values;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * VehicleProperties
 */
public class VehicleProperties implements Serializable {

    public static final String DISPLAY_DETAILS = "DisplayDetails";

    /**
     * Gson reads this field from the key "displayDetails" and also accepts "DisplayDetails" as an
     * alternate; the field stays null when neither key appears.
     */
    @SerializedName(value = "displayDetails", alternate = DISPLAY_DETAILS)
    private DisplayDetails DisplayDetails = null;


    /**
     * Get DisplayDetails
     * @return DisplayDetails
     **/
    public DisplayDetails getDisplayDetails() {
        return DisplayDetails;
    }

    /**
     * Sets DisplayDetails
     **/
    public void setDisplayDetails(DisplayDetails DisplayDetails) {
        this.DisplayDetails = DisplayDetails;
    }

    @Override
    public String toString() {
        // A null DisplayDetails prints as "null" inside the braces.
        return "VehicleProperties{" +
                "DisplayDetails=" + DisplayDetails +
                '}';
    }
}
