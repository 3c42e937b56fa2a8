// Stand-in for the maker's SDK icon of an activity (io.moj.java.sdk.model.stream.Image), with the members the app calls.
package io.moj.java.sdk.model.stream;

import java.io.Serializable;

public class Image implements Serializable {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
