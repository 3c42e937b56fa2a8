// Stand-in for the maker's SDK pressure status of one tire (io.moj.java.sdk.model.values.TirePressureStatus), with the members the app calls.
package io.moj.java.sdk.model.values;

import java.io.Serializable;

public class TirePressureStatus implements Serializable {
    public enum Status {
        Low, Alert, Fault, Unknown
    }

    private Status statusVal;

    public Status getStatusVal() {
        return statusVal;
    }

}
