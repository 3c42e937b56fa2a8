package io.moj.mobile.android.motion.ui.features.vehicles.repairpal.details

import android.os.Parcelable

/**
 * A card of the repair details pager: a picture (Photo, PhotoURL) or a map (MapLocation).
 */
sealed class PhotoMapCard : Parcelable
