/*
 * Maps an asset to its id, for assets known to have one.
 */
package io.moj.mobile.android.motion.ui.settings.geofence

import io.moj.mobile.android.motion.data.model.Asset

internal object AssetIdExtractor : (Asset) -> String {
    /**
     * The !! throws on a null id, so filter with AssetHasIdPredicate first.
     */
    override fun invoke(asset: Asset): String = asset.id!!
}
