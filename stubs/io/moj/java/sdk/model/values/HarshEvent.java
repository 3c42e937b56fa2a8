// Stand-in for the maker's SDK harsh driving event of a trip (io.moj.java.sdk.model.values.HarshEvent), with the members the app calls.
package io.moj.java.sdk.model.values;

import io.moj.java.sdk.model.enums.HarshEventType;
import java.io.Serializable;

public class HarshEvent implements Serializable {
    /** What happened and when. */
    public static class HarshEventState implements Serializable {
        private HarshEventType eventType;
        private String timestamp;

        public HarshEventType getEventType() {
            return eventType;
        }

        public String getTimestamp() {
            return timestamp;
        }
    }

    private HarshEventState harshEventState;

    public HarshEventState getHarshEventState() {
        return harshEventState;
    }

    private Location location;

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }
}
