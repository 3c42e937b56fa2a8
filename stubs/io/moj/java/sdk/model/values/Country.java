// Stand-in for the maker's SDK country with its phone calling code (io.moj.java.sdk.model.values.Country), with the members the app calls.
package io.moj.java.sdk.model.values;

import java.io.Serializable;

public class Country implements Serializable {
    public Country(String name, Integer code, String alpha2) {
        this.name = name;
        this.code = code;
        this.alpha2 = alpha2;
    }

    private String name;

    public String getName() {
        return name;
    }

    private Integer code;

    public Integer getCode() {
        return code;
    }

    private String alpha2;

    public String getAlpha2() {
        return alpha2;
    }
}
