// Stand-in for the maker's SDK error or message answer of the API (io.moj.java.sdk.model.response.MessageResponse), with the members the app calls.
package io.moj.java.sdk.model.response;

import java.io.Serializable;
import java.util.Map;

public class MessageResponse implements Serializable {
    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    private Map<String, String[]> modelState;

    public Map<String, String[]> getModelState() {
        return modelState;
    }

}
