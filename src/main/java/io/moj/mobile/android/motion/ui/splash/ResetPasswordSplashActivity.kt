/*
 * Handles a password-reset link by logging the user out once, then opening the reset screen with
 * the link's token and id. onResume starts the logout only while shouldLogout is set, and that
 * flag is saved across recreation so the logout runs once. The logout callback then calls
 * startPasswordReset, which parses the link. The reset screen's result decides whether the splash
 * flow restarts before this activity finishes.
 */
package io.moj.mobile.android.motion.ui.splash

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.featureNavigation.SplashActivityFeatureNavigator
import io.moj.mobile.android.motion.ui.resetPassword.ResetPasswordActivity
import io.moj.mobile.android.motion.util.extension.app
import io.moj.mobile.module.utility.android.os.IntentUtils
import io.moj.motion.base.core.BaseActivity
import io.moj.motion.base.core.ILogoutCallback

import java.lang.ref.WeakReference

class ResetPasswordSplashActivity : BaseActivity() {
    companion object {
        private const val REQUEST_CODE_RESET_PASSWORD = 1
        private const val EXTRA_SHOULD_LOGOUT = "EXTRA_SHOULD_LOGOUT"

        private const val QUERY_PARAM_RESET_TOKEN = "ResetToken"
        private const val QUERY_PARAM_ID = "Id"
    }

    /**
     * Holds the activity weakly, so a logout finishing after the activity is gone does nothing
     * instead of keeping it alive.
     */
    private class LogoutCallback(parent: ResetPasswordSplashActivity) : ILogoutCallback {
        private val parentRef = WeakReference(parent)

        override fun onLogout() {
            parentRef.get()?.startPasswordReset()
        }
    }

    private var shouldLogout = true

    /**
     * Replaces the stored intent so startPasswordReset reads the newest link.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_container)
        savedInstanceState?.let {
            shouldLogout = savedInstanceState.getBoolean(EXTRA_SHOULD_LOGOUT, true)
        }
    }

    override fun onResume() {
        super.onResume()
        // Don't remove the logout call. This lifecycle method is called when returning from the
        // reset password screen.
        if (shouldLogout) {
            shouldLogout = false
            app.logout(LogoutCallback(this))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful reset restarts the splash flow; every result, including one with any
        // other request code, ends this activity.
        when (requestCode) {
            REQUEST_CODE_RESET_PASSWORD -> {
                if (resultCode == Activity.RESULT_OK) {
                    startActivity(SplashActivityFeatureNavigator(this).newIntent())
                }
                finish()
            }
            else -> {
                finish()
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(EXTRA_SHOULD_LOGOUT, shouldLogout)
    }

    private fun startPasswordReset() {
        val intent = intent
        // Intents that aren't ACTION_VIEW open nothing here.
        if (Intent.ACTION_VIEW == intent.action) {
            val data = intent.data
            if (data == null) {
                startActivity(SplashActivityFeatureNavigator(this).newIntent())
            } else {
                val uriString = data.toString()
                // Encode the '+' character in the uri since Android will treat a '+' as a space when parsing
                val safeUri = Uri.parse(uriString.replace("+", "%2b"))
                // For example, a token a+b becomes a%2bb in the string and is decoded back to a+b,
                // rather than a b.
                val resetToken = safeUri.getQueryParameter(QUERY_PARAM_RESET_TOKEN)
                // Extract the Id from the query parameter
                val id = safeUri.getQueryParameter(QUERY_PARAM_ID)
                // Both parameters are required; a link missing either one falls back to the normal
                // splash screen.
                if (resetToken != null && id != null) {
                    val resetIntent = ResetPasswordActivity.newIntent(this, resetToken, id)
                    IntentUtils.addClearBackstackFlags(resetIntent)
                    startActivityForResult(resetIntent, REQUEST_CODE_RESET_PASSWORD)
                } else {
                    startActivity(SplashActivityFeatureNavigator(this).newIntent())
                }
            }
        }
    }
}
