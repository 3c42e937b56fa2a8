// Stand-in for the maker's SDK (io.moj.java.sdk.auth.DeviceIdProvider): a stable id of this phone,
// sent with token refreshes. The app implements it.
package io.moj.java.sdk.auth;

public interface DeviceIdProvider {
    String getId();
}
