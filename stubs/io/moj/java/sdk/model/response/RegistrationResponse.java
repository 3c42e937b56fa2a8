// Stand-in for the maker's SDK answer of the identity server to account requests (io.moj.java.sdk.model.response.RegistrationResponse), with the members the app calls.
package io.moj.java.sdk.model.response;

import java.io.Serializable;
import java.util.List;

public class RegistrationResponse implements Serializable {
    /** One error of the request. */
    public static class Error implements Serializable {
        private String code;
        private String message;

        public String getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }

    private String message;

    public String getMessage() {
        return message;
    }

    private List<Error> errors;

    public List<Error> getErrors() {
        return errors;
    }
}
