package io.moj.mobile.android.motion.ui.onboarding.shared

/**
 * The host of the onboarding steps, driven by OnboardingNavigationFragment's back and next bar.
 */
interface OnboardingNavigation {

    /** Number of pages the page indicator shows. */
    val pageCount: Int

    fun navigateNext()

    fun navigateBack()

    /** A step that acts on the bar's next button. */
    interface HasNextAction {
        fun onNextAction()
    }
}
