/*
 * Describes one overview row: its type, icons, color, title, optional count badge and
 * accessibility text, plus an optional intent. The secondary constructor passes its parameters in
 * order to the primary one and then sets intent, so callers can supply the intent in a single
 * call.
 */
package io.moj.mobile.android.motion.ui.features.common.overview

import android.content.Intent
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes

data class DecoratedItem(val itemType: OverviewStatusItemType,
                         @DrawableRes val backgroundIconResId: Int = 0,
                         @DrawableRes val foregroundIconResId: Int,
                         @ColorRes val iconColorResId: Int,
                         val titleRes: String,
                         val numberOfItems: Int = 0,
                         val showNumOfItems: Boolean = false,
                         val descriptionForAccessibility: String = "") {
    /**
     * Declared outside the primary constructor, so a data class leaves it out of equals, hashCode,
     * toString and copy.
     */
    var intent: Intent? = null

    /**
     * Taking intent as a required parameter separates this from the primary constructor;
     * colorId may be omitted here and defaults to 0.
     */
    constructor(itemType: OverviewStatusItemType,
                @DrawableRes offlineIconId: Int = 0,
                @DrawableRes iconId: Int,
                @ColorRes colorId: Int = 0,
                label: String,
                badge: Int = 0,
                showBadge: Boolean = false,
                intent: Intent?,
                description: String = "") : this(itemType, offlineIconId, iconId, colorId, label, badge, showBadge, description) {


        this.intent = intent
    }

}
