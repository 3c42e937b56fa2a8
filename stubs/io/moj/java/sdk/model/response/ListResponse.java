// Stand-in for the maker's SDK list answer of the API (io.moj.java.sdk.model.response.ListResponse), with the members the app calls.
package io.moj.java.sdk.model.response;

import java.io.Serializable;
import java.util.List;

public class ListResponse<T> implements Serializable {
    private List<T> data;

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data;
    }
}
