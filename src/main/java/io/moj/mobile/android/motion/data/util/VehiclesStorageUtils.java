/*
 * Turns stored JSON under the "Motion.Vehicles" key into a VehiclesStorage, returning null when
 * the key, value or JSON does not fit. The StorageEntry, String and list variants parse into a
 * VehicleContainer and install it on the shared VehiclesStorage.INSTANCE, so every caller gets the
 * same object and each call replaces the previous container. The Storage variant instead parses a
 * separate VehiclesStorage.
 */
package io.moj.mobile.android.motion.data.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import io.moj.java.sdk.logging.Log;
import io.moj.java.sdk.model.values.StorageEntry;
import io.moj.mobile.android.motion.data.model.Storage;
import io.moj.motion.base.core.model.vehicles.VehiclesStorage;

import java.util.List;

public class VehiclesStorageUtils {

    private static final String TAG = "VehiclesStorageUtils";

    public static VehiclesStorage fromStorage(StorageEntry entry, Gson gson) {
        if (entry != null && TextUtils.equals(entry.getKey(), "Motion.Vehicles")) {
            String storageData = entry.getValue();
            if (storageData != null) {
                try {
                    // The singleton is only updated after parsing succeeds; on a syntax error the
                    // previous container stays and null is returned.
                    VehiclesStorage.INSTANCE.setContainer(gson.fromJson(storageData, VehiclesStorage.VehicleContainer.class));
                    return VehiclesStorage.INSTANCE;
                } catch (JsonSyntaxException e) {
                    Log.e(TAG, "Error parsing vehicle storage data", e);
                }
            }
        }
        return null;
    }

    public static VehiclesStorage fromStorage(Storage entry, Gson gson) {
        if (entry != null && TextUtils.equals(entry.getKey(), "Motion.Vehicles")) {
            String storageData = entry.getValue();
            VehiclesStorage vehiclesStorage = null;
            if (storageData != null) {
                try {
                    // Returns null both on a parse error and when the key matches but the value is
                    // null.
                    vehiclesStorage = gson.fromJson(storageData, VehiclesStorage.class);
                } catch (JsonSyntaxException e) {
                    Log.e(TAG, "Error parsing vehicle storage data", e);
                }
            }
            return vehiclesStorage;
        }
        return null;
    }

    public static VehiclesStorage fromStorage(String data, Gson gson) {
        if(data != null) {
            try {
                VehiclesStorage.INSTANCE.setContainer(gson.fromJson(data, VehiclesStorage.VehicleContainer.class));
                return VehiclesStorage.INSTANCE;
            } catch (JsonSyntaxException e) {
                Log.e(TAG, "Error parsing vehicle storage data", e);
            }
        }
        return null;
    }

    public static VehiclesStorage fromStorageList(List<StorageEntry> entries, Gson gson) {
        if (entries != null) {
            for (StorageEntry entry : entries) {
                // Only the first matching entry is used; later entries with the same key are
                // ignored even if the first fails to parse.
                if(entry != null && TextUtils.equals(entry.getKey(), "Motion.Vehicles")) {
                    return fromStorage(entry, gson);
                }
            }
        }
        return null;
    }
}
