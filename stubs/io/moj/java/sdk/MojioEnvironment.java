// Stand-in for the maker's SDK (io.moj.java.sdk.MojioEnvironment): the named server environments.
// Written from its callers; CUSTOM stays last (the app hides the last entry unless debug info is on).
package io.moj.java.sdk;

public enum MojioEnvironment {
    PROD(""),
    PREPROD("preprod"),
    STAGING("staging"),
    DEVELOP("develop"),
    BETA("beta"),
    TRIAL("trial"),
    CUSTOM("custom");

    private final String prefix;

    MojioEnvironment(String prefix) {
        this.prefix = prefix;
    }

    public String getPrefix() {
        return prefix;
    }

    /** The environment with the given prefix, or null. */
    public static MojioEnvironment fromPrefix(String prefix) {
        for (MojioEnvironment environment : values()) {
            if (environment.prefix.equals(prefix)) {
                return environment;
            }
        }
        return null;
    }
}
