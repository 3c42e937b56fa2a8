/*
 * Once logout finishes, opens the splash screen with back-stack-clearing flags from the fragment
 * given at construction. The fragment is held through a WeakReference, so the callback does not
 * keep it alive. If the fragment has been collected or has no context, nothing happens.
 */
package io.moj.mobile.android.motion.task

import io.moj.java.sdk.logging.Log
import io.moj.mobile.android.motion.ui.featureNavigation.SplashActivityFeatureNavigator
import io.moj.mobile.module.utility.android.extension.TAG
import io.moj.mobile.module.utility.android.os.IntentUtils
import io.moj.motion.base.core.BaseFragment
import io.moj.motion.base.core.ILogoutCallback
import java.lang.ref.WeakReference

class OnLogoutCallback(parent: BaseFragment) : ILogoutCallback {
    private val parentRef = WeakReference(parent)
    override fun onLogout() {
        val fragment = parentRef.get()
        // A null context means the fragment is detached. requireContext can still throw
        // IllegalStateException, which is caught and logged below.
        if (fragment?.context != null) {
            try {
                val context = fragment.requireContext()
                val intent = SplashActivityFeatureNavigator(context).newIntent()
                // newIntent may return null, and then no activity is started.
                intent?.let {
                    fragment.startActivity(IntentUtils.addClearBackstackFlags(it))
                }
            } catch (e: IllegalStateException) {
                Log.e(TAG, "Exception while logout callback : " + e.message)
            }
        }
    }
}
