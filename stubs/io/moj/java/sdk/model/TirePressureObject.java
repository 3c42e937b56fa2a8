// Stand-in for the maker's SDK tire pressure states of a timeline entry (status names) (io.moj.java.sdk.model.TirePressureObject), with the members the app calls.
package io.moj.java.sdk.model;

import java.io.Serializable;

public class TirePressureObject implements Serializable {
    private String lftpSt;

    public String getLftpSt() {
        return lftpSt;
    }

    private String lrtpSt;

    public String getLrtpSt() {
        return lrtpSt;
    }

    private String lrotpSt;

    public String getLrotpSt() {
        return lrotpSt;
    }

    private String rftpSt;

    public String getRftpSt() {
        return rftpSt;
    }

    private String rrtpSt;

    public String getRrtpSt() {
        return rrtpSt;
    }

    private String rrotpSt;

    public String getRrotpSt() {
        return rrotpSt;
    }

}
