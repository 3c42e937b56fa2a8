/*
 * Tells whether an asset has a non-null id; usable as a filter.
 */
package io.moj.mobile.android.motion.ui.settings.geofence

import io.moj.mobile.android.motion.data.model.Asset

internal object AssetHasIdPredicate : (Asset) -> Boolean {
    override fun invoke(asset: Asset): Boolean = asset.id != null
}
