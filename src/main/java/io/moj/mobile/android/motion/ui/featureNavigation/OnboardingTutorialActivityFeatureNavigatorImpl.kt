/*
 * Default implementation that opens OnboardingTutorialActivity; it is open so the reflectively
 * created subclass can override newIntent.
 */
package io.moj.mobile.android.motion.ui.featureNavigation

import android.content.Context
import android.content.Intent
import io.moj.mobile.android.motion.ui.onboarding.tutorial.OnboardingTutorialActivity

open class OnboardingTutorialActivityFeatureNavigatorImpl {

    open fun newIntent(context: Context): Intent {
        return OnboardingTutorialActivity.newIntent(context)
    }
}
