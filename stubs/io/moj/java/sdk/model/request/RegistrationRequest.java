// Stand-in for the maker's SDK account registration request (io.moj.java.sdk.model.request.RegistrationRequest), with the members the app calls.
package io.moj.java.sdk.model.request;

import java.io.Serializable;

public class RegistrationRequest implements Serializable {
    /** Builds a registration request. */
    public static class Builder {
        private final RegistrationRequest request = new RegistrationRequest();

        public Builder email(String email) {
            request.email = email;
            return this;
        }

        public Builder password(String password) {
            request.password = password;
            return this;
        }

        public Builder phone(String phone) {
            request.phone = phone;
            return this;
        }

        public RegistrationRequest build() {
            return request;
        }
    }

    private String email;

    public String getEmail() {
        return email;
    }

    private String password;

    public String getPassword() {
        return password;
    }

    private String phone;

    public String getPhone() {
        return phone;
    }
}
