// Stand-in for the maker's SDK kinds of resource an activity names (io.moj.java.sdk.model.stream.ResourceType).
package io.moj.java.sdk.model.stream;

/** The key is the name the server sends (case aside). */
public enum ResourceType {
    VEHICLE, ROADSIDE_SERVICE;

    /** The constant named by key, or null. */
    public static ResourceType fromKey(String key) {
        for (ResourceType value : values()) {
            if (value.name().equalsIgnoreCase(key)) {
                return value;
            }
        }
        return null;
    }
}
