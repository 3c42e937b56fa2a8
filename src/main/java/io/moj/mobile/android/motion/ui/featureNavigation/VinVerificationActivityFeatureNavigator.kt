/*
 * Builds the VIN verification intent for vehicleId by creating an instance of the class named in a
 * string resource.
 */
package io.moj.mobile.android.motion.ui.featureNavigation

import android.content.Context
import android.content.Intent
import io.moj.mobile.android.motion.R

class VinVerificationActivityFeatureNavigator(
    private val context: Context,
    val vehicleId: String
) : FeatureNavigator {

    override val entryPointClassName: String? = context.getString(
        R.string.vin_verification_activity_entry_point_class_name
    )

    fun newIntent(): Intent? {
        val clz = entryPointClassName?.let { Class.forName(it) } ?: return null
        // That class needs a public no-argument constructor. The result is null if the instance is
        // not a VinVerificationActivityFeatureNavigatorImpl or if its newIntent returns null.
        val obj = clz.newInstance()
        return if (obj is VinVerificationActivityFeatureNavigatorImpl) {
            obj.newIntent(context, vehicleId)
        } else {
            null
        }
    }

}
