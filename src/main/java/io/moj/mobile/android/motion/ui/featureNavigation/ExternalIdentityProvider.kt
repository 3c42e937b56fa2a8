/*
 * Creates the external identity provider by reflection from the class named in a string resource.
 */
package io.moj.mobile.android.motion.ui.featureNavigation

import android.content.Context
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.login.extAuth.ExtIdentityProvider

class ExternalIdentityProvider(val context: Context) : FeatureNavigator {
    override val entryPointClassName: String = context.getString(
        R.string.app_external_id_provider
    )

    fun newProvider(): ExtIdentityProvider {
        val clz = Class.forName(entryPointClassName)
        // The named class needs an accessible constructor that takes only a Context, or reflection
        // throws; the cast fails if the class is not an ExtIdentityProvider.
        return clz.getDeclaredConstructor(Context::class.java).newInstance(context) as ExtIdentityProvider
    }
}
