/*
 * Closed set of row kinds the device lists can show; being sealed, a when over ListItem can be
 * checked for every case.
 */
package io.moj.mobile.android.motion.ui.settings.devices.list

import androidx.annotation.StringRes
import io.moj.mobile.android.motion.data.model.AssetDeviceMap

sealed class ListItem {
    data class HeaderItem(val title: String) : ListItem()
    /**
     * The presenter fills sortedId from the device's orderId; asset may be null.
     */
    data class Device(val device: io.moj.mobile.android.motion.data.model.Device, val asset: io.moj.mobile.android.motion.data.model.Asset?, val sortedId: Int) : ListItem()
    data class InstructionItem(val title: String, val assetDeviceMap: AssetDeviceMap) : ListItem()
    /**
     * titleResId must be a string resource; buttonNumber is null unless given.
     */
    data class ButtonItem(@StringRes val titleResId: Int, val buttonNumber: Int? = null) : ListItem()
    data class Asset(val device: io.moj.mobile.android.motion.data.model.Device?, val asset: io.moj.mobile.android.motion.data.model.Asset) : ListItem()
    data class DividerItem(val heightInDP: Float? = null) : ListItem()
}
