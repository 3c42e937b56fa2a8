// Stand-in for the maker's SDK icons of an activity (io.moj.java.sdk.model.stream.IconType).
package io.moj.java.sdk.model.stream;

/** The key is the name the server sends (case aside). */
public enum IconType {
    ALERT, WARNING;

    /** The constant named by key, or null. */
    public static IconType fromKey(String key) {
        for (IconType value : values()) {
            if (value.name().equalsIgnoreCase(key)) {
                return value;
            }
        }
        return null;
    }
}
