// Stand-in for the maker's SDK postal address (io.moj.java.sdk.model.values.Address), with the members the app calls.
package io.moj.java.sdk.model.values;

import java.io.Serializable;

public class Address implements Serializable {
    private String formattedAddress;

    public String getFormattedAddress() {
        return formattedAddress;
    }

    public void setFormattedAddress(String formattedAddress) {
        this.formattedAddress = formattedAddress;
    }

    private String postCode;

    public String getPostCode() {
        return postCode;
    }

    private String countryCode;

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    private String road;

    public String getRoad() {
        return road;
    }

    private String houseNumber;

    public String getHouseNumber() {
        return houseNumber;
    }
}
