package io.moj.mobile.android.motion.ui.featureNavigation

/**
 * A screen whose class is named in a string resource, so a brand can put its own in its place.
 */
interface FeatureNavigator {
    val entryPointClassName: String?
}
