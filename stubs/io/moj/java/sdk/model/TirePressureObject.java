// Stand-in for the maker's SDK tire pressure states of a timeline entry (status names) (io.moj.java.sdk.model.TirePressureObject), with the members the app calls.
package io.moj.java.sdk.model;

import java.io.Serializable;

public class TirePressureObject implements Serializable {
    private String lftpSt;

    public String getLftpSt() {
        return lftpSt;
    }

    public void setLftpSt(String lftpSt) {
        this.lftpSt = lftpSt;
    }

    private String lrtpSt;

    public String getLrtpSt() {
        return lrtpSt;
    }

    public void setLrtpSt(String lrtpSt) {
        this.lrtpSt = lrtpSt;
    }

    private String lrotpSt;

    public String getLrotpSt() {
        return lrotpSt;
    }

    public void setLrotpSt(String lrotpSt) {
        this.lrotpSt = lrotpSt;
    }

    private String rftpSt;

    public String getRftpSt() {
        return rftpSt;
    }

    public void setRftpSt(String rftpSt) {
        this.rftpSt = rftpSt;
    }

    private String rrtpSt;

    public String getRrtpSt() {
        return rrtpSt;
    }

    public void setRrtpSt(String rrtpSt) {
        this.rrtpSt = rrtpSt;
    }

    private String rrotpSt;

    public String getRrotpSt() {
        return rrotpSt;
    }

    public void setRrotpSt(String rrotpSt) {
        this.rrotpSt = rrotpSt;
    }

    /** Whether the vehicle warns of tire pressure (the timeline cache stores it with the states). */
    private Boolean tpWrn;

    public Boolean getTpWrn() {
        return tpWrn;
    }

    public void setTpWrn(Boolean tpWrn) {
        this.tpWrn = tpWrn;
    }

}
