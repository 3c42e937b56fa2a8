package io.moj.mobile.android.motion.data.interactor;

import androidx.lifecycle.LiveData;

import io.moj.mobile.android.motion.data.model.AssetDeviceMap;

/**
 * The user's vehicles and devices as one live value. A Java interface, as its callers read it both as
 * {@code getAssetDeviceMapLive()} and as the property {@code assetDeviceMapLive}.
 */
public interface AssetDeviceInteractor {
    LiveData<AssetDeviceMap> getAssetDeviceMapLive();
}
