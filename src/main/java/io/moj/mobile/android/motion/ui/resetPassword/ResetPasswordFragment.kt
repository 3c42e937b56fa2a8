/*
 * Lets a user set a new password from a reset link, then signs them in with it and returns to the
 * splash screen. The reset token and account id arrive as arguments from newInstance. syncData is
 * the single dispatcher for the three network calls, keyed by request code. Submitting sends the
 * reset request, and its success callback starts a login with the same password; login success or
 * failure both lead to the splash screen if the fragment is resumed. Reset errors appear on the
 * password field, except an invalid-link error, which opens a dialog whose OK result requests a
 * fresh link and leaves the screen.
 */
package io.moj.mobile.android.motion.ui.resetPassword

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.google.i18n.phonenumbers.NumberParseException
import io.moj.java.sdk.logging.Log
import io.moj.java.sdk.model.User
import io.moj.java.sdk.model.request.ForgotPasswordRequest
import io.moj.java.sdk.model.request.ResetPasswordRequest
import io.moj.java.sdk.model.response.RegistrationResponse
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.MojioClient
import io.moj.mobile.android.motion.data.callback.DataPersistingCallback
import io.moj.mobile.android.motion.data.callback.EmptyCallback
import io.moj.mobile.android.motion.data.callback.LoginCallback
import io.moj.mobile.android.motion.data.callback.RegistrationCallback
import io.moj.mobile.android.motion.data.model.AuthServerError
import io.moj.mobile.android.motion.service.auth.MojioAuthenticator
import io.moj.mobile.android.motion.ui.shared.AlertDialogFragment
import io.moj.mobile.android.motion.ui.shared.ClearErrorTextWatcher
import io.moj.mobile.module.utility.android.encoding.AuthUtils
import io.moj.mobile.module.utility.android.extension.TAG
import io.moj.mobile.module.utility.android.io.network.RegistrationUtils
import io.moj.mobile.module.utility.android.os.ResourceUtils
import io.moj.mobile.module.utility.android.validation.PhoneUtils
import io.moj.mobile.module.utility.android.validation.ValidationUtils
import io.moj.motion.base.analytics.Event
import io.moj.motion.base.core.BaseFragment
import io.moj.motion.base.widget.StickyTextInputLayout
import org.koin.android.ext.android.getDefaultScope
import retrofit2.Call
import retrofit2.Response

/**
 * Registers itself as the click listener and as the listener for both registration and login
 * callbacks, so every network result comes back into this instance.
 */
class ResetPasswordFragment : BaseFragment(), View.OnClickListener,
    LoginCallback.Listener,
    RegistrationCallback.Listener {

    /**
     * Reset token from the link, sent unchanged in the reset request; it may be null.
     */
    private var resetToken: String? = null
    /**
     * Account identifier, either an email or a phone number. It is used as the login user, as the
     * forgot-password target and in the expired-link message.
     */
    private var id: String? = null
    private lateinit var passwordEditText: StickyTextInputLayout
    private lateinit var submitButton: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireArguments throws if the fragment was created without arguments, so instances must
        // come from newInstance.
        resetToken = requireArguments().getString(BUNDLE_KEY_RESET_TOKEN)
        id = requireArguments().getString(BUNDLE_KEY_ID)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_reset_password, container, false)
        passwordEditText = view.findViewById(R.id.edit_password)
        // Both listeners route to onClick, where these taps only record analytics.
        passwordEditText.setOnEditTextClickListener(this)
        passwordEditText.setOnShowHideClickListener(this)

        submitButton = view.findViewById(R.id.btn_set_password)
        submitButton.setOnClickListener(this)
        // Watcher clears the field error on typing and recomputes whether submit is enabled.
        passwordEditText.addTextChangedListener(FieldTextWatcher(passwordEditText))
        return view
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            REQUEST_INVALID_LINK -> {
                // Only a positive dialog answer resends the link; Cancel keeps the user on this
                // screen.
                if (resultCode == Activity.RESULT_OK) {
                    // Navigation happens at once, without waiting for the forgot-password
                    // response.
                    syncData(REQUEST_CODE_API_FORGOT_PASSWORD)
                    getResetPasswordActivity().onResetNavigateToSplashScreen()
                }
            }
            else -> {
                super.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_set_password -> {
                trackEvent(Event.LOGIN_PASSWORD_RESET_SET_PASSWORD_TAPPED)
                syncData(REQUEST_CODE_API_RESET_PASSWORD)
            }
            // edit_text and txt_show are views inside the StickyTextInputLayout that reported the
            // click through the listeners set in onCreateView.
            R.id.edit_text -> trackEvent(Event.LOGIN_PASSWORD_RESET_PASSWORD_TAPPED)
            R.id.txt_show -> trackEvent(
                if (passwordEditText.isVisiblePasswordInputType()) Event.LOGIN_PASSWORD_RESET_PASSWORD_HIDE_TAPPED
                else Event.LOGIN_PASSWORD_RESET_PASSWORD_SHOW_TAPPED
            )
        }
    }

    override fun syncData(requestCode: Int) {
        when (requestCode) {
            REQUEST_CODE_API_RESET_PASSWORD -> {
                val password =  passwordEditText.text.toString()
                // The Basic credentials identify the app client, not the user; the forgot-password
                // branch builds the same header.
                val credentials = AuthUtils.encodeForBasicAuthentication(CLIENT_ID, CLIENT_SECRET)

                // Progress stays up through the reset and the chained login, and is dismissed in
                // onLoginSuccess, onLoginError or onResetPasswordFailure.
                dialogHelper!!.showProgress(R.string.submitting)
                // The single field's text is passed as both the password and its confirmation.
                val request = ResetPasswordRequest(password, password, resetToken)

                // Perform our network call.
                getDefaultScope()
                    .get<MojioClient>()
                    .auth()?.resetPassword(credentials, request)
                    ?.enqueue(RegistrationCallback(this, REQUEST_CODE_API_RESET_PASSWORD, true, Event.LOGIN_PASSWORD_RESET_ERROR_TIMEOUT))
            }
            REQUEST_CODE_API_LOGIN -> {
                val password =  passwordEditText.text.toString()
                // Reuses the password just submitted, so the user signs in with the new password.
                val user = id
                // A non-email id is treated as a phone number.
                val phoneNumber = if (ValidationUtils.isEmailValid(user)) null else user

                // LoginCallback carries the phone number, null for an email id, so onLoginSuccess
                // can hand it to setUser. DataPersistingCallback wraps it with the context.
                getDefaultScope()
                    .get<MojioClient>()
                    .login(user, password)
                    ?.enqueue(
                        DataPersistingCallback.wrap(
                            requireContext(),
                            LoginCallback(this, phoneNumber, null, REQUEST_CODE_API_LOGIN, false, Event.LOGIN_SIGN_IN_PHONE_ERROR_TIMEOUT)))
            }
            // Reached only from onActivityResult after the expired-link dialog. The outcome goes
            // to EmptyCallback with the "ForgetPassword" label, and nothing on screen depends on
            // it.
            REQUEST_CODE_API_FORGOT_PASSWORD -> {
                val credentials = AuthUtils.encodeForBasicAuthentication(CLIENT_ID, CLIENT_SECRET)
                // Perform our network call.
                getDefaultScope()
                    .get<MojioClient>()
                    .auth()?.forgotPassword(credentials, ForgotPasswordRequest(id))
                    ?.enqueue(EmptyCallback(context, this.TAG, "ForgetPassword"))
            }
        }
    }

    override fun onApiRegistrationSuccess() {
        // The registration callback carries the reset response, so success here chains straight
        // into the login step.
        onResetPasswordSuccess()
    }

    override fun onApiRegistrationError(call: Call<RegistrationResponse>, response: Response<RegistrationResponse>) {
        // buildResponse can yield null, which onResetPasswordFailure treats as a network error.
        onResetPasswordFailure(RegistrationUtils.buildResponse(response))
    }

    override fun onLoginSuccess(user: User?, phoneNumber: String?, email: String?) {
        dialogHelper!!.dismissProgress()

        // Stores the signed-in user and phone number before analytics and navigation run.
        getDefaultScope().get<MojioAuthenticator>().setUser(user, phoneNumber)
        trackEvent(Event.LOGIN_PASSWORD_RESET_SIGN_IN_SUCCESS)
        // user is asserted non-null, so a success callback with a null user throws here.
        Event.login(requireContext(), user!!)
        onLoginResponse()
    }

    override fun onLoginError(call: Call<User>, response: Response<User>) {
        trackEvent(Event.LOGIN_PASSWORD_RESET_SIGN_IN_FAILED)
        dialogHelper!!.dismissProgress()
        // Login failure still leaves the screen, because the password reset already succeeded.
        onLoginResponse()
    }

    override fun getBackTappedEvent(): Event {
        return Event.LOGIN_PASSWORD_RESET_CLOSE_TAPPED
    }

    private fun getResetPasswordActivity(): ResetPasswordActivity {
        // The cast assumes the host is ResetPasswordActivity; any other host throws
        // ClassCastException.
        return activity as ResetPasswordActivity
    }

    private fun onLoginResponse() {
        // Navigation is skipped when the response arrives while the fragment is not resumed, for
        // example after the app went to the background mid-request.
        if (isResumed) {
            getResetPasswordActivity().onResetNavigateToSplashScreen()
        }
    }

    private fun onResetPasswordSuccess() {
        trackEvent(Event.LOGIN_PASSWORD_RESET_SUCCESS)
        syncData(REQUEST_CODE_API_LOGIN)
    }

    private fun onResetPasswordFailure(response: RegistrationResponse?) {
        // Progress is dismissed here because no login follows a failed reset.
        dialogHelper!!.dismissProgress()
        if (response == null) {
            dialogHelper!!.showNetworkError(true)
        } else {
            // Track that we received an error response.
            trackEvent(Event.LOGIN_PASSWORD_RESET_FAILED)

            // Check error response for known errors and show a dialog for expired link.
            val errors = response.errors
            // The first pass looks only for INVALID_RESET_LINK; the first match shows the dialog
            // and returns, so no field error is set. If formatting the phone id throws, the loop
            // moves on. The later mapNotNull pass then puts that code's message on the field.
            if (errors != null && errors.isNotEmpty()) {
                errors.forEach { error ->
                    val responseError = AuthServerError.fromCode(error.code)
                    if (responseError == AuthServerError.INVALID_RESET_LINK) {
                        trackEvent(Event.LOGIN_PASSWORD_RESET_LINK_EXPIRED)
                        // Clear existing text and error.
                        passwordEditText.setText(null)
                        passwordEditText.setError(null)
                        // Format phone number for the locale and build dialog.
                        try {
                            // An email is shown as is, and a null id falls back to the generic
                            // phone_number string. Any other id is formatted for the device
                            // locale, which can throw NumberParseException.
                            val adjustedId = when {
                                ValidationUtils.isEmailValid(id) -> id
                                id == null -> null
                                else -> PhoneUtils.formatFriendly(id!!, ResourceUtils.getLocale(context))
                            }
                            AlertDialogFragment.Builder(requireContext())
                                .title(R.string.reset_password_expired_title)
                                .message(
                                    getString(
                                        R.string.reset_password_expired_body,
                                        adjustedId ?: getString(R.string.phone_number)
                                    )
                                )
                                .positiveButton(R.string.ok)
                                .negativeButton(R.string.cancel)
                                .target(this, REQUEST_INVALID_LINK)
                                .show(parentFragmentManager, TAG_DIALOG_RESEND_LINK)
                            return
                        } catch (e: NumberParseException) {
                            Log.e(this.TAG, "Error parsing phone number $id", e)
                        }
                    }
                }

                // Parse any known errors into the proper UI element
                errors
                    .mapNotNull { AuthServerError.fromCode(it.code) }
                    .forEach { setValidationError(getString(it.res), passwordEditText) }
            }

            // Check to see if an error was bound during iteration above. If not default to generic
            // error response
            if (!passwordEditText.hasError()) {
                // Runs when no known code produced a field error. For errors holding one unknown
                // code with message "Bad", the field shows "Bad"; a null or empty list shows the
                // generic internal-server-error string.
                if (errors?.isNotEmpty() == true) {
                    setValidationError(errors.first().message, passwordEditText)
                } else {
                    setValidationError(getString(R.string.reg_error_internal_server_error), passwordEditText)
                }
            }
        }
    }

    private fun setValidationError(message: String, editText: StickyTextInputLayout) {
        // The first error set wins and later ones are only logged, so the order of the server's
        // error list decides what the field shows.
        if (!editText.hasError()) {
            editText.setError(message)
        } else {
            Log.i(this.TAG, "Received multiple errors for same field (\"$message\")")
        }
    }

    private fun onAnyTextChanged() {
        // Submit is disabled while the field is empty or whitespace only; the state is recomputed
        // only on text changes.
        submitButton.isEnabled = !passwordEditText.text.isBlank()
    }

    /**
     * Declared inner so it can reach the fragment's onAnyTextChanged.
     */
    private inner class FieldTextWatcher(editText: StickyTextInputLayout) : ClearErrorTextWatcher(editText) {

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            // The base watcher's behaviour runs before the submit state is recomputed.
            super.onTextChanged(s, start, before, count)
            onAnyTextChanged()
        }
    }

    companion object {
        private val TAG = "ResetPasswordFragment"

        private const val CLIENT_ID = "YOUR_CLIENT_ID"
        private const val CLIENT_SECRET = "YOUR_CLIENT_SECRET"

        private const val BUNDLE_KEY_RESET_TOKEN = "BUNDLE_KEY_RESET_TOKEN"
        private const val BUNDLE_KEY_ID = "BUNDLE_KEY_ID"

        /**
         * These codes only select a branch in syncData.
         */
        private const val REQUEST_CODE_API_RESET_PASSWORD = 0
        private const val REQUEST_CODE_API_LOGIN = 1
        private const val REQUEST_CODE_API_FORGOT_PASSWORD = 2

        private const val TAG_DIALOG_RESEND_LINK = "TAG_DIALOG_RESEND_LINK"

        /**
         * A request code for the dialog result, kept apart from the API codes, so sharing the
         * value 0 with REQUEST_CODE_API_RESET_PASSWORD does not collide.
         */
        private const val REQUEST_INVALID_LINK = 0

        /**
         * Either value may be null; both are stored under the keys that onCreate reads back.
         */
        fun newInstance(resetToken: String?, id: String?): ResetPasswordFragment {
            val args = Bundle()
            args.putString(BUNDLE_KEY_RESET_TOKEN, resetToken)
            args.putString(BUNDLE_KEY_ID, id)
            val fragment = ResetPasswordFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
