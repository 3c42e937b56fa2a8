// Stand-in for the maker's SDK kinds of activity (io.moj.java.sdk.model.stream.ActivityObjectType).
package io.moj.java.sdk.model.stream;

/** The key is the name the server sends (case aside). */
public enum ActivityObjectType {
    ADD, ANNOUNCE, ARRIVE, LEAVE, MOVE, REMOVE;

    /** The constant named by key, or null. */
    public static ActivityObjectType fromKey(String key) {
        for (ActivityObjectType value : values()) {
            if (value.name().equalsIgnoreCase(key)) {
                return value;
            }
        }
        return null;
    }
}
