/*
 * Reads the splash activity's class name from resources and builds an intent that starts it.
 */
package io.moj.mobile.android.motion.ui.featureNavigation

import android.content.Context
import android.content.Intent
import io.moj.mobile.android.motion.R
import io.moj.mobile.module.utility.android.os.IntentUtils

class SplashActivityFeatureNavigator(val context: Context) : FeatureNavigator {

    override val entryPointClassName: String = context.getString(
        R.string.splash_activity_entry_point_class_name
    )

    fun newIntent(): Intent {
        // Class.forName throws ClassNotFoundException if the resource names no loadable class;
        // unlike the other navigators, this path has no null fallback.
        return IntentUtils.addClearBackstackFlags(Intent(context, Class.forName(entryPointClassName)))
    }
}
