package io.moj.mobile.android.motion;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "io.moj.mobile.android.motion";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "tmus";
    public static final int VERSION_CODE = 1687464612;
    public static final String VERSION_NAME = "3.11.10.18";
}
