package io.moj.mobile.android.motion.ui.login.extAuth

import android.app.Activity
import android.content.Context

/**
 * Facade to encapsulate external identity providers
 *
 */
open class ExtIdentityProvider(context: Context) {

    /**
     * Callback for the sign-in flow started by launchSignIn; an implementation reports either a
     * token through onGetAuthToken or a failure through onError.
     */
    interface SignInListener {
        /**
         * Dispatched when the authentication flow completes successfully. It passes
         * back the information needed for performing the further authentication
         *
         * @param provider Name of the identity provider
         * @param token Token received from the identity provider
         * @param firstName User's first name extracted from the IDP response
         * @param lastName User's last name, if any, or null
         * @param email User's email
         */
        fun onGetAuthToken(
            provider: String,
            token: String,
            firstName: String,
            lastName: String?,
            email: String
        )

        /**
         * Dispatched when an error occurs during the authentication of the user
         *
         * @param e The raised error.
         */
        fun onError(e: Exception)
    }

    /**
     * Returns the external identity provider feature flag (`false` by default)
     */
    var isEnabled: Boolean = false
        /**
         * Nothing in this class assigns the flag; a subclass for a real provider sets it.
         */
        protected set

    /**
     * Perform any initialization necessary for external identity providers
     * By default, it is a no-op
     */
    open fun init() {
    }

    /**
     * Launches the sign in flow for an external identity providers
     *
     * @param activity activity context
     * @param listener completion listener
     *
     * @return true if the flow started successfully, false otherwise
     */
    open fun launchSignIn(activity: Activity, listener: SignInListener): Boolean = false

    /**
     * Launches the sign up flow for an external identity providers
     *
     * @param activity activity context
     *
     * @return true if the flow started successfully, false otherwise
     */
    open fun launchSignUp(activity: Activity): Boolean = false

    /**
     * Signs the user out of the current identity provider
     */
    open fun logout() {}
}
