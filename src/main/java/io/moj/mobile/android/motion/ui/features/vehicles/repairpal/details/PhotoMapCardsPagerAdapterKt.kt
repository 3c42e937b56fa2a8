/*
 * Maps each card type to the layout that displays it, and holds the default width fraction for
 * PhotoURL pages.
 */
@file:JvmName("PhotoMapCardsPagerAdapterKt")

package io.moj.mobile.android.motion.ui.features.vehicles.repairpal.details

import io.moj.mobile.android.motion.R

const val PICTURES_SCALE_WIDTH = 0.85f

val PhotoMapCard.layoutRes: Int
    get() {
        // The when has no else, so any new PhotoMapCard subtype needs its own branch here.
        return when (this) {
            is Photo -> R.layout.item_repairpal_photo
            is PhotoURL -> R.layout.item_pager_photo_by_url_layout
            is MapLocation -> R.layout.item_repairpal_location
        }
    }
