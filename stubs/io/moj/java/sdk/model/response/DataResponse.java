// Stand-in for the maker's SDK data answer of the API (io.moj.java.sdk.model.response.DataResponse), with the members the app calls.
package io.moj.java.sdk.model.response;

import java.io.Serializable;
import java.util.List;

public class DataResponse<T> implements Serializable {
    private List<T> data;

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data;
    }
}
