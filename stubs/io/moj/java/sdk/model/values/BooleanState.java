// Stand-in for the maker's SDK boolean vehicle state (io.moj.java.sdk.model.values.BooleanState), with the members the app calls.
package io.moj.java.sdk.model.values;

import java.io.Serializable;

public class BooleanState implements Serializable {
    private Boolean value;

    public Boolean getValue() {
        return value;
    }

    public void setValue(Boolean value) {
        this.value = value;
    }

    private String timestamp;

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
