package io.moj.mobile.android.motion.ui.shared

import com.google.android.gms.maps.model.LatLng

import io.moj.motion.base.core.shared.AnchorPos

/**
 * Builds a feature from the position and anchor alone; both text fields are left as empty strings.
 */
fun LatLng.toMojioFeature(anchorPos: AnchorPos = AnchorPos.CENTER) =
        MojioFeature("", this, "", anchorPos)

fun List<LatLng>.toMojioFeatures(anchorPos: AnchorPos = AnchorPos.CENTER) =
        this.map { it.toMojioFeature(anchorPos) }
