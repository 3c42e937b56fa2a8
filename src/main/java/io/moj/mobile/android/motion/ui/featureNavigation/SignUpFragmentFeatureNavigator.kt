/*
 * Supplies the sign-up fragment's entry point class name, read once from a string resource at
 * construction.
 */
package io.moj.mobile.android.motion.ui.featureNavigation

import android.content.Context
import io.moj.mobile.android.motion.R

class SignUpFragmentFeatureNavigator(context: Context) : FeatureNavigator {
    override val entryPointClassName: String = context.getString(
        R.string.sign_up_fragment_entry_point_class_name
    )
}
