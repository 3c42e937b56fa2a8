/*
 * Loads the class named in a string resource at runtime and asks it to build the DTC coverage
 * fragment from the stored arguments.
 */
package io.moj.mobile.android.motion.ui.featureNavigation

import android.content.Context
import androidx.fragment.app.Fragment
import io.moj.mobile.android.motion.R

class DtcCoverageFragmentNavigator(
    context: Context,
    private val assetId: String,
    private val screenTitle: String,
    private val assetName: String,
    private val code: String
) : FeatureNavigator {

    override val entryPointClassName: String = context.getString(
        R.string.dtc_coverage_entry_point_class_name
    )

    fun fragment(): Fragment? {
        val clz = Class.forName(entryPointClassName)
        // The named class needs a public no-argument constructor, and Class.forName throws if the
        // name is unknown. An instance that is not a DtcCoverageFragmentFeatureNavigatorImpl
        // yields null.
        val obj = clz.newInstance()
        return if (obj is DtcCoverageFragmentFeatureNavigatorImpl) {
            obj.newInstance(assetId, screenTitle, assetName, code)
        } else {
            null
        }
    }
}
