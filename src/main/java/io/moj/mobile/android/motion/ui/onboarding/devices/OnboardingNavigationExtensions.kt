/*
 * Maps each onboarding device fragment type to whether navigation is shown and to a step number
 * out of a fixed count of four.
 */
package io.moj.mobile.android.motion.ui.onboarding.devices

fun OnboardingDeviceFragment.isNavigationVisible(): Boolean {
    return (this is OnboardingStartFragment ||
            this is OnboardingBarcodeFragment ||
            this is OnboardingManualEntryFragment ||
            this is OnboardingInsertSIMFragment)
}

val OnboardingDeviceFragment.Companion.pageCount: Int
    get() = 4

/**
 * Start, barcode and manual entry share step 1, insert SIM is 2 and locate OBD is 3; any other
 * subclass gets -1.
 */
val OnboardingDeviceFragment.pageNumber: Int
    get() {
        return if (this is OnboardingStartFragment
            || this is OnboardingBarcodeFragment
            || this is OnboardingManualEntryFragment)
            1
        else if (this is OnboardingInsertSIMFragment)
            2
        else if (this is OnboardingLocateObdFragment)
            3
        else
            -1
    }
