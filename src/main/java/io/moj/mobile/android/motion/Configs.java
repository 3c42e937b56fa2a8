/*
 * Holds the client ID and client secret as string constants.
 */
package io.moj.mobile.android.motion;

public class Configs {
    public static final String MOJIO_CLIENT_ID = "YOUR_CLIENT_ID";
    public static final String MOJIO_CLIENT_SECRET = "YOUR_CLIENT_SECRET";
}
