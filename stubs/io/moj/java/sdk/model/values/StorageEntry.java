// Stand-in for the maker's SDK key/value storage entry (io.moj.java.sdk.model.values.StorageEntry), with the members the app calls.
package io.moj.java.sdk.model.values;

import java.io.Serializable;

public class StorageEntry implements Serializable {
    private String key;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
