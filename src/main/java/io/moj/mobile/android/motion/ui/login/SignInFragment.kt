/*
 * Runs the sign-in screen, where the user signs in with a phone number or an email plus a
 * password. A tap on the sign-in button validates the visible fields and, if all pass, calls
 * login, which stores the credentials and has syncData send the request through MojioClient with a
 * LoginCallback that answers through onLoginSuccess or onLoginError. The current mode lives only
 * in which input is visible, so every mode-dependent analytics event and message reads
 * isPhoneLogin. Tapping the toggle text plays a circular reveal over the form, switches the mode
 * while it is covered, then fades the cover out.
 */
package io.moj.mobile.android.motion.ui.login

import android.animation.Animator
import android.app.Activity.RESULT_CANCELED
import android.content.Intent
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.View.OnClickListener
import android.view.ViewAnimationUtils
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException

import io.moj.java.sdk.logging.Log
import io.moj.java.sdk.model.User
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.MojioClient
import io.moj.mobile.android.motion.data.callback.DataPersistingCallback
import io.moj.mobile.android.motion.data.callback.LoginCallback
import io.moj.mobile.android.motion.data.model.IdentityError
import io.moj.mobile.android.motion.service.auth.MojioAuthenticator
import io.moj.mobile.android.motion.util.SpanUtils
import io.moj.motion.base.util.weak
import io.moj.mobile.module.utility.android.mojio.UserUtils
import io.moj.mobile.module.utility.android.validation.PhoneUtils
import io.moj.mobile.module.utility.android.validation.ValidationUtils
import io.moj.mobile.module.utility.android.view.ViewUtils
import io.moj.motion.base.analytics.Event
import io.moj.motion.base.analytics.Event.*
import io.moj.motion.base.core.model.ModelStateError
import io.moj.motion.base.preferences.Preference
import io.moj.motion.base.util.accessibilityEnabled
import io.moj.motion.base.util.setupBackNavigationForAccessibility

import java.io.IOException
import java.lang.ref.WeakReference
import java.util.regex.Pattern

import org.koin.android.ext.android.get

import retrofit2.Call
import retrofit2.Response

class SignInFragment : LoginFormFragment(), OnClickListener, LoginCallback.Listener {

    private lateinit var root: View
    private var toggleTextView: TextView? = null
    private var loginButton: Button? = null

    /**
     * Set when the login activity result comes back canceled; login clears it for each new attempt
     * and onLoginSuccess checks it so a late success only hides the progress.
     */
    private var isLoginCanceled = false

    /**
     * Attached to the toggle text in createView; this, not the empty span callback in
     * setupToggleText, is what starts the mode switch.
     */
    private val loginTypeSwitcherListener = LoginTypeSwitcher(this)

    /**
     * Kept from the last login call so syncData can resend the same request without reading the
     * fields again.
     */
    private var loginPhoneNumber: String? = null
    private var loginEmail: String? = null
    private var loginPassword: String? = null

    /**
     * The mode is not stored anywhere else: switchLogin flips the two inputs' visibility, and
     * every read here follows that.
     */
    private val isPhoneLogin: Boolean
        get() = phoneEditText?.visibility == View.VISIBLE

    override fun createView(inflater: LayoutInflater, container: ViewGroup?,
                            savedInstanceState: Bundle?): View {
        root = inflater!!.inflate(R.layout.fragment_sign_in, container, false)

        val toolbar = root.findViewById<Toolbar>(io.moj.motion.data.R.id.toolbar)
        toolbar.setupBackNavigationForAccessibility(R.attr.bodyTextOneColor)
        toolbar.setNavigationOnClickListener(this)
        activity?.setTitle(R.string.sign_in_header)
        toolbar.setTitle(R.string.sign_in_header)

        loginButton = root.findViewById(R.id.btn_sign_in)
        loginButton!!.setOnClickListener(this)

        // Forgot password button
        root.findViewById<TextView>(R.id.txt_forgot_password).setOnClickListener(this)

        toggleTextView = root.findViewById(R.id.txt_toggle)
        toggleTextView!!.setOnClickListener(loginTypeSwitcherListener)

        val permanentSignInWarning = root.findViewById<View>(R.id.txt_permanent_sign_in_warning)

        // Falls back to hiding the warning when there is no context.
        val permanentWarningSetting = context?.resources?.getBoolean(R.bool.sign_in_show_permanent_warning) ?: false
        permanentSignInWarning.visibility = if (permanentWarningSetting) View.VISIBLE else View.GONE

        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToggleText()
        context?.let {
            // The keyboard is opened on the phone input only when accessibility is off.
            if (!it.accessibilityEnabled()) {
                ViewUtils.showSoftKeyboard(phoneEditText!!.editText!!)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Asks for window insets to be dispatched to the root again each time the screen resumes.
        ViewCompat.requestApplyInsets(root)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_sign_in -> if (context == null) {
                // Can't verify anything, just return
                return
            } else {
                trackEvent(
                    if (isPhoneLogin) LOGIN_SIGN_IN_PHONE_SIGN_IN_TAPPED else LOGIN_SIGN_IN_EMAIL_SIGN_IN_TAPPED
                )

                // All fields are validated before hasError is checked, so each invalid field shows
                // its own error at the same time.
                val password = passwordEditText!!.text.toString()
                passwordEditText!!.setError(
                    ValidationUtils.validatePassword(requireContext(), password)
                )

                var hasError = passwordEditText!!.hasError()

                val phoneNumber: String?
                val email: String?
                if (isPhoneLogin) {
                    // Trimming drops leading and trailing spaces and control characters.
                    val enteredPhoneNumber = phoneEditText!!.text.toString().trim { it <= ' ' }
                    phoneEditText!!.setError(
                        ValidationUtils.validatePhoneNumber(
                            requireContext(),
                            enteredPhoneNumber
                        )
                    )

                    // The country code is prefixed as digits before server formatting; for example
                    // code 1 and "6045551234" give "16045551234" as the input to
                    // PhoneUtils.formatServer.
                    val phoneNumberFull = phoneEditText!!.getCountryCode().toString() + enteredPhoneNumber
                    phoneNumber = PhoneUtils.formatServer(phoneNumberFull)

                    email = null

                    hasError = hasError or phoneEditText!!.hasError()
                } else {
                    // Only the active identifier is sent; the other one is null so syncData and
                    // LoginCallback know which mode was used.
                    email = emailEditText!!.text.toString().trim { it <= ' ' }
                    emailEditText!!.setError(
                        ValidationUtils.validateSignInInput(
                            requireContext(),
                            email
                        )
                    )

                    phoneNumber = null

                    hasError = hasError or emailEditText!!.hasError()
                }

                // Do the actual sign in
                if (!hasError) {
                    login(phoneNumber, email, password)
                }
            }
            R.id.txt_forgot_password -> {
                trackEvent(
                    if (isPhoneLogin) LOGIN_SIGN_IN_PHONE_FORGOT_PASSWORD_TAPPED else LOGIN_SIGN_IN_EMAIL_FORGOT_PASSWORD_TAPPED
                )

                ViewUtils.closeSoftKeyboard(phoneEditText!!.editText!!)
                loginActivity!!.onStartForgotPassword()
            }
            else -> getBaseActivity()?.onBackPressed()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            REQUEST_API_LOGIN -> if (resultCode == RESULT_CANCELED) {
                isLoginCanceled = true
                Log.d(TAG, "Login canceled")
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun syncData(requestCode: Int) {
        when (requestCode) {
            REQUEST_API_LOGIN -> {
                // Chooses the identifier by the current mode, while both stored values still go to
                // LoginCallback for onLoginSuccess to use.
                val value = if (isPhoneLogin) loginPhoneNumber else loginEmail
                val event = if (isPhoneLogin) LOGIN_SIGN_IN_PHONE_ERROR_TIMEOUT else LOGIN_SIGN_IN_EMAIL_ERROR_TIMEOUT

                get<MojioClient>().login(value, loginPassword).enqueue(
                    DataPersistingCallback.wrap(
                        requireContext(),
                        LoginCallback(
                            this, loginPhoneNumber, loginEmail, REQUEST_API_LOGIN, true, event
                        )
                    )
                )
            }
        }
    }

    override fun onRetryRequest(requestCodes: HashSet<Int>) {
        // When the set contains the login code nothing is passed to the base class, so no code in
        // that set is retried here; other sets go to the base class.
        if (!requestCodes.contains(REQUEST_API_LOGIN)) {
            super.onRetryRequest(requestCodes)
        }
    }

    override fun onLoginSuccess(user: User?, phoneNumber: String?, email: String?) {
        // A canceled attempt only hides the progress. A null user with no cancel does nothing
        // here.
        if (isLoginCanceled) {
            // Hide the progress
            dialogHelper?.dismissProgress()
        } else if (user != null) {
            // Set the email if needed
            UserUtils.setMailIfEmpty(user, email)

            // Activate the account in the Authenticator
            get<MojioAuthenticator>().setUser(user, phoneNumber)

            // Fire off an event
            context?.let { Event.login(it, user) }

            // API request is finished, continue
            onAuthenticationSuccess()
        }
    }

    override fun onLoginError(call: Call<User>, response: Response<User>) {
        // Hide the progress
        dialogHelper?.dismissProgress()

        // Message order: 403 gives the invalid-credentials text, another response tries the
        // server's identity error, no response with the debug preference on shows the request, and
        // anything still null falls back to the common text.
        var errorMessage: String? = null
        if (response != null) {
            if (response.code() == 403) {
                errorMessage = getString(R.string.reg_error_invalid_credentials)
            } else {
                errorMessage = extractIdentityError(response)
            }
        } else if (context?.let { Preference.SHOW_DEBUG_INFO.getBooleanValue(it, false) } == true) {
            // Show server communication URL for debugging
            call?.let { errorMessage = it.request().toString() }
        }

        // No message through debug, show common
        if (errorMessage == null) {
            errorMessage = getString(R.string.sign_in_error_common)
        }

        // Show error
        if (isPhoneLogin) {
            trackEvent(LOGIN_SIGN_IN_PHONE_ERROR_PHONE_INVALID)
            // The server message goes on the active identifier field and the password field is
            // only flagged; onAnyTextChanged clears both on the next edit.
            phoneEditText!!.setError(errorMessage)
        } else {
            trackEvent(LOGIN_SIGN_IN_EMAIL_ERROR_PASSWORD_INVALID)
            emailEditText!!.setError(errorMessage)
        }
        passwordEditText!!.setError(true)
    }

    /**
     * Parses the error body as IdentityError JSON and maps its description to a ModelStateError
     * string. An unreadable body or bad JSON gives null, which the caller turns into the common
     * message.
     */
    private fun extractIdentityError(response: Response<User>): String? {
        var message: String? = null
        try {
            val gson = get<Gson>()
            val identityError =
                gson.fromJson(response.errorBody()!!.string(), IdentityError::class.java)
            if (identityError != null) {
                identityError.errorDescription?.let {
                    val error = ModelStateError.fromError(it)
                    // A single number in the description is passed to the string as the lock time
                    // in minutes; otherwise the string is formatted without it.
                    val minutes = getAccountLockedTimeMinutes(it)
                    if (error != null) {
                        message = if (minutes != INVALID_ACCOUNT_LOCKED_TIME) {
                            getString(error.resId, minutes)
                        } else {
                            getString(error.resId)
                        }
                    }
                }
            }
        } catch (e: IOException) {
            // Do nothing, can't convert
        } catch (e: JsonSyntaxException) {
            // Do nothing, can't convert
        }
        return message
    }

    /**
     * Returns the number only when the text holds exactly one run of digits. "locked for 15
     * minutes" gives 15; "3 attempts, 15 minutes" has two runs, and text with none or null gives
     * INVALID_ACCOUNT_LOCKED_TIME.
     */
    private fun getAccountLockedTimeMinutes(errorMessage: String?): Int {
        if (errorMessage != null) {
            val m = Pattern.compile("\\d+").matcher(errorMessage)
            val minutes = ArrayList<Int>()
            while (m.find()) {
                minutes.add(m.group().toInt())
            }
            if (minutes.size == 1) {
                return minutes[0]
            }
        }
        return INVALID_ACCOUNT_LOCKED_TIME
    }

    override fun getScreenSuffix(): String? =
         if (isPhoneLogin) "Phone" else "Email"

    override fun getBackTappedEvent(): Event? =
         if (isPhoneLogin) {
            LOGIN_SIGN_IN_PHONE_BACK_TAPPED
        } else {
            LOGIN_SIGN_IN_EMAIL_BACK_TAPPED
        }

    override fun onAnyTextChanged() {
        // The button is enabled only when the active identifier and the password both hold text;
        // the hidden input is ignored.
        loginButton!!.isEnabled = (if (isPhoneLogin) !phoneEditText!!.text.isEmpty() else !emailEditText!!.text.isEmpty())
                && !passwordEditText!!.text.isEmpty()

        // Every edit clears errors left by validation or by onLoginError.
        phoneEditText!!.setError(null)
        emailEditText!!.setError(null)
        passwordEditText!!.setError(false)
    }

    override fun isSubmitButtonEnabled(): Boolean {
        return loginButton!!.isEnabled
    }

    override fun submit() {
        // Perform a click on the login button
        loginButton!!.performClick()
    }

    override fun onCountryCodeClicked() {
        // Passes no event when the tapped field does not belong to the current mode.
        trackEvent(if (isPhoneLogin) LOGIN_SIGN_IN_PHONE_COUNTRY_CODE_SELECTOR_TAPPED else null)
    }

    override fun onPhoneEditTextClicked() {
        trackEvent(if (isPhoneLogin) LOGIN_SIGN_IN_PHONE_PHONE_TAPPED else null)
    }

    override fun onEmailEditTextClicked() {
        trackEvent(if (isPhoneLogin) null else LOGIN_SIGN_IN_EMAIL_EMAIL_TAPPED)
    }

    override fun onPasswordEditTextClicked() {
        trackEvent(
            if (isPhoneLogin) LOGIN_SIGN_IN_PHONE_PASSWORD_TAPPED else LOGIN_SIGN_IN_EMAIL_PASSWORD_TAPPED
        )
    }

    override fun onShowPasswordClicked() {
        trackEvent(
            if (isPhoneLogin) LOGIN_SIGN_IN_PHONE_PASSWORD_SHOW_TAPPED else LOGIN_SIGN_IN_EMAIL_PASSWORD_SHOW_TAPPED
        )
    }

    override fun onHidePasswordClicked() {
        trackEvent(
            if (isPhoneLogin) LOGIN_SIGN_IN_PHONE_PASSWORD_HIDE_TAPPED else LOGIN_SIGN_IN_EMAIL_PASSWORD_HIDE_TAPPED
        )
    }

    private fun onAuthenticationSuccess() {
        trackEvent(if (isPhoneLogin) LOGIN_SIGN_IN_PHONE_SUCCESS else LOGIN_SIGN_IN_EMAIL_SUCCESS)

        // Pass it to the activity
        loginActivity?.onSuccess(false)
    }

    /**
     * The argument is the new mode. The event named after the old screen's button is sent first,
     * as the comment below says.
     */
    private fun switchLogin(isPhoneLogin: Boolean) {
        // It's opposite of the currently selected type, because of the naming on the buttons
        trackEvent(
            if (isPhoneLogin) LOGIN_SIGN_IN_EMAIL_SIGN_IN_PHONE_TAPPED else LOGIN_SIGN_IN_PHONE_SIGN_IN_EMAIL_TAPPED
        )

        // Visibility is changed before setupToggleText because that method reads isPhoneLogin,
        // which follows these visibilities.
        phoneEditText!!.visibility = if (isPhoneLogin) View.VISIBLE else View.GONE
        emailEditText!!.visibility = if (isPhoneLogin) View.GONE else View.VISIBLE

        // The password is cleared on each switch so it is never kept across modes.
        passwordEditText!!.setText(null)
        (if (isPhoneLogin) phoneEditText else emailEditText)!!.requestEditTextFocus()

        setupToggleText()
    }

    private fun setupToggleText() {
        // The link names the other mode, so it reads "email" while phone is active and the
        // reverse.
        val link =
            getString(if (isPhoneLogin) R.string.sign_in_with_email else R.string.sign_in_with_phone)
        val text = getString(R.string.sign_in_or_sign_in_with_other, link)
        // The span's click callback is empty; the switch comes from loginTypeSwitcherListener on
        // the whole TextView, while LinkMovementMethod lets the span act as a link.
        val linkableText = SpanUtils.getLinkableText(
            requireContext(),
            text,
            link
        ) {
            // Do nothing
        }
        toggleTextView!!.text = linkableText
        toggleTextView!!.movementMethod = LinkMovementMethod.getInstance()
        // Screen readers get just the link text instead of the full sentence.
        toggleTextView!!.contentDescription = link
    }

    private fun toggleLoginMethod() {
        val reveal = root.findViewById<View>(R.id.reveal)
        // The reveal grows from the root's bottom centre to a radius of the root's height; a root
        // spanning 0 to 1080 wide and 1920 high centres at x 540 with a final radius of 1920.
        val cx = (root.right + root.left) / 2
        val cy = root.bottom
        val finalRadius = root.height

        val anim = ViewAnimationUtils.createCircularReveal(reveal, cx, cy, 0f, finalRadius.toFloat())
        anim.addListener(CircularRevealListener(this))
        anim.start()
    }

    /**
     * Clears the cancel flag and stores the credentials before the request, since syncData and
     * later retries read these fields.
     */
    private fun login(phoneNumber: String?, email: String?, password: String?) {
        isLoginCanceled = false

        loginPhoneNumber = phoneNumber
        loginEmail = email
        loginPassword = password

        dialogHelper?.showProgress(R.string.sign_in_dialog_signing_in_message)
        syncData(REQUEST_API_LOGIN)
    }

    /**
     * Reaches the fragment through a nullable reference, so a tap after it is gone does nothing.
     */
    class LoginTypeSwitcher(parent: SignInFragment) : OnClickListener {
        private val parentWeak by weak(parent)

        override fun onClick(v: View) {
            parentWeak?.toggleLoginMethod()
        }
    }

    private class CircularRevealListener(parent: SignInFragment) : Animator.AnimatorListener {
        /**
         * A WeakReference keeps the animation callbacks from holding the fragment; once it is
         * cleared, the end callback does nothing.
         */
        private val parentRef = WeakReference(parent)
        /**
         * The fade is loaded at construction, so the fragment needs a context when
         * toggleLoginMethod creates this listener.
         */
        private val fadeAnimation: Animation = AnimationUtils.loadAnimation(parent.context, R.anim.fade_out)

        override fun onAnimationStart(animation: Animator) {
            // The reveal is shown when the circle starts so it covers the form during the switch.
            getRevealView()?.visibility = View.VISIBLE
        }

        /**
         * The mode is switched while the reveal still covers the form, then the reveal fades out
         * and is hidden once the fade ends.
         */
        override fun onAnimationEnd(animation: Animator) {
            parentRef.get()?.let { parent ->
                val reveal = getRevealView(parent)

                // Toggle the view
                parent.switchLogin(!parent.isPhoneLogin)

                // Fade out the reveal
                fadeAnimation.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation) {
                        // Do nothing
                    }

                    override fun onAnimationEnd(animation: Animation) {
                        getRevealView()?.visibility = View.GONE
                    }

                    override fun onAnimationRepeat(animation: Animation) {
                        // Do nothing
                    }
                })
                reveal!!.startAnimation(fadeAnimation)
            }
        }

        override fun onAnimationCancel(animation: Animator) {
            // Do nothing
        }

        override fun onAnimationRepeat(animation: Animator) {
            // Do nothing
        }

        /**
         * An explicit fragment skips a second read of the weak reference; without one the
         * reference is read again and may give null.
         */
        fun getRevealView(fragment: SignInFragment? = null): View? {
            return (fragment ?: parentRef.get())?.root?.findViewById(R.id.reveal)
        }
    }

    companion object {
        private const val TAG = "SignInFragment"

        /**
         * One request code ties together syncData, onActivityResult, onRetryRequest and
         * LoginCallback for the sign-in request.
         */
        private const val REQUEST_API_LOGIN = 0

        // Returned when no single lock duration can be read from the error message
        private const val INVALID_ACCOUNT_LOCKED_TIME = -1

        fun newInstance(): SignInFragment {
            return SignInFragment()
        }
    }
}
