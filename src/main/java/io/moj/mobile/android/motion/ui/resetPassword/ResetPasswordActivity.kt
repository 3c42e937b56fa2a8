/*
 * Runs the password reset flow on top of a toolbar screen. A caller builds the launch intent with
 * a reset token and id, and on first creation those extras are handed to the reset fragment in the
 * content container. From there the activity can navigate to the splash screen, or swap in the
 * forgot-password fragment, which hides the toolbar.
 */
package io.moj.mobile.android.motion.ui.resetPassword

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import io.moj.mobile.android.motion.App
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.featureNavigation.SplashActivityFeatureNavigator
import io.moj.mobile.android.motion.ui.login.ForgotPasswordFragment
import io.moj.motion.base.core.BaseActivity
import io.moj.motion.base.core.BaseFragment
import io.moj.motion.base.core.ILogoutCallback
import io.moj.motion.base.util.setupActionBar
import java.lang.ref.WeakReference

class ResetPasswordActivity : BaseActivity() {
    companion object {
        private const val BUNDLE_KEY_RESET_TOKEN = "BUNDLE_KEY_RESET_TOKEN"
        private const val BUNDLE_KEY_ID = "BUNDLE_KEY_ID"
        private const val FRAGMENT_CONTAINER_RES_ID = R.id.container_content

        /**
         * Either value may be null; onCreate reads both back and passes them to the fragment
         * unchanged.
         */
        fun newIntent(context: Context, resetToken: String?, id: String?): Intent =
            Intent(context, ResetPasswordActivity::class.java).apply {
                putExtra(BUNDLE_KEY_RESET_TOKEN, resetToken)
                putExtra(BUNDLE_KEY_ID, id)
            }
    }

    private lateinit var toolbar: Toolbar

    /**
     * Assumes the container already holds a BaseFragment; the cast throws if it is empty or holds
     * another type.
     */
    override fun getFragment(): BaseFragment = supportFragmentManager.findFragmentById(
        FRAGMENT_CONTAINER_RES_ID
    ) as BaseFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_toolbar_white)
        toolbar = findViewById(io.moj.motion.data.R.id.toolbar)
        toolbar.visibility = View.VISIBLE
        toolbar.setupActionBar(this, true, R.string.reset_password_header)
        // The fragment is added only on first creation, because after recreation the fragment
        // manager restores the existing one and adding again would stack a duplicate.
        if (savedInstanceState == null) {
            val resetToken = intent.getStringExtra(BUNDLE_KEY_RESET_TOKEN)
            val id = intent.getStringExtra(BUNDLE_KEY_ID)
            addFragment(
                FRAGMENT_CONTAINER_RES_ID,
                ResetPasswordFragment.newInstance(resetToken, id),
                false,
                false
            )
        }
    }

    // Leaving the reset flow signs the user out and returns to the splash screen.
    override fun onBackPressed() {
        super.onBackPressed()
        (applicationContext as App).logout(OnLogoutCallback(this))
    }

    private class OnLogoutCallback(parent: Context) : ILogoutCallback {
        /**
         * The weak reference keeps the callback from holding the activity alive while logout runs;
         * if the activity is collected, the splash screen is not started.
         */
        private val parentRef = WeakReference(parent)

        override fun onLogout() {
            parentRef.get()?.also { context ->
                context.startActivity(SplashActivityFeatureNavigator(context).newIntent())
            }
        }
    }

    internal fun onResetNavigateToSplashScreen() {
        startActivity(SplashActivityFeatureNavigator(this).newIntent())
        // Finishing removes this screen from the back stack, so going back from the splash screen
        // does not return here.
        finish()
    }

    fun onStartForgotPassword() {
        // Nothing in this activity makes the toolbar visible again once the forgot-password
        // fragment is shown.
        toolbar.visibility = View.GONE
        addFragment(
            FRAGMENT_CONTAINER_RES_ID,
            ForgotPasswordFragment.newInstance(),
            false,
            true
        )
    }
}
