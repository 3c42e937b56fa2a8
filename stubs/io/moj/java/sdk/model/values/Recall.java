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

}
