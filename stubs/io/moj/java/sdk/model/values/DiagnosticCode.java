// Stand-in for the maker's SDK diagnostic trouble code (io.moj.java.sdk.model.values.DiagnosticCode), with the members the app calls.
package io.moj.java.sdk.model.values;

import io.moj.java.sdk.model.enums.RiskSeverity;
import java.io.Serializable;

public class DiagnosticCode implements Serializable {
    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    private String description;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    private String instructions;

    public String getInstructions() {
        return instructions;
    }

    public void setInstructions(String instructions) {
        this.instructions = instructions;
    }

    private RiskSeverity severity;

    public RiskSeverity getSeverity() {
        return severity;
    }

    public void setSeverity(RiskSeverity severity) {
        this.severity = severity;
    }

    private String timestamp;

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    private Boolean ignored;

    public Boolean getIgnored() {
        return ignored;
    }

    public Boolean isIgnored() {
        return ignored;
    }

    public void setIgnored(Boolean ignored) {
        this.ignored = ignored;
    }

    private Boolean isExtraCode;

    public Boolean getIsExtraCode() {
        return isExtraCode;
    }

    public void setIsExtraCode(Boolean isExtraCode) {
        this.isExtraCode = isExtraCode;
    }
}
