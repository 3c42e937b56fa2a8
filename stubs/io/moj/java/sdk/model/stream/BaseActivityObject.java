// Stand-in for the maker's SDK object named by an activity (actor, object, target, origin, result) (io.moj.java.sdk.model.stream.BaseActivityObject), with the members the app calls.
package io.moj.java.sdk.model.stream;

import java.io.Serializable;
import java.util.Map;

public class BaseActivityObject implements Serializable {
    /** Where an object is. */
    public static class Place implements Serializable {
        private String name;
        private Double latitude;
        private Double longitude;
        private Double radius;

        public String getName() {
            return name;
        }

        public Double getLatitude() {
            return latitude;
        }

        public Double getLongitude() {
            return longitude;
        }

        public Double getRadius() {
            return radius;
        }
    }

    private String id;

    public String getId() {
        return id;
    }

    private String type;

    public String getType() {
        return type;
    }

    private String name;

    public String getName() {
        return name;
    }

    private Map<String, String> nameMap;

    public Map<String, String> getNameMap() {
        return nameMap;
    }

    private Map<String, String> summaryMap;

    public Map<String, String> getSummaryMap() {
        return summaryMap;
    }

    private Place location;

    public Place getLocation() {
        return location;
    }

    private BaseActivityObject attributedTo;

    public BaseActivityObject getAttributedTo() {
        return attributedTo;
    }
}
