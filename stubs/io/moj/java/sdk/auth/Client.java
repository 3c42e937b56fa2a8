// Stand-in for the maker's SDK (io.moj.java.sdk.auth.Client): the app's OAuth client key and secret.
package io.moj.java.sdk.auth;

public class Client {
    private final String key;
    private final String secret;

    public Client(String key, String secret) {
        this.key = key;
        this.secret = secret;
    }

    public String getKey() {
        return key;
    }

    public String getSecret() {
        return secret;
    }
}
