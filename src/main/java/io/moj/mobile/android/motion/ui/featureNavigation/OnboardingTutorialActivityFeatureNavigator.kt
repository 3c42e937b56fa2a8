/*
 * Builds the onboarding tutorial intent through a class named in a string resource. If that
 * resource is empty, the name becomes null and newIntent returns null.
 */
package io.moj.mobile.android.motion.ui.featureNavigation

import android.content.Context
import android.content.Intent
import io.moj.mobile.android.motion.R

class OnboardingTutorialActivityFeatureNavigator(
    private val context: Context
) : FeatureNavigator {

    override val entryPointClassName: String? =
        context.getString(R.string.onboarding_tutorial_entry_point_class_name)
            .takeIf { it.isNotEmpty() }

    fun newIntent(): Intent? {
        val clz = entryPointClassName?.let { Class.forName(it) } ?: return null
        // Reflection needs a public no-argument constructor. A class that is not an
        // OnboardingTutorialActivityFeatureNavigatorImpl yields null.
        val obj = clz.newInstance()
        return if (obj is OnboardingTutorialActivityFeatureNavigatorImpl) {
            obj.newIntent(context)
        } else {
            null
        }
    }
}
