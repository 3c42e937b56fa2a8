// Stand-in for the maker's SDK (io.moj.java.sdk.Resource): REST resource collections by path.
// Written from its callers (storage and observer calls name the resource by its path).
package io.moj.java.sdk;

public enum Resource {
    USER("users"),
    ACTIVITIES("activities");

    private final String path;

    Resource(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
