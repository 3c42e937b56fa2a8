/*
 * Stores per-item preference values under a composite key: each constant's prefix, a dash and a
 * caller-supplied sub-key. All values live in one private SharedPreferences file. Writes use
 * apply, so they reach memory at once and disk asynchronously.
 */
package io.moj.mobile.android.motion.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Preferences with 2 keys!!
 */
public enum DualKeyPreference {

    TRIP_COUNT("ui.tripCount"),

    DIRTY_VEHICLE("ui.home.dirtyVehicle");


    private static final String FILE = "dual-preferences";

    private String key;

    DualKeyPreference(String key) {
        this.key = key;
    }

    /**
     * Returns null when the key is unset. Reading a key stored with another type throws
     * ClassCastException, as SharedPreferences does.
     */
    public String getValue(Context context, String subKey) {
        return getPrefs(context).getString(buildKey(this, subKey), null);
    }

    public boolean getBooleanValue(Context context, String subKey, boolean defaultValue) {
        return getPrefs(context).getBoolean(buildKey(this, subKey), defaultValue);
    }

    public int getIntValue(Context context, String subKey, int defaultValue) {
        return getPrefs(context).getInt(buildKey(this, subKey), defaultValue);
    }

    public long getLongValue(Context context, String subKey, long defaultValue) {
        return getPrefs(context).getLong(buildKey(this, subKey), defaultValue);
    }

    public void setValue(Context context, String subKey, long value) {
        getPrefs(context).edit().putLong(buildKey(this, subKey), value).apply();
    }

    public void setValue(Context context, String subKey, boolean value) {
        getPrefs(context).edit().putBoolean(buildKey(this, subKey), value).apply();
    }

    public void setValue(Context context, String subKey, int value) {
        getPrefs(context).edit().putInt(buildKey(this, subKey), value).apply();
    }

    public void setValue(Context context, String subKey, String value) {
        getPrefs(context).edit().putString(buildKey(this, subKey), value).apply();
    }

    public void removeValue(Context context, String subKey) {
        getPrefs(context).edit().remove(buildKey(this, subKey)).apply();
    }

    public boolean isSet(Context context, String subKey) {
        return getPrefs(context).contains(buildKey(this, subKey));
    }

    /**
     * For example, TRIP_COUNT with sub-key "42" yields "ui.tripCount-42". A null sub-key becomes
     * the literal text "null".
     */
    private String buildKey(DualKeyPreference key, String subKey) {
        return key.key + "-" + subKey;
    }

    /**
     * Clears the whole file, removing the values of every constant and sub-key at once.
     */
    public static void clear(Context context) {
        getPrefs(context).edit().clear().apply();
    }

    /**
     * Matches only a bare prefix such as "ui.tripCount", never a composite key, and returns null
     * when nothing matches.
     */
    public static DualKeyPreference fromKey(String key) {
        for (DualKeyPreference k : values()) {
            if (k.key.equals(key)) {
                return k;
            }
        }

        return null;
    }

    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

}
