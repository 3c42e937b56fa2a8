/*
 * Default hook that builds no fragment; it is open so a subclass can return one.
 */
package io.moj.mobile.android.motion.ui.featureNavigation

import androidx.fragment.app.Fragment

open class DtcCoverageFragmentFeatureNavigatorImpl {

    open fun newInstance(assetId: String, screenTitle: String, assetName: String, code: String): Fragment? = null
}
