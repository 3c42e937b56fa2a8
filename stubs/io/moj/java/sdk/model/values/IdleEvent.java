// Stand-in for the maker's SDK idling event of a trip (io.moj.java.sdk.model.values.IdleEvent), with the members the app calls.
package io.moj.java.sdk.model.values;

import java.io.Serializable;

public class IdleEvent implements Serializable {
    /** How long the vehicle idled. */
    public static class IdleState implements Serializable {
        private DeviceMeasurement duration;

        public DeviceMeasurement getDuration() {
            return duration;
        }
    }

    private IdleState idleState;

    public IdleState getIdleState() {
        return idleState;
    }

    private Location location;

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }
}
