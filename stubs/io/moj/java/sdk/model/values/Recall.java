// Stand-in for the maker's SDK vehicle recall (io.moj.java.sdk.model.values.Recall), with the members the app calls.
package io.moj.java.sdk.model.values;

import java.io.Serializable;

public class Recall implements Serializable {
    private String ownerNotificationDate;

    public String getOwnerNotificationDate() {
        return ownerNotificationDate;
    }

    private String recordCreationDate;

    public String getRecordCreationDate() {
        return recordCreationDate;
    }

    private String reportReceivedDate;

    public String getReportReceivedDate() {
        return reportReceivedDate;
    }

    private String title;

    public String getTitle() {
        return title;
    }

    private String defectSummary;

    public String getDefectSummary() {
        return defectSummary;
    }

    private String recalledComponentId;

    public String getRecalledComponentId() {
        return recalledComponentId;
    }

    private String correctiveAction;

    public String getCorrectiveAction() {
        return correctiveAction;
    }

}
