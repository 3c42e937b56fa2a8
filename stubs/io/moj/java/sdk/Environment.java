// Stand-in for the maker's SDK (io.moj.java.sdk.Environment): the base URLs a MojioClient talks to.
// Written from its callers; the app implements it (BrandedMojioEnvironment).
package io.moj.java.sdk;

public interface Environment {
    /** Identity server: token, registration and password endpoints. */
    String getAccountsUrl();

    String getPasswordRecoveryUrl();

    /** Latest REST API, no trailing slash. */
    String getApiUrl();

    String getApiUrl(int version);

    String getPushUrl();

    String getPushUrl(int version);

    /** WebSocket base URL (ws:// or wss://), no trailing slash. */
    String getWsUrl();

    String getWsUrl(int version);

    /** Host prefix of the environment, "" for production. */
    String getPrefix();
}
