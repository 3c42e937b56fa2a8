// Stand-in for the maker's SDK diagnostic code status change (io.moj.java.sdk.model.values.DtcStatusUpdate), with the members the app calls.
package io.moj.java.sdk.model.values;

import java.io.Serializable;

public class DtcStatusUpdate implements Serializable {
    private Boolean ignored;

    public Boolean getIgnored() {
        return ignored;
    }

    public void setIgnored(Boolean ignored) {
        this.ignored = ignored;
    }
}
