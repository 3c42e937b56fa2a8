/*
 * Describes an owner of the home screen's contextual cards: a Data snapshot of the current asset
 * plus optional related records, the list of cards to show, and a Context that may be absent.
 */
package io.moj.mobile.android.motion.ui.home.contextualcard

import android.content.Context
import io.moj.java.sdk.model.Trip
import io.moj.mobile.android.motion.data.model.Asset
import io.moj.mobile.android.motion.data.model.Device
import io.moj.mobile.android.motion.data.model.Geofence
import io.moj.mobile.android.motion.ui.home.contextualcard.card.ContextualCard
import io.moj.motion.base.core.model.ServiceSchedule
import io.moj.motion.base.core.model.opis.GasStation
import io.moj.motion.data.model.sos.SosContact

interface ContextualCardsHolder {
    /**
     * Only currentAsset is required; every other field defaults to null, and the Device half of
     * the pair may itself be null.
     */
    data class Data(
        val currentAsset: Pair<Asset, Device?>,
        val devices: List<Device>? = null,
        val trips: List<Trip>? = null,
        val smartGasStation: GasStation? = null,
        val geofences: List<Geofence>? = null,
        val sosContacts: List<SosContact>? = null,
        val serviceSchedule: ServiceSchedule? = null,
        val smartGasStationRecommendation: GasStation? = null
    )

    var data: Data?
    var cardList: List<ContextualCard>
    val ctx: Context?
}
