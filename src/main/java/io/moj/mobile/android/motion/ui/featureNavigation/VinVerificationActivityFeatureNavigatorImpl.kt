/*
 * Default hook that returns no intent; a subclass overrides newIntent to supply one.
 */
package io.moj.mobile.android.motion.ui.featureNavigation

import android.content.Context
import android.content.Intent

open class VinVerificationActivityFeatureNavigatorImpl {

    open fun newIntent(context: Context, vehicleId: String): Intent? = null
}
